// Stand-in for AOSP LatinIME's com.android.inputmethod.latin.BinaryDictionary (backed by the native jni_latinime library, which cannot load here): a word -> frequency store in a UTF-8 text file.
package com.android.inputmethod.latin;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;
import java.util.SortedMap;
import java.util.TreeMap;

/**
 * File format, one entry a line, fields separated by tabs:
 * <pre>
 * DICT  version             the first line
 * @     key     value       a header attribute
 * word  frequency           a unigram
 * </pre>
 * Words compare case-insensitively; a word added again keeps the newest frequency.
 */
public final class BinaryDictionary {

    private static final String MAGIC = "DICT";
    private static final String ATTRIBUTE = "@";

    private final String filename;
    private final boolean isUpdatable;
    private final Map<String, String> attributes = new LinkedHashMap<>();
    private final TreeMap<String, Integer> words = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);
    private long version = -1;
    private boolean valid;
    private boolean dirty;

    /** Writes a dictionary with the given header and no words; false if the file cannot be written. */
    public static boolean createEmptyDictFile(String filePath, long dictVersion, Map<String, String> attributeMap) {
        try {
            write(new File(filePath), dictVersion, attributeMap, Collections.<String, Integer>emptyMap());
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * Reads the dictionary held in the file's bytes [offset, offset + length). A missing or
     * unreadable file gives an empty, invalid dictionary.
     */
    public BinaryDictionary(String filename, long offset, long length, boolean useFullEditDistance,
            Locale locale, String dictType, boolean isUpdatable) {
        this.filename = filename;
        this.isUpdatable = isUpdatable;
        load(offset, length);
    }

    private void load(long offset, long length) {
        File file = new File(filename);
        if (!file.isFile()) {
            return;
        }
        byte[] bytes;
        try (FileInputStream in = new FileInputStream(file)) {
            long available = file.length() - offset;
            int size = (int) Math.max(0, Math.min(length, available));
            bytes = new byte[size];
            in.skip(offset);
            int read = 0;
            while (read < size) {
                int n = in.read(bytes, read, size - read);
                if (n < 0) {
                    break;
                }
                read += n;
            }
        } catch (IOException e) {
            return;
        }
        String[] lines = new String(bytes, StandardCharsets.UTF_8).split("\n");
        String[] first = lines[0].split("\t");
        if (first.length != 2 || !MAGIC.equals(first[0])) {
            return;
        }
        try {
            version = Long.parseLong(first[1].trim());
        } catch (NumberFormatException e) {
            return;
        }
        for (int i = 1; i < lines.length; i++) {
            String[] fields = lines[i].split("\t");
            if (fields.length == 3 && ATTRIBUTE.equals(fields[0])) {
                attributes.put(fields[1], fields[2]);
            } else if (fields.length == 2) {
                try {
                    words.put(fields[0], Integer.parseInt(fields[1].trim()));
                } catch (NumberFormatException e) {
                    // not a word line
                }
            }
        }
        valid = true;
    }

    public boolean isValidDictionary() {
        return valid;
    }

    public Map<String, String> getAttributes() {
        return Collections.unmodifiableMap(attributes);
    }

    public void addUnigramWord(String word, int probability) {
        if (!isUpdatable || word == null || word.isEmpty()) {
            return;
        }
        words.remove(word);
        words.put(word, probability);
        dirty = true;
    }

    public boolean isValidWord(String word) {
        return word != null && words.containsKey(word);
    }

    /** The words starting with the prefix (ignoring case), with their frequencies; "" gives all. */
    public SortedMap<String, Integer> getWordsWithPrefix(String prefix) {
        if (prefix == null || prefix.isEmpty()) {
            return Collections.unmodifiableSortedMap(words);
        }
        return Collections.unmodifiableSortedMap(words.subMap(prefix, true, prefix + Character.MAX_VALUE, true));
    }

    /** Writes the added words back to the file. */
    public void flush() {
        if (!isUpdatable || !dirty) {
            return;
        }
        try {
            write(new File(filename), version < 0 ? 0 : version, attributes, words);
            valid = true;
            dirty = false;
        } catch (IOException e) {
            // the words stay in memory; a later flush tries again
        }
    }

    public void close() {
        words.clear();
        attributes.clear();
        valid = false;
    }

    private static void write(File file, long version, Map<String, String> attributes, Map<String, Integer> words)
            throws IOException {
        File parent = file.getParentFile();
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
        File tmp = new File(file.getPath() + ".tmp");
        try (Writer out = new OutputStreamWriter(new FileOutputStream(tmp), StandardCharsets.UTF_8)) {
            out.write(MAGIC + "\t" + version + "\n");
            if (attributes != null) {
                for (Map.Entry<String, String> e : attributes.entrySet()) {
                    out.write(ATTRIBUTE + "\t" + e.getKey() + "\t" + e.getValue() + "\n");
                }
            }
            for (Map.Entry<String, Integer> e : words.entrySet()) {
                out.write(e.getKey() + "\t" + e.getValue() + "\n");
            }
        }
        if (!tmp.renameTo(file)) {
            file.delete();
            if (!tmp.renameTo(file)) {
                throw new IOException("cannot write " + file);
            }
        }
    }
}
