// Stand-in for the SDK type com.hp.lft.sdk.java.Menu used by this project (written from its callers; no vendor source).
package com.hp.lft.sdk.java;

import java.util.List;

import com.hp.lft.sdk.UiObjectBase;

public interface Menu extends UiObjectBase {

    void selectSubMenu(String path);

    List<Menu> getSubMenus();
}
