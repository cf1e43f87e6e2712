// Stand-in for the SDK type com.hp.lft.sdk.web.ListBox used by this project (written from its callers; no vendor source).
package com.hp.lft.sdk.web;

import com.hp.lft.sdk.UiObjectBase;

public interface ListBox extends UiObjectBase {

    void select(String... items);

    void select(int... indices);
}
