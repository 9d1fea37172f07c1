package com.renvavan.emoji.handpaint.database;

/**
 * A user dictionary word (table "USER_DICTIONARY_MODEL"); only the schema migration touches it.
 */
public class UserDictionaryModel {

    private Long id;
    private String word;
    private String locale;
    private int frequency;

    public UserDictionaryModel() {
    }

    public UserDictionaryModel(Long id, String word, String locale, int frequency) {
        this.id = id;
        this.word = word;
        this.locale = locale;
        this.frequency = frequency;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getWord() {
        return word;
    }

    public void setWord(String word) {
        this.word = word;
    }

    public String getLocale() {
        return locale;
    }

    public void setLocale(String locale) {
        this.locale = locale;
    }

    public int getFrequency() {
        return frequency;
    }

    public void setFrequency(int frequency) {
        this.frequency = frequency;
    }
}
