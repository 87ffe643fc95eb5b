/*
 * Builds AdError values tagged with one shared domain string, with invalid-request errors always
 * using code 1.
 */
package com.smaato.sdk.adapters.admob;

import oa.AdError;

public class SMAAdError {
    public static final String DOMAIN = "com.smaato.android.sdk";

    public static AdError createInvalidRequestError(String message) {
        return new AdError(1, message, DOMAIN);
    }
}
