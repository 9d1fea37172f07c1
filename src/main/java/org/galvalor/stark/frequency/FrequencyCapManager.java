/*
 * Enforces per-placement FrequencyRule caps on native ads through three checks. The count cap
 * keeps the last maxShowCount ad keys per placement and refuses a key still in that list. The time
 * cap keeps each key's last show time per placement and refuses a show within minInterval. The
 * repeat block counts consecutive shows of one ad per placementKey, and once repeatLimit is
 * reached, isPlacementAllowed blocks that placement for repeatBlockTime. applyCap records as it
 * checks and caches refused ads in AdCacheManager, while canShow only checks.
 */
package org.galvalor.stark.frequency;

import android.util.Pair;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.galvalor.stark.adutil.AdKeys;
import org.galvalor.stark.nativeads.AdLoadParams;
import org.galvalor.stark.nativeads.BaseNativeAd2;
import org.galvalor.stark.nativeads.BaseNativeAd3;
import org.galvalor.stark.nativeads.cache.AdCacheManager;

public class FrequencyCapManager {
    private static FrequencyCapManager instance;
    /**
     * The capacity of each list is taken from the rule's maxShowCount when the list is first
     * created.
     */
    private Map<String, LimitedList<Integer>> shownIds = new HashMap<>(); // 记录已经展示的id
    private Map<String, FrequencyRule> rules = new HashMap<>(); // 存储 PlacementId 和对应的 Rule 关系
    /**
     * Per placement id, maps ad key to its last show time in milliseconds.
     */
    private Map<String, LruMap<Integer, Long>> timestamps = new HashMap<>();
    /**
     * Maps placementKey to the pair (last ad key, consecutive show count).
     */
    private Map<Integer, Pair<Integer, Integer>> pairs = new HashMap<>();
    private Map<Integer, Long> lastShown = new HashMap<>(); // <placementKey, timeStamp>
    private long startTime = System.currentTimeMillis(); // 上次执行过期清理的时间

    private FrequencyCapManager() {
    }

    public static FrequencyCapManager getInstance() {
        if (instance == null) {
            synchronized (FrequencyCapManager.class) {
                if (instance == null) {
                    instance = new FrequencyCapManager();
                }
            }
        }

        return instance;
    }

    /**
     * Sets the cap for a placement; a null rule removes it.
     */
    public void setRule(String placementId, FrequencyRule rule) {
        if (rule == null) {
            rules.remove(placementId);
        } else {
            rules.put(placementId, rule);
        }
    }

    public BaseNativeAd3 applyCap(BaseNativeAd3 baseNativeAd) {
        String placementId = baseNativeAd.getPlacementId();
        FrequencyRule rule = rules.get(placementId);

        // A rule with both limits at zero or below means no cap.
        if (rule == null || (rule.maxShowCount <=0 && rule.minInterval <= 0)) {
            return baseNativeAd;
        }

        int adKey = AdKeys.adKey(baseNativeAd.getAd());
        // The non-short-circuit | runs both checks with recording, so a pass on the count check
        // still updates the timestamps. Example with maxShowCount 3 and no interval: A, B and C
        // pass; A again is refused and cached; after D the list is B, C, D, so A passes again.
        boolean has = tryConsumeImpression(rule, placementId, adKey, true)
                | tryConsumeTimed(rule, placementId, adKey, true);

        if (has) {
            return baseNativeAd;
        } else {
            // put cache
            AdCacheManager.getInstance().put(placementId, baseNativeAd);
            return null;
        }
    }

    /**
     * Repeat-block bookkeeping happens before the cap, so even an ad the cap refuses still counts
     * toward repeatLimit.
     */
    public BaseNativeAd3 recordAndApply(BaseNativeAd3 baseNativeAd, AdLoadParams loadParams) {
        recordPlacementImpression(baseNativeAd.getPlacementId(), baseNativeAd.getAd(), loadParams);
        return applyCap(baseNativeAd);
    }

    public boolean canShow(BaseNativeAd3 baseNativeAd) {
        String placementId = baseNativeAd.getPlacementId();
        int adKey = AdKeys.adKey(baseNativeAd.getAd());
        FrequencyRule rule = rules.get(placementId);
        if (rule != null && (rule.maxShowCount > 0 || rule.minInterval > 0)) {
            // Same checks as applyCap, but with needUpdate false nothing is recorded, so || is
            // enough.
            return tryConsumeImpression(rule, placementId, adKey, false)
                    || tryConsumeTimed(rule, placementId, adKey, false);
        }

        return true;
    }

    private boolean tryConsumeImpression(FrequencyRule rule, String placementId, int adKey, boolean needUpdate) {
        if (rule.maxShowCount <= 0) {
            return false;
        }

        synchronized (shownIds) {
            LimitedList<Integer> shownList = shownIds.get(placementId);
            if (shownList != null && shownList.contains(adKey)) {
                return false;
            }

            if (needUpdate) {
                if (rule.minInterval > 0) {
                    LruMap<Integer, Long> lmap = timestamps.get(placementId);
                    long now = System.currentTimeMillis();
                    if (lmap != null) {
                        // When a time cap is also set, a stored show time that is earlier than now
                        // and within minInterval is refreshed to now.
                        if (lmap.get(adKey) != null && (lmap.get(adKey).longValue() < now) && (now - lmap.get(adKey).longValue() < rule.minInterval)) {
                            recordTimestamp(placementId, adKey);
                        }
                    }
                }

                addShown(placementId, rule.maxShowCount, adKey);
            }
            return true;
        }
    }

    /**
     * Refuses a key whose last show was less than minInterval ago. Example with minInterval 60000
     * and a show at 1000: at 30000 the gap is 29000, so it is refused; at 70000 it passes.
     */
    private boolean tryConsumeTimed(FrequencyRule rule, String placementId, int adKey, boolean needUpdate) {
        if (rule == null || rule.minInterval <= 0) {
            return false;
        }

        long now = System.currentTimeMillis();
        synchronized (timestamps) {
            evictExpired(now, rule.minInterval);

            LruMap<Integer, Long> lmap = timestamps.get(placementId);
            if (lmap != null) {
                Long ts = lmap.get(adKey);
                if (ts != null) {
                    // A stored time at or after now, as when the clock moved back, does not block
                    // the show.
                    if (now <= ts) {
                        // 异常数据,过于小
                    } else if (now - ts < rule.minInterval) {
                        return false; // 间隔时间很短，过滤
                    }
                }
            }

            if (needUpdate) {
                recordTimestamp(placementId, adKey);
                if (rule.maxShowCount > 0) { // 有次数控制时同步次数记录
                    LimitedList<Integer> list = shownIds.get(placementId);
                    if (list != null && list.contains(adKey)) {
                        // The key is removed by index via indexOf, because remove(adKey) with an
                        // int would treat the key as a position. Re-adding it makes the key the
                        // newest entry, so it is evicted last.
                        list.remove(list.indexOf(adKey));
                    }
                    addShown(placementId, rule.maxShowCount, adKey);
                }
            }

            return true;
        }
    }

    private void recordPlacementImpression(final String placementId, BaseNativeAd2 baseNativeAd, AdLoadParams loadParams) {
        FrequencyRule rule = rules.get(placementId);

        // 只要参与这个计算,就记录一下
        if (rule == null || rule.repeatLimit <= 1 || rule.repeatBlockTime <= 0) {
            return;
        }

        final int placementKey = AdKeys.placementKey(loadParams);
        long now = System.currentTimeMillis();
        final int adKey = AdKeys.adKey(baseNativeAd);

        synchronized (pairs) {
            Pair<Integer, Integer> prev = pairs.get(placementKey);
            int count = 0;
            // The count continues only when the same ad repeats on this placementKey. A different
            // ad starts again at 1.
            if (prev != null && prev.first.intValue() == adKey) {
                count = prev.second.intValue();
            }

            Pair<Integer, Integer> pair = new Pair<>(adKey, (count + 1));
            pairs.put(placementKey, pair);

            // Example with repeatLimit 3: shows A, A, A reach a count of 3 and set lastShown to
            // now. A following B resets the count to 1 and clears lastShown.
            if (pair != null && pair.first == adKey && pair.second.intValue() >= rule.repeatLimit) {
                // record it
                lastShown.put(placementKey, now);
            } else {
                lastShown.remove(placementKey);
            }
        }
    }

    public boolean isPlacementAllowed(String placementId, AdLoadParams loadParams) {
        FrequencyRule rule = rules.get(placementId);

        if (rule == null || rule.repeatLimit <= 1 || rule.repeatBlockTime <= 0) {
            return true;
        } else {
            long now = System.currentTimeMillis();
            int placementKey = AdKeys.placementKey(loadParams);
            Long last = lastShown.get(placementKey);
            // Example with repeatBlockTime 600000 and a block set at 1000: at 300000 the placement
            // is blocked; at 700000 the gap is 699000, so it is allowed. A stored time in the
            // future counts as allowed.
            return last == null || now <= last || now - last > rule.repeatBlockTime;
        }
    }

    /**
     * 过期时间控制
     */
    private void evictExpired(long now, long timeWindow) {
        // Pruning runs at most once per timeWindow, the calling rule's minInterval, measured from
        // the previous run.
        if (now - startTime <= timeWindow) { // 未超过时间窗口时不执行清理动作
            return;
        }

        startTime = now;

        // This lock is re-entrant, since tryConsumeTimed already holds it. Each placement is
        // pruned by its own current rule, and placements with no rule or no interval keep all
        // their entries.
        synchronized (timestamps) {
            for (Map.Entry<String, LruMap<Integer, Long>> entry : timestamps.entrySet()) {
                String pid = entry.getKey();

                FrequencyRule rule = rules.get(pid); // 使用当前的规则
                if (rule != null && rule.minInterval > 0) {
                    Iterator<Map.Entry<Integer, Long>> iterator = entry.getValue().entrySet().iterator();
                    while (iterator.hasNext()) {
                        Map.Entry<Integer, Long> map = iterator.next();
                        if (now - map.getValue().longValue() > rule.minInterval) {
                            iterator.remove();
                        }
                    }
                }
            }
        }
    }

    /**
     * 频控限制
     */
    private void addShown(String placementId, int cap, int adKey) {
        // The list capacity is fixed when the list is created, so a later change to maxShowCount
        // does not resize an existing list.
        LimitedList<Integer> shownList = shownIds.get(placementId);
        if (shownList == null) {
            shownList = new LimitedList<>(cap);
            shownIds.put(placementId, shownList);
        }

        shownList.add(adKey);
    }

    /**
     * 控制广告频率
     */
    private void recordTimestamp(String placementId, int adKey) {
        // Each placement's map is created with a size argument of 100 and stamped with the current
        // time.
        LruMap<Integer, Long> lmap = timestamps.get(placementId);
        if (lmap == null) {
            lmap = new LruMap<>(100);
            timestamps.put(placementId, lmap);
        }

        lmap.put(adKey, System.currentTimeMillis());
    }
}
