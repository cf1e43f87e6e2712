// Stand-in for the SDK type com.hp.lft.sdk.winforms.EditField used by this project (written from its callers; no vendor source).
package com.hp.lft.sdk.winforms;

import com.hp.lft.sdk.StandInObject;

public class EditField extends StandInObject {
}
