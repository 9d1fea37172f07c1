// Stand-in for MoPub's SdkInitializationListener: told when SDK init finishes (the stand-in's init does nothing).
package com.mopub.common;

public interface SdkInitializationListener {
    void onInitializationFinished();
}
