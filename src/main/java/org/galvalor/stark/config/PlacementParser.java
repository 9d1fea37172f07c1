/*
 * Turns a placement string into ad load requests on a NativeAdSet.Builder. Entries have the form
 * key:placement and are separated by commas; the short key chooses the NativeAdPlatform, and each
 * request carries the placement id, the timeout as given and a network weight of -1. When the
 * string contains "||", it is split into groups and every ad is added at its group's index;
 * otherwise ads are added in order without an index. Keys already listed in the builder's
 * loadedNetworks are skipped, and parseWithHook lets the configured handler rewrite the string
 * first.
 */
package org.galvalor.stark.config;

import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;

import org.galvalor.stark.nativeads.AdLoadParams;
import org.galvalor.stark.nativeads.NativeAdPlatform;
import org.galvalor.stark.nativeads.NativeAdSet;
import org.galvalor.stark.nativeads.adapter.AdmobNativeType;

public class PlacementParser {

    /**
     * Null or empty input adds nothing. A single "||" anywhere is enough to pick the grouped path,
     * so "an:1||" is parsed as one group at index 0, while "an:1,ab:2" goes through parseSimple.
     */
    public static void parse(NativeAdSet.Builder builder, String json, long timeout) {
        if (TextUtils.isEmpty(json)) return;
        if (!TextUtils.isEmpty(json) && json.contains("||")) {
            parseGroups(builder, json, timeout);
        } else {
            parseSimple(builder, json, timeout);
        }
    }

    /**
     * Reads the handler from AdManager's static config, so it only runs after AdManager.init with
     * a config whose handler is set; without one, the string is parsed unchanged.
     */
    public static void parseWithHook(NativeAdSet.Builder builder, String json, long timeout) {
        if (TextUtils.isEmpty(json)) return;
        if (AdManager.getConfig() != null && AdManager.getConfig().getHandler() != null) {
            // The handler also receives the builder and the timeout, and its return value replaces
            // the string; a null return ends the call before anything is parsed here.
            json = AdManager.getConfig().getHandler().processPlacements(builder, json, timeout);
            if (json == null) return;
        }
        parse(builder, json, timeout);
    }

    // Groups separated by "||" are added at their own index.
    private static void parseGroups(NativeAdSet.Builder builder, String value, long timeout) {
        // Splits on the literal "||". For "an:1,ab:2||mp:3", group 0 holds an and ab and group 1
        // holds mp, so FACEBOOK_NATIVE and ADMOB_NATIVE go to index 0 and MOPUB_NATIVE to index 1.
        String[] groups = value.split("\\|\\|");
        if (groups != null && groups.length > 0) {
            for (int i = 0, len = groups.length; i < len; i++) {
                String item = groups[i];
                // The index is the group's position in the whole string, so in "an:1||||mp:3" the
                // empty middle group adds nothing, but mp still lands at index 2.
                parseEntries(builder, item, i, timeout);
            }
        }
    }

    /**
     * Parses one group of comma-separated key:placement entries and adds every recognised one at
     * the given index; malformed, filtered or unknown entries are skipped one at a time without
     * stopping the rest of the group.
     */
    private static void parseEntries(NativeAdSet.Builder builder, String item, int index, long timeout) {
        if (TextUtils.isEmpty(item)) {
            return;
        }
        String key;
        // Empty pieces from doubled commas, as in "an:1,,ab:2", are skipped.
        String[] entries = item.split(",");
        if (entries != null && entries.length > 0) {
            for (String entry : entries) {
                if (TextUtils.isEmpty(entry)) {
                    continue;
                }
                String[] keyAndValue = entry.split(":");
                // An entry needs exactly one colon. "an" alone, "an:1:2", and "an:" (whose
                // trailing empty part split drops) are all skipped.
                if (keyAndValue == null || keyAndValue.length != 2) {
                    continue;
                }
                // The first part is the network key and the second the placement id, both still
                // untrimmed here.
                String value = keyAndValue[0];
                String placementId = keyAndValue[1];
                if (TextUtils.isEmpty(value) || TextUtils.isEmpty(placementId)) {
                    if ("inm".equals(value)) {
                        Map<String, Object> localParams = new HashMap<>();
                        localParams.put("placement_id", placementId);
                        localParams.put("native_timeout_duration", timeout);
                        localParams.put("network_weight", -1);
                        builder.addAd(new AdLoadParams(NativeAdPlatform.INMOBI_NATIVE, -1.0F, localParams));
                    }
                    continue;
                }
                // Emptiness is tested before trimming, so " AN : 123 " becomes key "an" and
                // placement "123", while a key made only of spaces becomes "" and matches no
                // branch.
                key = value.toLowerCase().trim();
                String placement = placementId.trim();
                // Skips any network whose key the builder already lists in loadedNetworks, before
                // the key is matched to a platform.
                if (isFiltered(builder, key)) {
                    continue;
                }
                // Each branch builds a fresh map with the same three entries. The timeout is
                // stored exactly as passed in, not scaled, and -1 fills both the weight entry and
                // the float argument of AdLoadParams.
                if ("an".equals(key)) {
                    Map<String, Object> localParams = new HashMap<>();
                    localParams.put("placement_id", placement);
                    localParams.put("native_timeout_duration", timeout);
                    localParams.put("network_weight", -1);
                    builder.addAd(new AdLoadParams(NativeAdPlatform.FACEBOOK_NATIVE, -1.0F, localParams), index);
                } else if ("ab".equals(key)) {
                    // ab, abc and aba all load ADMOB_NATIVE and differ only in the
                    // admob_native_type they pass.
                    addAdmobPlacement(builder, index, placement, timeout, AdmobNativeType.ALL);
                } else if ("abc".equals(key)) {
                    addAdmobPlacement(builder, index, placement, timeout, AdmobNativeType.CONTENT_AD);
                } else if ("aba".equals(key)) {
                    addAdmobPlacement(builder, index, placement, timeout, AdmobNativeType.INSTALL_AD);
                } else if ("un".equals(key) || "unc".equals(key) || "unr".equals(key)) {
                    // The placement is entry-subtype-position split on "-". "un:123-2-5" gives
                    // entry 123, subtype 2 and position 5, while "unc:7" gives entry 7 with the
                    // defaults subtype 1 and position 0.
                    String[] pv = placement.split("-");
                    if (pv != null && pv.length > 0) {
                        try {
                            // A non-numeric part such as "12a" throws NumberFormatException; the
                            // catch below prints the stack trace and drops only this entry, and
                            // later entries still load.
                            int entryid = Integer.valueOf(pv[0]);
                            int subtype = 1;
                            if (pv.length > 1) {
                                subtype = Integer.valueOf(pv[1]);
                            }
                            int position = 0;
                            if (pv.length > 2) {
                                position = Integer.valueOf(pv[2]);
                            }

                            Map<String, Object> localParams = new HashMap<>();
                            localParams.put("union_entry_id", entryid);
                            localParams.put("union_subtype", subtype);
                            localParams.put("union_position", position);
                            localParams.put("native_timeout_duration", timeout);
                            localParams.put("network_weight", -1);
                            AdLoadParams adLoadParams;
                            // Only un maps to UNION_OFFER; unc and unr both map to
                            // UNION_RECOMMEND_NATIVE with identical parameters.
                            if ("un".equals(key)) {
                                adLoadParams = new AdLoadParams(NativeAdPlatform.UNION_OFFER, -1.0F, localParams);
                            } else {
                                adLoadParams = new AdLoadParams(NativeAdPlatform.UNION_RECOMMEND_NATIVE, -1.0F, localParams);
                            }
                            builder.addAd(adLoadParams, index);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                } else if ("ta".equals(key)) {
                    Map<String, Object> localParams = new HashMap<>();
                    localParams.put("placement_id", placement);
                    localParams.put("native_timeout_duration", timeout);
                    localParams.put("network_weight", -1);
                    builder.addAd(new AdLoadParams(NativeAdPlatform.MY_TARGET_NATIVE, -1.0F, localParams), index);
                } else if ("al".equals(key)) {
                    Map<String, Object> localParams = new HashMap<>();
                    localParams.put("placement_id", placement);
                    localParams.put("native_timeout_duration", timeout);
                    localParams.put("network_weight", -1);
                    builder.addAd(new AdLoadParams(NativeAdPlatform.APP_LOVIN_NATIVE, -1.0F, localParams), index);
                } else if ("ath".equals(key)) {
                    Map<String, Object> localParams = new HashMap<>();
                    localParams.put("placement_id", placement);
                    localParams.put("native_timeout_duration", timeout);
                    localParams.put("network_weight", -1);
                    builder.addAd(new AdLoadParams(NativeAdPlatform.ATHENE_OFFER, -1.0F, localParams), index);
                } else if ("pu".equals(key)) {
                    Map<String, Object> localParams = new HashMap<>();
                    localParams.put("placement_id", placement);
                    localParams.put("native_timeout_duration", timeout);
                    localParams.put("network_weight", -1);
                    builder.addAd(new AdLoadParams(NativeAdPlatform.PUB_NATIVE, -1.0F, localParams), index);
                } else if ("mp".equals(key)) {
                    Map<String, Object> localParams = new HashMap<>();
                    localParams.put("placement_id", placement);
                    localParams.put("native_timeout_duration", timeout);
                    localParams.put("network_weight", -1);
                    builder.addAd(new AdLoadParams(NativeAdPlatform.MOPUB_NATIVE, -1.0F, localParams), index);
                } else if ("bat".equals(key)) {
                    Map<String, Object> localParams = new HashMap<>();
                    localParams.put("placement_id", placement);
                    localParams.put("native_timeout_duration", timeout);
                    localParams.put("network_weight", -1);
                    builder.addAd(new AdLoadParams(NativeAdPlatform.BAT_NATIVE, -1.0F, localParams), index);
                } else if ("abn".equals(key)) {
                    Map<String, Object> localParams = new HashMap<>();
                    localParams.put("placement_id", placement);
                    localParams.put("native_timeout_duration", timeout);
                    localParams.put("network_weight", -1);
                    builder.addAd(new AdLoadParams(NativeAdPlatform.ADMOB_BANNER, -1.0F, localParams), index);
                } else if ("mob".equals(key)) {
                    Map<String, Object> localParams = new HashMap<>();
                    localParams.put("placement_id", placement);
                    localParams.put("native_timeout_duration", timeout);
                    localParams.put("network_weight", -1);
                    builder.addAd(new AdLoadParams(NativeAdPlatform.MOBPOWER_NATIVE, -1.0F, localParams), index);
                } else if ("abnm".equals(key)) {
                    Map<String, Object> localParams = new HashMap<>();
                    localParams.put("placement_id", placement);
                    localParams.put("native_timeout_duration", timeout);
                    localParams.put("network_weight", -1);
                    builder.addAd(new AdLoadParams(NativeAdPlatform.ADMOB_BANNER_MB, -1.0F, localParams), index);
                } else if ("amtn".equals(key)) {
                    Map<String, Object> localParams = new HashMap<>();
                    localParams.put("placement_id", placement);
                    localParams.put("native_timeout_duration", timeout);
                    localParams.put("network_weight", -1);
                    builder.addAd(new AdLoadParams(NativeAdPlatform.APP_MONET_BANNER, -1.0F, localParams), index);
                }
            }
        }
    }

    /**
     * loadedNetworks is compared with the lowercased short key, so a builder listing "an" ignores
     * every an entry; a null or empty list filters nothing.
     */
    private static boolean isFiltered(NativeAdSet.Builder builder, String key) {
        return builder.loadedNetworks != null && builder.loadedNetworks.size() > 0 && builder.loadedNetworks.contains(key);
    }

    /**
     * Uses the same entry format as parseEntries, for strings without "||". Every ad is appended
     * through addAd without an index, in the order written. The key set differs: inm and inb are
     * recognised here, and abnm is not.
     */
    private static void parseSimple(NativeAdSet.Builder builder, String json, long timeout) {
        if (!TextUtils.isEmpty(json)) {
            String key;
            // For "an:111, mp:333", this adds FACEBOOK_NATIVE and then MOPUB_NATIVE, the second
            // with placement "333" after trimming.
            String[] entries = json.split(",");
            if (entries != null && entries.length > 0) {
                for (String entry : entries) {
                    if (TextUtils.isEmpty(entry)) {
                        continue;
                    }
                    String[] kv = entry.split(":");
                    if (kv == null || kv.length != 2) {
                        continue;
                    }
                    String value = kv[0];
                    String placementId = kv[1];
                    // An entry whose key or id is empty is skipped, with nothing added.
                    if (TextUtils.isEmpty(value) || TextUtils.isEmpty(placementId)) {
                        continue;
                    }
                    key = value.toLowerCase().trim();
                    String placement = placementId.trim();
                    if (isFiltered(builder, key)) {
                        continue;
                    }
                    if ("an".equals(key)) {
                        Map<String, Object> localParams = new HashMap<>();
                        localParams.put("placement_id", placement);
                        localParams.put("native_timeout_duration", timeout);
                        localParams.put("network_weight", -1);
                        builder.addAd(new AdLoadParams(NativeAdPlatform.FACEBOOK_NATIVE, -1.0F, localParams));
                    } else if ("ab".equals(key)) {
                        addAdmobPlacement(builder, placement, timeout, AdmobNativeType.ALL);
                    } else if ("abc".equals(key)) {
                        addAdmobPlacement(builder, placement, timeout, AdmobNativeType.CONTENT_AD);
                    } else if ("aba".equals(key)) {
                        addAdmobPlacement(builder, placement, timeout, AdmobNativeType.INSTALL_AD);
                    } else if ("un".equals(key) || "unc".equals(key) || "unr".equals(key)) {
                        // Same union parsing as the grouped path: "unr:40-3" gives entry 40,
                        // subtype 3 and the default position 0.
                        String[] pv = placement.split("-");
                        if (pv != null && pv.length > 0) {
                            try {
                                int entryid = Integer.valueOf(pv[0]);
                                int subtype = 1;
                                if (pv.length > 1) {
                                    subtype = Integer.valueOf(pv[1]);
                                }
                                int position = 0;
                                if (pv.length > 2) {
                                    position = Integer.valueOf(pv[2]);
                                }

                                Map<String, Object> localParams = new HashMap<>();
                                localParams.put("union_entry_id", entryid);
                                localParams.put("union_subtype", subtype);
                                localParams.put("union_position", position);
                                localParams.put("native_timeout_duration", timeout);
                                localParams.put("network_weight", -1);

                                AdLoadParams adLoadParams;
                                if ("un".equals(key)) {
                                    adLoadParams = new AdLoadParams(NativeAdPlatform.UNION_OFFER, -1.0F, localParams);
                                } else {
                                    adLoadParams = new AdLoadParams(NativeAdPlatform.UNION_RECOMMEND_NATIVE, -1.0F, localParams);
                                }
                                // Unlike the grouped path, no index is passed here.
                                builder.addAd(adLoadParams);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    } else if ("ta".equals(key)) {
                        Map<String, Object> localParams = new HashMap<>();
                        localParams.put("placement_id", placement);
                        localParams.put("native_timeout_duration", timeout);
                        localParams.put("network_weight", -1);
                        builder.addAd(new AdLoadParams(NativeAdPlatform.MY_TARGET_NATIVE, -1.0F, localParams));
                    } else if ("al".equals(key)) {
                        Map<String, Object> localParams = new HashMap<>();
                        localParams.put("placement_id", placement);
                        localParams.put("native_timeout_duration", timeout);
                        localParams.put("network_weight", -1);
                        builder.addAd(new AdLoadParams(NativeAdPlatform.APP_LOVIN_NATIVE, -1.0F, localParams));
                    } else if ("ath".equals(key)) {
                        Map<String, Object> localParams = new HashMap<>();
                        localParams.put("placement_id", placement);
                        localParams.put("native_timeout_duration", timeout);
                        localParams.put("network_weight", -1);
                        builder.addAd(new AdLoadParams(NativeAdPlatform.ATHENE_OFFER, -1.0F, localParams));
                    } else if ("pu".equals(key)) {
                        Map<String, Object> localParams = new HashMap<>();
                        localParams.put("placement_id", placement);
                        localParams.put("native_timeout_duration", timeout);
                        localParams.put("network_weight", -1);
                        builder.addAd(new AdLoadParams(NativeAdPlatform.PUB_NATIVE, -1.0F, localParams));
                    } else if ("mp".equals(key)) {
                        Map<String, Object> localParams = new HashMap<>();
                        localParams.put("placement_id", placement);
                        localParams.put("native_timeout_duration", timeout);
                        localParams.put("network_weight", -1);
                        builder.addAd(new AdLoadParams(NativeAdPlatform.MOPUB_NATIVE, -1.0F, localParams));
                    } else if ("bat".equals(key)) {
                        Map<String, Object> localParams = new HashMap<>();
                        localParams.put("placement_id", placement);
                        localParams.put("native_timeout_duration", timeout);
                        localParams.put("network_weight", -1);
                        builder.addAd(new AdLoadParams(NativeAdPlatform.BAT_NATIVE, -1.0F, localParams));
                    } else if ("abn".equals(key)) {
                        Map<String, Object> localParams = new HashMap<>();
                        localParams.put("placement_id", placement);
                        localParams.put("native_timeout_duration", timeout);
                        localParams.put("network_weight", -1);
                        builder.addAd(new AdLoadParams(NativeAdPlatform.ADMOB_BANNER, -1.0F, localParams));
                    } else if ("mob".equals(key)) {
                         Map<String, Object> localParams = new HashMap<>();
                        localParams.put("placement_id", placement);
                        localParams.put("native_timeout_duration", timeout);
                        localParams.put("network_weight", -1);
                        builder.addAd(new AdLoadParams(NativeAdPlatform.MOBPOWER_NATIVE, -1.0F, localParams));
                    } else if ("inm".equals(key)) {
                        Map<String, Object> localParams = new HashMap<>();
                        localParams.put("placement_id", placement);
                        localParams.put("native_timeout_duration", timeout);
                        localParams.put("network_weight", -1);
                        builder.addAd(new AdLoadParams(NativeAdPlatform.INMOBI_NATIVE, -1.0F, localParams));
                    } else if ("inb".equals(key)) {
                        Map<String, Object> localParams = new HashMap<>();
                        localParams.put("placement_id", placement);
                        localParams.put("native_timeout_duration", timeout);
                        localParams.put("network_weight", -1);
                        builder.addAd(new AdLoadParams(NativeAdPlatform.INMOBI_BANNER, -1.0F, localParams));
                    } else if ("amtn".equals(key)) {
                        Map<String, Object> localParams = new HashMap<>();
                        localParams.put("placement_id", placement);
                        localParams.put("native_timeout_duration", timeout);
                        localParams.put("network_weight", -1);
                        builder.addAd(new AdLoadParams(NativeAdPlatform.APP_MONET_BANNER, -1.0F, localParams));
                    }
                }
            }
        }
    }

    /**
     * Adds an ADMOB_NATIVE request with the usual three entries plus admob_native_type, which is
     * the only thing ab, abc and aba change; parseSimple uses it, so no index is passed.
     */
    private static void addAdmobPlacement(NativeAdSet.Builder builder, String placement, long timeout, AdmobNativeType nativeType) {
        Map<String, Object> localParams = new HashMap<>();
        localParams.put("placement_id", placement);
        localParams.put("native_timeout_duration", timeout);
        localParams.put("network_weight", -1);
        localParams.put("admob_native_type", nativeType);
        builder.addAd(new AdLoadParams(NativeAdPlatform.ADMOB_NATIVE, -1.0F, localParams));
    }

    /**
     * Indexed twin of the method above, used by parseEntries to place the AdMob request at its
     * group index.
     */
    private static void addAdmobPlacement(NativeAdSet.Builder builder, int index, String placement, long timeout, AdmobNativeType nativeType) {
        Map<String, Object> localParams = new HashMap<>();
        localParams.put("placement_id", placement);
        localParams.put("native_timeout_duration", timeout);
        localParams.put("network_weight", -1);
        localParams.put("admob_native_type", nativeType);
        builder.addAd(new AdLoadParams(NativeAdPlatform.ADMOB_NATIVE, -1.0F, localParams), index);
    }
}
