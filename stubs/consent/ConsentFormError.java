package consent;

/**
 * Stand-in for the consent SDK's internal error and its conversion into the message an app is
 * given.
 */
public final class ConsentFormError {
    public final String message;
    public final int code;

    public ConsentFormError(String message, int code) {
        this.message = message;
        this.code = code;
    }

    public String toFormError() {
        return "Error " + code + ": " + message;
    }
}
