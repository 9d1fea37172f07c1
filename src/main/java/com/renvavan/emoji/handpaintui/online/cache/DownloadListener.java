/*
 * Receives a resource id together with its new integer status whenever that status changes.
 */
package com.renvavan.emoji.handpaintui.online.cache;

public interface DownloadListener {
    void onStatusChanged(long id, int status);

}
