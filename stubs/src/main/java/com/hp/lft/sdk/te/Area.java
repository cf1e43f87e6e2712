// Stand-in for the SDK type com.hp.lft.sdk.te.Area used by this project (written from its callers; no vendor source).
package com.hp.lft.sdk.te;

public class Area {
}
