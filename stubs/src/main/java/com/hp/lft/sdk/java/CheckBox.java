// Stand-in for the SDK type com.hp.lft.sdk.java.CheckBox used by this project (written from its callers; no vendor source).
package com.hp.lft.sdk.java;

import com.hp.lft.sdk.GeneralLeanFtException;
import com.hp.lft.sdk.StandInObject;

public class CheckBox extends StandInObject {

    public Object getState() throws GeneralLeanFtException {
        return get("state");
    }
}
