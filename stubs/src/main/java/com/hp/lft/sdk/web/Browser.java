// Stand-in for the SDK type com.hp.lft.sdk.web.Browser used by this project (written from its callers; no vendor source).
package com.hp.lft.sdk.web;

import com.hp.lft.sdk.GeneralLeanFtException;
import com.hp.lft.sdk.TopLevelObject;

public interface Browser extends TopLevelObject {

    void close() throws GeneralLeanFtException;
}
