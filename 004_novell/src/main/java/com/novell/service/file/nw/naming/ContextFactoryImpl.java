/*
 * Builds NetWare file system naming contexts for JNDI. getObjectInstance accepts a Reference whose
 * server-path address holds a composite name: component 0 names the server and component 1 the
 * path. It builds a FileSystemInitialDirContext for that server and, if a path is present, looks
 * the path up in it. The static getContextInstance maps one of the CREATE_* request codes to a new
 * volume, directory, file or schema context. For class definitions it also encodes the caller's
 * context type as 0 to 3.
 */
package com.novell.service.file.nw.naming;

import java.util.Hashtable;

import javax.naming.CompositeName;
import javax.naming.Context;
import javax.naming.Name;
import javax.naming.NamingException;
import javax.naming.RefAddr;
import javax.naming.Reference;
import javax.naming.directory.DirContext;
import javax.naming.spi.ObjectFactory;

/**
Class which identifies, and manages context objects for the supported
namespaces.  This class recognizes the following contexts:
<ul>
<li>VolumeDirContext</li>
<li>DirectoryDirContext</li>
<li>FileDirContext</li>
<li>Schema</li>
<li>SchemaClassDef</li>
<li>SchemaAttrDef</li>
<li>SchemaSyntaxDef</li>
</ul>
*/
public class ContextFactoryImpl implements ObjectFactory
{
    /** Request to create a VolumeDirContext. */
    static final int CREATE_VOLUME_CONTEXT = 0;

    /** Request to create a DirectoryDirContext. */
    static final int CREATE_DIR_CONTEXT = 1;

    /** Request to create a FileDirContext. */
    static final int CREATE_FILE_CONTEXT = 2;

    /** Request to create a Schema. */
    static final int CREATE_SCHEMA_CONTEXT = 3;

    /** Request to create a SchemaClassDef. */
    static final int CREATE_SCHEMA_CLASSDEF_CONTEXT = 4;

    /** Request to create a SchemaAttrDef. */
    static final int CREATE_SCHEMA_ATTRDEF_CONTEXT = 5;

    /** Request to create a SchemaSyntaxDef. */
    static final int CREATE_SCHEMA_SYNTAX_CONTEXT = 6;


    /**
    Create a new instance from a Reference object.

    @param obj Reference object.
    @param ignored Ignored.
    @param ignored2 Ignored.
    @param environment Environment properties.

    @exception Exception Thrown by NetWare operations or internal operations.
    */
    public Object getObjectInstance(Object obj, Name ignored,
        Context ignored2, Hashtable environment) throws Exception
    {
        // Every failure in this method, such as a missing address, a short name or a failed
        // lookup, ends in the catch below and returns null, which in JNDI means this factory
        // cannot make the object.
        try
        {
            if (obj instanceof Reference)
            {
                // Reference.get returns null when the address is absent; the cast-and-call on the
                // next line then fails, and the method returns null.
                RefAddr ra = ((Reference)obj).get(
                    "com.novell.service.file.ServerPathRefAddr");
 
                String content = (String)ra.getContent();
                // The content is split on "/", so "SRV/VOL" gives the prefix SRV and the suffix
                // VOL; a name with only one component makes get(1) throw, and the method returns
                // null.
                Name serverPath = new CompositeName(content);

                String prefix = serverPath.get(0); 
                String suffix = serverPath.get(1);

                return getObjectInstance(prefix, suffix, environment);
            }
            else if ((obj instanceof FileSystemInitialDirContext) |
                (obj instanceof DirEntryDirContext))
            {
                // An object that is already one of this package's contexts is returned unchanged.
                return obj;
            }
            else
            {
                // Anything else is left for other factories by returning null.
                return null;
            }
        }
        catch (Exception e)
        {
            return null;
        }
    }

    /*
    Create a new instance of a context.
    */
    public static Object getObjectInstance(String serverHost,
        String serverPath, Hashtable environment) throws Exception
    {
        /* Create our FSInitialContext. */
        FileSystemInitialDirContext fsInternalDirContext = new
           FileSystemInitialDirContext(serverHost, environment);

        // With a null or empty path, the server-level context itself is the result.
        Object ret = fsInternalDirContext;

        /* If there is a path, look it up. */
        if (serverPath != null && serverPath.length() > 0)
        {
            // The path is resolved relative to the server context, so it must not repeat the
            // server name.
            ret = fsInternalDirContext.lookup(serverPath);
        }
 
        /* Return it. */
        return ret;
    }

    /**
    Get an instance of a DirContext based on the path parameter.

    @param  dirContext  Parent DirContext.
    @param  fullpath    Full path identifying a DirContext.
    @param  env         FSEnvironment properties.
    @param  whichContext Type of DirContext to locate.
    */
    public static DirContext getContextInstance(DirContext dirContext,
        String fullpath, FSEnvironment env, int whichContext)
        throws NamingException
    {
        DirContext newDir = null;

        switch (whichContext)
        {
          case CREATE_VOLUME_CONTEXT:
                newDir = new VolumeDirContext(env);
                 break;

            case CREATE_DIR_CONTEXT:
                // Directory and file contexts need a DirectoryDirContext parent; any other parent
                // raises ClassCastException here.
                newDir = new DirectoryDirContext(
                    (DirectoryDirContext)dirContext, fullpath, env);
                break;

            case CREATE_FILE_CONTEXT:
                newDir = new FileDirContext(
                    (DirectoryDirContext)dirContext, fullpath, env);
                break;

            case CREATE_SCHEMA_CONTEXT:
                newDir = new Schema(env);
                break;

            case CREATE_SCHEMA_CLASSDEF_CONTEXT:
            {
                /* Determine the object type of the calling context. */
                int ourContext = -1;

                // The four tests are not exclusive, and each match overwrites ourContext, so the
                // last matching test in this order decides the code passed to SchemaClassDef.
                if (dirContext instanceof FileSystemInitialDirContext)
                {
                    ourContext = SchemaClassDef.INITIAL_CLASSDEF; /* Server. */
                }

                if (dirContext instanceof VolumeDirContext)
                {
                    ourContext = SchemaClassDef.VOLDIR_CLASSDEF; /* Volume. */
                }

                if (dirContext instanceof DirectoryDirContext)
                {
                    ourContext = SchemaClassDef.DIRECTORY_CLASSDEF; /* Directory. */
                }

                if (dirContext instanceof FileDirContext)
                {
                    ourContext = SchemaClassDef.FILE_CLASSDEF; /* File. */
                }

                // A caller context of any other type is rejected with a NamingException whose root
                // cause is IllegalArgumentException.
                if (ourContext == -1)
                {
                    IllegalArgumentException iae = new
                        IllegalArgumentException();
                    NamingException ne = new NamingException();

                    ne.setRootCause(iae);
                    throw ne;
                }

                newDir = new SchemaClassDef(ourContext, env);
                break;
            }

            case CREATE_SCHEMA_ATTRDEF_CONTEXT:
                newDir = new SchemaAttrDef(env);
                break;

            case CREATE_SCHEMA_SYNTAX_CONTEXT:
                newDir = new SchemaSyntaxDef(env);
                break;

            default:
                // An unknown request code throws an unchecked IllegalArgumentException rather than
                // a NamingException.
                throw new IllegalArgumentException(String.valueOf(whichContext));
        }

        return newDir;
    }
}
