// Stand-in for the SDK type com.hp.lft.sdk.mobile.Application used by this project (written from its callers; no vendor source).
package com.hp.lft.sdk.mobile;

import com.hp.lft.sdk.GeneralLeanFtException;
import com.hp.lft.sdk.StandInObject;

public class Application extends StandInObject {

    public void restart() throws GeneralLeanFtException {
        count("restarts");
    }
}
