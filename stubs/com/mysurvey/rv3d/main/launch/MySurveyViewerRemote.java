// Stand-in for the remote interface of the remote viewer (com.mysurvey.rv3d), which no registry serves.
package com.mysurvey.rv3d.main.launch;

import java.rmi.Remote;
import java.rmi.RemoteException;
import java.util.Map;

public interface MySurveyViewerRemote extends Remote {
	boolean call(Map<String, String> request) throws RemoteException;

	boolean link(MySurveyViewerRemote viewer) throws RemoteException;
}
