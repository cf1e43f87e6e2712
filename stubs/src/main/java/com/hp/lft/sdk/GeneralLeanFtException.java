// Stand-in for the SDK type com.hp.lft.sdk.GeneralLeanFtException used by this project (written from its callers; no vendor source).
package com.hp.lft.sdk;

public class GeneralLeanFtException extends Exception {

    private static final long serialVersionUID = 1L;

    public GeneralLeanFtException(String message) {
        super(message);
    }
}
