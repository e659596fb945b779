package unnamed;

import java.rmi.RemoteException;
import java.util.Map;

/**
 * Carries out the requests that reach the remote viewer, in the frame it shows them in.
 */
public interface ViewerController {
	/**
	 * One request as string keys and values; failures of the remote side arrive as
	 * RemoteException.
	 */
	boolean handleCall(Map<String, String> request) throws RemoteException;

	ViewerFrame getFrame();
}
