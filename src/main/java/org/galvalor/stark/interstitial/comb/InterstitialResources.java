/*
 * Integer resource ids for the views and layout of the custom native ad activity, grouped as
 * nested id and layout classes in the shape of a generated R class.
 */
package org.galvalor.stark.interstitial.comb;

public final class InterstitialResources {

  /**
   * Each value must equal the id in the app's compiled resources, or view lookups by these
   * constants will not find the intended views.
   */
  public static final class id {
    
    public static final int ad_choice = 2131558477;

    
    public static final int button_close = 2131558559;

    
    public static final int button_install = 2131558560;

    
    public static final int imageView_icon = 2131558751;

    
    public static final int imageView_mediaview_banner = 2131558753;

    
    public static final int middle_and_bottom_view = 2131558826;

    
    public static final int middle_view = 2131558827;

    
    public static final int native_root_view = 2131558833;

    
    public static final int textview_summary = 2131559090;

    
    public static final int textview_title = 2131559091;
  }

  public static final class layout {
    
    public static final int interstitial_custom_native_ad_activity = 2130968644;

  }
}
