// Stand-in for the SDK type com.hp.lft.sdk.mobile.MobileLab used by this project (written from its callers; no vendor source).
package com.hp.lft.sdk.mobile;

public final class MobileLab {

    private MobileLab() {
    }

    public static Device lockDeviceByName(String name) {
        throw new UnsupportedOperationException("MobileLab.lockDeviceByName(" + name + ") is not implemented in the stand-in yet");
    }
}
