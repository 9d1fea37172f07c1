package org.galvalor.stark.nativeads;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import org.galvalor.stark.nativeads.view.MediaView;

/**
 * This class contains references to the Views you wish to assign
 * custom behavior to.
 */
public class NativeViewBinding {
    public View rootView;
    public TextView titleView;
    public TextView summaryView;
    public TextView callToActionView;
    public ImageView iconView;
    public ImageView mainImageView;
    public ViewGroup adChoiceContainer;
    public String adChoiceLabel;
    public MediaView mediaView;

    private List<View> clickableViews = new ArrayList<>();

    /**
     * Shared placeholder returned when a view's type does not match. It has no views and an empty
     * clickable list, so callers must not modify it.
     */
    static final NativeViewBinding EMPTY = new NativeViewBinding();

    public List<View> getClickableViews() {
        return this.clickableViews;
    }

    private NativeViewBinding() {

    }

    public static NativeViewBinding create(final View view, final ViewBinder viewBinder) {
        NativeViewBinding nativeViewBinding = new NativeViewBinding();
        nativeViewBinding.rootView = view;
        try {
            // This is where we map all of our views from our attached class to the views passed in
            // from our viewBinder data
            //
            // Using try/catch here incase one of our ID's don't map up to the type of View
            // that was passed in, or maybe our ClassCast fails and returns a ClassCastException.
            nativeViewBinding.titleView = (TextView) view.findViewById(viewBinder.titleId);
            nativeViewBinding.summaryView = (TextView) view.findViewById(viewBinder.summaryId);
            nativeViewBinding.callToActionView = (TextView) view.findViewById(viewBinder.callToActionId);
            nativeViewBinding.iconView = (ImageView) view.findViewById(viewBinder.iconId);
            nativeViewBinding.mainImageView = (ImageView) view.findViewById(viewBinder.mainImageId);
            nativeViewBinding.adChoiceContainer = (ViewGroup) view.findViewById(viewBinder.adChoiceId);
            nativeViewBinding.adChoiceLabel = viewBinder.labelText;
            nativeViewBinding.mediaView = (MediaView) view.findViewById(viewBinder.mediaViewId);
            // Every view that was found becomes clickable, in the order title, summary, call to
            // action, icon, main image, media view.
            if (nativeViewBinding.titleView != null) {
                nativeViewBinding.getClickableViews().add(nativeViewBinding.titleView);
            }
            if (nativeViewBinding.summaryView != null) {
                nativeViewBinding.getClickableViews().add(nativeViewBinding.summaryView);
            }
            if (nativeViewBinding.callToActionView != null) {
                nativeViewBinding.getClickableViews().add(nativeViewBinding.callToActionView);
            }
            if (nativeViewBinding.iconView != null) {
                nativeViewBinding.getClickableViews().add(nativeViewBinding.iconView);
            }
            if (nativeViewBinding.mainImageView != null) {
                nativeViewBinding.getClickableViews().add(nativeViewBinding.mainImageView);
            }
            if (nativeViewBinding.mediaView != null) {
                nativeViewBinding.getClickableViews().add(nativeViewBinding.mediaView);
            }
            return nativeViewBinding;
        } catch (ClassCastException exception) {
            return EMPTY;
        }
    }
}
