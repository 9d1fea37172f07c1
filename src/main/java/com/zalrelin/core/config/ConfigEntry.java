package com.zalrelin.core.config;

/**
 * One consent page type of {@link ConfigTable}; the last constructor argument is the type id the
 * table is looked up by.
 */
class ConfigEntry {
    final String prefKey;
    final String fileNameTemplate;
    final String defaultFileName;
    final String version;
    final String extra;
    final String key;

    ConfigEntry(String prefKey, String fileNameTemplate, String defaultFileName, String version,
                String extra, String key) {
        this.prefKey = prefKey;
        this.fileNameTemplate = fileNameTemplate;
        this.defaultFileName = defaultFileName;
        this.version = version;
        this.extra = extra;
        this.key = key;
    }
}
