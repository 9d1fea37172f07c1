/*
 * Holds per-request settings that the loaders fill field by field before handing them to an
 * adapter.
 */
package org.galvalor.stark.nativeads;

import android.text.TextUtils;

public class RequestParams {
    public String placementId;

    public boolean allowImage;
    public boolean allowVideo;
    public long timeout;
    public int pageSize;
    public String appId;
    public String slotId;
    public int type;
    public boolean recommendFlag;
    public boolean forceMatch;
    public AdLoadOptions.Gender sizeSpec = null;
    public AdLoadOptions.DisplayMode imageSpec = null;
    public String placementIdKey;
    private String requestId = "";
    public String keyword;
    public int sourceType;
    public long timestamp;

    public boolean isPrimary() {
        return type == 1;
    }

    public String getRequestId() {
        if (TextUtils.isEmpty(requestId)) {
            // Computed once and then kept; null fields enter the concatenated string as "null"
            // before the hash is taken.
            requestId = "" + (keyword + placementIdKey + placementId + appId + slotId).hashCode();
        }
        return requestId;
    }
}
