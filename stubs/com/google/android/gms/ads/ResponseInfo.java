// Stand-in for the Google Mobile Ads SDK: which mediation adapter served an ad. No ad is served,
// so no network answered.
package com.google.android.gms.ads;

import java.util.Collections;
import java.util.List;

public class ResponseInfo {
    public List<Object> getAdapterResponses() {
        return Collections.emptyList();
    }

    public String getMediationAdapterClassName() {
        return null;
    }
}
