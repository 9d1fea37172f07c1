// Stand-in for the app's servers, which cannot be had here: the theme/emoji/sticker API
// (keyboard.api.*), the dictionary API (lxc1.api.*), the GIF API, Neptune/Nox (r./u.service.example)
// and the files they hand out. One HTTP server on 127.0.0.1 that answers from the data it holds.
package example.server;

import android.content.Context;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyFactory;
import java.security.MessageDigest;
import java.security.PublicKey;
import java.security.spec.X509EncodedKeySpec;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.Executors;
import java.util.zip.Deflater;
import java.util.zip.DeflaterOutputStream;
import java.util.zip.Inflater;
import java.util.zip.InflaterInputStream;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;
import javax.imageio.ImageIO;

import org.apache.commons.compress.archivers.sevenz.SevenZArchiveEntry;
import org.apache.commons.compress.archivers.sevenz.SevenZOutputFile;
import org.apache.commons.compress.utils.SeekableInMemoryByteChannel;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Paths (the app's prop settings point at them, see {@link #writeSettings}):
 * <pre>
 * POST /v1                 theme lists by data_type: "home" (paged), "theme-apk", "emoji"
 * POST /v1/magic/getdata   sticker pack pages
 * GET  /hp/ID.7z           a sticker pack (c.json and its images), its MD5 is in the list
 * POST /v1/lexicon/getdata|getword|getinfo|report   dictionary updates (hot/base, extended, weekly)
 * GET  /dict/KIND_LANG.dict                         a dictionary, encrypted as the app decrypts it
 * GET  /gif/v1/gifs/search?q=..&limit=&offset=, /gif/v1/gifs/trending
 * POST /v2/c/u, /v2/f/u, /v1/r/ra                  Neptune update check, config files, referrer
 * GET  /files/NAME                                 a config file, listed by /v2/f/u when newer
 * GET  /img/NAME.png                                an image (icons, banners, stickers, GIF frames)
 * </pre>
 * Bodies sent as application/octet-stream are the app's packed form (2-byte length and raw deflate)
 * and are answered raw-deflated; JSON bodies are answered as JSON.
 */
public class AppServer {

    private static final String[] THEMES = {"Ocean", "Forest", "Sunset", "Neon", "Paper", "Night",
            "Candy", "Marble", "Galaxy", "Autumn", "Mint", "Ruby"};
    private static final String[] EMOJI_SETS = {"Classic", "Blob", "Pixel"};
    private static final String[] PACKS = {"Cats", "Dogs", "Food", "Party", "Love", "Travel", "Sports",
            "Music", "Weather", "Office", "Space", "Sea", "Garden", "Winter", "Summer", "Robots",
            "Monsters", "Birds", "Fruit", "Emoji Faces", "Hands", "Hearts", "Stars"};
    private static final String[][] GIFS = {{"cat", "funny", "lol"}, {"dog", "happy"}, {"cat", "sleep", "sad"},
            {"dance", "happy", "wow"}, {"hello", "wave"}, {"love", "heart"}, {"funny", "dance", "lol"},
            {"rain", "sad"}, {"surprise", "wow"}};
    /** Words of each language's main, hot, base, weekly and extended lists. */
    private static final Map<String, String[][]> WORDS = new LinkedHashMap<>();

    static {
        WORDS.put("en_gb", new String[][]{{"colour", "favourite", "neighbour", "organise", "centre", "theatre"},
                {"staycation"}, {"programme"}, {"brolly"}, {"cheerio"}});
        WORDS.put("es", new String[][]{{"hola", "gracias", "mañana", "también", "siempre", "trabajo"},
                {"meme"}, {"ciudad"}, {"finde"}, {"vale"}});
        WORDS.put("es_us", WORDS.get("es"));
        WORDS.put("es_419", WORDS.get("es"));
        WORDS.put("pt_br", new String[][]{{"olá", "obrigado", "amanhã", "sempre", "trabalho", "cidade"},
                {"blogueiro"}, {"saudade"}, {"rolê"}, {"valeu"}});
        WORDS.put("pt_pt", WORDS.get("pt_br"));
        WORDS.put("fr", new String[][]{{"bonjour", "merci", "toujours", "maison", "pourquoi", "demain"},
                {"télétravail"}, {"boulangerie"}, {"covoiturage"}, {"chouette"}});
        WORDS.put("de", new String[][]{{"hallo", "danke", "immer", "morgen", "warum", "arbeit"},
                {"homeoffice"}, {"feierabend"}, {"lieblingsort"}, {"tschüss"}});
    }

    private final HttpServer http;
    private final String base;
    private final Map<Long, byte[]> packFiles = new LinkedHashMap<>();
    private final Map<String, byte[]> configFiles = new LinkedHashMap<>();
    private final Map<String, Long> configVersions = new LinkedHashMap<>();
    private String decodeCode;
    private String desKey;
    /** Server times of the hot, base and weekly lists and the extended list's version. */
    private long hotTime = 2000, baseTime = 1000, weeklyTime = 3000;
    private float extendedVersion = 1;
    private int updateVersionCode = 95;

    private AppServer(int port) throws IOException {
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.setExecutor(Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "app-server");
            t.setDaemon(true);
            return t;
        }));
        http.createContext("/", this::handle);
        base = "http://127.0.0.1:" + http.getAddress().getPort();
    }

    /** Starts a server on 127.0.0.1 at the port (0: any free one). */
    public static AppServer start(int port) throws IOException {
        AppServer server = new AppServer(port);
        server.http.start();
        return server;
    }

    public void stop() {
        http.stop(0);
    }

    public String getBaseUrl() {
        return base;
    }

    /**
     * The dictionary key: the encrypted key blob the app holds and the public key that opens it.
     * Dictionaries are served encrypted with the DES key the blob stands for.
     */
    public void setDictKey(String keyBlob, String publicKey) throws Exception {
        PublicKey key = KeyFactory.getInstance("RSA").generatePublic(
                new X509EncodedKeySpec(Base64.getMimeDecoder().decode(publicKey)));
        Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        cipher.init(Cipher.DECRYPT_MODE, key);
        desKey = new String(cipher.doFinal(Base64.getMimeDecoder().decode(keyBlob)), StandardCharsets.UTF_8);
        decodeCode = keyBlob;
    }

    /** The app version the update check offers (a client at this version or newer gets none). */
    public void setUpdateVersion(int versionCode) {
        updateVersionCode = versionCode;
    }

    /** Newer dictionary lists: hot and base times, weekly time, extended version. */
    public void setDictTimes(long hot, long base, long weekly, float extended) {
        hotTime = hot;
        baseTime = base;
        weeklyTime = weekly;
        extendedVersion = extended;
    }

    /** A config file Neptune's fetch hands out, at its version (compared with the file's time on the device). */
    public synchronized void putConfigFile(String name, byte[] data, long version) {
        configFiles.put(name, data);
        configVersions.put(name, version);
    }

    /** Writes the app's settings that point at this server into its files dir (tests). */
    public void writeSettings(final Context context) throws IOException {
        writeSettings(context.getFilesDir(), name -> {
            try {
                return context.getAssets().open(name);
            } catch (IOException e) {
                return null;
            }
        });
    }

    /** Writes the settings into filesDir, each file over its copy in assetsDir (the start). */
    public void writeSettings(File filesDir, final File assetsDir) throws IOException {
        writeSettings(filesDir, name -> {
            try {
                return new FileInputStream(new File(assetsDir, name));
            } catch (IOException e) {
                return null;
            }
        });
    }

    interface Assets {
        InputStream open(String name);
    }

    private void writeSettings(File filesDir, Assets assets) throws IOException {
        filesDir.mkdirs();
        String dict = base + "/v1/lexicon/";
        writeProp(filesDir, assets, "hand_paint.prop", "s.u", base + "/v1/magic/getdata");
        writeProp(filesDir, assets, "rtheme.prop", "recommend.theme.url", base + "/v1");
        writeProp(filesDir, assets, "remoji.prop", "recommend.emoji.url", base + "/v1");
        writeProp(filesDir, assets, "pdk_global.prop", "emoji.gif.url", base + "/gif/v1/");
        writeProp(filesDir, assets, "global.prop", "neptune.report.host", base, "neptune.update.host", base);
        writeProp(filesDir, assets, "cloud_dict.prop", "cloud.dict.url1", dict + "getdata",
                "cloud.dict.url2", dict + "getdata", "cloud.dict.report.url1", dict + "report",
                "cloud.dict.report.url2", dict + "report", "i.b.d.url1", dict + "getword",
                "i.b.d.url2", dict + "getword", "w.d.h.url1", dict + "getinfo", "w.d.h.url2", dict + "getinfo");
        try (InputStream in = assets.open("multilanguage.json")) {
            if (in != null) {
                JSONObject json = new JSONObject(new String(readAll(in), StandardCharsets.UTF_8));
                JSONArray data = json.getJSONArray("data");
                for (int i = 0; i < data.length(); i++) {
                    JSONObject item = data.getJSONObject(i);
                    String lang = item.getString("lang").toLowerCase(Locale.ROOT);
                    if (WORDS.containsKey(lang)) {
                        item.put("dict", base + "/dict/main_" + lang + ".dict");
                    }
                }
                write(new File(filesDir, "multilanguage.json"), json.toString(2).getBytes(StandardCharsets.UTF_8));
            }
        } catch (JSONException e) {
            throw new IOException(e);
        }
    }

    private static void writeProp(File filesDir, Assets assets, String name, String... keyValues) throws IOException {
        Properties props = new Properties();
        try (InputStream in = assets.open(name)) {
            if (in != null) {
                props.load(new java.io.InputStreamReader(in, StandardCharsets.UTF_8));
            }
        }
        for (int i = 0; i < keyValues.length; i += 2) {
            props.setProperty(keyValues[i], keyValues[i + 1]);
        }
        try (OutputStream out = new FileOutputStream(new File(filesDir, name))) {
            props.store(new java.io.OutputStreamWriter(out, StandardCharsets.UTF_8), "points at " + "the stand-in server");
        }
    }

    private void handle(HttpExchange exchange) throws IOException {
        try {
            String path = exchange.getRequestURI().getPath();
            byte[] body = readAll(exchange.getRequestBody());
            boolean packed = "application/octet-stream".equals(exchange.getRequestHeaders().getFirst("Content-Type"));
            JSONObject request = new JSONObject();
            if ("POST".equals(exchange.getRequestMethod()) && body.length > 0) {
                request = new JSONObject(new String(packed ? unpack(body) : body, StandardCharsets.UTF_8));
            }
            JSONObject answer;
            if (path.equals("/v1")) {
                answer = themes(request);
            } else if (path.equals("/v1/magic/getdata")) {
                answer = packs(request);
            } else if (path.startsWith("/hp/") && path.endsWith(".7z")) {
                byte[] pack = pack(Long.parseLong(path.substring(4, path.length() - 3)));
                send(exchange, pack == null ? 404 : 200, pack == null ? new byte[0] : pack);
                return;
            } else if (path.startsWith("/img/")) {
                send(exchange, 200, image(path));
                return;
            } else if (path.startsWith("/dict/")) {
                byte[] file = dictFile(path.substring(6));
                exchange.getResponseHeaders().set("ETag", file == null ? "" : "\"" + md5(file) + "\"");
                send(exchange, file == null ? 404 : 200, file == null ? new byte[0] : file);
                return;
            } else if (path.startsWith("/v1/lexicon/")) {
                answer = lexicon(path.substring(12), request);
            } else if (path.startsWith("/gif/v1/gifs/")) {
                answer = gifs(path.substring(13), query(exchange.getRequestURI().getRawQuery()));
            } else if (path.equals("/v2/c/u")) {
                answer = update(request);
            } else if (path.equals("/v2/f/u")) {
                answer = configFiles(request);
            } else if (path.startsWith("/files/")) {
                byte[] file = configFile(path.substring(7));
                send(exchange, file == null ? 404 : 200, file == null ? new byte[0] : file);
                return;
            } else if (path.equals("/v1/r/ra")) {
                answer = new JSONObject().put("code", 0);
            } else {
                send(exchange, 404, new byte[0]);
                return;
            }
            byte[] out = answer.toString().getBytes(StandardCharsets.UTF_8);
            send(exchange, 200, packed ? deflate(out) : out);
        } catch (Exception e) {
            send(exchange, 500, String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
    }

    private JSONObject themes(JSONObject request) throws JSONException {
        String type = request.optString("data_type");
        boolean emoji = "emoji".equals(type);
        String[] names = emoji ? EMOJI_SETS : THEMES;
        JSONArray all = new JSONArray();
        for (int i = 0; i < names.length; i++) {
            String pkg = "com.example." + (emoji ? "emoji" : "theme") + "." + names[i].toLowerCase(Locale.ROOT);
            all.put(new JSONObject().put("id", (emoji ? 200 : 100) + i).put("pname", pkg).put("protocol", 1)
                    .put("label", names[i]).put("icon", base + "/img/theme_" + i + ".png")
                    .put("gp_url", "market://details?id=" + pkg).put("apk_url", "")
                    .put("author", "Stand-in").put("download", String.valueOf(1000 * (i + 1)))
                    .put("size", 1024 * (i + 1)).put("time", 1500000000000L + i).put("type", emoji ? "emoji" : "theme")
                    .put("sort", i).put("rank", names.length - i));
        }
        JSONObject answer = new JSONObject().put("result", 0);
        if ("home".equals(type)) {
            return page(answer, all, request);
        }
        return answer.put("data", all);
    }

    /** One page of the list: offset "N_N" (or "-1_-1" for the first), limit, hasmore, next offset. */
    private static JSONObject page(JSONObject answer, JSONArray all, JSONObject request) throws JSONException {
        String offset = request.optString("offset");
        int from = offset.isEmpty() ? 0 : Math.max(0, Integer.parseInt(offset.split("_")[0]));
        int limit = request.optInt("limit", 0);
        int to = limit <= 0 ? all.length() : Math.min(all.length(), from + limit);
        JSONArray data = new JSONArray();
        for (int i = from; i < to; i++) {
            data.put(all.get(i));
        }
        return answer.put("data", data).put("hasmore", to < all.length() ? 1 : 0).put("offset", to + "_" + to);
    }

    private JSONObject packs(JSONObject request) throws Exception {
        JSONArray all = new JSONArray();
        for (int i = 0; i < PACKS.length; i++) {
            long id = 11 + i;
            byte[] pack = pack(id);
            JSONArray stickers = new JSONArray();
            for (int s = 1; s <= 4; s++) {
                stickers.put(base + "/img/sticker_" + id + "_" + s + ".png");
            }
            all.put(new JSONObject().put("id", id).put("na", PACKS[i]).put("de", PACKS[i] + " sticker pack")
                    .put("ba", base + "/img/banner_" + id + ".png").put("pu", base + "/hp/" + id + ".7z")
                    .put("ps", pack.length).put("pm", md5(pack)).put("tp", i < 2 ? "new" : "")
                    .put("pi", stickers));
        }
        return page(new JSONObject().put("error_code", 0), all, request);
    }

    /** The pack's archive: c.json, icon, banner and four stickers at its root. */
    private synchronized byte[] pack(long id) throws IOException {
        int index = (int) (id - 11);
        if (index < 0 || index >= PACKS.length) {
            return null;
        }
        byte[] cached = packFiles.get(id);
        if (cached != null) {
            return cached;
        }
        try {
            JSONArray stickers = new JSONArray();
            Map<String, byte[]> files = new LinkedHashMap<>();
            files.put("icon.png", image("/img/icon_" + id + ".png"));
            files.put("banner.png", image("/img/banner_" + id + ".png"));
            for (int s = 1; s <= 4; s++) {
                files.put(s + ".png", image("/img/sticker_" + id + "_" + s + ".png"));
                stickers.put(new JSONObject().put("id", id * 40 + s).put("categoryId", id)
                        .put("iName", s + ".png").put("tag", "sticker_" + (id * 40 + s)));
            }
            JSONObject category = new JSONObject().put("id", id).put("na", PACKS[index]).put("iName", "icon.png")
                    .put("bName", "banner.png").put("sum", 4).put("desc", PACKS[index] + " sticker pack")
                    .put("pro", 1).put("type", 2);
            files.put("c.json", new JSONObject().put("category", category).put("stickers", stickers)
                    .toString(2).getBytes(StandardCharsets.UTF_8));
            SeekableInMemoryByteChannel channel = new SeekableInMemoryByteChannel();
            try (SevenZOutputFile out = new SevenZOutputFile(channel)) {
                for (Map.Entry<String, byte[]> file : files.entrySet()) {
                    SevenZArchiveEntry entry = new SevenZArchiveEntry();
                    entry.setName(file.getKey());
                    out.putArchiveEntry(entry);
                    out.write(file.getValue());
                    out.closeArchiveEntry();
                }
                out.finish();
            }
            byte[] bytes = Arrays.copyOf(channel.array(), (int) channel.size());
            packFiles.put(id, bytes);
            return bytes;
        } catch (JSONException e) {
            throw new IOException(e);
        }
    }

    /** A 64x64 PNG in a colour of the name. */
    private static byte[] image(String path) throws IOException {
        BufferedImage image = new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB);
        Color color = Color.getHSBColor((path.hashCode() & 0xff) / 255f, 0.6f, 0.9f);
        for (int x = 0; x < 64; x++) {
            for (int y = 0; y < 64; y++) {
                image.setRGB(x, y, (x / 8 + y / 8) % 2 == 0 ? color.getRGB() : color.darker().getRGB());
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return out.toByteArray();
    }

    private JSONObject lexicon(String call, JSONObject request) throws JSONException {
        JSONObject answer = new JSONObject().put("error_code", 0);
        if (call.equals("getdata")) {
            JSONArray langs = request.optJSONArray("lang");
            JSONObject data = null;
            for (int i = 0; langs != null && i < langs.length(); i++) {
                String lang = langs.getString(i).toLowerCase(Locale.ROOT);
                if (!WORDS.containsKey(lang)) {
                    continue;
                }
                boolean newBase = request.optLong("mtime") < baseTime;
                if (!newBase && request.optLong("dtime") >= hotTime) {
                    continue;
                }
                if (data == null) {
                    data = new JSONObject().put("type", newBase ? 1 : 0).put("time", newBase ? baseTime : hotTime);
                }
                String name = (newBase ? "base_" : "hot_") + lang + ".dict";
                data.put(lang, new JSONObject().put("decode_code", decodeCode).put("hot_url", base + "/dict/" + name)
                        .put("base_url", base + "/dict/" + name).put("operate", name));
            }
            return answer.put("data", data == null ? new JSONArray() : data);
        }
        String lang = request.optString("lang").toLowerCase(Locale.ROOT);
        if (call.equals("getinfo") && WORDS.containsKey(lang) && request.optLong("time") < weeklyTime) {
            return answer.put("data", new JSONObject().put("time", weeklyTime).put("decode_code", decodeCode)
                    .put("word_url", base + "/dict/weekly_" + lang + ".dict"));
        }
        if (call.equals("getword") && WORDS.containsKey(lang) && request.optDouble("version", 0) < extendedVersion) {
            return answer.put("data", new JSONObject().put("decode_code", decodeCode)
                    .put("word_url", base + "/dict/ext_" + lang + ".dict").put("version_code", String.valueOf(extendedVersion)));
        }
        return answer.put("data", call.equals("report") ? JSONObject.NULL : new JSONArray());
    }

    /**
     * KIND_LANG.dict, base64 of DES of raw deflate: "main" and "ext" are dictionary files, the others
     * a JSON word list (hot, base, weekly).
     */
    private byte[] dictFile(String name) throws Exception {
        int split = name.indexOf('_');
        if (desKey == null || split < 0 || !name.endsWith(".dict")) {
            return null;
        }
        String kind = name.substring(0, split);
        String lang = name.substring(split + 1, name.length() - 5);
        int list = Arrays.asList("main", "hot", "base", "weekly", "ext").indexOf(kind);
        String[][] words = WORDS.get(lang);
        if (words == null || list < 0) {
            return null;
        }
        byte[] plain;
        if (list == 0 || list == 4) {
            String id = (list == 0 ? "main:" : "extended:") + lang;
            StringBuilder text = new StringBuilder("DICT\t1\n@\tdictionary\t" + id + "\n@\tlocale\t" + lang + "\n");
            for (int i = 0; i < words[list].length; i++) {
                text.append(words[list][i]).append('\t').append(200 - i).append('\n');
            }
            plain = text.toString().getBytes(StandardCharsets.UTF_8);
        } else {
            JSONArray array = new JSONArray();
            for (String word : words[list]) {
                array.put(new JSONObject().put("word", word).put("f", 180).put("originalFreq", 180)
                        .put("not_a_word", false).put("shortcut", "").put("flags", ""));
            }
            plain = array.toString().getBytes(StandardCharsets.UTF_8);
        }
        Cipher cipher = Cipher.getInstance("DES");
        cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(desKey.getBytes(), "DES"));
        return Base64.getEncoder().encode(cipher.doFinal(deflate(plain)));
    }

    private JSONObject gifs(String call, Map<String, String> query) throws JSONException {
        String q = query.containsKey("q") ? query.get("q").toLowerCase(Locale.ROOT) : "";
        int offset = query.containsKey("offset") ? Integer.parseInt(query.get("offset")) : 0;
        int limit = query.containsKey("limit") ? Integer.parseInt(query.get("limit")) : 25;
        JSONArray data = new JSONArray();
        int found = 0;
        for (int i = 0; i < GIFS.length; i++) {
            if (call.equals("search") && !Arrays.asList(GIFS[i]).contains(q)) {
                continue;
            }
            if (found++ < offset || data.length() >= limit) {
                continue;
            }
            JSONObject images = new JSONObject()
                    .put("preview_gif", new JSONObject().put("url", base + "/img/gif_" + i + ".png"))
                    .put("original_mp4", new JSONObject().put("mp4", base + "/img/gif_" + i + ".mp4"));
            data.put(new JSONObject().put("id", "gif" + i).put("title", String.join(" ", GIFS[i])).put("images", images));
        }
        return new JSONObject().put("data", data).put("pagination",
                new JSONObject().put("total_count", found).put("count", data.length()).put("offset", offset));
    }

    private JSONObject update(JSONObject request) throws JSONException {
        JSONArray items = new JSONArray();
        if (request.optInt("versionCode") < updateVersionCode) {
            String pkg = request.optString("packageName");
            items.put(new JSONObject().put("id", updateVersionCode).put("sequence", 1).put("packageName", pkg)
                    .put("versionName", "2.0." + updateVersionCode).put("versionCode", updateVersionCode)
                    .put("title", "Update available").put("description", "A newer version of the keyboard.")
                    .put("downloadUrl", base + "/img/update_" + updateVersionCode + ".png")
                    .put("launchUrl", "market://details?id=" + pkg).put("buttonText", "Update")
                    .put("iconUrl", base + "/img/update_icon.png").put("summary", "Update")
                    .put("publishTime", 1500000000000L).put("policy", 0));
        }
        return new JSONObject().put("code", 0).put("items", items);
    }

    /** The config files newer than the versions the request carries (patchVersions: name -> version). */
    private synchronized JSONObject configFiles(JSONObject request) throws Exception {
        JSONObject held = request.optJSONObject("patchVersions");
        JSONArray files = new JSONArray();
        for (Map.Entry<String, byte[]> file : configFiles.entrySet()) {
            long version = configVersions.get(file.getKey());
            if (version > (held == null ? 0 : held.optLong(file.getKey()))) {
                files.put(new JSONObject().put("fileName", file.getKey()).put("downloadUrl", base + "/files/" + file.getKey())
                        .put("checksum", md5(file.getValue())).put("fileSize", file.getValue().length).put("version", version));
            }
        }
        return new JSONObject().put("values", new JSONObject()).put("files", files);
    }

    private synchronized byte[] configFile(String name) {
        return configFiles.get(name);
    }

    private static Map<String, String> query(String raw) throws IOException {
        Map<String, String> query = new LinkedHashMap<>();
        for (String pair : raw == null ? new String[0] : raw.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                query.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        return query;
    }

    /** The app's packed body: 2-byte length, then raw deflate. */
    private static byte[] unpack(byte[] body) throws IOException {
        return readAll(new InflaterInputStream(new ByteArrayInputStream(body, 2, body.length - 2), new Inflater(true)));
    }

    private static byte[] deflate(byte[] data) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (DeflaterOutputStream deflater = new DeflaterOutputStream(out, new Deflater(Deflater.BEST_COMPRESSION, true))) {
            deflater.write(data);
        }
        return out.toByteArray();
    }

    private static String md5(byte[] data) throws Exception {
        StringBuilder hex = new StringBuilder();
        for (byte b : MessageDigest.getInstance("MD5").digest(data)) {
            hex.append(String.format("%02x", b));
        }
        return hex.toString();
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    private static void write(File file, byte[] data) throws IOException {
        try (OutputStream out = new FileOutputStream(file)) {
            out.write(data);
        }
    }

    private static void send(HttpExchange exchange, int code, byte[] body) throws IOException {
        exchange.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
        if (body.length > 0) {
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        }
        exchange.close();
    }
}
