/*
 * Runs an LDAP listener thread backed by an in-memory pTree. init loads the tree from the config
 * file, or from a bundled default resource when the file is missing, and opens the debug file. run
 * then binds port and starts one ldapConnection per accepted client. Once isReady is cleared, it
 * saves the tree if needed, closes every connection and sets isDown. init reads debug, debugFile
 * and checkSchema, so they must be set before it is called; saveThread writes the tree in the
 * background while isReady is true.
 */
package com.novell.nps.sdk.ldap;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.Vector;

public class ldapServer extends Thread {

    public boolean debug = false;
    public String debugFile = null;
    public BufferedWriter debugOut = null;

    public boolean checkSchema = false;

    public pTree myTree = new pTree();
    public int port = 4422;

    /**
     * Milliseconds the save thread sleeps between dirty checks.
     */
    public int saveInterval = 500;

    public boolean setSocketTimeout = true;
    public boolean limitUsers = false;
    public boolean alwaysCreateFile = false;

    public int userLimit = 5;
    /**
     * Set true once the socket is bound; clearing it from another thread stops both the accept
     * loop and the save thread.
     */
    public volatile boolean isReady = false;
    /**
     * Set at the very end of run's cleanup, so polling it tells when shutdown has finished.
     */
    public boolean isDown = false;
    /**
     * Set when the default tree resource can't be read or the server socket can't be created or
     * configured.
     */
    public boolean errorLoading = false;

    public int sent = 0;
    public int recv = 0;

    public void incSent() {
        sent++;
    }

    public void incRecv() {
        recv++;
    }

    private String initConfigFile = null;
    private boolean initEncrypt = false;
    private boolean initBytes = false;

    //-----------Global Storage---//
    public Vector connections = new Vector();

    /**
     * Writes only when debug is true: to the debug file when debugFile is set, otherwise to
     * standard output. Write failures are swallowed, including those from a debug writer that was
     * never opened.
     */
    public void printDebug(String m) {
        if (debug == true) {
            if (debugFile != null) {
                try {
                    debugOut.write(m);
                    debugOut.newLine();
                } catch (Exception e) {
                }
            } else {
                System.out.println(m);
            }
        }
    }

    public void printDebug(Exception ex) {
        if (debug == true) {
	        if (debugFile != null) {
	            try {
	                ex.printStackTrace(new PrintWriter(debugOut));
	            } catch (Exception e) {
	            }
	        } else {
	            ex.printStackTrace();
	        }
        }
    }

    public static class saveThread extends Thread {

        private final ldapServer server;

        public saveThread(ldapServer server) {
            this.server = server;
        }

        public void run() {
            // The condition is checked before the first sleep, so a saver started before run sets
            // isReady ends at once.
            while (server.isReady == true) {
                try {
                    Thread.sleep(server.saveInterval);
                    if (server.myTree.isDirty() == true) {
                        // The dirty flag is toggled before saving, so changes made during the save
                        // mark the tree dirty again for the next pass.
                        server.myTree.toggleDirty();
                        pTreePopulate.saveTree(server.initConfigFile,
                                server.myTree, server.initEncrypt,
                                server.initBytes);
                    }
                } catch (InterruptedException e) {
                }
            }
        }
    }

    public void startSaveAlways() {
        // Without a config file from init there is nowhere to save, so no thread is started.
        if (initConfigFile == null) {
            return;
        }

        saveThread st = new saveThread(this);
        st.start();
    }

    public void init(String configFile, boolean encrypt, boolean bytes) {

        initConfigFile = configFile;
        initEncrypt = encrypt;
        initBytes = bytes;
        pTreePopulate tp = new pTreePopulate();

        File file = new File(configFile);
        // An existing file is loaded with the caller's encrypt and bytes options. Otherwise the
        // default resource is loaded unencrypted, as text or binary according to bytes.
        if (file.exists()) {
            myTree = tp.buildTree(configFile, true, encrypt, bytes, null);
        } else {
            InputStream treeDataInputStream = null;
            if (bytes == false) {
                treeDataInputStream = getClass().getClassLoader().getResourceAsStream("DefaultTreeData.xml");
            } else {
                treeDataInputStream = getClass().getClassLoader().getResourceAsStream("DefaultTreeData.xld");
            }

            if (treeDataInputStream != null) {
                try {
                    if (initBytes == false) {
                        // Text defaults are read as UTF-8 line by line and rejoined with println,
                        // so line endings become the platform separator before buildTree parses
                        // the string.
                        InputStreamReader isr = new InputStreamReader(treeDataInputStream, "UTF-8");
                        BufferedReader br = new BufferedReader(isr);

                        StringWriter sw = new StringWriter();
                        PrintWriter pw = new PrintWriter(sw);
                        String nextLine = br.readLine();
                        while (nextLine != null) {
                            pw.println(nextLine);
                            nextLine = br.readLine();
                        }
                        pw.close();
                        String treeData = sw.toString();
                        treeDataInputStream.close();
                        myTree = tp.buildTree(treeData, false, false, initBytes, null);
                    } else {
                        myTree = tp.buildTree(null, false, false, initBytes, treeDataInputStream);
                    }
                } catch (IOException e) {
                    errorLoading = true;
                    e.printStackTrace();
                } finally {
                    try {
                        treeDataInputStream.close();
                    } catch (IOException e) {
                    }
                }

            }
        }

        // checkSchema is copied into the tree here, so changing the field after init does not
        // reach the tree.
        myTree.setCheckSchema(checkSchema);
        myTree.setTranslate(false);

        if (debug == false) {
            // pTreeValue.checkTranslate is static, so this affects every tree in the process.
            pTreeValue.checkTranslate = false;
        }

        //---establish debug file
        if (debugFile != null) {
            try {
                // Opened in append mode so successive runs add to the same log.
                debugOut = new BufferedWriter(new FileWriter(debugFile, true));
            } catch (Exception e) {
            }
        }
    }

    public void run() {
        ServerSocket sock = null;

        try {
            sock = new ServerSocket(port);
            isReady = true;

            if (setSocketTimeout == true) {
                // With a 500 ms timeout, accept throws SocketTimeoutException, an IOException
                // caught below. The loop then rechecks isReady twice a second instead of blocking
                // until the next client arrives.
                sock.setSoTimeout(500);
            }
            while (isReady == true) {
                try {
                    boolean allow = true;

                    //---listen for client
                    Socket client = sock.accept();

                    //---limit users?
                    if (limitUsers == true) {
                        // Thread.activeCount estimates the active threads in this thread's group;
                        // at or above userLimit, the new socket is closed without starting a
                        // connection thread.
                        int activeCount = ldapConnection.activeCount();
                        if (activeCount >= userLimit) {
                            allow = false;
                        }
                    }

                    //---initialize connection
                    if (allow == true) {
                        ldapConnection lc = new ldapConnection();
                        lc.setServer(this);
                        lc.setClient(client);
                        lc.start();
                        //---add to vector
                        connections.add(lc);
                    } else {
                        client.close();
                    }

                } catch (IOException ioe) {
                }
            }

        } catch (IOException ioe) {
            errorLoading = true;
        } finally {
            try {
                if (sock != null) {
                    sock.close();
                }
            } catch (IOException ioe) {
            }

            boolean saveTree = false;
            if (alwaysCreateFile == true) {
                // With alwaysCreateFile, a missing config file is written even if the tree is
                // unchanged.
                File file = new File(initConfigFile);
                if (file.exists() == false) {
                    saveTree = true;
                }
            }

            if (myTree.isDirty() == true) {
                saveTree = true;
            }

            if (saveTree == true) {
                pTreePopulate.saveTree(initConfigFile, myTree, initEncrypt, initBytes);
            }

            //---check open connections
            while (connections.size() > 0) {
                ldapConnection connection = ((ldapConnection) connections.elementAt(0));
                // Clearing the flag and closing the socket ends the connection's pending read with
                // an exception, so its thread exits and removes itself. This loop sleeps 100 ms
                // and repeats until the vector is empty.
                connection.isClientConnected = false;

                try {
                    connection.client.close();
                    Thread.sleep(100);
                } catch (IOException ie) {
                    ie.printStackTrace();
                } catch (InterruptedException ie) {
                    ie.printStackTrace();
                }
            }

            if (debugOut != null) {
                try {
                    debugOut.close();
                } catch (IOException e) {
                }
            }

            isDown = true;
        }
    }
}
