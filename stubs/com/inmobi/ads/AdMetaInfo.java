// Stand-in for InMobi's AdMetaInfo: details of a loaded ad (the stand-in loads none).
package com.inmobi.ads;

public class AdMetaInfo {
}
