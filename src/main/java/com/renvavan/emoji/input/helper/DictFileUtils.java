/*
 * Manages dictionary data in per-locale folders under DictionaryLoader.getDictBaseDir. Bundled 7z
 * assets are unpacked on demand, and each one is skipped once its marker entry exists. Downloaded
 * dictionaries are Base64-decoded, decrypted and inflated into the locale folder by
 * installDictionary. User words go into binary dictionaries through saveDictionary. Unpacking the
 * main English dictionary triggers reloadLatinIme, so the running suggestion engine reloads its
 * locale.
 */
package com.renvavan.emoji.input.helper;

import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Base64;

import com.android.inputmethod.latin.BinaryDictionary;
import com.hu.andun7z.AndUn7z;
import com.renvavan.emoji.app.AppApplication;
import bolts.Task;
import com.renvavan.emoji.input.DictionaryDownloader;
import com.renvavan.emoji.input.InputSettings;
import com.renvavan.emoji.input.UserDictionary;
import com.renvavan.emoji.input.LatinIME;
import com.renvavan.emoji.input.data.DictionaryException;
import com.renvavan.emoji.input.data.DictionaryFile;
import com.renvavan.emoji.input.f.ClientParams;
import com.renvavan.emoji.input.f.a.DesDecryptor;
import com.renvavan.emoji.input.f.a.RsaDecryptor;
import com.renvavan.emoji.input.f.b.DeflateUtils;

import org.apache.commons.io.FileUtils;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.Callable;

public class DictFileUtils {

    private static final String TAG = "n";

    /**
     * Builds a new map on each call; it is used both for the downloader and when saveDictionary
     * creates an empty binary dictionary.
     */
    public static Map<String, String> buildDictParams(String dictName) {
        Map<String, String> dictParams = new HashMap<>();
        dictParams.put("SUPPORTS_DYNAMIC_UPDATE", "1");
        dictParams.put("dictionary", dictName);
        return dictParams;
    }

    /**
     * 准备所有字典文件（异步）
     * 依次解压 ex_emoji_en_us、main_e_en 和 main_en
     */
    public static void prepareAllDictsAsync(final Context context) {
        // Runs on a bolts background thread and is not awaited, so the caller returns before
        // anything is unpacked.
        Task.callInBackground(new Callable() {
            @Override
            public Object call() {
                return extractAll();
            }

            public Void extractAll() {
                // One try covers all three steps, in this order: if one throws, the rest are
                // skipped and the exception is dropped. A later call retries whichever marker is
                // still missing.
                try {
                    ensureExEmojiExtracted(context);
                    ensureEnDictExtracted(context);
                    ensureMainEnDict(context);
                } catch (Exception ignored) {
                }
                return null;
            }
        });
    }

    /**
     * 确保ex_emoji_en_us已从7z解压
     */
    private static void ensureExEmojiExtracted(Context context) {
        // The only check is whether base/en/ex_emoji_en_us exists; the main_e_en and main_en.dict
        // checks below work the same way in the same en folder.
        File enDir = new File(DictionaryLoader.getDictBaseDir(context), "en");
        File indicator = new File(enDir, "ex_emoji_en_us");
        if (!indicator.exists()) {
            AndUn7z.unzipFromAssets(context, "dicts/ex_emoji_en_us.7z", enDir.getAbsolutePath());
        }
    }

    /**
     * 确保main_e_en已从7z解压
     */
    private static void ensureEnDictExtracted(Context context) {
        File enDir = new File(DictionaryLoader.getDictBaseDir(context), "en");
        File probe = new File(enDir, "main_e_en");
        if (!probe.exists()) {
            AndUn7z.unzipFromAssets(context, "dicts/main_e_en.7z", enDir.getAbsolutePath());
        }
    }

    /**
     * 准备西班牙语表情词典 (es)
     */
    public static void prepareSpanishDict(Context context) {
        // The marker keeps the name es_emoji.dict, which es_us and es_419 rename away from after
        // unpacking the same archive, so no rename is needed here.
        File enDir = new File(DictionaryLoader.getDictBaseDir(context), "es");
        File probe = new File(enDir, "es_emoji.dict");
        if (!probe.exists()) {
            AndUn7z.unzipFromAssets(context, "dicts/es_emoji.7z", enDir.getAbsolutePath());
        }
    }

    public static void prepareEsUsDict(Context context) {
        File enDir = new File(DictionaryLoader.getDictBaseDir(context), "es_us");
        File probe = new File(enDir, "es_us_emoji.dict");
        if (!probe.exists()) {
            AndUn7z.unzipFromAssets(context, "dicts/es_emoji.7z", enDir.getAbsolutePath());
            // The rename creates the marker checked above; without it, each call would unpack the
            // archive again. prepareEs419Dict and the two Portuguese methods follow the same steps
            // with their own folder and marker.
            new File(enDir, "es_emoji.dict").renameTo(probe);
        }
    }

    public static void prepareEs419Dict(Context context) {
        File enDir = new File(DictionaryLoader.getDictBaseDir(context), "es_419");
        File probe = new File(enDir, "es_419_emoji.dict");
        if (!probe.exists()) {
            AndUn7z.unzipFromAssets(context, "dicts/es_emoji.7z", enDir.getAbsolutePath());
            File source = new File(enDir, "es_emoji.dict");
            source.renameTo(probe);
        }
    }

    /**
     * 准备葡萄牙语（巴西）词典 (pt_br)
     */
    public static void preparePtBrDict(Context context) {
        File localeDir = new File(DictionaryLoader.getDictBaseDir(context), "pt_br");
        File probe = new File(localeDir, "pt_br_emoji.dict");
        if (!probe.exists()) {
            AndUn7z.unzipFromAssets(context, "dicts/pt_emoji.7z", localeDir.getAbsolutePath());
            new File(localeDir, "pt_emoji.dict").renameTo(probe);
        }
    }

    /**
     * 准备葡萄牙语（葡萄牙）词典 (pt_pt)
     */
    public static void preparePtPtDict(Context context) {
        File localeDir = new File(DictionaryLoader.getDictBaseDir(context), "pt_pt");
        File probe = new File(localeDir, "pt_pt_emoji.dict");
        if (!probe.exists()) {
            AndUn7z.unzipFromAssets(context, "dicts/pt_emoji.7z", localeDir.getAbsolutePath());
            new File(localeDir, "pt_emoji.dict").renameTo(probe);
        }
    }

    private static void ensureMainEnDict(Context context) {
        File enDir = new File(DictionaryLoader.getDictBaseDir(context), "en");
        File probe = new File(enDir, "main_en.dict");
        if (!probe.exists()) {
            // The reload happens only when unpacking reports success. On failure main_en.dict
            // stays missing, and the next prepareAllDictsAsync tries again.
            boolean success = AndUn7z.unzipFromAssets(context, "dicts/main_en.7z", enDir.getAbsolutePath());
            if (success) {
                reloadLatinIme();
            }
        }
    }

    public static void downloadDictionary(DictionaryDownloader downloader, String dictName, String subDir) throws DictionaryException, IOException {
        // Example: subDir "fr" and dictName "main_fr.dict" create base/fr if needed, then hand
        // base/fr/main_fr.dict, wrapped in a DictionaryFile, to the downloader with
        // buildDictParams.
        File targetDir = new File(DictionaryLoader.getDictBaseDir(AppApplication.getAppContext()), subDir);
        if (!targetDir.exists()) {
            targetDir.mkdirs();
        }
        File targetFile = new File(targetDir, dictName);
        downloader.download(new DictionaryFile(targetFile), buildDictParams(dictName));
    }

    /**
     * 解密并安装词典文件到指定语言目录
     *
     * @param locale 语言标识
     * @param file   加密的词典文件
     */
    public static void installDictionary(String locale, File file) throws IOException {
        File langDir = getLocaleDir(locale);
        if (!langDir.exists()) {
            langDir.mkdirs();
        }

        String fileName = file.getName();

        // fr_ca and es_us always write main_<locale>.dict whatever the download is called; other
        // locales keep the downloaded name. The Spanish and Portuguese locales also unpack their
        // bundled emoji dictionary first, e.g. "es_US" gives base/es_us/main_es_us.dict next to
        // es_us_emoji.dict.
        if(locale.equalsIgnoreCase("fr_ca")){
            fileName = "main_fr_ca.dict";
        } else if (locale.equalsIgnoreCase("es_us")){
            fileName = "main_es_us.dict";
            prepareEsUsDict(AppApplication.getAppContext());
        } else if (locale.equalsIgnoreCase("pt_br")){
            preparePtBrDict(AppApplication.getAppContext());
        } else if (locale.equalsIgnoreCase("pt_pt")){
            preparePtPtDict(AppApplication.getAppContext());
        } else if (locale.equalsIgnoreCase("es")){
            prepareSpanishDict(AppApplication.getAppContext());
        } else if (locale.equalsIgnoreCase("es_419")){
            prepareEs419Dict(AppApplication.getAppContext());
        }

        // Lowercasing makes a download named Main_IT.dict land as main_it.dict, which is the
        // lowercase name hasDict looks for.
        File outputFile = new File(langDir, fileName.toLowerCase());

        decryptAndDecodeTo(file, ClientParams.getEncryptedConfig(), outputFile);
    }

    @Deprecated
    public static File getLanguageDir(String locale) {
        // Takes the part before the first underscore without changing case, unlike getLocaleDir:
        // "pt_BR" gives base/pt. A leading underscore gives index 0, so the whole string is used.
        if (TextUtils.isEmpty(locale)) {
            return null;
        }
        int delimiterIndex = locale.indexOf("_");
        String langCode = delimiterIndex > 0 ? locale.substring(0, delimiterIndex) : locale;
        Context context = AppApplication.getAppContext();
        return new File(DictionaryLoader.getDictBaseDir(context), langCode);
    }

    // 解密并解压后写入目标文件
    public static void decryptAndDecodeTo(File sourceFile, String vString, File destination) throws IOException {
        // Each catch rethrows unchanged, so failures from the key step, decryption or inflation
        // reach the caller as thrown.
        String key = null;
        try {
            key = RsaDecryptor.decryptRsa(vString, ClientParams.getRsaPublicKey());
        } catch (Exception e) {
            throw e;
        }
        // The whole source is read as text in the platform default charset, then Base64-decoded;
        // malformed Base64 makes Base64.decode throw IllegalArgumentException.
        String base64Content = FileUtils.readFileToString(sourceFile);
        byte[] decodedData = Base64.decode(base64Content, Base64.DEFAULT);
        byte[] rawData = null;
        try {
            rawData = DesDecryptor.decryptDes(key, decodedData);
        } catch (Exception e) {
            throw e;
        }

        byte[] decompressed = null;
        // When decryption or inflation returns null, the method ends without writing or throwing,
        // so the destination keeps its old contents.
        if (rawData != null) {
            try {
                decompressed = DeflateUtils.inflate(rawData);
            } catch (Exception e) {
                throw e;
            }
            if (decompressed != null) {
                FileUtils.writeByteArrayToFile(destination, decompressed);
            }
        }
    }

    public static File getLocaleDir(String locale) {
        if (TextUtils.isEmpty(locale)) {
            return null;
        }
        locale = locale.toLowerCase();
        Context context = AppApplication.getAppContext();
        return new File(DictionaryLoader.getDictBaseDir(context), locale);
    }

    public static void reloadLatinIme() {
        // InputSettings.init runs before the locale is read from getInstance(). When
        // LatinIME.suggestionEngine is null, only the settings are reinitialised.
        InputSettings.init(AppApplication.getAppContext());
        if (LatinIME.suggestionEngine != null) {
            Locale locale = InputSettings.getInstance().getLocale();
            LatinIME.suggestionEngine.loadLocale(AppApplication.getAppContext(), locale, null);
        }
    }

    /** The dictionary file base words and expired hot words are kept in. */
    public static String getBaseTag() {
        return "base_hot_word.dict";
    }

    /**
     * Adds the dictionary's words to the file named dictType in the locale's folder, creating the
     * file when it is not there.
     */
    public static void saveDictionary(UserDictionary dictionary, String dictType, String locale) {
        File dictFile = new File(getLocaleDir(locale), dictType);
        // A missing file is first made empty through createEmptyDictFile, passing 3 and
        // buildDictParams(dictType); if that returns false, nothing is written.
        if (!dictFile.exists() && !BinaryDictionary.createEmptyDictFile(dictFile.getAbsolutePath(), 3,
                buildDictParams(dictType))) {
            return;
        }
        // The dictionary spans the whole file, from offset 0 to its current length. Each word is
        // then added with its map value, and the dictionary is flushed before close.
        BinaryDictionary binaryDictionary = new BinaryDictionary(dictFile.getAbsolutePath(), 0,
                dictFile.length(), true, LocaleHelper.parseLocale(locale), dictType, true);
        for (Map.Entry<String, Integer> word : dictionary.getWords().entrySet()) {
            binaryDictionary.addUnigramWord(word.getKey(), word.getValue());
        }
        binaryDictionary.flush();
        binaryDictionary.close();
    }

    /** English (and the locales isEnglishVariant names) ship with the app's base dictionary. */
    public static boolean hasBuiltInDict(String locale) {
        return locale != null && (locale.equalsIgnoreCase("en") || isEnglishVariant(locale));
    }

    /** Whether the locale's main dictionary is installed, or built in. */
    public static boolean hasDict(String locale) {
        // Built-in locales skip the disk. Otherwise the check is base/<locale>/main_<locale>.dict
        // in lowercase, e.g. "fr_CA" looks for base/fr_ca/main_fr_ca.dict, the name
        // installDictionary writes. A null locale gives false, since getLocaleDir returns null.
        if (hasBuiltInDict(locale)) {
            return true;
        }
        File dir = getLocaleDir(locale);
        return dir != null && new File(dir, "main_" + locale.toLowerCase() + ".dict").exists();
    }

    public static int randomDelay() {
        // Math.random() is in [0, 1), so results run from 35 to 49: 0.99 gives 49.85, which is
        // cast down to 49.
        return (int) ((Math.random() * 15) + 35);
    }

    public static boolean isEnglishVariant(String locale) {
        // The match is case-insensitive; a null locale would throw, and hasBuiltInDict checks for
        // null before calling it.
        return locale.equalsIgnoreCase("en_us") || locale.equalsIgnoreCase("zh");
    }

    /**
     * 获取外部存储上的字典根目录
     */
    public static File getDictRoot() {
        File root = new File(Environment.getExternalStorageDirectory(), "EmojiKeyboard/.dict");
        if(!root.exists()){
            root.mkdirs();
        }
        return root;
    }
}
