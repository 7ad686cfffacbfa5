/*
 * Stand-in for Cordova 2.x's plugin result (the web host, not served in this API): a status and an
 * optional message string, handed back to the page as a callback.
 */
package org.apache.cordova.api;

public class PluginResult {

    public enum Status {
        /**
         * Cordova's Status also has NO_RESULT and several exception values; only these four exist
         * here.
         */
        OK, INVALID_ACTION, JSON_EXCEPTION, ERROR
    }

    private final Status status;
    private final String message;

    public PluginResult(Status status) {
        this(status, null);
    }

    public PluginResult(Status status, String message) {
        this.status = status;
        this.message = message;
    }

    public Status getStatus() {
        return status;
    }

    public String getMessage() {
        return message;
    }
}
