// Stand-in for the SDK type com.hp.lft.sdk.te.Window used by this project (written from its callers; no vendor source).
package com.hp.lft.sdk.te;

import com.hp.lft.sdk.StandInObject;

/** The terminal window that EFALeanFT casts the screen to for maximize(). */
public class Window extends StandInObject {
}
