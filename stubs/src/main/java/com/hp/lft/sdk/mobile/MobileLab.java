// Stand-in for the SDK type com.hp.lft.sdk.mobile.MobileLab used by this project (written from its callers; no vendor source).
package com.hp.lft.sdk.mobile;

import com.hp.lft.sdk.GeneralLeanFtException;
import com.hp.lft.sdk.StandInDescription;
import com.hp.lft.sdk.StandInObject;

/** Devices are the top-level Device objects of the application under test, found by their "name". */
public final class MobileLab {

    private MobileLab() {
    }

    public static Device lockDeviceByName(String name) throws GeneralLeanFtException {
        Device device = StandInObject.find(null, Device.class, new StandInDescription().put("name", name));
        if (!device.exists()) throw new GeneralLeanFtException("No device " + name);
        return device;
    }
}
