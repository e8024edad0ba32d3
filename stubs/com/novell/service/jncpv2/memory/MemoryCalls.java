/*
 * Stand-in for the native NetWare calls (CalJNI) behind CallsService and DeviceAccessService: the
 * CallsService proxy of a MemoryServerState hands each call to the method of this class with the
 * same name and parameter types, working on the in-memory server; a call it doesn't serve fails
 * with an NSIException naming it. Open files (and queue job files) are kept by handle for
 * DeviceAccessService. It serves the bindery scans and reads, the queue calls and the server
 * information; object types are as the client sends them (byte-swapped).
 */
package com.novell.service.jncpv2.memory;

import com.novell.java.lang.BooleanBuffer;
import com.novell.java.lang.IntegerBuffer;
import com.novell.service.file.nw.calls.DirectoryEntryInfoImpl;
import com.novell.service.jncp.NSIException;
import com.novell.service.jncp.NSIExceptionBuilder;
import com.novell.service.qms.NWQueueJob;
import com.novell.service.qms.QueueJobListReply;
import com.novell.service.server.CNWFSEFileServerInfo;
import com.novell.service.server.CVersionInfo;
import com.novell.service.session.SessionException;
import com.novell.service.session.xplat.DeviceAccessService;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

class MemoryCalls implements InvocationHandler
{
    private final MemoryServerState state;
    private final MemoryServer server;
    private final Map openFiles = new HashMap();
    private int nextHandle = 1;

    MemoryCalls(MemoryServerState state)
    {
        this.state = state;
        this.server = state.server;
    }

    public Object invoke(Object proxy, Method method, Object[] args) throws Throwable
    {
        if (method.getDeclaringClass() == Object.class)
            return method.invoke(this, args);
        Method own;
        try
        {
            own = MemoryCalls.class.getDeclaredMethod(method.getName(), method.getParameterTypes());
        }
        catch (NoSuchMethodException e)
        {
            throw new NSIException("not served by the in-memory server: " + method.getName());
        }
        synchronized (server)
        {
            server.requests++;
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

    /** The server's completion codes that the file-system provider tests for. */
    static final int NO_SUCH_VOLUME = 0x8998;
    static final int INVALID_PATH = 0x899C;
    static final int NO_MORE_ENTRIES = 0x89FF;
    static final int NO_SUCH_EA = 201;

    private static final int OPEN = 1;
    private static final int REPLACE = 2;
    private static final int CREATE = 0xA;
    private static final int SUBDIRECTORY = 0x10;

    // Volumes

    void getVolumeNumber(String volumeName, int[] number)
    {
        number[0] = server.volumeNumber(volumeName);
        if (number[0] < 0)
            throw NSIExceptionBuilder.build(NO_SUCH_VOLUME);
    }

    void getVolumeName(int number, String[] name)
    {
        MemoryServer.Node volume = server.volume(number);
        if (volume == null)
            throw NSIExceptionBuilder.build(NO_SUCH_VOLUME);
        name[0] = volume.name;
    }

    /**
     * This stub ignores start, returns every volume in one reply numbered by list position, and
     * sets next to 0, whereas the native scan reads the mounted volumes from the server.
     */
    void scanMountedVolumes(int start, int[][] numbers, String[][] names, int[] next)
    {
        synchronized (server)
        {
            int count = server.volumes.size();
            numbers[0] = new int[count];
            names[0] = new String[count];
            for (int i = 0; i < count; i++)
            {
                numbers[0][i] = i;
                names[0][i] = server.volume(i).name;
            }
        }
        next[0] = 0;
    }

    /** Every volume carries the DOS (0) and long (4) name spaces. */
    void getNSLoadedList(int volumeNumber, int[][] nameSpaces)
    {
        // A fixed list in this stub that ignores volumeNumber, whereas the native call reports the
        // name spaces actually loaded on that volume.
        nameSpaces[0] = new int[] {0, 4};
    }

    // Directory entries; paths are VOLUME:DIR\SUB\NAME

    private MemoryServer.Node resolve(String path)
    {
        int colon = path.indexOf(':');
        String volumeName = colon < 0 ? path : path.substring(0, colon);
        volumeName = volumeName.substring(Math.max(volumeName.lastIndexOf('/'), volumeName.lastIndexOf('\\')) + 1);
        int number = server.volumeNumber(volumeName);
        if (number < 0)
            return null;
        return server.volume(number).resolve(colon < 0 ? null : path.substring(colon + 1));
    }

    private static boolean matches(MemoryServer.Node node, int searchAttributes)
    {
        return !node.directory || (searchAttributes & SUBDIRECTORY) != 0;
    }

    private static void fill(MemoryServer.Node node, DirectoryEntryInfoImpl info)
    {
        info.setEntryName(node.name);
        info.setNameLength(node.name.length());
        info.setAttributes(node.attributes);
        info.setDataStreamSize(node.data.length);
        info.setTotalStreamSize(node.data.length);
        info.setModifyDate(node.modifyDate);
        info.setModifyTime(node.modifyTime);
        // The creation stamp repeats the modify stamp in this stub, unlike a NetWare server, which
        // records the creation time on its own.
        info.setCreationDate(node.modifyDate);
        info.setCreationTime(node.modifyTime);
        info.setModifyMask(0);
    }

    /**
     * volumeNumber, both name spaces and returnMask are ignored in this stub, which takes the
     * volume from the path, while the native call passes them to the server.
     */
    void getNSEntryInfo(int volumeNumber, String path, int sourceNameSpace, int targetNameSpace,
                        int searchAttributes, int returnMask, DirectoryEntryInfoImpl info)
    {
        state.checkLoggedIn();
        MemoryServer.Node node = resolve(path);
        if (node == null || !matches(node, searchAttributes))
            throw NSIExceptionBuilder.build(INVALID_PATH);
        synchronized (node)
        {
            fill(node, info);
        }
    }

    /**
     * One step of a directory scan: the pattern's directory part names the directory and its last
     * part (with * and ? wildcards) the entries; searchAttributes with the subdirectory bit scan the
     * directories, without it the files. sequence holds the position, -1 to begin.
     */
    void scanNSEntryInfo(int volumeNumber, int nameSpace, int searchAttributes, int[] scanVolume,
                         int[] scanDirectory, int[] sequence, String pattern, int returnMask,
                         DirectoryEntryInfoImpl info)
    {
        state.checkLoggedIn();
        int cut = Math.max(pattern.lastIndexOf('\\'), pattern.lastIndexOf(':'));
        MemoryServer.Node directory = resolve(pattern.substring(0, cut < 0 ? pattern.length() : cut));
        if (directory == null || !directory.directory)
            throw NSIExceptionBuilder.build(INVALID_PATH);
        String wildcard = pattern.substring(cut + 1).replace(".", "\\.").replace("?", ".").replace("*", ".*");
        synchronized (directory)
        {
            Object[] children = directory.children.values().toArray();
            for (int i = sequence[0] + 1; i < children.length; i++)
            {
                MemoryServer.Node child = (MemoryServer.Node) children[i];
                if (child.directory == ((searchAttributes & SUBDIRECTORY) != 0)
                    && child.name.toUpperCase().matches(wildcard.toUpperCase()))
                {
                    sequence[0] = i;
                    fill(child, info);
                    return;
                }
            }
        }
        throw NSIExceptionBuilder.build(NO_MORE_ENTRIES);
    }

    /** Opens (1), replaces (2) or creates (0xA) a file; handle[0] receives its handle. */
    void openNSEntry(int volumeNumber, int nameSpace, int dataStream, String path, int openCreateMode,
                     int searchAttributes, int createAttributes, int accessRights, int[] handle)
    {
        state.checkLoggedIn();
        MemoryServer.Node node = resolve(path);
        if (openCreateMode == CREATE && node == null)
        {
            int cut = Math.max(path.lastIndexOf('\\'), path.lastIndexOf(':'));
            MemoryServer.Node directory = resolve(path.substring(0, cut));
            if (directory == null || !directory.directory)
                throw NSIExceptionBuilder.build(INVALID_PATH);
            node = directory.writeFile(path.substring(cut + 1), new byte[0]);
        }
        else if (node == null || node.directory)
            throw NSIExceptionBuilder.build(NO_MORE_ENTRIES);
        else if (openCreateMode == REPLACE)
        {
            synchronized (node)
            {
                node.data = new byte[0];
                node.touch();
            }
        }
        handle[0] = open(node);
    }

    private int open(MemoryServer.Node node)
    {
        synchronized (openFiles)
        {
            openFiles.put(new Integer(nextHandle), new OpenFile(node));
            return nextHandle++;
        }
    }

    /** Code of a create over an existing entry, and of a delete of a directory that isn't empty. */
    static final int ENTRY_EXISTS = 0x89FE;
    static final int DIRECTORY_NOT_EMPTY = 0x89A0;

    /** The directory that holds the last part of path, or INVALID_PATH. */
    private MemoryServer.Node parent(String path)
    {
        int cut = Math.max(Math.max(path.lastIndexOf('\\'), path.lastIndexOf('/')), path.lastIndexOf(':'));
        MemoryServer.Node directory = cut < 0 ? null : resolve(path.substring(0, cut));
        if (directory == null || !directory.directory)
            throw NSIExceptionBuilder.build(INVALID_PATH);
        return directory;
    }

    private static String lastPart(String path)
    {
        return path.substring(Math.max(Math.max(path.lastIndexOf('\\'), path.lastIndexOf('/')), path.lastIndexOf(':')) + 1);
    }

    /** Creates the directory path names (the client asks with the subdirectory attribute). */
    void openCreateNSEntry(int volumeNumber, String path, int nameSpace, int finderAttributes,
                           int nameSpaceAttributes, int desiredAceFlags, int openRights, int[] subDirectoryLevel)
    {
        state.checkLoggedIn();
        MemoryServer.Node directory = parent(path);
        if (directory.child(lastPart(path)) != null)
            throw NSIExceptionBuilder.build(ENTRY_EXISTS);
        directory.mkdir(lastPart(path));
    }

    /** Deletes a file or an empty directory. */
    void deleteNSEntry(int volumeNumber, String path, int nameSpace, int nameSpaceAttributes)
    {
        state.checkLoggedIn();
        MemoryServer.Node node = resolve(path);
        if (node == null || node.parent == null)
            throw NSIExceptionBuilder.build(INVALID_PATH);
        if (!node.children.isEmpty())
            throw NSIExceptionBuilder.build(DIRECTORY_NOT_EMPTY);
        synchronized (node.parent)
        {
            node.parent.children.remove(node.name);
        }
    }

    /** Renames an entry; the new name is taken in the directory that holds the entry. */
    void NSRename(int volumeNumber, int nameSpace, String sourcePath, boolean isFile,
                  String destinationPath, boolean useLongDirectoryEntries)
    {
        state.checkLoggedIn();
        MemoryServer.Node node = resolve(sourcePath);
        if (node == null || node.parent == null)
            throw NSIExceptionBuilder.build(INVALID_PATH);
        MemoryServer.Node target = lastPart(destinationPath).length() == destinationPath.length()
            ? node.parent : node.parent.resolve(destinationPath.substring(0, destinationPath.length() - lastPart(destinationPath).length()));
        if (target == null || !target.directory)
            throw NSIExceptionBuilder.build(INVALID_PATH);
        if (target.child(lastPart(destinationPath)) != null)
            throw NSIExceptionBuilder.build(ENTRY_EXISTS);
        synchronized (node.parent)
        {
            node.parent.children.remove(node.name);
        }
        target.adopt(node, lastPart(destinationPath));
    }

    // Extended attributes: the server keeps none

    int allocEAHandle()
    {
        // Always 1 in this stub, since it keeps no extended attributes to hand out handles for.
        return 1;
    }

    /**
     * Does nothing in this stub, as nothing was allocated to free.
     */
    void freePtr(int pointer)
    {
    }

    /**
     * Every open fails with NO_SUCH_EA in this stub, while a NetWare server returns the named
     * attribute when the entry has it.
     */
    void openEA(int volumeNumber, String path, String name, int nameSpace, int handle)
    {
        throw NSIExceptionBuilder.build(NO_SUCH_EA);
    }

    // The bindery

    static final int NO_SUCH_OBJECT = 0x89FC;
    static final int NO_SUCH_PROPERTY = 0x89FB;
    static final int NO_SUCH_SEGMENT = 0x89EC;
    static final int OBJECT_EXISTS = 0x89EE;
    static final int NO_SUCH_JOB = 0x89D5;

    private static boolean matches(String name, String pattern)
    {
        return name.matches(pattern.toUpperCase().replace("?", ".").replace("*", ".*"));
    }

    private static void set(IntegerBuffer buffer, int value)
    {
        if (buffer != null)
            buffer.setValue(value);
    }

    /**
     * The next object after objectId (-1 to begin) of the name pattern and type (-1 for any). The
     * servers and trees of the network are seen by anyone, the server's own objects once logged in.
     */
    void scanObject(String searchObjectName, int searchObjectType, IntegerBuffer objectId, StringBuffer objectName,
                    IntegerBuffer objectType, IntegerBuffer objectHasProperties, IntegerBuffer objectFlags, IntegerBuffer objectSecurity)
    {
        List objects = server.binderyObjects(state.user != null);
        for (int i = 0; i < objects.size(); i++)
        {
            MemoryServer.BinderyObject object = (MemoryServer.BinderyObject) objects.get(i);
            if (object.id > objectId.intValue() && (searchObjectType == -1 || object.type == searchObjectType)
                && matches(object.name, searchObjectName))
            {
                objectId.setValue(object.id);
                objectName.setLength(0);
                objectName.append(object.name);
                set(objectType, object.type);
                set(objectHasProperties, object.properties.isEmpty() ? 0 : 0xFF);
                set(objectFlags, 0);
                set(objectSecurity, object.type == MemoryServer.SERVER || object.type == MemoryServer.TREE ? 0x40 : 0x31);
                return;
            }
        }
        throw NSIExceptionBuilder.build(NO_SUCH_OBJECT);
    }

    private MemoryServer.BinderyObject object(String objectName, int objectType)
    {
        state.checkLoggedIn();
        MemoryServer.BinderyObject object = server.binderyObject(objectName, objectType);
        if (object == null)
            throw NSIExceptionBuilder.build(NO_SUCH_OBJECT);
        return object;
    }

    private MemoryServer.BinderyObject object(int id)
    {
        state.checkLoggedIn();
        synchronized (server)
        {
            for (int i = 0; i < server.bindery.size(); i++)
                if (((MemoryServer.BinderyObject) server.bindery.get(i)).id == id)
                    return (MemoryServer.BinderyObject) server.bindery.get(i);
        }
        throw NSIExceptionBuilder.build(NO_SUCH_OBJECT);
    }

    void getObjectID(String objectName, int objectType, IntegerBuffer objectId)
    {
        objectId.setValue(object(objectName, objectType).id);
    }

    /** The name of the object of this id; its type goes into objectType. */
    String getObjectName(int objectId, IntegerBuffer objectType)
    {
        MemoryServer.BinderyObject object = object(objectId);
        objectType.setValue(object.type);
        return object.name;
    }

    void createObject(String objectName, int objectType, int objectFlags, int objectSecurity)
    {
        state.checkLoggedIn();
        synchronized (server)
        {
            if (server.binderyObject(objectName, objectType) != null)
                throw NSIExceptionBuilder.build(OBJECT_EXISTS);
            server.addBinderyObject(objectName, objectType);
        }
    }

    /** The next property after sequence (-1 to begin) of the name pattern. */
    void scanProperty(String objectName, int searchObjectType, String searchPropertyName, IntegerBuffer sequence,
                      StringBuffer propertyName, IntegerBuffer propertyFlags, IntegerBuffer propertySecurity,
                      IntegerBuffer propertyIsSet, IntegerBuffer propertyHasValue)
    {
        MemoryServer.BinderyObject object = object(objectName, searchObjectType);
        synchronized (server)
        {
            Object[] names = object.properties.keySet().toArray();
            for (int i = sequence.intValue() + 1; i < names.length; i++)
            {
                if (!matches((String) names[i], searchPropertyName))
                    continue;
                Object[] property = (Object[]) object.properties.get(names[i]);
                sequence.setValue(i);
                propertyName.setLength(0);
                propertyName.append((String) names[i]);
                int flags = ((Integer) property[0]).intValue();
                set(propertyFlags, flags);
                set(propertySecurity, ((Integer) property[1]).intValue());
                set(propertyIsSet, (flags & 2) != 0 ? 0xFF : 0);
                set(propertyHasValue, ((byte[]) property[2]).length > 0 ? 0xFF : 0);
                return;
            }
        }
        throw NSIExceptionBuilder.build(NO_SUCH_PROPERTY);
    }

    /** Segment segmentNumber (from 1) of 128 bytes; moreSegments tells whether another follows. */
    void readPropertyValue(String objectName, int objectType, String propertyName, int segmentNumber,
                           byte[] propertyValue, IntegerBuffer moreSegments, IntegerBuffer propertyFlags)
    {
        MemoryServer.BinderyObject object = object(objectName, objectType);
        synchronized (server)
        {
            Object[] property = (Object[]) object.properties.get(propertyName.toUpperCase());
            if (property == null)
                throw NSIExceptionBuilder.build(NO_SUCH_PROPERTY);
            byte[] value = (byte[]) property[2];
            if (segmentNumber < 1 || segmentNumber * 128 > value.length)
                throw NSIExceptionBuilder.build(NO_SUCH_SEGMENT);
            System.arraycopy(value, (segmentNumber - 1) * 128, propertyValue, 0, Math.min(128, propertyValue.length));
            moreSegments.setValue(segmentNumber * 128 < value.length ? 0xFF : 0);
            propertyFlags.setValue(((Integer) property[0]).intValue());
        }
    }

    /** Servers and trees are found by their bindery objects. */
    boolean areSLPCallsAvailable()
    {
        // Fixed in this stub whatever the network offers, while the native call reports whether
        // SLP can actually be used.
        return false;
    }

    // Queues: a job is open (QF_ENTRY_OPEN) while its file is written

    private static final int ENTRY_OPEN = 0x20;

    private MemoryServer.BinderyObject queue(int queueID)
    {
        MemoryServer.BinderyObject queue = object(queueID);
        if (queue.type != MemoryServer.QUEUE)
            throw NSIExceptionBuilder.build(NO_SUCH_OBJECT);
        return queue;
    }

    private static Object[] job(MemoryServer.BinderyObject queue, int jobNumber)
    {
        Object[] job = (Object[]) queue.jobs.get(new Integer(jobNumber));
        if (job == null)
            throw NSIExceptionBuilder.build(NO_SUCH_JOB);
        return job;
    }

    /** Copies every field of a job entry (or of a result object) from one to the other. */
    private static void copy(Object from, Object to)
    {
        Field[] fields = from.getClass().getDeclaredFields();
        try
        {
            for (int i = 0; i < fields.length; i++)
            {
                fields[i].setAccessible(true);
                fields[i].set(to, fields[i].get(from));
            }
        }
        catch (IllegalAccessException e)
        {
            throw new NSIException(e.toString());
        }
    }

    /** Sets a field of the client's result object. */
    private static void set(Object result, String field, int value)
    {
        try
        {
            Field f = result.getClass().getDeclaredField(field);
            f.setAccessible(true);
            f.setInt(result, value);
        }
        catch (ReflectiveOperationException e)
        {
            throw new NSIException(e.toString());
        }
    }

    /** Enters a job (numbered, timed, of the logged-in user) and opens its file; handle receives the file's handle. */
    void createQueueFile2(int queueID, NWQueueJob job, IntegerBuffer fileHandle)
    {
        MemoryServer.BinderyObject queue = queue(queueID);
        NWQueueJob entry = new NWQueueJob();
        MemoryServer.Node file = new MemoryServer.Node("JOB", false, null);
        synchronized (server)
        {
            job.setJobNumber(queue.nextJob++);
            job.setJobEntryTime(new java.util.Date());
            job.setClientID(server.binderyObject(state.user, MemoryServer.USER).id);
            job.setJobControlFlags(job.getJobControlFlags() | ENTRY_OPEN);
            copy(job, entry);
            queue.jobs.put(new Integer(job.getJobNumber()), new Object[] {entry, file});
        }
        fileHandle.setValue(open(file));
    }

    /** Closes the job's file; the job is then ready to be serviced. */
    void closeFileAndStartQueueJob2(int queueID, int jobNumber, int fileHandle) throws SessionException
    {
        MemoryServer.BinderyObject queue = queue(queueID);
        synchronized (server)
        {
            NWQueueJob entry = (NWQueueJob) job(queue, jobNumber)[0];
            entry.setJobControlFlags(entry.getJobControlFlags() & ~ENTRY_OPEN);
        }
        deviceAccess().close(fileHandle);
    }

    void closeFileAndAbortQueueJob2(int queueID, int jobNumber, int fileHandle) throws SessionException
    {
        deviceAccess().close(fileHandle);
        removeJobFromQueue2(queueID, jobNumber);
    }

    void removeJobFromQueue2(int queueID, int jobNumber)
    {
        MemoryServer.BinderyObject queue = queue(queueID);
        synchronized (server)
        {
            job(queue, jobNumber);
            queue.jobs.remove(new Integer(jobNumber));
        }
    }

    /** The job numbers from position startingNumber on. */
    void getQueueJobList2(int queueID, int startingNumber, QueueJobListReply reply)
    {
        MemoryServer.BinderyObject queue = queue(queueID);
        synchronized (server)
        {
            List numbers = new ArrayList(queue.jobs.keySet());
            numbers = numbers.subList(Math.min(startingNumber, numbers.size()), numbers.size());
            int[] list = new int[numbers.size()];
            for (int i = 0; i < list.length; i++)
                list[i] = ((Integer) numbers.get(i)).intValue();
            reply.setTotalQueueJobs(queue.jobs.size());
            reply.setReplyQueueJobNumbers(list.length);
            reply.setJobNumberList(list);
        }
    }

    void readQueueJobEntry2(int queueID, int jobNumber, NWQueueJob job)
    {
        MemoryServer.BinderyObject queue = queue(queueID);
        synchronized (server)
        {
            copy(job(queue, jobNumber)[0], job);
            job.setJobPosition(new ArrayList(queue.jobs.keySet()).indexOf(new Integer(jobNumber)) + 1);
        }
    }

    void changeQueueJobEntry2(int queueID, NWQueueJob job)
    {
        MemoryServer.BinderyObject queue = queue(queueID);
        synchronized (server)
        {
            copy(job, job(queue, job.getJobNumber())[0]);
        }
    }

    /** The queue's status, its number of jobs and of attached servers (none). */
    void readQueueCurrentStatus2(int queueID, IntegerBuffer status, IntegerBuffer jobCount, IntegerBuffer serverCount,
                                 int[] serverIDs, int[] serverStations)
    {
        // serverIDs and serverStations are left untouched in this stub, and no servers are ever
        // counted.
        MemoryServer.BinderyObject queue = queue(queueID);
        synchronized (server)
        {
            status.setValue(queue.status);
            jobCount.setValue(queue.jobs.size());
            serverCount.setValue(0);
        }
    }

    void setQueueCurrentStatus2(int queueID, int queueStatus)
    {
        MemoryServer.BinderyObject queue = queue(queueID);
        synchronized (server)
        {
            queue.status = queueStatus;
        }
    }

    // The server: version 4.11 as the session reports, its volumes, sessions and calls served

    void getFileServerVersionInfo(CVersionInfo info)
    {
        // Version, connection limit and volume limit are fixed in this stub, while a NetWare
        // server reports its own values.
        synchronized (server)
        {
            set(info, "iFileVersion", 4);
            set(info, "iFileSubVersion", 11);
            set(info, "iMaximumConnections", 250);
            set(info, "iConnectionsInUse", server.connections);
            set(info, "iMaxConnectionsEverUsed", server.peakConnections);
            set(info, "iMaxVolumes", 64);
        }
    }

    /** The time up in ticks (18.2 a second) and the calls served. */
    void getFileServerInfo(CNWFSEFileServerInfo info)
    {
        // numOfNCPRequests here counts the calls dispatched through invoke, not NCP packets; the
        // uptime is milliseconds times 182/10000, so 10 seconds give 10000 * 182 / 10000 = 182
        // ticks.
        synchronized (server)
        {
            set(info, "serverUpTime", (int) ((System.currentTimeMillis() - server.started) * 182 / 10000));
            set(info, "numOfNCPRequests", server.requests);
        }
    }

    /** Company, revision, revision date (the server's start) and copyright notice. */
    void getFileServerDescription(StringBuffer companyName, StringBuffer revision, StringBuffer revisionDate, StringBuffer copyright)
    {
        companyName.append("In-memory server ").append(server.getName());
        revision.append("Version 4.11");
        revisionDate.append(new java.text.SimpleDateFormat("d MMMM yyyy").format(new java.util.Date(server.started)));
    }

    /** The in-memory server never refuses logins. */
    void getFileServerLoginStatus(BooleanBuffer loginEnabled)
    {
        loginEnabled.setValue(true);
    }

    // Open files

    private static class OpenFile
    {
        final MemoryServer.Node node;
        int position;

        OpenFile(MemoryServer.Node node)
        {
            this.node = node;
        }
    }

    private OpenFile file(int handle)
    {
        OpenFile file;
        synchronized (openFiles)
        {
            file = (OpenFile) openFiles.get(new Integer(handle));
        }
        if (file == null)
            throw new NSIException("no open file " + handle, 0x8988);
        return file;
    }

    DeviceAccessService deviceAccess()
    {
        return new DeviceAccessService() {
            public void close(int handle)
            {
                file(handle);
                synchronized (openFiles)
                {
                    openFiles.remove(new Integer(handle));
                }
            }

            public void flush(int handle)
            {
                // flush only checks the handle, since this stub keeps file data in memory with
                // nothing to write out.
                file(handle);
            }

            public int getLength(int handle)
            {
                OpenFile f = file(handle);
                synchronized (f.node)
                {
                    return f.node.data.length;
                }
            }

            public void setLength(int handle, int length)
            {
                OpenFile f = file(handle);
                synchronized (f.node)
                {
                    byte[] data = new byte[length];
                    System.arraycopy(f.node.data, 0, data, 0, Math.min(length, f.node.data.length));
                    f.node.data = data;
                    f.node.touch();
                }
            }

            public int getPosition(int handle)
            {
                return file(handle).position;
            }

            /** howToMove: 0 from the start, 1 from the current position, 2 from the end. */
            public void setPosition(int handle, int position, int howToMove)
            {
                OpenFile f = file(handle);
                int base = howToMove == 0 ? 0 : howToMove == 1 ? f.position : getLength(handle);
                f.position = base + position;
            }

            public byte[] read(int handle, int count)
            {
                OpenFile f = file(handle);
                synchronized (f.node)
                {
                    int n = Math.max(0, Math.min(count, f.node.data.length - f.position));
                    byte[] b = new byte[n];
                    System.arraycopy(f.node.data, f.position, b, 0, n);
                    f.position += n;
                    return b;
                }
            }

            public void write(int handle, byte[] buff)
            {
                OpenFile f = file(handle);
                synchronized (f.node)
                {
                    if (f.position + buff.length > f.node.data.length)
                    {
                        byte[] data = new byte[f.position + buff.length];
                        System.arraycopy(f.node.data, 0, data, 0, f.node.data.length);
                        f.node.data = data;
                    }
                    System.arraycopy(buff, 0, f.node.data, f.position, buff.length);
                    f.position += buff.length;
                    f.node.touch();
                }
            }
        };
    }
}
