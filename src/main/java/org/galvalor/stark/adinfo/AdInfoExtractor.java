/*
 * Pulls advertiser, package, price and type details out of native ad objects from three ad SDKs
 * and writes them as strings into a Bundle. putAdInfo picks a parser by the ad's runtime class.
 * Each parser reads private fields through getFieldChain and getFieldValue, which turn a missing
 * field or failed access into null, and wraps the results in an AdInfo. For AdMob ads with no
 * JSONObject at the fixed paths, findAdJson searches the object graph, and its field trail is
 * logged through AnalyticsLogger. Parsers swallow exceptions, so a failed lookup leaves empty or
 * default strings instead of throwing.
 */
package org.galvalor.stark.adinfo;

import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.google.android.gms.ads.VideoController;
import com.google.android.gms.ads.formats.NativeAd;
import com.google.android.gms.ads.formats.NativeAppInstallAd;
import com.google.android.gms.ads.formats.NativeContentAd;
import com.mopub.nativeads.BaseNativeAd;
import com.mopub.nativeads.StaticNativeAd;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;
import org.galvalor.stark.tracking.AnalyticsLogger;

public class AdInfoExtractor {

    /**
     * Only the AdMob branch uses the bundle's "session_id_s" entry, as the key for logging. An
     * object of any other class leaves info null, so nothing is written.
     */
    public static void putAdInfo(Bundle bundle, Object nativeAd) {
        if (nativeAd == null || bundle == null) {
            return;
        }
        AdInfo info = null;
        if (nativeAd instanceof com.google.android.gms.ads.formats.NativeAd) {
            String sessionId = bundle.getString("session_id_s");
            com.google.android.gms.ads.formats.NativeAd admobNativeAd = (com.google.android.gms.ads.formats.NativeAd) nativeAd;
            info = parseAdmobAd(sessionId, admobNativeAd);
        } else if (nativeAd instanceof com.facebook.ads.NativeAd) {
            com.facebook.ads.NativeAd fbAd = (com.facebook.ads.NativeAd) nativeAd;
            info = parseFacebookAd(fbAd);
        } else if (nativeAd instanceof com.mopub.nativeads.NativeAd) {
            com.mopub.nativeads.NativeAd mopubNative = (com.mopub.nativeads.NativeAd) nativeAd;
            info = parseMopubAd(mopubNative);
        }

        writeInfoToBundle(bundle, info);
    }

    /**
     * Writes five keys; title is never written. A null or empty type becomes "NULL", but other
     * fields may be stored as null, since MoPub parsing never sets pkg or type.
     */
    private static void writeInfoToBundle(Bundle bundle, AdInfo info) {
        if (bundle == null) {
            return;
        }
        if (info == null) {
            return;
        }

        bundle.putString("advertiser_s", info.advertiser);
        bundle.putString("pkg_s", info.pkg);
        bundle.putString("bid_price_s", info.bidPrice);
        bundle.putString("charge_price_s", info.chargePrice);
        bundle.putString("type_s", TextUtils.isEmpty(info.type) ? "NULL" : info.type);
    }

    /**
     * Takes advertiser and prices from the first impression tracker URL with the fixed MoPub
     * prefix, and the title from the wrapped StaticNativeAd. Each part has its own catch, so a
     * failure in one still keeps the other.
     */
    @SuppressWarnings("unchecked")
    private static AdInfo parseMopubAd(com.mopub.nativeads.NativeAd mopubNativeAd) {
        if (mopubNativeAd == null) {
            return null;
        }

        String advertiser = "";
        String bidPrice = "";
        String chargePrice = "";
        String title = "";
        try {
            HashSet<String> urls = (HashSet<String>) getFieldChain(mopubNativeAd, "mImpressionTrackers");
            for (String url : urls) {
                if (TextUtils.isEmpty(url)) {
                    continue;
                }

                if (url.startsWith("http://mpx.mopub.com/imp?")) {
                    // For example, "...imp?ad_domain=a.com&bid_price=1.5&charge_price=0.8" gives
                    // "a.com", "1.5" and "0.8". A pair without "=" throws, and the catch keeps all
                    // three as empty strings. A missing key yields null.
                    String[] vars = url.split("\\?");
                    String[] split = vars[1].split("&");
                    Map<String, String> infoMap = new HashMap<String, String>(20);
                    for (String pair : split) {
                        String[] splitPair = pair.split("=");
                        infoMap.put(splitPair[0], splitPair[1]);
                    }
                    advertiser = infoMap.get("ad_domain");
                    bidPrice = infoMap.get("bid_price");
                    chargePrice = infoMap.get("charge_price");
                    break;
                }
            }
        } catch (Throwable e) {
        }
        try {
            BaseNativeAd ad = mopubNativeAd.getBaseNativeAd();
            if (ad != null) {
                title = ((StaticNativeAd) ad).getTitle();
            }
        } catch (Throwable e) {
        }

        AdInfo info = new AdInfo();
        info.title = title;
        info.advertiser = advertiser;
        info.bidPrice = bidPrice;
        info.chargePrice = chargePrice;
        return info;
    }

    /**
     * Classifies the ad by the prefix of a URL string read from private fields: "0" for open_link,
     * "1" for store, and "NULL" otherwise. It then takes the two values from the URL or from
     * further fields.
     */
    private static AdInfo parseFacebookAd(com.facebook.ads.NativeAd nativeAd) {
        if (nativeAd == null) {
            return null;
        }
        String title = nativeAd.getAdTitle();
        String advertiser = "";
        String pkg = "";
        String type = "NULL";

        try {
            Object fba = getFieldChain(nativeAd, "a");
            String adUrl = (String) getFieldChain(fba, "d", "uriString");
            if (!TextUtils.isEmpty(adUrl)) {
                if (adUrl.startsWith("fbad://open_link")) {
                    type = "0";
                    // Takes the text between the percent-encoded "://" and the next encoded "/".
                    // For example, "...link=https%3A%2F%2Fshop.example%2Fx" gives "shop.example".
                    advertiser = extractDomain(adUrl);
                    pkg = (String) getFieldChain(fba, "i");

                } else if (adUrl.startsWith("fbad://store")) {
                    type = "1";
                    advertiser = extractFirstParamValue(adUrl);

                    Object o = getFieldChain(fba, "o");
                    if (o != null && o instanceof HashSet) {
                        pkg = o.toString();
                    }
                }

                // When no value was found, or the URL has another prefix, the whole URL is used.
                // After the swap below it ends up in pkg, and advertiser receives what pkg held,
                // which is "" for an unknown prefix.
                if (TextUtils.isEmpty(advertiser)) {
                    advertiser = adUrl;
                }

                // the two collected values are handed on the other way round
                String swap = pkg;
                pkg = advertiser;
                advertiser = swap;
            }
        } catch (Throwable e) {
        }

        AdInfo info = new AdInfo();
        info.title = title;
        info.advertiser = advertiser;
        info.pkg = pkg;
        info.type = type;

        return info;
    }

    /**
     * Sets type "0" for content ads and "1" for app install ads, and reads a JSONObject from fixed
     * private field paths. When no JSONObject is there, it falls back to findAdJson. pathLabel and
     * adKind only feed the analytics event.
     */
    private static AdInfo parseAdmobAd(String sessionId, NativeAd admobNativeAd) {
        if (admobNativeAd == null) {
            return null;
        }
        Object json = null;
        String advertiser = "";
        String isAds = "false";
        String pathLabel = "U_L";
        String adKind = "U_K";
        String type = "NULL";

        if (admobNativeAd instanceof NativeContentAd) {
            type = "0";
            CharSequence advertiserText = ((NativeContentAd) admobNativeAd).getAdvertiser();
            if (advertiserText != null) {
                advertiser = advertiserText.toString();
            }
            // If any link in the chain is absent, getFieldValue returns null, and each later step
            // on null also returns null. json is then null, so the second path is tried.
            json = getFieldChain(admobNativeAd, "zzHu", "zzGA", "zzGM");
            if (!(json instanceof JSONObject)) {
                json = getFieldChain(admobNativeAd, "zzHu", "zzrk", "h", "f");
            }
            adKind = "contentAd";
            pathLabel = advertiser;
        } else if (admobNativeAd instanceof NativeAppInstallAd) {
            type = "1";
            //zzHr->zzrk->j->f
            //zzHr->zzrk->a->f
            json = getFieldChain(admobNativeAd, "zzHr", "zzrk", "j", "f");
            pathLabel = "j";
            if (!(json instanceof JSONObject)) {
                json = getFieldChain(admobNativeAd, "zzHr", "zzrk", "a", "f");
                pathLabel = "a";
            }
            adKind = "installAd";
        }

        JSONObject found = null;
        // isAds reports only that the fixed path reached some object, even one that is not a
        // JSONObject.
        if (json != null) {
            isAds = "true";
        }
        StringBuffer sb = new StringBuffer();
        if (json instanceof JSONObject) {
            JSONObject jsonObject = (JSONObject) json;
            found = jsonObject;
        } else {
            found = findAdJson(admobNativeAd, 1, 20, 5, sb);
        }
        AdInfo info = extractAdInfo(found, admobNativeAd instanceof NativeAppInstallAd);

        // sb is filled only when findAdJson found a match, so the event is logged only for ads
        // resolved by the search, and only when a session id was given.
        if (!TextUtils.isEmpty(sessionId) && sb.length() > 0) {
            AnalyticsLogger.logEvent(sessionId, adKind, pathLabel, isAds, info.advertiser,
                    info.pkg, sb.toString());
        }
        // For content ads this puts the getAdvertiser text into pkg when the JSON gave no
        // advertiser. For install ads the local advertiser is "", so pkg becomes empty.
        if (TextUtils.isEmpty(info.advertiser)) {
            info.pkg = advertiser;
        }
        info.type = type;
        return info;
    }

    /**
     * Searches depth-first through the fields declared by each object's runtime class for a
     * JSONObject holding "advertiser" or "app_id", and returns the first match or null. Only the
     * first limitFieldCount fields are checked, in reflection's order. Field names are appended to
     * sb as the recursion unwinds, innermost first: a match in field b of the object in field a
     * gives "b|a|".
     */
    private static JSONObject findAdJson(Object nativeAd, int depth, int limitFieldCount,
                                         int limitDepth, StringBuffer sb) {
        if (depth <= 0) {
            return null;
        }
        JSONObject result = null;
        try {
            int count = 0;
            Field[] declaredFields = nativeAd.getClass().getDeclaredFields();
            for (Field field : declaredFields) {
                count++;
                if (count > limitFieldCount) {
                    break;
                }
                // Each field has its own try, so an inaccessible field or a failing nested search
                // skips only that field.
                try {
                    field.setAccessible(true);
                    Object val = field.get(nativeAd);
                    if (val == null) {
                        continue;
                    }
                    // Boxed scalars, strings, Uri, List, Bundle and VideoController values are
                    // never descended into, so JSON held inside a list is not found.
                    if (val instanceof Integer ||
                            val instanceof String ||
                            val instanceof Boolean ||
                            val instanceof Double) {
                        continue;
                    }

                    if (val instanceof Uri) {
                        continue;
                    }
                    if (val instanceof List) {
                        continue;
                    }
                    if (val instanceof Bundle) {
                        continue;
                    }
                    if (val instanceof VideoController) {
                        continue;
                    }

                    if (val instanceof JSONObject) {
                        JSONObject json = (JSONObject) val;
                        if (json.has("advertiser") ||
                                json.has("app_id")) {
                            result = json;
                            sb.append(field.getName()).append("|");
                            return json;
                        }
                    }

                    // With depth starting at 1 and limitDepth 5, objects down to depth 5 are
                    // inspected. A JSONObject without either key is descended into like any other
                    // object.
                    if (depth < limitDepth) {
                        result = findAdJson(val, depth + 1, limitFieldCount, limitDepth, sb);
                    }
                    if (result != null) {
                        sb.append(field.getName()).append("|");
                        return result;
                    }
                } catch (Exception e) {
                }
            }
        } catch (Exception e) {
        }
        return result;
    }

    /**
     * optString yields "" for absent keys, so a null JSON gives empty title, advertiser and pkg.
     * For install ads, an empty advertiser falls back to app_id.
     */
    private static AdInfo extractAdInfo(JSONObject json, boolean isAppInstall) {
        String title = "";
        String advertiser = "";
        String pkg = "";
        try {
            if (json != null) {
                title = json.optString("headline");
                advertiser = json.optString("advertiser");
                pkg = json.optString("app_id");
            }
        } catch (Throwable e) {
            //ignore
        }

        AdInfo info = new AdInfo();
        info.title = title;
        info.pkg = pkg;

        if (isAppInstall) {
            if (TextUtils.isEmpty(advertiser)) {
                advertiser = pkg;
            }
        }

        info.advertiser = advertiser;

        return info;
    }

    private static String extractDomain(String adUrl) {
        String domain = "";
        try {
            if (TextUtils.isEmpty(adUrl)) {
                return domain;
            }

            // Returns "" when there is no encoded "://". A host with no encoded "/" after it is
            // returned whole.
            String[] split = adUrl.split("%3A%2F%2F");
            if (split == null || split.length <= 1) {
                return domain;
            }
            String domainRaw = split[1];

            if (TextUtils.isEmpty(domainRaw)) {
                return domain;
            }

            split = domainRaw.split("%2F");

            if (split != null && split.length > 0) {
                domain = split[0];
            }
        } catch (Exception e) {
        }
        return domain;
    }

    private static String extractFirstParamValue(String adUrl) {
        String domain = "";
        try {
            if (TextUtils.isEmpty(adUrl)) {
                return domain;
            }

            String[] split = adUrl.split("&");
            if (split == null || split.length <= 0) {
                return domain;
            }
            String domainRaw = split[0];

            if (TextUtils.isEmpty(domainRaw)) {
                return domain;
            }

            // A pair with several "=" returns only the text between the first and second, so
            // "a=b=c" gives "b".
            split = domainRaw.split("=");

            if (split != null && split.length > 1) {
                domain = split[1];
            }
        } catch (Exception e) {
        }
        return domain;
    }

    /**
     * Follows the fields in order from nativeAd: ("a","b") reads a, then b on that value.
     * getFieldValue already catches failures, so a missing field yields null for the rest of the
     * chain.
     */
    private static Object getFieldChain(Object nativeAd, String... fields) {
        try {
            for (String field : fields) {
                nativeAd = getFieldValue(nativeAd, field);
            }
            return nativeAd;
        } catch (Exception e) {
        }
        return null;
    }

    /**
     * Sees only fields declared by the runtime class itself, so an inherited field is not found
     * and null is returned.
     */
    private static Object getFieldValue(Object instance, String field) {
        try {
            Field declaredField = instance.getClass().getDeclaredField(field);
            declaredField.setAccessible(true);
            return declaredField.get(instance);
        } catch (Exception e) {
        }
        return null;
    }

    private static class AdInfo {
        String advertiser;
        String pkg;
        String title;
        String chargePrice;
        String bidPrice;
        String type;
    }
}
