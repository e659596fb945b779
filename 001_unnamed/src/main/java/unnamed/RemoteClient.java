package unnamed;

import java.rmi.NoSuchObjectException;
import java.rmi.NotBoundException;
import java.rmi.Remote;
import java.rmi.RemoteException;
import java.rmi.registry.LocateRegistry;
import java.rmi.registry.Registry;
import java.rmi.server.UnicastRemoteObject;
import java.util.Arrays;
import java.util.Map;

/**
 * Talks to a copy of the program already running on this machine through the local RMI
 * registry: a started copy publishes its endpoint there; a later start hands its options to it.
 */
public class RemoteClient
{
	/** What a running copy offers to a later start. */
	public interface Endpoint extends Remote
	{
		boolean call(Map<String, String> options) throws RemoteException;
	}

	/**
	 * Every copy on the machine uses this port and binding name, which is how a later start finds
	 * the first one.
	 */
	static int registryPort = 63987;
	static final String bindingName = "launcher";

	private Registry ownRegistry;
	private Endpoint published;

	/** Whether another copy has published its endpoint in the local registry. */
	public boolean isRemoteRunning() throws RemoteException
	{
		try
		{
			// getRegistry does not contact the registry, but list() does; a RemoteException there
			// means no registry runs, and it counts as not running.
			return Arrays.asList(LocateRegistry.getRegistry(registryPort).list()).contains(bindingName);
		}
		catch (RemoteException e)
		{
			return false;
		}
	}

	/** Hands the options to the running copy; answers whether it took them. */
	public boolean call(Map<String, String> options) throws RemoteException
	{
		try
		{
			// NotBoundException means the copy unbound between the check and this call, and it is
			// answered false; RemoteExceptions from the call go to the caller.
			Endpoint endpoint = (Endpoint) LocateRegistry.getRegistry(registryPort).lookup(bindingName);
			return endpoint.call(options);
		}
		catch (NotBoundException e)
		{
			return false;
		}
	}

	/** Publishes this copy's endpoint so that later starts find it. */
	public void publish(Endpoint endpoint)
	{
		if (endpoint == null)
		{
			return;
		}
		try
		{
			if (ownRegistry == null)
			{
				// This fails when the port is taken; the failure is only logged, and nothing is
				// published.
				ownRegistry = LocateRegistry.createRegistry(registryPort);
			}
			// Port 0 lets the system pick the port the endpoint is exported on.
			Remote stub = UnicastRemoteObject.exportObject(endpoint, 0);
			// rebind replaces any earlier binding of the name.
			ownRegistry.rebind(bindingName, stub);
			published = endpoint;
		}
		catch (RemoteException e)
		{
			Log.log.debug(Log.stackTrace(e));
		}
	}

	/** Withdraws the published endpoint and the registry this copy made. */
	public void close()
	{
		try
		{
			if (published != null)
			{
				// Unbind before unexporting; published is only set after rebind succeeded, so
				// ownRegistry is not null here.
				ownRegistry.unbind(bindingName);
				// true unexports even while calls are still running.
				UnicastRemoteObject.unexportObject(published, true);
				published = null;
			}
			if (ownRegistry != null)
			{
				UnicastRemoteObject.unexportObject(ownRegistry, true);
				ownRegistry = null;
			}
		}
		catch (RemoteException | NotBoundException e)
		{
			Log.log.debug(Log.stackTrace(e));
		}
	}
}
