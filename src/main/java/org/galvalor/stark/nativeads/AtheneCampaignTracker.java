/*
 * Builds an ad-network campaign from the string extras of an ATHENE_OFFER ad and forwards
 * impressions and clicks for it to AdHelper. For any other source no campaign is built and both
 * methods do nothing.
 */
package org.galvalor.stark.nativeads;

import android.content.Context;
import android.text.TextUtils;

import com.tools.athene.AdHelper;
import com.tools.athene.UnionAdCampaign;

import java.util.Map;

public class AtheneCampaignTracker {
    private UnionAdCampaign campaign;
    private Context context;

    public AtheneCampaignTracker(Context context, BaseNativeAd2 data) {
        this.context = context;
        if (data.getAdSource() == NativeAdPlatform.ATHENE_OFFER) {
            campaign = new UnionAdCampaign();
            Map<String, Object> extras = data.getExtras();
            // Each extra is cast to String or String[], and a missing key yields null.
            String applicationPackage = (String) extras.get("athene_package_name");
            String appContentType = (String) extras.get("athene_content_type");
            String adId = (String) extras.get("athene_ad_id");
            String clickThroughUrl = (String) extras.get("athene_click_url");
            String withPicture = (String) extras.get("athene_sourceType");
            String downloadUrl = (String) extras.get("athene_download_url");
            String description = (String) extras.get("athene_ad_description");
            String categoryName = (String) extras.get("athene_ad_tags");
            String clickTracking = (String) extras.get("athene_clickTracking");
            String impressionUrl = (String) extras.get("athene_impression_url");
            String[] impressionUrlArray = (String[]) extras.get("athene_impression_url_array");
            String[] clickTrackingArray = (String[]) extras.get("athene_clickTracking_array");

            // Integer.valueOf throws NumberFormatException for null as well as for non-numeric
            // text, so a missing or bad content type leaves 0.
            int type = 0;
            try {
                type = Integer.valueOf(appContentType);
            } catch (NumberFormatException e) {
            }

            // When getSource is null, the literal strings on these two lines are used for the
            // session and placement ids.
            campaign.setSessionId(data.getSource() != null ? data.getSource().keyword : "sessionId");
            campaign.setPlacementId(data.getSource() != null ? data.getSource().placementId : "placementId");
            campaign.setPackageName(applicationPackage);
            campaign.setAdId(adId);
            campaign.setClickUrl(clickThroughUrl);
            campaign.setContentType(type);
            campaign.setImpressionUrl(impressionUrl);
            // Redirect timeout of 45 seconds, given in milliseconds.
            campaign.setRedirectTimeOut(45 * 1000L);
            campaign.setImpressionTrackingArray(impressionUrlArray);

            // Same fallback as the content type: a missing or non-numeric source type becomes 0.
            int sourceType = 0;
            try {
                sourceType = Integer.valueOf(withPicture);
            } catch (NumberFormatException e) {
            }
            campaign.setSourceType(sourceType);

            campaign.setClickTrackingArray(clickTrackingArray);
            campaign.setClickTracking(clickTracking);

            campaign.setDescription(description);
            if (!TextUtils.isEmpty(categoryName)) {
                // Tags are split on commas, so "game,puzzle" gives two tags; a value of only
                // commas such as "," gives an empty array, and then no tags are set.
                String[] appTags = categoryName.split(",");
                if (appTags != null && appTags.length > 0) {
                    campaign.setAppTags(appTags);
                }
            }
        }
    }

    public void trackImpression() {
        if (campaign != null) {
            AdHelper.trackImpression(context, campaign);
        }
    }

    public void handleClick() {
        if (campaign != null) {
            AdHelper.handleClick(context, campaign);
        }
    }
}
