/*
 * Describes one ad placement: its unit id, the per-network load params as a flat list or as
 * ordered groups, the view binder and the load options. Builder collects the params, and build
 * prepares them once: each param gets the options, a default weight, an expiry and an optional
 * timeout, and each list is sorted by weight, highest first. The getters read straight from the
 * builder, so later builder changes show through. requestId is the only value set after build.
 */
package org.galvalor.stark.nativeads;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;

public class NativeAdSet {

    private Builder builder;
    private String requestId;

    private NativeAdSet(Builder builder) {
        this.builder = builder;
    }

    public String getUnitId() {
        return builder.unitId;
    }

    public List<AdLoadParams> getAds() {
        return builder.ads;
    }

    public ArrayList<ArrayList<AdLoadParams>> getGroups() {
        return builder.groups;
    }

    public ViewBinder getViewBinder() {
        return builder.viewBinder;
    }

    public AdLoadOptions getConfig() {
        return builder.config;
    }

    public String getRequestId() {
        return requestId;
    }

    public void setRequestId(String requestId) {
        this.requestId = requestId;
    }

    /**
     * Returns sortEnabled unchanged; NativeAdManager treats true as a request to hand the set to a
     * scheduler.
     */
    public boolean isSkipSorting() {
        return builder.sortEnabled;
    }

    public static class Builder {

        public String unitId;
        public ViewBinder viewBinder;
        public AdLoadOptions config;
        public List<AdLoadParams> ads;
        public ArrayList<ArrayList<AdLoadParams>> groups;
        public boolean sortEnabled;
        public HashSet<String> loadedNetworks;

        /**
         * Starts with default options and empty lists, so build sorts and prepares params unless
         * setConfig(null) is called.
         */
        public Builder(String unitId) {
            this.unitId = unitId;
            this.config = new AdLoadOptions.Builder().build();
            this.ads = new ArrayList<>();
            this.groups = new ArrayList<>();
        }

        public Builder setViewBinder(ViewBinder viewBinder) {
            this.viewBinder = viewBinder;
            return this;
        }

        public Builder setConfig(AdLoadOptions config) {
            this.config = config;
            return this;
        }

        public Builder addAd(AdLoadParams param) {
            this.ads.add(param);
            return this;
        }

        /**
         * An index at or past the current size appends a new group at the end, so indexes are not
         * preserved. Example: adding to group 5 when two groups exist creates group 2.
         */
        public Builder addAd(AdLoadParams param, int group) {
            if (group < groups.size()) {
                groups.get(group).add(param);
            } else {
                ArrayList<AdLoadParams> arr = new ArrayList<>();
                arr.add(param);
                groups.add(arr);
            }
            return this;
        }

        /**
         * A grouped placement sorts each group; otherwise the flat list is sorted. With a null
         * config nothing is sorted or given options.
         */
        public NativeAdSet build() {
            if (this.config != null) {
                if (!this.groups.isEmpty()) {
                    sortGroups();
                } else {
                    sortAds();
                }
            }
            return new NativeAdSet(this);
        }

        /**
         * Each group is weighted and sorted on its own, so default weights and order are local to
         * a group.
         */
        private void sortGroups() {
            if (this.config == null || this.groups.isEmpty()) {
                sortAds();
                return;
            }
            int size = groups.size();
            for (int i = 0; i < size; i++) {
                List<AdLoadParams> list = groups.get(i);
                sortList(list);
            }
        }

        private void sortAds() {
            if (this.config == null || this.ads.isEmpty()) {
                return;
            }
            List<AdLoadParams> list = ads;
            sortList(list);
        }

        /**
         * Prepares each param in place and then sorts the list itself.
         */
        private void sortList(List<AdLoadParams> list) {
            if (this.config == null || list.isEmpty()) {
                return;
            }

            // Facebook entries are removed first, so default weights count only the entries that
            // remain.
            if (this.config.isFbCheckEnabled() && !NativeAdConfig.isEnabled()) {
                removeFacebookAds(list);
            }

            int size = list.size();
            for (int i = 0; i < size; i++) {
                AdLoadParams ad = list.get(i);
                ad.setOptions(this.config);
                // A negative weight means unset. The default counts the entries from this one to
                // the end, so three unweighted entries get 3, 2 and 1, keeping their given order.
                // The value is also stored under "network_weight".
                if (ad.getWeight() < 0) {
                    float weight = size - i;
                    ad.setWeight(weight);
                    ad.getParams().put("network_weight", weight);
                }
                // A positive per-platform cache duration wins. Otherwise Facebook gets 2700000 ms
                // (45 minutes) and every other platform gets the general cache duration.
                long expireTime = this.config.getCacheDuration(ad.getPlatform());
                if (expireTime > 0) {
                    ad.addParam("key_native_expire_time", expireTime);
                } else {
                    if (ad.getPlatform() == NativeAdPlatform.FACEBOOK_NATIVE) {
                        ad.addParam("key_native_expire_time", 2700000L);
                    } else {
                        ad.addParam("key_native_expire_time",
                                this.config.getCacheDurationMs());
                    }
                }
                // The timeout param is added only when the override is positive.
                long timeout = this.config.getTimeoutOverride(ad.getPlatform());
                if (timeout > 0) {
                    ad.addParam("key_native_timeout", timeout);
                }
            }
            // Comparing object2 with object1 gives descending weight, and Collections.sort is
            // stable, so equal weights keep their prepared order.
            Collections.sort(list, new Comparator<AdLoadParams>() {

                @Override
                public int compare(AdLoadParams object1, AdLoadParams object2) {
                    Float f1 = object2.getWeight();
                    Float f2 = object1.getWeight();
                    return f1.compareTo(f2);
                }

            });
        }

        /**
         * Walks backwards so that a removal does not shift entries still to be visited; null
         * entries are kept. Any exception is swallowed and leaves the list as far as it got.
         */
        private void removeFacebookAds(List<AdLoadParams> list) {
            try {
                for (int i = list.size() - 1; i >= 0; i--) {
                    AdLoadParams param = list.get(i);
                    if (param == null) {
                        continue;
                    }
                    if (param.getPlatform() == NativeAdPlatform.FACEBOOK_NATIVE) {
                        list.remove(i);
                    }
                }
            } catch (Exception e) {
                // ignore
            }
        }
    }
}
