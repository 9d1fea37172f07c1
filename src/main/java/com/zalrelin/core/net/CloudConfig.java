package com.zalrelin.core.net;

import java.util.List;

/**
 * The consent strategy the server answers with (see StrategyParser).
 */
public class CloudConfig {
    public final String group;
    public final String countryCode;
    public final int strategy;
    public final List<ConfigItem> items;
    public final int cloudFlag;

    public CloudConfig(String group, String countryCode, int strategy, List<ConfigItem> items, int cloudFlag) {
        this.group = group;
        this.countryCode = countryCode;
        this.strategy = strategy;
        this.items = items;
        this.cloudFlag = cloudFlag;
    }

    /** A remote page: its URL, content, page type and version. */
    public static class ConfigItem {
        public final String url;
        public final String content;
        public final String type;
        public final int version;

        public ConfigItem(String url, String content, String type, int version) {
            this.url = url;
            this.content = content;
            this.type = type;
            this.version = version;
        }
    }
}
