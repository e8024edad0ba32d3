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
import com.novell.service.toolkit.jcl.NWInteger;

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

/**
 * getService builds a new handler for each NetService proxy, so buffers, filters and iterators
 * belong to that proxy alone. Buffer handles come from nextBuffer, while filter and iterator
 * handles both come from nextHandle, so a filter and an iterator never get the same number. A
 * request buffer holds attribute names, change records or filter tokens. itrCreateSearch finds
 * every match at once, and itrGetNext only moves a position over that saved list. itrGetNext
 * writes a queue into the result buffer: each object entry is followed by its attribute entries.
 * getObjectName, getAttrName and getAttributeValue then read that queue from the front.
 */
public class MemoryNetService implements InvocationHandler
{
    /** The directory's "no such entry" and "no such attribute" completion codes. */
    static final int NO_SUCH_ENTRY = -601;
    static final int NO_SUCH_ATTRIBUTE = -603;

    private final MemoryServerState state;
    private final MemoryServer tree;
    /** Request buffers (attribute names, changes, a filter) and result buffers (queued entries), by handle. */
    private final Map buffers = new HashMap();
    private int nextBuffer = 1;
    /** Filters being built and search results (a position and the objects found), by handle. */
    private final Map filters = new HashMap();
    private final Map iterators = new HashMap();
    private int nextHandle = 1;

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

    /** [Root], the top of the tree, is read by anyone, as its browse right is everyone's. */
    void readObjectInfo(String path, StringBuffer objDN, NetObjectInfo info)
    {
        if (path.length() == 0 || path.equalsIgnoreCase("[Root]"))
        {
            objDN.append("[Root]");
            info.setBaseClass("Top");
            info.setSubordinateCount(tree.getChildren("").size());
            return;
        }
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
            List held = values(entry.getValue());
            NetAttributeValue[] netValues = new NetAttributeValue[held.size()];
            for (int v = 0; v < netValues.length; v++)
                netValues[v] = NetAttributeValueFactory.createValue((NdsAttributeValue) held.get(v));
            NetAttrRecord record = new NetAttrRecord();
            set(record, "name", id);
            set(record, "syntaxId", new Integer(netValues[0].getNdsSyntaxId()));
            set(record, "values", netValues);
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

    private static List values(Object held)
    {
        return held instanceof List ? (List) held : new ArrayList(java.util.Collections.singletonList(held));
    }

    // Modification: putChange names the operation and attribute, putAttributeValue gives its values

    void putChange(int handle, int operation, String attribute)
    {
        synchronized (buffers)
        {
            ((List) buffers.get(new Integer(handle))).add(new Object[] {new Integer(operation), attribute, new ArrayList()});
        }
    }

    void putAttributeValue(int handle, int syntax, byte[] value)
    {
        synchronized (buffers)
        {
            List changes = (List) buffers.get(new Integer(handle));
            ((List) ((Object[]) changes.get(changes.size() - 1))[2]).add(NetAttributeValueFactory.createValue(syntax, value, null, null, null, null));
        }
    }

    /** Applies the changes: 1 removes the attribute, 2 adds values, 3 removes values, 6 clears. */
    void modifyObject(String name, NetIterationHandle iteration, boolean more, int bufHandle)
    {
        state.checkLoggedIn();
        Map attributes = (Map) object(name)[2];
        List changes;
        synchronized (buffers)
        {
            changes = (List) buffers.get(new Integer(bufHandle));
        }
        synchronized (tree)
        {
            for (Iterator i = changes.iterator(); i.hasNext();)
            {
                Object[] change = (Object[]) i.next();
                int operation = ((Integer) change[0]).intValue();
                String id = attributeId(attributes, (String) change[1]);
                List held = attributes.containsKey(id) ? values(attributes.get(id)) : new ArrayList();
                if (operation == 1 && held.isEmpty())
                    throw NSIExceptionBuilder.build(NO_SUCH_ATTRIBUTE);
                if (operation == 1 || operation == 6)
                    held.clear();
                else if (operation == 2)
                    held.addAll((List) change[2]);
                else if (operation == 3)
                    held.removeAll((List) change[2]);
                if (held.isEmpty())
                    attributes.remove(id);
                else
                    attributes.put(id, held.size() == 1 ? held.get(0) : held);
            }
        }
    }

    /** The name under which attributes holds id (case ignored), or id. */
    private static String attributeId(Map attributes, String id)
    {
        for (Iterator i = attributes.keySet().iterator(); i.hasNext();)
        {
            String held = (String) i.next();
            if (held.equalsIgnoreCase(id))
                return held;
        }
        return id;
    }

    // Schema: an attribute's definition, with the syntax of the values the tree holds for it

    void readAttrDef(int infoType, boolean all, int bufHandle, NetIterationHandle iteration, NetReadAttrDefBuffer result) throws IOException
    {
        List names;
        synchronized (buffers)
        {
            names = (List) buffers.get(new Integer(bufHandle));
        }
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        EndianOutputStream out = new EndianOutputStream(bytes);
        out.writeLoHiInt(names == null ? 0 : names.size());
        for (int n = 0; names != null && n < names.size(); n++)
        {
            String name = (String) names.get(n);
            int syntax = -1;
            for (Iterator i = tree.getObjects().iterator(); i.hasNext() && syntax < 0;)
            {
                Map attributes = (Map) ((Object[]) i.next())[2];
                if (attributes.containsKey(attributeId(attributes, name)))
                    syntax = ((NdsAttributeValue) values(attributes.get(attributeId(attributes, name))).get(0)).getNdsSyntaxId();
            }
            if (syntax < 0)
                throw NSIExceptionBuilder.build(NO_SUCH_ATTRIBUTE);
            out.writeLoHiInt(0);
            out.writeLoHiChars(name);
            while (bytes.size() % 4 != 0)
                out.write(0);
            int[] fields = {0, syntax, 0, 0, 0};
            for (int f = 0; f < fields.length; f++)
                out.writeLoHiInt(fields[f]);
        }
        byte[] written = bytes.toByteArray();
        System.arraycopy(written, 0, result.getBuffer(), 0, written.length);
    }

    // Search filters: tokens as the client adds them (operators, names, values with their syntax)

    NWInteger allocFilter(NWInteger handle)
    {
        synchronized (filters)
        {
            filters.put(new Integer(nextHandle), new ArrayList());
            handle.setValue(nextHandle++);
        }
        return handle;
    }

    void addFilterToken(int handle, int token, byte[] value, int syntax)
    {
        synchronized (filters)
        {
            ((List) filters.get(new Integer(handle))).add(new Object[] {new Integer(token), value, new Integer(syntax)});
        }
    }

    void putFilter(int bufHandle, int handle)
    {
        synchronized (filters)
        {
            List tokens = (List) filters.remove(new Integer(handle));
            synchronized (buffers)
            {
                buffers.put(new Integer(bufHandle), tokens);
            }
        }
    }

    /** Whether object matches the tokens from position[0] on: OR of ANDs of (NOT) terms. */
    private boolean matches(List tokens, int[] position, Object[] object) throws Exception
    {
        boolean result = matchesAll(tokens, position, object);
        while (token(tokens, position[0]) == 1)
        {
            position[0]++;
            result |= matchesAll(tokens, position, object);
        }
        return result;
    }

    private boolean matchesAll(List tokens, int[] position, Object[] object) throws Exception
    {
        boolean result = matchesTerm(tokens, position, object);
        while (token(tokens, position[0]) == 2)
        {
            position[0]++;
            result &= matchesTerm(tokens, position, object);
        }
        return result;
    }

    private static int token(List tokens, int position)
    {
        return position < tokens.size() ? ((Integer) ((Object[]) tokens.get(position))[0]).intValue() : 0;
    }

    private static String name(List tokens, int position) throws IOException
    {
        return new com.novell.java.io.EndianInputStream((byte[]) ((Object[]) tokens.get(position))[1]).readLoHiChars();
    }

    /** A term: 3 (NOT), 4 ... 5 (parentheses), 15 (present), 16 (RDN), 17 (base class), or 14 7..10 6 (a comparison). */
    private boolean matchesTerm(List tokens, int[] position, Object[] object) throws Exception
    {
        int token = token(tokens, position[0]++);
        if (token == 3)
            return !matchesTerm(tokens, position, object);
        if (token == 4)
        {
            boolean result = matches(tokens, position, object);
            position[0]++;
            return result;
        }
        Map attributes = (Map) object[2];
        if (token == 15)
            return attributes.containsKey(attributeId(attributes, name(tokens, position[0]++)));
        if (token == 16 || token == 17)
        {
            String wanted = name(tokens, position[0]++);
            String held = token == 16 ? rdn((String) object[0]) : (String) object[1];
            held = token == 16 ? held.substring(held.indexOf('=') + 1) : held;
            return wanted.equals("*") || held.equalsIgnoreCase(wanted.substring(wanted.indexOf('=') + 1));
        }
        String id = attributeId(attributes, name(tokens, position[0] - 1));
        int operation = token(tokens, position[0]++);
        Object[] value = (Object[]) tokens.get(position[0]++);
        NdsAttributeValue wanted = NetAttributeValueFactory.createValue(((Integer) value[2]).intValue(), (byte[]) value[1], null, null, null, null);
        if (!attributes.containsKey(id))
            return false;
        for (Iterator i = values(attributes.get(id)).iterator(); i.hasNext();)
        {
            NdsAttributeValue held = (NdsAttributeValue) i.next();
            if (operation == 7 ? held.equals(wanted) : operation == 10 ? held.approximate(wanted)
                : operation == 8 ? held.compareTo(wanted) >= 0 : held.compareTo(wanted) <= 0)
                return true;
        }
        return false;
    }

    // Search iterators: the objects found below the base (scope 0 the base, 1 its children, 2 all)

    void itrCreateSearch(String base, int scope, boolean derefLinks, int filterBuf, int start, int direction,
                         boolean allAttributes, int attributesBuf, String sortIndex, String sortKey,
                         int searchType, int timeout, int[] newHandle) throws Exception
    {
        state.checkLoggedIn();
        List tokens;
        List wanted;
        synchronized (buffers)
        {
            tokens = (List) buffers.get(new Integer(filterBuf));
            wanted = allAttributes ? null : (List) buffers.get(new Integer(attributesBuf));
        }
        object(base);
        String suffix = "." + base.toUpperCase();
        List found = new ArrayList();
        for (Iterator i = tree.getObjects().iterator(); i.hasNext();)
        {
            Object[] object = (Object[]) i.next();
            String key = ((String) object[0]).toUpperCase();
            String above = key.endsWith(suffix) ? key.substring(0, key.length() - suffix.length()) : null;
            boolean inScope = scope == 0 ? key.equalsIgnoreCase(base)
                : above != null && (scope == 2 || above.indexOf('.') < 0);
            if (inScope && matches(tokens, new int[1], object))
                found.add(new Object[] {object, wanted});
        }
        synchronized (iterators)
        {
            iterators.put(new Integer(nextHandle), new Object[] {new int[1], found});
            newHandle[0] = nextHandle++;
        }
    }

    private Object[] iterator(int handle)
    {
        synchronized (iterators)
        {
            return (Object[]) iterators.get(new Integer(handle));
        }
    }

    boolean itrAtEOF(int handle)
    {
        Object[] iterator = iterator(handle);
        return ((int[]) iterator[0])[0] >= ((List) iterator[1]).size();
    }

    boolean itrAtFirst(int handle)
    {
        return ((int[]) iterator(handle)[0])[0] == 0;
    }

    /** Queues up to count objects found into the result buffer, each followed by its attributes. */
    void itrGetNext(int handle, int count, int timeout, NetIterationHandle iteration, int bufHandle)
    {
        Object[] iterator = iterator(handle);
        int[] position = (int[]) iterator[0];
        List found = (List) iterator[1];
        List queue = new ArrayList();
        for (; count > 0 && position[0] < found.size(); count--)
        {
            Object[] result = (Object[]) found.get(position[0]++);
            Object[] object = (Object[]) result[0];
            List wanted = (List) result[1];
            List attributes = new ArrayList();
            synchronized (tree)
            {
                for (Iterator i = ((Map) object[2]).entrySet().iterator(); i.hasNext();)
                {
                    Map.Entry entry = (Map.Entry) i.next();
                    if (wanted == null || containsIgnoreCase(wanted, (String) entry.getKey()))
                        attributes.add(new Object[] {entry.getKey(), new ArrayList(values(entry.getValue()))});
                }
            }
            queue.add(new Object[] {object, new Integer(attributes.size())});
            queue.addAll(attributes);
        }
        iteration.setValue(position[0] < found.size() ? handle : NetIterationHandle.NO_MORE_ITERATIONS);
        synchronized (buffers)
        {
            buffers.put(new Integer(bufHandle), queue);
        }
    }

    private List queue(int bufHandle)
    {
        synchronized (buffers)
        {
            return (List) buffers.get(new Integer(bufHandle));
        }
    }

    void getObjectCount(int bufHandle, NWInteger count)
    {
        int objects = 0;
        for (Iterator i = queue(bufHandle).iterator(); i.hasNext();)
            if (((Object[]) i.next())[1] instanceof Integer)
                objects++;
        count.setValue(objects);
    }

    void getObjectName(int bufHandle, StringBuffer name, NWInteger attributeCount, NetObjectInfo info)
    {
        Object[] entry = (Object[]) queue(bufHandle).remove(0);
        Object[] object = (Object[]) entry[0];
        name.append((String) object[0]);
        attributeCount.setValue(((Integer) entry[1]).intValue());
        info.setBaseClass((String) object[1]);
        info.setSubordinateCount(tree.getChildren((String) object[0]).size());
    }

    void getAttrName(int bufHandle, StringBuffer name, NWInteger valueCount, NWInteger syntax)
    {
        Object[] attribute = (Object[]) queue(bufHandle).get(0);
        List values = (List) attribute[1];
        name.append((String) attribute[0]);
        valueCount.setValue(values.size());
        syntax.setValue(((NdsAttributeValue) values.get(0)).getNdsSyntaxId());
    }

    /** The next value of the attribute named last, as the client's bytes. */
    byte[] getAttributeValue(int bufHandle, int syntax)
    {
        List queue = queue(bufHandle);
        List values = (List) ((Object[]) queue.get(0))[1];
        byte[] value = NetAttributeValueFactory.createValue((NdsAttributeValue) values.remove(0)).toByte();
        if (values.isEmpty())
            queue.remove(0);
        return value;
    }

    void closeIteration(int handle, int operation)
    {
    }

    void itrDestroy(int handle)
    {
        synchronized (iterators)
        {
            iterators.remove(new Integer(handle));
        }
    }
}
