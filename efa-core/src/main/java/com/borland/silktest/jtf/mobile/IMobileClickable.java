/*
 * Declares click and long-click gestures on a mobile control, either with no position or at a
 * given Point.
 */
package com.borland.silktest.jtf.mobile;

import com.borland.silktest.jtf.common.types.Point;

public abstract interface IMobileClickable
{
  public abstract void click();
  
  public abstract void click(Point position);
  
  public abstract void longClick();
  
  public abstract void longClick(Point position);
}
