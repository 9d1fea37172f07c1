/*
 * Holds a fixed, static table of config entries that is built once when the class loads and looked
 * up by key through five getters, each returning one field of the matching entry. The static block
 * fills the list first and then indexes it into the map, so every getter sees the full table. An
 * unknown key gives an empty string rather than null.
 */
package com.zalrelin.core.config;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ConfigTable {

  /**
   * Keeps the entries in insertion order and is used only to build the key index below.
   */
  private static List<ConfigEntry> configs = new ArrayList<>();
  private static Map<String, ConfigEntry> configsByKey = new HashMap<>(8);

  static {
    configs.add(new ConfigEntry("p_k_term_url", "fantasy_privacy_%s.json", "fantasy_privacy.json", "", "", "1"));
    configs.add(new ConfigEntry("", "account_content_%s.json", "account_content.json", "", "p_k_account_ag", "2"));
    configs.add(new ConfigEntry("", "gad_content_%s.json", "gad_content.json", "", "", "3"));
    configs.add(new ConfigEntry("p_k_more_op_url", "", "", "", "", "4"));
    configs.add(new ConfigEntry("", "guide_op_%s.json", "guide_op.json", "", "", "5"));
    configs.add(new ConfigEntry("p_k_pr_old_url", "fantasy_privacy_old_%s.json", "fantasy_privacy_old.json", "", "", "10"));
    // Entries that share a key overwrite one another in the map, so the last one added is the one
    // every lookup returns.
    for (ConfigEntry config : configs) {
      configsByKey.put(config.key, config);
    }
  }

  public static String getFileNameTemplate(String key) {
    ConfigEntry entry = configsByKey.get(key);
    if (entry == null) {
      return "";
    }
    return entry.fileNameTemplate;
  }

  public static String getDefaultFileName(String key) {
    ConfigEntry entry = configsByKey.get(key);
    if (entry == null) {
      return "";
    }
    return entry.defaultFileName;
  }

  public static String getVersion(String key) {
    ConfigEntry entry = configsByKey.get(key);
    if (entry == null) {
      return "";
    }
    return entry.version;
  }

  public static String getExtra(String key) {
    ConfigEntry entry = configsByKey.get(key);
    if (entry == null) {
      return "";
    }
    return entry.extra;
  }

  public static String getPrefKey(String key) {
    ConfigEntry entry = configsByKey.get(key);
    if (entry == null) {
      return "";
    }
    return entry.prefKey;
  }
}
