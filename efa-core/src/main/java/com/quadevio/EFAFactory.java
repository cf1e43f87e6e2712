/*
 * Thin factory that passes a driver name to EFA.loadDriver.
 */
package com.quadevio;

public class EFAFactory {
	public static EFA getEFA(String driver) throws Exception {		
		
		return EFA.loadDriver(driver);
	}
	
}
