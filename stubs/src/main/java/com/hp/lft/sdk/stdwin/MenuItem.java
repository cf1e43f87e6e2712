// Stand-in for the SDK type com.hp.lft.sdk.stdwin.MenuItem used by this project (written from its callers; no vendor source).
package com.hp.lft.sdk.stdwin;

public class MenuItem {

    final String path;

    MenuItem(String path) {
        this.path = path;
    }
}
