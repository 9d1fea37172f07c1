package org.welmero.store;

import android.content.Context;
import android.text.TextUtils;

import org.support.identity.utils.HashTools;
import org.support.identity.utils.HexTools;
import org.welmero.bean.NoxBean;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.concurrent.Callable;

import bolts.Task;

/**
 * Files of the update SDK: downloaded packages (files/nox/<package>_<versionCode>.apk) and module
 * records (files/nox/records/<name>).
 */
public class NoxFileHelper {

    private static NoxFileHelper instance;

    private final Context context;
    private final File dir;

    private NoxFileHelper(Context context) {
        this.context = context;
        dir = new File(context.getFilesDir(), "nox");
    }

    public static synchronized NoxFileHelper getInstance(Context context) {
        Context appContext = context.getApplicationContext();
        if (instance == null || instance.context != appContext) {
            instance = new NoxFileHelper(appContext);
        }
        return instance;
    }

    /** The downloaded package file of an update item. */
    public static class NoxFileInfo {
        public final String fileName;
        public final String md5;

        public NoxFileInfo(String fileName, String md5) {
            this.fileName = fileName;
            this.md5 = md5;
        }
    }

    /** A module record: its name, encoded state and status. */
    public static class Record {
        public final String name;
        public final String data;
        public final int status;

        public Record(String name, String data, int status) {
            this.name = name;
            this.data = data;
            this.status = status;
        }
    }

    public static NoxFileInfo toFileInfo(NoxBean.NoxBeanItem item) {
        return new NoxFileInfo(item.packageName + "_" + item.versionCode + ".apk", item.md5);
    }

    public File getFile(NoxFileInfo info) {
        return new File(dir, info.fileName);
    }

    public boolean exists(NoxFileInfo info) {
        return getFile(info).exists();
    }

    /** Valid while nothing is downloaded yet, or while the download matches its md5. */
    public boolean isValid(NoxFileInfo info) {
        File file = getFile(info);
        if (!file.exists() || TextUtils.isEmpty(info.md5)) {
            return true;
        }
        try {
            String md5 = HexTools.encode(HashTools.digest("MD5", Files.readAllBytes(file.toPath())));
            return info.md5.equalsIgnoreCase(md5);
        } catch (IOException e) {
            return false;
        }
    }

    public void remove(NoxFileInfo info) {
        getFile(info).delete();
    }

    public static Record createRecord(String name, String data, int status) {
        return new Record(name, data, status);
    }

    public Record read(String name) {
        File file = new File(new File(dir, "records"), name);
        try {
            String[] lines = new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8).split("\n", 2);
            return new Record(name, lines[1], Integer.parseInt(lines[0]));
        } catch (IOException | RuntimeException e) {
            return null;
        }
    }

    /** Writes the record in the background. */
    public void save(final Record record) {
        Task.callInBackground(new Callable<Void>() {
            @Override
            public Void call() {
                saveNow(record);
                return null;
            }
        });
    }

    public void saveNow(Record record) {
        File records = new File(dir, "records");
        records.mkdirs();
        try {
            Files.write(new File(records, record.name).toPath(),
                    (record.status + "\n" + record.data).getBytes(StandardCharsets.UTF_8));
        } catch (IOException e) {
        }
    }
}
