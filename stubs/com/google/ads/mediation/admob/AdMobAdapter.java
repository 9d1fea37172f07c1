// Stand-in for AdMob's AdMobAdapter: the class that keys AdMob's own network extras (e.g. npa=1) in AdRequest.Builder.
package com.google.ads.mediation.admob;

public final class AdMobAdapter {
}
