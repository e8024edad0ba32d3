/*
 * Stand-in for a network-OS server reached through the native client library (jncpv2), which
 * can't be had: an in-memory server with bindery users and passwords, and volumes of directories
 * and files. Bindery passwords are compared without regard to case, as the client sends them upper
 * case. Servers are registered by name; MemoryInitialSessionFactory (selected by the
 * com.novell.service.session.spi.InitialSessionFactory setting) gives sessions on them.
 */
package com.novell.service.jncpv2.memory;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class MemoryServer
{
    private static final Map servers = new Hashtable();

    final String name;
    /** Directory objects of a tree, by distinguished name in upper case; empty for a server. */
    final Map objects = new LinkedHashMap();
    boolean tree;
    final Map users = new LinkedHashMap();
    final List volumes = new ArrayList();

    private MemoryServer(String name)
    {
        this.name = name.toUpperCase();
    }

    /** Registers (or replaces) the server of this name. */
    public static synchronized MemoryServer create(String name)
    {
        MemoryServer server = new MemoryServer(name);
        servers.put(server.name, server);
        return server;
    }

    public static MemoryServer get(String name)
    {
        return (MemoryServer) servers.get(name.toUpperCase());
    }

    public String getName()
    {
        return name;
    }

    /** Registers (or replaces) a directory tree of this name. */
    public static synchronized MemoryServer createTree(String name)
    {
        MemoryServer server = create(name);
        server.tree = true;
        return server;
    }

    /** The object {dn, baseClass, attribute values by name} of this distinguished name, or null. */
    public synchronized Object[] getObject(String dn)
    {
        return (Object[]) objects.get(dn.toUpperCase());
    }

    /** All directory objects, in the order they were added. */
    public synchronized List getObjects()
    {
        return new ArrayList(objects.values());
    }

    /** The objects directly below dn (the tree's top objects for "" or [Root]). */
    public synchronized List getChildren(String dn)
    {
        String suffix = dn.length() == 0 || dn.equalsIgnoreCase("[Root]") ? "" : "." + dn.toUpperCase();
        List children = new ArrayList();
        for (java.util.Iterator i = objects.keySet().iterator(); i.hasNext();)
        {
            String key = (String) i.next();
            if (key.endsWith(suffix) && key.length() > suffix.length()
                && key.substring(0, key.length() - suffix.length()).indexOf('.') < 0)
                children.add(objects.get(key));
        }
        return children;
    }

    /**
     * Adds a directory object by its typed distinguished name (for example OU=sales.O=acme) and
     * returns its attribute values by attribute name, for the caller to fill.
     */
    public synchronized Map addObject(String dn, String baseClass)
    {
        Map attributes = new LinkedHashMap();
        objects.put(dn.toUpperCase(), new Object[] {dn, baseClass, attributes});
        return attributes;
    }

    public synchronized void addUser(String user, String password)
    {
        users.put(user.toUpperCase(), password);
    }

    synchronized boolean checkPassword(String user, String password)
    {
        Object expected = users.get(user.toUpperCase());
        return expected != null && ((String) expected).equalsIgnoreCase(password);
    }

    synchronized void setPassword(String user, String password)
    {
        users.put(user.toUpperCase(), password);
    }

    /** Adds a volume (an empty root directory) and returns its root. */
    public synchronized Node addVolume(String volumeName)
    {
        Node root = new Node(volumeName.toUpperCase(), true, null);
        volumes.add(root);
        return root;
    }

    synchronized Node volume(int number)
    {
        return number >= 0 && number < volumes.size() ? (Node) volumes.get(number) : null;
    }

    synchronized int volumeNumber(String volumeName)
    {
        for (int i = 0; i < volumes.size(); i++)
            if (((Node) volumes.get(i)).name.equalsIgnoreCase(volumeName))
                return i;
        return -1;
    }

    /** A directory or file of a volume. */
    public static class Node
    {
        String name;
        final boolean directory;
        Node parent;
        final Map children = new LinkedHashMap();
        byte[] data = new byte[0];
        int attributes;
        int modifyDate;
        int modifyTime;

        Node(String name, boolean directory, Node parent)
        {
            this.name = name;
            this.directory = directory;
            this.parent = parent;
            attributes = directory ? 0x10 : 0;
            touch();
        }

        void touch()
        {
            java.util.Calendar c = java.util.Calendar.getInstance();
            modifyDate = ((c.get(java.util.Calendar.YEAR) - 1980) << 9) | ((c.get(java.util.Calendar.MONTH) + 1) << 5) | c.get(java.util.Calendar.DAY_OF_MONTH);
            modifyTime = (c.get(java.util.Calendar.HOUR_OF_DAY) << 11) | (c.get(java.util.Calendar.MINUTE) << 5) | (c.get(java.util.Calendar.SECOND) / 2);
        }

        public synchronized Node mkdir(String childName)
        {
            Node child = new Node(childName.toUpperCase(), true, this);
            children.put(child.name, child);
            return child;
        }

        public synchronized Node writeFile(String childName, byte[] content)
        {
            Node child = new Node(childName.toUpperCase(), false, this);
            child.data = (byte[]) content.clone();
            children.put(child.name, child);
            return child;
        }

        /** Moves node, with what it holds, into this directory under a new name. */
        synchronized void adopt(Node node, String newName)
        {
            node.name = newName.toUpperCase();
            node.parent = this;
            children.put(node.name, node);
        }

        synchronized Node child(String childName)
        {
            return (Node) children.get(childName.toUpperCase());
        }

        /** The node at a path of names separated by "/" or "\" below this one, or null. */
        Node resolve(String path)
        {
            Node node = this;
            if (path == null)
                return node;
            for (java.util.StringTokenizer st = new java.util.StringTokenizer(path, "/\\"); st.hasMoreTokens() && node != null;)
                node = node.child(st.nextToken());
            return node;
        }
    }
}
