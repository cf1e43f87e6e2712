/*
 * Checks that RegistryProxy instances with different interface names share one RMI registry. That
 * registry's port is published through InfoServiceClient under the interface name. Shutting down
 * one proxy removes the port and empties the bindings seen by the other.
 */
package com.borland.silktest.infoservice.client;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import java.rmi.NotBoundException;
import java.rmi.Remote;
import java.rmi.registry.LocateRegistry;
import java.rmi.server.UnicastRemoteObject;

import org.junit.Test;

public class RegistryProxyTest {
	public interface Agent extends Remote {
	}

	static class AgentImpl implements Agent {
	}

	@Test
	public void proxiesShareOneRegistryFoundThroughTheInformationService() throws Exception {
		// Port 0 lets the runtime choose any free port, which turns each AgentImpl into a bindable
		// remote stub.
		Remote first = UnicastRemoteObject.exportObject(new AgentImpl(), 0);
		Remote second = UnicastRemoteObject.exportObject(new AgentImpl(), 0);
		RegistryProxy proxy = new RegistryProxy();
		proxy.setRmiInterfaceName("agent");
		proxy.bind("first", first);

		// The port comes only from the info service, and the registry is then reached directly on
		// it.
		int port = InfoServiceClient.getDefault().getPort("agent");
		assertTrue(port > 0);
		assertArrayEquals(new String[] { "first" }, LocateRegistry.getRegistry("127.0.0.1", port).list());

		RegistryProxy other = new RegistryProxy();
		other.setRmiInterfaceName("recorder");
		// This rebind through the second proxy replaces the first proxy's binding, which the
		// assertSame below proves.
		other.rebind("first", second);
		other.bind("more", first);
		assertSame(second, proxy.lookup("first"));
		proxy.unbind("more");
		assertArrayEquals(new String[] { "first" }, proxy.list());

		// After shutdown, the port lookup is expected to answer -1.
		proxy.shutdown();
		assertEquals(-1, InfoServiceClient.getDefault().getPort("agent"));
		assertEquals(0, other.list().length);
		assertThrows(NotBoundException.class, () -> other.lookup("first"));
	}
}
