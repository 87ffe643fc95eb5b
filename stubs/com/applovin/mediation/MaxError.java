// Stand-in for the AppLovin MAX SDK: the error of a failed load.
package com.applovin.mediation;

public class MaxError {
    /** The only answer of this stand-in: nothing to show. */
    public static final MaxError NO_FILL = new MaxError(204, "No Fill");

    private final int code;
    private final String message;

    public MaxError(int code, String message) {
        this.code = code;
        this.message = message;
    }

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    @Override
    public String toString() {
        return "MaxError{code=" + code + ", message=" + message + "}";
    }
}
