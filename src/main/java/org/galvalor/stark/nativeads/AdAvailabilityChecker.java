/*
 * Decides whether a unit id may load an ad of a given type by delegating to the filter in the
 * current AdManager config; NativeAdManager.load checks it before creating any loader.
 */
package org.galvalor.stark.nativeads;

import org.galvalor.stark.config.AdConfig;
import org.galvalor.stark.config.AdManager;

/**
 * 广告位可用性检查器
 * 未配置过滤器时放行
 */
public class AdAvailabilityChecker {

    public static boolean isAvailable(String unitId, AdConfig.AdType adType) {
        AdConfig config = AdManager.getConfig();
        if (config != null) {
            AdConfig.Filter parser = config.getParser();
            if (parser != null) {
                return parser.accept(unitId, adType);
            }
        }
        return true;
    }
}
