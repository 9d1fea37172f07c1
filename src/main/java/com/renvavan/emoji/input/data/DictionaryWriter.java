package com.renvavan.emoji.input.data;

import com.android.inputmethod.latin.BinaryDictionary;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;

/**
 * Writes the words of an EmojiStore (not their bigrams, which the file format does not hold) to a
 * dictionary file.
 */
public final class DictionaryWriter {
    private final File file;

    public DictionaryWriter(File file) {
        this.file = file;
    }

    public void write(EmojiStore dict, DictionaryFormat.WriteCallback progress)
            throws IOException, DictionaryException {
        file.delete();
        if (!BinaryDictionary.createEmptyDictFile(file.getAbsolutePath(), 3,
                new HashMap<String, String>(dict.options.attributes))) {
            throw new IOException("cannot create " + file);
        }
        BinaryDictionary out = new BinaryDictionary(file.getAbsolutePath(), 0, file.length(), false,
                null, "user_history", true);
        for (EmojiStore.EmojiEntry entry : dict.words.entries) {
            if (entry.isNotAWord) {
                continue;
            }
            out.addUnigramWord(entry.word, entry.frequency);
            if (progress != null) {
                progress.onWordWritten(entry.word);
            }
        }
        out.flush();
        out.close();
    }
}
