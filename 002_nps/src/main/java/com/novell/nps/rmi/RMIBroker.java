package com.novell.nps.rmi;

import com.novell.nps.configManager.ConfigManager;
import com.novell.nps.debug.Debug;

import java.net.MalformedURLException;
import java.rmi.Naming;
import java.rmi.Remote;
import java.rmi.RemoteException;
import java.rmi.registry.Registry;
import java.util.Vector;

/**
* RMIBroker is on-stop shopping for NPS RMI objects.
*/
public class RMIBroker
{
  private static final String DT = "RMIBroker";

  /** Name of the portal setting that holds the port of the statistics RMI registry. */
  public static final String STATS_RMI_PORT = "Stats RMI Port";

  /** The port of the RMI registries: the portal setting, else the registry's default 1099. */
  public static int getPort()
  {
    return ConfigManager.getSingleIntSetting(STATS_RMI_PORT, Registry.REGISTRY_PORT);
  }

  /**
   * Rebind the specified remote object into the local RMI Registry
   * <br><br>
   * @param bindName the bind name for the remote object
   * @param remoteObject a reference to the remote object
   * @exception RemoteException an RMI Exception
   * @exception MalformedURLException if the bind string is invalid
  */
  public static void rebindRemoteObject(String bindName, Remote remoteObject) 
                                     throws RemoteException, MalformedURLException
  {
    // RMI Local Server URL
    String rmiURL = "//localhost:" + getPort() + "/" + bindName;

    // Rebind the remote object
    Naming.rebind(rmiURL, remoteObject);
    Debug.log(DT, Debug.LOG_MED, bindName + " bound in local RMI Registry");
  }   

  /**
   * Locate the specified remote object on the given RMI hosts.
   * <br><br>
   * @param rmiServers the list of RMI hosts to lookup
   * @param objectName the remote object name to lookup
   * @return a Vector of remote object references
  */
  public static Vector getRemoteObjects(String[] rmiServers, String objectName)
  {
    Vector remoteObjects = new Vector();
    
    if ((rmiServers != null) && (objectName != null))
    {
      // Iterate through the list of RMI servers and lookup their bound objects
      for(int i=0;i<rmiServers.length;i++) 
      {
        Remote remoteObj = getRemoteObject(rmiServers[i], objectName);
        if(remoteObj != null)
          remoteObjects.addElement(remoteObj);
      }
    }

    return remoteObjects;
  }

  /**
   * Locate the specified remote object on the given RMI host.
   * <br><br>
   * @param rmiServer the RMI host to lookup
   * @param objectName the remote object name to lookup
   * @return a reference to the object or <code>null</code> if couldn't find
  */
  public static Remote getRemoteObject(String rmiServer, String objectName)
  {
    Remote remoteObject = null;

    if ((rmiServer != null) && (objectName != null))
    {
      String rmiURL = "//" + rmiServer + ":" + getPort() + "/" + objectName;

      try {
        remoteObject = Naming.lookup(rmiURL);
      } catch(Exception e) {
        Debug.log(DT, Debug.LOG_LOW, e);
      }
    }

    return remoteObject;
  }
}
