// Stand-in for the SDK type com.hp.lft.sdk.ModifiableSDKConfiguration used by this project (written from its callers; no vendor source).
package com.hp.lft.sdk;

import java.net.URI;

public class ModifiableSDKConfiguration extends SDKConfiguration {

    private URI serverAddress;

    public ModifiableSDKConfiguration() {
    }

    public void setServerAddress(URI serverAddress) {
        this.serverAddress = serverAddress;
    }

    public URI getServerAddress() {
        return serverAddress;
    }
}
