package org.galvalor.control;

/**
 * Startup strategy handed to StarkManager.init; enabled marks a first-run (new) user.
 */
public class StarkStrategy {

    private final boolean enabled;

    private StarkStrategy(Builder builder) {
        this.enabled = builder.enabled;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public static class Builder {
        private boolean enabled;

        public Builder setEnabled(boolean enabled) {
            this.enabled = enabled;
            return this;
        }

        public StarkStrategy build() {
            return new StarkStrategy(this);
        }
    }
}
