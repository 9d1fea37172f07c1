package org.galvalor.stark.config;

/**
 * Scheduling of ad sets handed to the ConfigHandler.
 */
public class AdScheduler {

    public interface Callback {
    }
}
