/*
 * Holds the settings for one ad load, which the loaders read through getters. Options are made
 * with the nested Builder: its setters return the builder for chaining, and build() wraps it. The
 * options keep a reference to that builder instead of copying its fields, so every getter reads
 * the builder's current value, and a setter called after build() changes options already built.
 * Per-platform cache durations sit in a map keyed by each platform's key string and are filled by
 * parsing a text value.
 */
package org.galvalor.stark.nativeads;

import org.galvalor.stark.config.TimeoutParser;

import java.util.HashMap;

public class AdLoadOptions {

    private Builder builder;
    AdLoadOptions(Builder builder){
        this.builder = builder;
    }

    public boolean isCacheEnabled(){return builder.cacheEnabled;}

    public boolean isPreloadEnabled(){return builder.preloadEnabled;}

    public boolean isUseMediaView(){return builder.useMediaView;}

    public long getTimeoutMs(){return builder.timeoutMs;}

    public long getCacheDurationMs(){return builder.cacheDurationMs;}


    public int getMaxAds(){return builder.maxAds;}

    public boolean isSkipSorting(){return builder.skipSorting;}

    public boolean isAutoLoad(){return builder.autoLoad;}

    public boolean isLoadingIndicator(){return builder.loadingIndicator;}

    public boolean isNonBlocking(){return builder.nonBlocking;}

    /**
     * Whether the icon image is downloaded before the ad is delivered.
     */
    public boolean isPrepareIconImage(){return builder.prepareIconImage;}

    /**
     * Whether the main (cover) image is downloaded before the ad is delivered.
     */
    public boolean isPrepareMainImage(){return builder.prepareMainImage;}

    /**
     * Whether all sources are requested at once (MultiNativeLoader) instead of one after another.
     */
    public boolean isParallelRequest(){return builder.parallelRequest;}

    /**
     * Whether Facebook sources are dropped when no Facebook app is installed.
     */
    public boolean isFbCheckEnabled(){return builder.fbCheckEnabled;}

    /**
     * No caller sets a recommend category, so these stay at their defaults.
     */
    public int getCategoryId(){return 0;}

    public boolean getForceMatchCategory(){return false;}

    public boolean isRecommendEnabled(){return false;}

    public boolean isForceMatchEnabled(){return false;}

    /**
     * Returns the duration stored under the platform's key, or 0 when type is null or its key has
     * no entry; containsKey is checked first, so a missing entry is never unboxed.
     */
    public long getCacheDuration(NativeAdPlatform type) {
       return type != null && builder.cacheDurations.containsKey(type.key)
             ? builder.cacheDurations.get(type.key)
             : 0L;
    }

    /**
     * Does the same lookup as getCacheDuration against the timeout overrides map, giving 0 for a
     * null type or an absent key.
     */
    public long getTimeoutOverride(NativeAdPlatform type) {

        return type != null && builder.timeoutOverrides.containsKey(type.key)
                ? builder.timeoutOverrides.get(type.key)
                : 0L;
    }

    public boolean isLegacyMode() {
        return false;
    }

    public Gender getGender(){
        return builder.gender;
    }

    public DisplayMode getDisplayMode(){
        return builder.displayMode;
    }

    public static final class Builder {

        private boolean cacheEnabled = false;
        private boolean preloadEnabled = false;
        private boolean retainOnError = true;
        private int maxAds;
        private boolean useMediaView = false;
        private String extraKey = null;
        /**
         * One hour in milliseconds: 60 × 60 × 1000 = 3,600,000.
         */
        private long cacheDurationMs = 3600000;
        /**
         * Five seconds; getTimeoutMs returns this unless setTimeoutMs is called.
         */
        private long timeoutMs = 5000;
        private boolean autoLoad = true;
        private boolean skipSorting = false;
        private boolean loadingIndicator;
        private long loadTimeoutMs = 5000;
        /**
         * The builder has no setter for gender or display mode, so getGender and getDisplayMode
         * return UN_KNOW.
         */
        private Gender gender = Gender.UN_KNOW;
        private boolean nonBlocking = true;
        private DisplayMode displayMode = DisplayMode.UN_KNOW;
        /**
         * These four flags start false as unset booleans until their setters are called.
         */
        private boolean prepareIconImage;
        private boolean prepareMainImage;
        private boolean parallelRequest;
        private boolean fbCheckEnabled;
        /**
         * firstLoad, muted and keywords are kept as given; no loader reads them.
         */
        private boolean firstLoad;
        private boolean muted;
        private String keywords;

        // cache durations and timeout overrides keyed by platform key
        private HashMap<String,Long> cacheDurations = new HashMap<>();
        private HashMap<String,Long> timeoutOverrides = new HashMap<>();

        public Builder() {}

        /**
         * Takes milliseconds and does no range check, so zero or negative values pass through
         * unchanged.
         */
        public Builder setTimeoutMs(long timeoutMs) {
            this.timeoutMs = timeoutMs;
            return this;
        }

        public Builder setCacheEnabled(boolean enabled) {
            this.cacheEnabled = enabled ;
            return this;
        }

        public Builder setSkipSorting(boolean skipSorting){
            this.skipSorting = skipSorting;
            return this;
        }

        /**
         * Passes the text, the shared cacheDurations map and 60L to TimeoutParser.parse. Every
         * call works on that same map, and getCacheDuration later reads entries from it by
         * platform key.
         */
        public Builder addCacheDuration(String value) {
            TimeoutParser.parse(cacheDurations,value,60L);
            return this;
        }

        public Builder setPreloadEnabled(boolean enabled) {
            this.preloadEnabled = enabled ;
            return this;
        }


        public Builder setUseMediaView(boolean useMediaView) {
            this.useMediaView = useMediaView ;
            return this;
        }

        public Builder setPrepareIconImage(boolean prepare) {
            this.prepareIconImage = prepare;
            return this;
        }

        public Builder setPrepareMainImage(boolean prepare) {
            this.prepareMainImage = prepare;
            return this;
        }

        public Builder setParallelRequest(boolean parallel) {
            this.parallelRequest = parallel;
            return this;
        }

        public Builder setFbCheckEnabled(boolean enabled) {
            this.fbCheckEnabled = enabled;
            return this;
        }

        public Builder setAutoLoad(boolean autoLoad) {
            this.autoLoad = autoLoad;
            return this;
        }

        public Builder setFirstLoad(boolean firstLoad) {
            this.firstLoad = firstLoad;
            return this;
        }

        public Builder setMuted(boolean muted) {
            this.muted = muted;
            return this;
        }

        public Builder setKeywords(String keywords) {
            this.keywords = keywords;
            return this;
        }

        /**
         * Wraps this builder itself, not a snapshot, so two build() calls on one builder give
         * options objects that share the same fields.
         */
        public AdLoadOptions build() {
            return new AdLoadOptions(this);
        }
    }

    public enum Gender{
        UN_KNOW,MALE,FEMALE
    }

    public enum DisplayMode{
        ACTIVITY_LIST,ACTIVITY_CARD,
        WINDOW_FOR_LIST,WINDOW_FOR_CARD,UN_KNOW
    }

}
