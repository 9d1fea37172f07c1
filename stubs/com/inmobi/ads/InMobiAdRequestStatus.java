// Stand-in for InMobi's InMobiAdRequestStatus: why a load failed; the stand-in only reports NO_FILL.
package com.inmobi.ads;

public class InMobiAdRequestStatus {
    private final StatusCode statusCode;

    public InMobiAdRequestStatus(StatusCode statusCode) {
        this.statusCode = statusCode;
    }

    public StatusCode getStatusCode() {
        return statusCode;
    }

    public String getMessage() {
        return "No ad available.";
    }

    public enum StatusCode {
        NO_FILL
    }
}
