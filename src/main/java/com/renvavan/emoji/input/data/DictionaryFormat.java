package com.renvavan.emoji.input.data;

import java.util.Map;

/**
 * The header of a dictionary file and the progress callback of a write.
 */
public final class DictionaryFormat {

    private DictionaryFormat() {
    }

    /** Told about each word a DictionaryWriter writes. */
    public interface WriteCallback {
        void onWordWritten(String word);
    }

    public static final class Header {
        public final Map<String, String> entries;

        public Header(Map<String, String> entries) {
            this.entries = entries;
        }
    }

    /** A dictionary file as far as its header tells. */
    public static final class DictionaryData {
        public final Header header;

        public DictionaryData(Header header) {
            this.header = header;
        }

        public String getLocale() {
            return header.entries.get("locale");
        }
    }
}
