// Stand-in for the AppLovin ad entity (com.applovin.api.entity): a loaded ad (the stand-in loads none).
package com.applovin.api.entity;

public class AppLovinAd {
}
