package com.landingtech.tools.okhttp.request;

import okhttp3.Call;

/**
 * Stand-in for the host's RequestCall: a handle on one sent request that can cancel it. A cancelled
 * request delivers nothing to its callback.
 */
public class RequestCall {
    private final Call call;

    public RequestCall(Call call) {
        this.call = call;
    }

    public void cancel() {
        call.cancel();
    }
}
