package org.welmero.listener;

public interface NeptuneListener {

    /** A config file was downloaded to filePath. */
    void onFileUpdate(String fileName, String filePath);

    class Adapter implements NeptuneListener {
        @Override
        public void onFileUpdate(String fileName, String filePath) {
        }
    }
}
