/*
 * Declares typing keys into a mobile control, with an optional delay and a flag to ensure focus.
 */
package com.borland.silktest.jtf.mobile;

public abstract interface IMobileKeyable
{
  public abstract void typeKeys(String keys);
  
  public abstract void typeKeys(String keys, int delay);
  
  public abstract void typeKeys(String keys, int delay, boolean ensureFocus);
}
