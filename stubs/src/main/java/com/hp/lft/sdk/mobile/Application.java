// Stand-in for the SDK type com.hp.lft.sdk.mobile.Application used by this project (written from its callers; no vendor source).
package com.hp.lft.sdk.mobile;

import com.hp.lft.sdk.TestObject;

public interface Application extends TestObject {

    void restart();
}
