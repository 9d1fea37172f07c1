// Stand-in for the in-house report SDK's RequestException: a payload could not be built or sent.
package org.report.error;

public class RequestException extends Exception {
    public RequestException(String message) {
        super(message);
    }

    public RequestException(String message, Throwable cause) {
        super(message, cause);
    }
}
