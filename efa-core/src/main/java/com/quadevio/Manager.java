/*
 * Only holds a log4j logger for the Manager class.
 */
package com.quadevio;

import org.apache.log4j.Logger;

public class Manager {
	
	static final Logger logger = Logger.getLogger(Manager.class);
	
}
