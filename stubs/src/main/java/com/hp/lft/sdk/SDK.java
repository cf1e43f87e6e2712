// Stand-in for the SDK type com.hp.lft.sdk.SDK used by this project (written from its callers; no vendor source).
package com.hp.lft.sdk;

import java.net.URI;

public final class SDK {

    private SDK() {
    }

    /**
     * Takes the engine address (ws://host:port) and loads the application under test from the file named by the
     * system property "leanftApp" (none: an empty desktop).
     */
    public static void init(SDKConfiguration c) throws Exception {
        URI address = ((ModifiableSDKConfiguration) c).getServerAddress();
        if (!"ws".equals(address.getScheme()) || address.getHost() == null || address.getPort() < 0) {
            throw new GeneralLeanFtException("No engine address ws://host:port in " + address);
        }
        StandInApp.load(System.getProperty("leanftApp"));
    }
}
