/*
 * Stand-in for the test tool's InfoServiceClient type, as used by this project's code and tests.
 * Written from the callers in this repository only (no vendor source).
 */
package com.borland.silktest.infoservice.client;

import java.util.HashMap;
import java.util.Map;

/**
 * Client of the information service, which maps interface names (for example an RMI interface)
 * to the port where that interface is served. The mapping is kept in this process: every caller
 * of getDefault() shares one client and therefore one mapping.
 */
public class InfoServiceClient {
	private static final InfoServiceClient DEFAULT = new InfoServiceClient();

	private final Map<String, Integer> ports = new HashMap<String, Integer>();

	public static InfoServiceClient getDefault() {
		return DEFAULT;
	}

	/**
	 * Returns the port registered for the interface, or -1 when none is registered.
	 */
	public synchronized int getPort(String interfaceName) {
		Integer port = ports.get(interfaceName);
		return port == null ? -1 : port.intValue();
	}

	/**
	 * Registers (or replaces) the port of the interface.
	 *
	 * @throws InfoserviceException if the name is null or the port is outside 0..65535
	 */
	public synchronized void registerInterface(String interfaceName, int port) {
		if (interfaceName == null) {
			throw new InfoserviceException("An interface name is required");
		}
		if (port < 0 || port > 65535) {
			throw new InfoserviceException("Invalid port " + port + " for interface '" + interfaceName + "'");
		}
		ports.put(interfaceName, Integer.valueOf(port));
	}

	/**
	 * Removes the interface; nothing happens when it is not registered.
	 */
	public synchronized void unregisterInterface(String interfaceName) {
		ports.remove(interfaceName);
	}
}
