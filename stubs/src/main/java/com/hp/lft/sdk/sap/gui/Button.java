// Stand-in for the SDK type com.hp.lft.sdk.sap.gui.Button used by this project (written from its callers; no vendor source).
package com.hp.lft.sdk.sap.gui;

import com.hp.lft.sdk.StandInObject;

public class Button extends StandInObject {
}
