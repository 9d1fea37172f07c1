package com.chaos.library;

public interface NetworkListener {
    /**
     * @param level the connected network's type (0 or more), or -1 when offline
     */
    void onNetworkChanged(int level);
}
