package com.renvavan.emoji.cache;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Reader;
import java.io.StringWriter;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.LinkedHashMap;

/**
 * A size-bounded cache of entries on disk. Each entry has valueCount values, kept as the files
 * "key.0", "key.1"... in the cache directory; an edit writes "key.i.tmp" files that commit renames
 * over them. When the total size passes maxSize the least recently used entries are deleted. The
 * use order lives in memory: on open it is rebuilt from the files' modification times.
 */
public final class DiskLruCache {
    public static final Charset UTF_8 = Charset.forName("UTF-8");

    private final File directory;
    private final int valueCount;
    private final long maxSize;
    private final LinkedHashMap<String, Long> entries = new LinkedHashMap<String, Long>(0, 0.75f, true);
    private long size;
    private boolean closed;

    private DiskLruCache(File directory, int valueCount, long maxSize) {
        this.directory = directory;
        this.valueCount = valueCount;
        this.maxSize = maxSize;
    }

    /** The app version is not stored: entries are plain files that any version reads alike. */
    public static DiskLruCache open(File directory, int appVersion, int valueCount, long maxSize) throws IOException {
        if (!directory.exists() && !directory.mkdirs()) {
            throw new IOException("cannot create " + directory);
        }
        DiskLruCache cache = new DiskLruCache(directory, valueCount, maxSize);
        File[] files = directory.listFiles();
        if (files != null) {
            Arrays.sort(files, new Comparator<File>() {
                @Override
                public int compare(File a, File b) {
                    return Long.compare(a.lastModified(), b.lastModified());
                }
            });
            for (File file : files) {
                String name = file.getName();
                if (name.endsWith(".tmp")) {
                    file.delete();
                    continue;
                }
                int dot = name.lastIndexOf('.');
                if (dot <= 0) {
                    continue;
                }
                String key = name.substring(0, dot);
                Long known = cache.entries.get(key);
                cache.entries.put(key, (known == null ? 0 : known) + file.length());
                cache.size += file.length();
            }
        }
        return cache;
    }

    /** The entry's values, or null when there is no complete entry for the key. */
    public synchronized Snapshot get(String key) throws IOException {
        checkNotClosed();
        if (!entries.containsKey(key)) {
            return null;
        }
        InputStream[] ins = new InputStream[valueCount];
        try {
            for (int i = 0; i < valueCount; i++) {
                ins[i] = new FileInputStream(valueFile(key, i));
            }
        } catch (FileNotFoundException e) {
            for (InputStream in : ins) {
                closeQuietly(in);
            }
            return null;
        }
        return new Snapshot(ins);
    }

    /** An editor for the key's values. */
    public synchronized Editor edit(String key) throws IOException {
        checkNotClosed();
        return new Editor(key);
    }

    /** Deletes least recently used entries until the cache fits its maximum size. */
    public synchronized void flush() throws IOException {
        checkNotClosed();
        trimToSize();
    }

    public synchronized void close() throws IOException {
        if (!closed) {
            trimToSize();
            closed = true;
        }
    }

    /** Closes the cache and deletes its directory with every entry. */
    public void delete() throws IOException {
        close();
        File[] files = directory.listFiles();
        if (files != null) {
            for (File file : files) {
                file.delete();
            }
        }
        directory.delete();
    }

    public static String readFully(Reader reader) throws IOException {
        try {
            StringWriter writer = new StringWriter();
            char[] buffer = new char[1024];
            int count;
            while ((count = reader.read(buffer)) != -1) {
                writer.write(buffer, 0, count);
            }
            return writer.toString();
        } finally {
            reader.close();
        }
    }

    private File valueFile(String key, int index) {
        return new File(directory, key + "." + index);
    }

    private File tempFile(String key, int index) {
        return new File(directory, key + "." + index + ".tmp");
    }

    private void checkNotClosed() throws IOException {
        if (closed) {
            throw new IOException("cache is closed");
        }
    }

    private void trimToSize() {
        while (size > maxSize && !entries.isEmpty()) {
            String eldest = entries.keySet().iterator().next();
            remove(eldest);
        }
    }

    private void remove(String key) {
        Long length = entries.remove(key);
        if (length != null) {
            size -= length;
        }
        for (int i = 0; i < valueCount; i++) {
            valueFile(key, i).delete();
        }
    }

    private static void closeQuietly(InputStream in) {
        if (in != null) {
            try {
                in.close();
            } catch (IOException e) {
                // nothing to do
            }
        }
    }

    /** The values of an entry as it was when get was called. */
    public static final class Snapshot {
        private final InputStream[] ins;

        private Snapshot(InputStream[] ins) {
            this.ins = ins;
        }

        public InputStream getInputStream(int index) {
            return ins[index];
        }

        public void close() {
            for (InputStream in : ins) {
                closeQuietly(in);
            }
        }
    }

    /** Writes an entry's values; commit publishes them, abort drops them. */
    public final class Editor {
        private final String key;
        private final ArrayList<OutputStream> outs = new ArrayList<OutputStream>();

        private Editor(String key) {
            this.key = key;
        }

        public OutputStream newOutputStream(int index) throws IOException {
            OutputStream out = new FileOutputStream(tempFile(key, index));
            outs.add(out);
            return out;
        }

        public void commit() throws IOException {
            synchronized (DiskLruCache.this) {
                for (OutputStream out : outs) {
                    out.close();
                }
                remove(key);
                long length = 0;
                for (int i = 0; i < valueCount; i++) {
                    File tmp = tempFile(key, i);
                    File value = valueFile(key, i);
                    if (!tmp.exists() || !tmp.renameTo(value)) {
                        abort();
                        return;
                    }
                    length += value.length();
                }
                entries.put(key, length);
                size += length;
                trimToSize();
            }
        }

        public void abort() throws IOException {
            for (OutputStream out : outs) {
                out.close();
            }
            for (int i = 0; i < valueCount; i++) {
                tempFile(key, i).delete();
            }
        }
    }
}
