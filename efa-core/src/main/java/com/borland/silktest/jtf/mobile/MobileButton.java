/*
 * Mobile button type that adds nothing to MobileObject; its constructor is reachable only from
 * this package or subclasses.
 */
package com.borland.silktest.jtf.mobile;

import com.borland.silktest.jtf.Desktop;
import com.borland.silktest.jtf.common.JtfObjectHandle;

public class MobileButton extends MobileObject
{
  protected MobileButton(JtfObjectHandle handle, Desktop desktop) {
    super(handle, desktop);
  }
}
