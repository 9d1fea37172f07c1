// Stand-in for the in-house settings SDK's ConfigFileUtils: a config file's text (the updated copy
// in the files dir first, else the asset) and its code, a CRC32 of its bytes.
package org.d.identity.util;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.zip.CRC32;

public final class ConfigFileUtils {
    private ConfigFileUtils() {
    }

    /** The whole text of the config file, or null when neither copy exists. */
    public static String readConfig(Context context, String name) {
        byte[] data = null;
        File file = context.getFileStreamPath(name);
        if (file.isFile()) {
            data = readFile(file.getAbsolutePath());
        }
        if (data == null) {
            data = readAsset(context, name);
        }
        return data == null ? null : new String(data, StandardCharsets.UTF_8);
    }

    /** Code of the asset copy, 0 if there is none. */
    public static int getAssetCode(Context context, String name) {
        return code(readAsset(context, name));
    }

    /** Code of the file at path, 0 if it is absent (the flag does not change it here). */
    public static int getFileCode(String path, boolean option) {
        return code(readFile(path));
    }

    private static int code(byte[] data) {
        if (data == null) {
            return 0;
        }
        CRC32 crc = new CRC32();
        crc.update(data);
        return (int) crc.getValue();
    }

    private static byte[] readAsset(Context context, String name) {
        try (InputStream in = context.getAssets().open(name)) {
            return readAll(in);
        } catch (IOException e) {
            return null;
        }
    }

    private static byte[] readFile(String path) {
        File file = new File(path);
        if (!file.isFile()) {
            return null;
        }
        try (InputStream in = new FileInputStream(file)) {
            return readAll(in);
        } catch (IOException e) {
            return null;
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int len;
        while ((len = in.read(buffer)) > 0) {
            out.write(buffer, 0, len);
        }
        return out.toByteArray();
    }
}
