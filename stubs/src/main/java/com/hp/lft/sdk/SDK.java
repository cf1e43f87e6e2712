// Stand-in for the SDK type com.hp.lft.sdk.SDK used by this project (written from its callers; no vendor source).
package com.hp.lft.sdk;

public final class SDK {

    private static SDKConfiguration configuration;

    private SDK() {
    }

    public static void init(SDKConfiguration c) throws Exception {
        configuration = c;
    }
}
