// Stand-in for the SDK type com.hp.lft.sdk.web.ListBox used by this project (written from its callers; no vendor source).
package com.hp.lft.sdk.web;

import com.hp.lft.sdk.GeneralLeanFtException;
import com.hp.lft.sdk.StandInObject;

public class ListBox extends StandInObject {

    public void select(String... items) throws GeneralLeanFtException {
        for (String item : items) select(item);
    }

    public void select(int... indices) throws GeneralLeanFtException {
        for (int index : indices) select(index);
    }
}
