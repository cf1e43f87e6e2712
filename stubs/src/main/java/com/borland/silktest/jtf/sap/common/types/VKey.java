/*
 * Stand-in for the test tool's VKey type, as used by this project's code and tests.
 * Written from the callers in this repository only (no vendor source).
 */
package com.borland.silktest.jtf.sap.common.types;

/**
 * SAP GUI virtual keys, sent to a SAP window with sendVKey. EFASilk names them inside BeanShell
 * text (com.borland.silktest.jtf.sap.common.types.VKey.NAME), so the constant names are the ones
 * a test writes; loginSAP sends ENTER.
 */
public enum VKey {
	ENTER,
	F1,
	F2,
	F3,
	F4,
	F5,
	F6,
	F7,
	F8,
	F9,
	F10,
	F11,
	F12,
	CTRL_S,
	BACK,
	ESCAPE
}
