/*
 * Implements the RMI Registry interface by forwarding every call to one static registry that all
 * instances share and that is resolved on first use. To resolve it, the code asks
 * InfoServiceClient for the port registered under the current interface name. If none is
 * registered (-1), it creates a new registry; otherwise it locates the existing one at that port.
 * A newly created registry's server socket factory registers the port it actually bound, so other
 * processes can locate it. The registry is cached once found, so only the interface name in effect
 * at that first call matters.
 */
package com.borland.silktest.infoservice.client;

import java.io.IOException;
import java.net.BindException;
import java.net.ServerSocket;
import java.net.Socket;
import java.rmi.AlreadyBoundException;
import java.rmi.NotBoundException;
import java.rmi.Remote;
import java.rmi.RemoteException;
import java.rmi.registry.LocateRegistry;
import java.rmi.registry.Registry;
import java.rmi.server.RMIClientSocketFactory;
import java.rmi.server.RMIServerSocketFactory;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class RegistryProxy implements Registry {

    /**
     * Once non-null this is never re-resolved or cleared, not even by shutdown.
     */
    private static Registry sRegistry;
    private String mRmiInterfaceName;
    private static Logger sLogger = LoggerFactory.getLogger(RegistryProxy.class);

    /**
     * Returns the cache without resolving, so shutdown never creates or locates a registry.
     */
    private static Registry getExistingRegistry() {
        return sRegistry;
    }

    private static Registry getRegistry(String rmiInterfaceName) {
        if (sRegistry == null)
            retrieveRegistryForInterface(rmiInterfaceName);
        return sRegistry;
    }

    private static void retrieveRegistryForInterface(String rmiInterfaceName) {
        try {
            // A port of -1 means nothing is registered for this interface yet.
            int rmiPort = InfoServiceClient.getDefault().getPort(rmiInterfaceName);
            if (rmiPort == -1)
                createNewRegistryForInterface(rmiInterfaceName);
            else {
                sLogger.info("Using existing registry at port '" + rmiPort + "' for interface '"
                    + rmiInterfaceName + "'.");
                sRegistry = LocateRegistry.getRegistry(rmiPort);
            }
        } catch (InfoserviceException e) {
            throw e;
        } catch (IOException e) {
            throw new RuntimeException("Could not connect to information service.", e);
        }
    }

    private static void createNewRegistryForInterface(String rmiInterfaceName)
        throws RemoteException {
        sLogger.info("Creating new registry for interface '" + rmiInterfaceName + "'.");
        // The requested port may be 0, which lets the OS pick a free port; that is why the server
        // socket factory registers getLocalPort rather than the requested port.
        sRegistry = LocateRegistry.createRegistry(getRmiPort(), createRmiClientSocketFactory(),
            createRmiServerSocketFactory(rmiInterfaceName));
    }

    private static int getRmiPort() {
        // Falls back to 0 when the property is unset; a non-numeric value throws
        // NumberFormatException.
        return Integer.parseInt(System.getProperty("registry.rmi.port", "0"));
    }

    private static RMIClientSocketFactory createRmiClientSocketFactory() {
        return new RMIClientSocketFactory() {
            @Override
            public Socket createSocket(String host, int port) throws IOException {
                return new Socket(host, port);
            }
        };
    }

    private static RMIServerSocketFactory createRmiServerSocketFactory(
        final String rmiInterfaceName) {
        return new RMIServerSocketFactory() {
            @Override
            public ServerSocket createServerSocket(int port) throws IOException {
                ServerSocket socket;
                try {
                    // With a fixed port from registry.rmi.port, a port already taken ends here and
                    // is rethrown unchecked.
                    socket = new ServerSocket(port);
                } catch (BindException e) {
                    throw new RuntimeException("Agent RMI port already in use", e);
                }

                // The real bound port, e.g. a request for 0 may yield 51234, which is the value
                // published.
                int localPort = socket.getLocalPort();
                try {
                    InfoServiceClient.getDefault().registerInterface(rmiInterfaceName, localPort);
                } catch (RuntimeException e) {
                    // The port is not kept bound when it cannot be registered.
                    socket.close();
                    throw e;
                }
                sLogger.info("Registered interface '" + rmiInterfaceName + "' with port '"
                    + localPort + "'.");
                return socket;
            }
        };
    }

    public void setRmiInterfaceName(String rmiInterfaceName) {
        mRmiInterfaceName = rmiInterfaceName;
    }

    public void shutdown() {
        try {
            Registry registry = getExistingRegistry();
            // Unregistering comes first; an IOException from it, or a RemoteException from list or
            // unbind below, stops the rest and is only logged.
            InfoServiceClient.getDefault().unregisterInterface(mRmiInterfaceName);

            // Null when no Registry method has run yet, so there is nothing to unbind.
            if (registry != null)
                for (String boundName : registry.list()) {
                    registry.unbind(boundName);
                }

        } catch (IOException e) {
            sLogger.error("Failed to unregister interface '" + mRmiInterfaceName + "'.", e);
        } catch (NotBoundException e) {
            sLogger.error("Failed to unbind interface", e);
        }
    }

    @Override
    public void bind(String name, Remote obj) throws RemoteException, AlreadyBoundException {
        // Each forwarding method passes the current interface name, but it only matters while the
        // shared registry is still unresolved.
        getRegistry(mRmiInterfaceName).bind(name, obj);
    }

    @Override
    public String[] list() throws RemoteException {
        return getRegistry(mRmiInterfaceName).list();
    }

    @Override
    public Remote lookup(String name) throws RemoteException, NotBoundException {
        return getRegistry(mRmiInterfaceName).lookup(name);
    }

    @Override
    public void rebind(String name, Remote obj) throws RemoteException {
        getRegistry(mRmiInterfaceName).rebind(name, obj);
    }

    @Override
    public void unbind(String name) throws RemoteException, NotBoundException {
        getRegistry(mRmiInterfaceName).unbind(name);
    }

}
