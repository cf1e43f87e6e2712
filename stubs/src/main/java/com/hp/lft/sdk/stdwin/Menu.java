// Stand-in for the SDK type com.hp.lft.sdk.stdwin.Menu used by this project (written from its callers; no vendor source).
package com.hp.lft.sdk.stdwin;

import com.hp.lft.sdk.UiObjectBase;

public interface Menu extends UiObjectBase {

    String buildMenuPath(String... items);

    MenuItem getItem(String path);

    void select(MenuItem item);
}
