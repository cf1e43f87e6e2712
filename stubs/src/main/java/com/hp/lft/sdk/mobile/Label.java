// Stand-in for the SDK type com.hp.lft.sdk.mobile.Label used by this project (written from its callers; no vendor source).
package com.hp.lft.sdk.mobile;

import com.hp.lft.sdk.StandInObject;

public class Label extends StandInObject {
}
