/*
 * Stand-in for a network-OS server reached through the native client library (jncpv2), which
 * can't be had: an in-memory server with bindery users and passwords, and volumes of directories
 * and files. Bindery passwords are compared without regard to case, as the client sends them upper
 * case. Servers are registered by name; MemoryInitialSessionFactory (selected by the
 * com.novell.service.session.spi.InitialSessionFactory setting) gives sessions on them. Its bindery
 * holds the group EVERYONE, each user (a member of EVERYONE) and the queues, and lists the servers
 * and trees registered here as the network's. It counts the calls it serves and the sessions on it.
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

    /** Bindery object types as the client sends them (byte-swapped: a user, 1, is 0x0100). */
    static final int USER = 0x0100, GROUP = 0x0200, QUEUE = 0x0300, SERVER = 0x0400, TREE = 0x7802;
    private static int nextId = 1;
    /** This server's bindery objects (users, groups, queues) in the order they were added. */
    final List bindery = new ArrayList();
    final int id = newId();
    final long started = System.currentTimeMillis();
    int requests, connections, peakConnections;

    private MemoryServer(String name)
    {
        this.name = name.toUpperCase();
        addBinderyObject("EVERYONE", GROUP);
    }

    private static synchronized int newId()
    {
        return nextId++;
    }

    /** A bindery object; properties by name, each {flags, security, value in 128-byte segments}. */
    static class BinderyObject
    {
        final String name;
        final int type;
        final int id;
        final Map properties = new LinkedHashMap();
        /** Of a queue: its status and its jobs, {NWQueueJob, Node of the job file} by job number. */
        int status;
        int nextJob = 1;
        final Map jobs = new LinkedHashMap();

        BinderyObject(String name, int type, int id)
        {
            this.name = name.toUpperCase();
            this.type = type;
            this.id = id;
        }

        /** Adds id to the set property name (ids of four bytes, low byte first). */
        void addToSet(String name, int member)
        {
            Object[] property = (Object[]) properties.get(name);
            if (property == null)
                properties.put(name, property = new Object[] {new Integer(2), new Integer(0x31), new byte[128]});
            byte[] value = (byte[]) property[2];
            int at = 0;
            while (at < value.length && (value[at] | value[at + 1] | value[at + 2] | value[at + 3]) != 0)
                at += 4;
            if (at == value.length)
                property[2] = value = java.util.Arrays.copyOf(value, value.length + 128);
            for (int i = 0; i < 4; i++)
                value[at + i] = (byte) (member >> (8 * i));
        }
    }

    synchronized BinderyObject addBinderyObject(String objectName, int type)
    {
        BinderyObject object = new BinderyObject(objectName, type, newId());
        bindery.add(object);
        return object;
    }

    synchronized BinderyObject binderyObject(String objectName, int type)
    {
        for (int i = 0; i < bindery.size(); i++)
        {
            BinderyObject object = (BinderyObject) bindery.get(i);
            if (object.name.equalsIgnoreCase(objectName) && (type == -1 || object.type == type))
                return object;
        }
        return null;
    }

    /** This server's bindery objects and an object for each registered server and tree, by id. */
    synchronized List binderyObjects(boolean withOwn)
    {
        List all = withOwn ? new ArrayList(bindery) : new ArrayList();
        Object[] network = servers.values().toArray();
        for (int i = 0; i < network.length; i++)
        {
            MemoryServer server = (MemoryServer) network[i];
            all.add(new BinderyObject(server.name, server.tree ? TREE : SERVER, server.id));
        }
        java.util.Collections.sort(all, new java.util.Comparator() {
            public int compare(Object a, Object b)
            {
                return ((BinderyObject) a).id - ((BinderyObject) b).id;
            }
        });
        return all;
    }

    /** Adds a print queue to the bindery. */
    public synchronized void addQueue(String queueName)
    {
        addBinderyObject(queueName, QUEUE);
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
        if (binderyObject(user, USER) == null)
        {
            BinderyObject object = addBinderyObject(user, USER);
            BinderyObject everyone = binderyObject("EVERYONE", GROUP);
            object.addToSet("GROUPS_I'M_IN", everyone.id);
            object.addToSet("SECURITY_EQUALS", everyone.id);
            everyone.addToSet("GROUP_MEMBERS", object.id);
        }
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
            child.data = content.clone();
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
