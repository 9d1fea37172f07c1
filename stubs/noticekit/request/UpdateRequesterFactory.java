// Stand-in for the in-house update-notice SDK's UpdateRequesterFactory: a Builder over a Factory
// that makes the UpdateRequester.
package noticekit.request;

public final class UpdateRequesterFactory {
    private final Factory factory;

    private UpdateRequesterFactory(Factory factory) {
        this.factory = factory;
    }

    public interface Factory {
        UpdateRequester create();
    }

    /** Makes the SDK's own requester. */
    public static class DefaultFactory implements Factory {
        @Override
        public UpdateRequester create() {
            return new UpdateRequester();
        }
    }

    public UpdateRequester build() {
        return factory.create();
    }

    public static final class Builder {
        private final Factory factory;

        public Builder(Factory factory) {
            this.factory = factory;
        }

        public UpdateRequesterFactory build() {
            return new UpdateRequesterFactory(factory);
        }
    }
}
