// Stand-in for the SDK type com.hp.lft.sdk.stdwin.Menu used by this project (written from its callers; no vendor source).
package com.hp.lft.sdk.stdwin;

import com.hp.lft.sdk.GeneralLeanFtException;
import com.hp.lft.sdk.StandInObject;

/** A menu whose "items" are paths like File>Open, separated by ','. */
public class Menu extends StandInObject {

    public String buildMenuPath(String... items) {
        return String.join(">", items);
    }

    public MenuItem getItem(String path) throws GeneralLeanFtException {
        if (!("," + get("items") + ",").contains("," + path + ",")) throw new GeneralLeanFtException("No menu item " + path);
        return new MenuItem(path);
    }

    public void select(MenuItem item) throws GeneralLeanFtException {
        select(item.path);
    }
}
