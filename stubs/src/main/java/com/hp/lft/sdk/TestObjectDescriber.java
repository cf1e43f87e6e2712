// Stand-in for the SDK type com.hp.lft.sdk.TestObjectDescriber used by this project (written from its callers; no vendor source).
package com.hp.lft.sdk;

public interface TestObjectDescriber {

    <T extends TestObject> T describe(Class<T> type, Description description);
}
