package com.quadevio;

/**
 * The tool behind an EFA back end.
 */
public enum AutomationTools {
	Selenium, SilkTest, LeanFT
}
