/*
 * Helpers that install and load keyboard click sound packs. A pack comes either as a "sounds.7z"
 * asset inside another installed package, which is copied to the cache directory and unpacked, or
 * as an archive unpacked by AndUn7z.unzipFromAssets. Both paths first empty and recreate the
 * "pdk_sound" folder under the app's files directory, so each install replaces the previous one.
 * loadSoundFiles reads a pack folder's config.txt and loads each listed file into a SoundPool,
 * keyed by key code. listKeySoundFiles and isAudioFile pick out files named key1 to key12 that
 * have an audio extension.
 */
package com.renvavan.emoji.ui.toolbox.settings;

import android.content.Context;
import android.content.res.AssetManager;
import android.media.SoundPool;
import android.util.SparseArray;

import com.hu.andun7z.AndUn7z;
import com.renvavan.emoji.keyboard.internal.KeyNameMapper;
import com.renvavan.emoji.utils.FileUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Properties;
import java.util.Set;

import org.apache.commons.io.IOUtils;

public class SoundPackUtils {

    public static final String DEFAULT_PREFIX = "a";

    public static String getFilesPath(Context context) {
        return context.getFilesDir().getPath();
    }

    /**
     * config is a package name passed to createPackageContext; the method returns false if any
     * step throws, for example when that package is not installed or has no sounds.7z asset.
     */
    public static boolean extractSoundsFromPackage(Context packageContext, String config) {
        try {
            Context remoteContext = packageContext.createPackageContext(config, Context.CONTEXT_IGNORE_SECURITY);
            AssetManager assetManager = remoteContext.getAssets();
            InputStream assetsInputStream = assetManager.open("sounds.7z");
            String zipSavePath = packageContext.getCacheDir().getAbsolutePath() + File.separator + "sounds.7z";
            FileOutputStream fileOutputStream = new FileOutputStream(zipSavePath);
            // Each read returns at most 4 MB and may return less, so a 10 MB asset takes at least
            // three passes through the loop.
            byte[] buffer = new byte[4 * 1024 * 1024];
            int count = 0;
            while ((count = assetsInputStream.read(buffer)) != -1) {
                fileOutputStream.write(buffer, 0, count);
            }
            fileOutputStream.flush();
            fileOutputStream.close();
            // The fixed folder name "pdk_sound" is the same one extractArchiveToSoundDir uses, so
            // both install paths write to the same place.
            unpackArchive(packageContext, zipSavePath, "pdk_sound");
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Deletes the direct entries of the target folder and the folder itself, recreates it, unpacks
     * into it and then deletes the archive; with a null context it returns at once and leaves the
     * archive in place.
     */
    public static void unpackArchive(Context packageContext, String archivePath, String soundDirectory) {
        if (packageContext == null) {
            return;
        }
        String path = getFilesPath(packageContext);
        File soundDir = new File(path, soundDirectory);
        if (soundDir.exists()) {
            File[] files = soundDir.listFiles();
            for (int i = 0; i < files.length; i++) {
                File file = files[i];
                file.delete();
                file.exists();
            }
            soundDir.delete();
        }
        soundDir.mkdirs();
        AndUn7z.un7zip(archivePath, soundDir.getAbsolutePath());
        FileUtils.deleteFile(archivePath);
    }

    /**
     * Uses the same clearing steps as unpackArchive but unpacks from assets; an unpacking
     * exception is only printed, so the folder can be left empty.
     */
    public static void extractArchiveToSoundDir(Context packageContext, String packageName) {
        if (packageContext == null) {
            return;
        }
        String path = getFilesPath(packageContext);
        File soundDir = new File(path, "pdk_sound");
        if (soundDir.exists()) {
            File[] files = soundDir.listFiles();
            for (int i = 0; i < files.length; i++) {
                File file = files[i];
                file.delete();
                file.exists();
            }
            soundDir.delete();
            soundDir.exists();
        }
        soundDir.mkdirs();
        try {
            AndUn7z.unzipFromAssets(packageContext, packageName,
                    soundDir.getAbsolutePath());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * config.txt is read as java.util.Properties "name=file" lines, with file paths relative to
     * sounddir. For example, "common_sound=click.ogg" loads sounddir/click.ogg and stores its id
     * under -1. SoundPool.load returns an id before the sound finishes loading. A missing folder
     * or config leaves the map unchanged, and a read error stops the loop while keeping the
     * entries already added.
     */
    public static void loadSoundFiles(File sounddir,
                                      SoundPool soundPool, SparseArray<Integer> mKeysMap) {
        if (sounddir == null) {
            return;
        }
        File cnfFile = new File(sounddir.getAbsolutePath(), "config.txt");
        if (!cnfFile.exists()) {
            return;
        }
        Properties cnf = new Properties();
        InputStream is = null;
        try {
            is = new FileInputStream(cnfFile);
            cnf.load(is);
            Set<String> keys = cnf.stringPropertyNames();
            Iterator<String> it = keys.iterator();
            KeyNameMapper mapper = new KeyNameMapper();
            while (it.hasNext()) {
                String key = it.next();
                String value = (String) cnf.get(key);
                // "common_sound" is checked before the key mapper, so it never reaches getKeyCode
                // and always lands under -1.
                if (key.equals("common_sound")) {
                    int id = soundPool.load(
                            sounddir.getAbsolutePath() + File.separator + value,
                            1);
                    mKeysMap.put(-1, id);
                    continue;
                }
                // Names that getKeyCode rejects by throwing are skipped one at a time. If two
                // names map to the same code, the later one wins, and Properties iteration order
                // is unspecified.
                try {
                    int keyCode = mapper.getKeyCode(key);
                    int id = soundPool.load(
                            sounddir.getAbsolutePath() + File.separator + value, 1);
                    mKeysMap.put(keyCode, id);
                } catch (Exception e) {
                }

            }
        } catch (Exception e) {
        } finally {
            IOUtils.closeQuietly(is);
        }


    }

    /**
     * Returns null for a null path, a non-directory or an unlistable folder. Otherwise it returns
     * the files found for key1 through key12 in key order, taking the first match in listFiles
     * order for each key. Missing keys are simply skipped, so the list can be shorter than 12 and
     * its indexes need not match key numbers.
     */
    public static List<File> listKeySoundFiles(File file) {
        if (file == null || !file.isDirectory()) {
            return null;
        }
        File[] files = file.listFiles();
        if (files == null) {
            return null;
        }
        List<File> soundFiles = new ArrayList<File>();
        for (int i = 1; i <= 12; i++) {
            String key = "key" + i;
            for (int j = 0; j < files.length; j++) {
                File soundFile = files[j];
                if (soundFile.isFile()) {
                    String fileName = soundFile.getName();
                    if (isAudioFile(fileName)) {
                        if (fileName != null) {
                            int position = fileName.lastIndexOf(".");
                            if (position >= 0) {
                                String filenameWithoutExtension = fileName.substring(0, position);
                                // The base name must equal the key exactly: "key10.mp3" does not
                                // match key1, and "Key3.ogg" does not match key3, although
                                // "key3.OGG" does because only the extension is lowercased.
                                if (filenameWithoutExtension.equals(key)) {
                                    soundFiles.add(soundFile);
                                    break;
                                }
                            }
                        }
                    }
                }
            }
        }
        return soundFiles;
    }

    /**
     * Takes the text after the last dot, so "a.tar.mp3" passes, while "mp3" with no dot and "x."
     * with an empty extension do not.
     */
    public static boolean isAudioFile(String fileName) {
        if (fileName == null) {
            return false;
        }
        int dotPos = fileName.lastIndexOf(".");
        if (dotPos < 0) {
            return false;
        }
        String ext = fileName.substring(dotPos + 1).toLowerCase();
        return "ogg".equals(ext) || "mp3".equals(ext) || "wav".equals(ext);
    }
}
