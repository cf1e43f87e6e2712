// Stand-in for the SDK type com.hp.lft.sdk.TestObject used by this project (written from its callers; no vendor source).
package com.hp.lft.sdk;

public interface TestObject {

    boolean exists();

    boolean exists(int timeoutSeconds);
}
