/*
 * Listens on a local TCP port and hands every accepted socket to ProcessConnection.onConnect. The
 * port is the first command-line argument or JABBER_PORT by default. main sets the static
 * localPort before starting the single Proxy thread, because run reads it.
 */
package com.novell.nps.gadgets.chat;

import com.novell.nps.debug.Debug;

import java.io.IOException;
import java.net.ServerSocket;
import java.net.Socket;

/**
 * That's the main interface class for the proxy application
 */
public class Proxy extends Thread {

  static int localPort = 0;
  static int remotePort = 0;
  static String remoteAddress;
  public static int JABBER_PORT = 5222;
  public static Proxy proxyServer = null;

  // for debugging 
  private static String DT = "gadgets.Proxy";

  public Proxy() {
  }

  /**
   * That's the main method called if everything is initialized.
   */
  public static void main(String[] args) {
    if (args.length == 0) {
      localPort = JABBER_PORT;
    }
    else {
      // A non-numeric argument throws NumberFormatException here.
      localPort = new Integer(args[0]).intValue();
    }
    if (proxyServer == null) {
      proxyServer = new Proxy();
      proxyServer.start();
    }
  }

  public void run() {
    if (Debug.isLoggable(3))
      Debug.log(DT,Debug.LOG_LOW, "Setting up the server socket");
    try {
      ServerSocket ss = new ServerSocket(localPort);
      if (Debug.isLoggable(3))
        Debug.log(DT, Debug.LOG_LOW,"Waiting for the connections");
      while (true) {
        Socket cs = ss.accept();
        if (Debug.isLoggable(3))
          Debug.log(DT, Debug.LOG_LOW, "Got a connection request!");
        // This call runs on the listener thread, so the next accept waits until it returns.
        ProcessConnection.onConnect(cs);
      }
    } catch (IOException ex) {
      // Any socket error, including failure to bind the port, ends the listener.
      Debug.log(DT, Debug.LOG_HIGH, "Exception during socket operation: " + ex.getMessage());
      return;
    }
  }


}
