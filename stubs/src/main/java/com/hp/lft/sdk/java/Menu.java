// Stand-in for the SDK type com.hp.lft.sdk.java.Menu used by this project (written from its callers; no vendor source).
package com.hp.lft.sdk.java;

import java.util.Arrays;
import java.util.List;

import com.hp.lft.sdk.GeneralLeanFtException;
import com.hp.lft.sdk.StandInDescription;
import com.hp.lft.sdk.StandInObject;

/** A menu whose "items" are its entries, separated by ','; its sub-menus are its Menu children. */
public class Menu extends StandInObject {

    public void selectSubMenu(String path) throws GeneralLeanFtException {
        select(path);
    }

    public List<Menu> getSubMenus() throws GeneralLeanFtException {
        return Arrays.asList(findChildren(Menu.class, new StandInDescription()));
    }
}
