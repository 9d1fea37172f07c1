/*
 * Holds the view ids for a native ad: title, summary, call to action, icon, main image, ad-choice
 * container and media view, plus either a layout id or an existing root view. Builder gathers the
 * ids through chained setters, and build copies them into final fields. NativeViewBinding.create
 * later resolves each id with findViewById on the root. Any id that is never set stays 0.
 */
package org.galvalor.stark.nativeads;

import android.view.View;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * A class which binds views to an ad during rendering.
 */
public class ViewBinder {
    public final int layoutId;
    public final int titleId;
    public final int summaryId;
    public final int callToActionId;
    public final int iconId;
    public final int mainImageId;
    public final int adChoiceId;
    /**
     * This is the builder's own map, not a copy; no builder setter fills it.
     */
    public final Map<String, Integer> extraIds;
    public final View rootView;
    /**
     * Builder has no setter for it, so it stays null.
     */
    public final String labelText;
    public final int mediaViewId;

    private ViewBinder(ViewBinder.Builder builder) {
        this.layoutId = builder.layoutId;
        this.titleId = builder.titleId;
        this.summaryId = builder.summaryId;
        this.callToActionId = builder.callToActionId;
        this.iconId = builder.iconId;
        this.mainImageId = builder.mainImageId;
        this.adChoiceId = builder.adChoiceId;
        this.extraIds = builder.extraIds;
        this.rootView = builder.rootView;
        this.labelText = builder.labelText;
        this.mediaViewId = builder.mediaViewId;
    }

    public static final class Builder {
        private final int layoutId;
        private int titleId;
        private int summaryId;
        private int callToActionId;
        private int iconId;
        private int mainImageId;
        private int adChoiceId;
        private int mediaViewId;
        private String labelText;
        /**
         * Both constructors replace this initial value with a new HashMap.
         */
        private Map<String, Integer> extraIds = Collections.emptyMap();
        private View rootView;

        /**
         * Leaves rootView null, so the binder carries only the layout id.
         */
        public Builder(int layoutId) {
            this.rootView = null;
            this.layoutId = layoutId;
            this.extraIds = new HashMap<>();
        }

        /**
         * Sets layoutId to 0; NativeAdActivity uses this form with its inflated root.
         */
        public Builder(View rootView) {
            this.rootView = rootView;
            this.layoutId = 0;
            this.extraIds = new HashMap<>();
        }

        public ViewBinder.Builder setTitleId(int resourceId) {
            this.titleId = resourceId;
            return this;
        }

        public ViewBinder.Builder setSummaryId(int descriptionTextId) {
            this.summaryId = descriptionTextId;
            return this;
        }

        public ViewBinder.Builder setCallToActionId(int callToActionId) {
            this.callToActionId = callToActionId;
            return this;
        }

        public ViewBinder.Builder setIconId(int iconImageId) {
            this.iconId = iconImageId;
            return this;
        }

        public ViewBinder.Builder setMainImageId(int mainImageId) {
            this.mainImageId = mainImageId;
            return this;
        }

        /**
         * Despite the parameter name, the id is stored as the ad-choice container, which
         * NativeViewBinding casts to a ViewGroup.
         */
        public ViewBinder.Builder setAdChoiceId(int sponsoredTextId) {
            this.adChoiceId = sponsoredTextId;
            return this;
        }

        public ViewBinder.Builder setMediaViewId(int mediaViewId) {
            this.mediaViewId = mediaViewId;
            return this;
        }

        public ViewBinder build() {
            return new ViewBinder(this);
        }
    }
}
