// Stand-in for the SDK type com.hp.lft.sdk.web.Frame used by this project (written from its callers; no vendor source).
package com.hp.lft.sdk.web;

import com.hp.lft.sdk.StandInObject;

public class Frame extends StandInObject {
}
