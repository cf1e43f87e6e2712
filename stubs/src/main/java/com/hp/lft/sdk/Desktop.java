// Stand-in for the SDK type com.hp.lft.sdk.Desktop used by this project (written from its callers; no vendor source).
package com.hp.lft.sdk;

public final class Desktop {

    private Desktop() {
    }

    /** A top-level object of the application under test (a window, a session, a screen). */
    public static <T extends TestObject> T describe(Class<T> type, Description description) {
        return StandInObject.find(null, type, description);
    }
}
