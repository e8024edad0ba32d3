/*
 * Stand-in for the native directory calls (NetJNI) behind NetService, for a tree held by a
 * MemoryServer: the NetService proxy of a tree session hands each call to the method of this class
 * with the same name and parameter types; a call it doesn't serve fails with an NSIException
 * naming it. Results are built the way the client library hands them over: entry information in
 * its wire layout, attribute records with their values. It sits in the client's package to fill
 * the client's result objects.
 */
package com.novell.service.jncpv2.net;

import com.novell.java.io.EndianOutputStream;
import com.novell.service.jncp.NSIException;
import com.novell.service.jncp.NSIExceptionBuilder;
import com.novell.service.jncpv2.memory.MemoryServer;
import com.novell.service.jncpv2.memory.MemoryServerState;
import com.novell.service.nds.NdsAttributeValue;
import com.novell.service.nds.net.NetAttributeValue;
import com.novell.service.nds.net.NetAttributeValueFactory;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class MemoryNetService implements InvocationHandler
{
    /** The directory's "no such entry" completion code. */
    static final int NO_SUCH_ENTRY = -601;

    private final MemoryServerState state;
    private final MemoryServer tree;
    private final Map buffers = new HashMap();
    private int nextBuffer = 1;

    public MemoryNetService(MemoryServerState state)
    {
        this.state = state;
        this.tree = state.server;
    }

    public Object invoke(Object proxy, Method method, Object[] args) throws Throwable
    {
        if (method.getDeclaringClass() == Object.class)
            return method.invoke(this, args);
        Method own;
        try
        {
            own = MemoryNetService.class.getDeclaredMethod(method.getName(), method.getParameterTypes());
        }
        catch (NoSuchMethodException e)
        {
            throw new NSIException("not served by the in-memory tree: " + method.getName());
        }
        try
        {
            return own.invoke(this, args);
        }
        catch (InvocationTargetException e)
        {
            throw e.getTargetException();
        }
    }

    private Object[] object(String dn)
    {
        Object[] object = tree.getObject(dn);
        if (object == null)
            throw NSIExceptionBuilder.build(NO_SUCH_ENTRY);
        return object;
    }

    private static String rdn(String dn)
    {
        int dot = dn.indexOf('.');
        return dot < 0 ? dn : dn.substring(0, dot);
    }

    // Context settings of the client: nothing to keep

    void setConfidence(int confidence)
    {
    }

    void setNameCacheDepth(int depth)
    {
    }

    void setTypelessNames(boolean typeless)
    {
    }

    // Request buffers: the attribute names put into them

    int allocBuf(int size)
    {
        synchronized (buffers)
        {
            buffers.put(new Integer(nextBuffer), new ArrayList());
            return nextBuffer++;
        }
    }

    void initBuf(int command, int handle)
    {
    }

    void putAttrName(int handle, String name)
    {
        synchronized (buffers)
        {
            ((List) buffers.get(new Integer(handle))).add(name);
        }
    }

    void freeBuf(int handle)
    {
        synchronized (buffers)
        {
            buffers.remove(new Integer(handle));
        }
    }

    // Reads

    void readObjectInfo(String path, StringBuffer objDN, NetObjectInfo info)
    {
        state.checkLoggedIn();
        Object[] object = object(path);
        objDN.append((String) object[0]);
        info.setBaseClass((String) object[1]);
        info.setSubordinateCount(tree.getChildren((String) object[0]).size());
    }

    /** The objects directly below path, as entry information with base class, RDN and DN. */
    NetEntryInfo[] listEntries(String path, int flags) throws IOException
    {
        state.checkLoggedIn();
        if (path.length() > 0 && !path.equalsIgnoreCase("[Root]"))
            object(path);
        List children = tree.getChildren(path);
        NetEntryInfo[] entries = new NetEntryInfo[children.size()];
        for (int i = 0; i < entries.length; i++)
        {
            Object[] child = (Object[]) children.get(i);
            String dn = (String) child[0];
            entries[i] = new NetEntryInfo(new com.novell.java.io.EndianInputStream(
                entryBytes((String) child[1], rdn(dn), dn)));
        }
        return entries;
    }

    /** Entry information in the client's layout: flags, then each string (length-prefixed, aligned to four bytes). */
    private static byte[] entryBytes(String baseClass, String rdn, String dn) throws IOException
    {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        EndianOutputStream out = new EndianOutputStream(bytes);
        out.writeLoHiInt(0x800 | 0x1000 | 0x2000);
        String[] strings = {baseClass, rdn, dn};
        for (int i = 0; i < strings.length; i++)
        {
            while (i > 0 && bytes.size() % 4 != 0)
                out.write(0);
            out.writeLoHiInt(0);
            out.writeLoHiChars(strings[i]);
        }
        return bytes.toByteArray();
    }

    /** The attributes of the object named, all of them or those put into the request buffer. */
    NetAttrRecord[] readAttributes(String name, int infoType, int bufHandle, int batchSize) throws Exception
    {
        state.checkLoggedIn();
        Map values = (Map) object(name)[2];
        List wanted;
        synchronized (buffers)
        {
            wanted = (List) buffers.get(new Integer(bufHandle));
        }
        List records = new ArrayList();
        for (Iterator i = values.entrySet().iterator(); i.hasNext();)
        {
            Map.Entry entry = (Map.Entry) i.next();
            String id = (String) entry.getKey();
            if (wanted != null && !containsIgnoreCase(wanted, id))
                continue;
            NdsAttributeValue value = (NdsAttributeValue) entry.getValue();
            NetAttrRecord record = new NetAttrRecord();
            set(record, "name", id);
            set(record, "syntaxId", new Integer(value.getNdsSyntaxId()));
            set(record, "values", new NetAttributeValue[] {NetAttributeValueFactory.createValue(value)});
            records.add(record);
        }
        return (NetAttrRecord[]) records.toArray(new NetAttrRecord[records.size()]);
    }

    private static boolean containsIgnoreCase(List names, String name)
    {
        for (Iterator i = names.iterator(); i.hasNext();)
            if (((String) i.next()).equalsIgnoreCase(name))
                return true;
        return false;
    }

    /** Fills a field of a result object, as the native library does. */
    private static void set(Object target, String field, Object value) throws Exception
    {
        Field f = target.getClass().getDeclaredField(field);
        f.setAccessible(true);
        f.set(target, value);
    }
}
