package com.zalrelin.guide;

import com.galrifen.social.AppResources;
import com.galrifen.social.R;

/**
 * The guide's resource index: the id, layout, string, drawable and colour groups of
 * {@link AppResources}, plus the guide's dialog style.
 */
public final class GuideRes extends AppResources {

    public static final class StyleRes {
        public static final int FantasyDialog = R.style.FantasyDialog;
    }
}
