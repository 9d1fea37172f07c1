// Stand-in for MobPower's Ad: a loaded ad (the stand-in loads none).
package com.mobpower.api;

public class Ad {
}
