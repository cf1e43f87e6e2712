// Stand-in for the SDK type com.hp.lft.sdk.wpf.ComboBox used by this project (written from its callers; no vendor source).
package com.hp.lft.sdk.wpf;

import com.hp.lft.sdk.StandInObject;

public class ComboBox extends StandInObject {
}
