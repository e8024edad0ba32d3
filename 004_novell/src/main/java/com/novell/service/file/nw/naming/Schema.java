/*
 * Presents the schema of the file-system naming service as a read-only DirContext whose root holds
 * three fixed parts, "Classes", "Attributes" and "Syntaxes". Each part is bound at construction to
 * a SchemaClassDef, SchemaAttrDef or SchemaSyntaxDef built on the shared FSEnvironment. Every read
 * operation turns a Name into a String, answers a null or empty name itself as the root, and
 * otherwise hands the string to objectFromName with an int flag choosing what to build.
 * objectFromName matches the first component against the bindings and, for a second component,
 * asks that part's typeFromName for a definition type. Writes, searches and link lookups always
 * throw.
 */
package com.novell.service.file.nw.naming;

import com.novell.utility.naming.EmptyNamingEnumerator;
import com.novell.utility.naming.directory.NAttributes;

import java.util.Hashtable;
import java.util.NoSuchElementException;

import javax.naming.Binding;
import javax.naming.CompositeName;
import javax.naming.Context;
import javax.naming.InvalidNameException;
import javax.naming.Name;
import javax.naming.NameNotFoundException;
import javax.naming.NameParser;
import javax.naming.NamingEnumeration;
import javax.naming.NamingException;
import javax.naming.OperationNotSupportedException;
import javax.naming.directory.Attribute;
import javax.naming.directory.AttributeModificationException;
import javax.naming.directory.Attributes;
import javax.naming.directory.DirContext;
import javax.naming.directory.ModificationItem;
import javax.naming.directory.SearchControls;

/**
 * Directory context used to resolve names for the schema tree:
 * <p>
 * <ul>
 * <li>Classes
 * <li>Attributes
 * <li>Syntaxes
 * </ul>
 */
public class  Schema
    implements DirContext
{
    /**
     * Indicates the object to be returned is an NCP object handle (SchemaAttrDef, SchemaClassDef, or SchemaSyntaxDef).
     *
     * @see #list(String)
     * @see #listBindings(String)
     */
    public static final int NCP_OBJECT = 0;

    /**
     * Indicates the object to be returned is a Binding object.
     *
     * @see #list(String)
     * @see #listBindings(String)
     */
    public static final int BINDING_OBJECT = 1;

    /**
     * Indicates the object to be returned is a javax.naming.Context object (SchemaAttrDef, SchemaClassDef, or SchemaSyntaxDef).
     *
     * @see #lookup(String)
     */
    public static final int LOOKUP_OBJECT = 2;

    /**
     * Indicates the object to be returned is a javax.naming.Attributes object.
     *
     * @see #getAttributes(String, String[])
     */
    public static final int AS_OBJECT = 3;

    /**
     * Indicates the object to be returned is a javax.naming.NameParser object.
     *
     * @see #getNameParser(Name name)
     * @see #getNameParser(String name)
     */
    public static final int NP_OBJECT = 4;

	/**
	 * These strings name the three root bindings; objectFromName compares them with
	 * equalsIgnoreCase, so a first component of "classes" or "CLASSES" also selects the Classes
	 * part.
	 */
	public static final String SCHEMA_CLASS = "Classes";
	public static final String SCHEMA_ATTRIBUTE = "Attributes";
	public static final String SCHEMA_SYNTAX = "Syntaxes";

	// Fixed bindings
	private Binding bindings[] = new Binding[3];


	// Name of root Schema
	private static String distinguishedName = "[Root]";



    // Environment object for information such as the servername.
    private FSEnvironment env;


	/**
	   Package protected constructor

	   @param env The environment of the current context being used.
	*/
	protected Schema( FSEnvironment env )
        {
            this.env = env;

            // The array positions set here are the index values objectFromName switches on: 0 for
            // Classes, 1 for Attributes, 2 for Syntaxes. Reordering these assignments would change
            // which definition class each name resolves to. Each Binding's class name comes from a
            // Class cached in a static field, loaded through classForName only while that field is
            // still null.
            bindings[0] = new Binding( SCHEMA_CLASS,
                                    (schemaClassDefClass != null ? schemaClassDefClass :
                                     (schemaClassDefClass = classForName("com.novell.service.file.nw.naming.SchemaClassDef"))).getName(),
                                    new SchemaClassDef( env ) );

            // Same pattern for slot 1; the SchemaAttrDef here is built from env alone, like the
            // object that lookup returns for the bare "Attributes" name.
            bindings[1] = new Binding( SCHEMA_ATTRIBUTE,
                                    (schemaAttrDefClass != null ? schemaAttrDefClass :
                                     (schemaAttrDefClass = classForName("com.novell.service.file.nw.naming.SchemaAttrDef"))).getName(),
                                    new SchemaAttrDef( env ) );

            // Slot 2 is the last entry, and it is where NamingEnumerator stops, since that
            // enumerator walks exactly bindings.length entries.
            bindings[2] = new Binding( SCHEMA_SYNTAX,
                                    (schemaSyntaxDefClass != null ? schemaSyntaxDefClass :
                                     (schemaSyntaxDefClass = classForName("com.novell.service.file.nw.naming.SchemaSyntaxDef"))).getName(),
                                    new SchemaSyntaxDef( env ) );
	}


    /**
     * Gets the name of the schema.
     *
     * @return The distinguished name of this schema.
     *
     * @exception NamingException Cannot get the name of the schema.
     */
	public String getNameInNamespace()
        throws NamingException
        {
		// The static root name is returned whichever part or definition a caller has been working
		// with, because only the root is represented by this object.
		return distinguishedName;
	}


    /**
     * Generates a list of all of the schema parts.
     *
     * @param distName Distinguished name of the schema part; null or the empty string ("") for the schema root.
     *
     * @return All of the schema parts (schema classes, schema attributes, and schema syntaxes)
     * contained in the schema, or the contents of each part, depending on <tt>distName</tt.
     *
     * @exception NameNotFoundException <tt>distName</tt> not found in the naming system.
     * @exception InvalidNameException <tt>distName</tt> is malformed.
     * @exception NamingException A naming exception occurred.
     */
	public NamingEnumeration list( String distName )
        throws NamingException
        {

            // Make sure we have a string to process
            if( (distName == null) || (distName.length() == 0) )
            {
                // A null or empty name means the root: a fresh NamingEnumerator returns the three
                // Binding objects, so list on the root yields Binding elements.
                return new NamingEnumerator();
            }

        // A one-component name such as "Classes" yields the part's getEnumeration result, and a
        // two-component name of a known definition yields an empty enumeration. Anything unknown,
        // or three or more components deep, throws NameNotFoundException.
        return (NamingEnumeration)objectFromName( distName, NCP_OBJECT );
	}


    /**
     * Generates a list of all of the schema parts.
     *
     * @param distName Distinguished name of the schema part; empty for the schema root.
     *
     * @return An enumeration of the schema parts (schema classes, schema attributes, and schema syntaxes)
     * in the schema, or the contents of each part, depending on oject type found at <tt>distName</tt.
     * Each element of the enumeration is of type Binding.
     *
     * @exception NameNotFoundException <tt>distName</tt> not found in the naming system.
     * @exception InvalidNameException <tt>distName</tt> is malformed.
     * @exception NamingException A naming exception occurred.
     *
     * @see #getNameInNamespace()
     */
	public NamingEnumeration list( Name distName )
        throws NamingException
        {
            // The Name is flattened with toString and parsed again later by FileSystemNameParser;
            // a null Name throws NullPointerException here instead of being treated as the root,
            // unlike a null String.
            return list( distName.toString() );
	}


    /**
     * Generates a list of all of the schema parts.
     *
     * @param distName Distinguished name of the schema part; null or the empty string ("") for the schema root.
     *
     * @return An enumeration of the schema parts (schema classes, schema attributes, and schema syntaxes)
     * in the schema, or the contents of each part, depending on oject type found at <tt>distName</tt.
     * Each element of the enumeration is of type Binding.
     *
     * @exception NameNotFoundException <tt>distName</tt> not found in the naming system.
     * @exception InvalidNameException <tt>distName</tt> is malformed.
     * @exception NamingException A naming exception occurred.
     *
     * @see #getNameInNamespace()
     */
	public NamingEnumeration listBindings( String distName )
        throws NamingException
        {
            // Make sure we have a string to process
            if( (distName == null) || (distName.length() == 0) )
            {
                // The root listing is the same as list's: elements come from the shared bindings
                // array held by this context.
                return new NamingEnumerator();
            }

        // Differs from list only in the flag, BINDING_OBJECT, which objectFromName passes on to
        // the part's getEnumeration for a one-component name.
        return (NamingEnumeration)objectFromName( distName, BINDING_OBJECT );
	}


    /**
     * Generates a list of all of the schema parts.
     *
     * @param distName Distinguished name of the schema part; empty for the schema root.
     *
     * @return An enumeration of the schema parts (schema classes, schema attributes, and schema syntaxes)
     * in the schema, or the contents of each part, depending on oject type found at <tt>distName</tt.
     * Each element of the enumeration is of type Binding.
     *
     * @exception NameNotFoundException <tt>distName</tt> not found in the naming system.
     * @exception InvalidNameException <tt>distName</tt> is malformed.
     * @exception NamingException A naming exception occurred.
     *
     * @see #getNameInNamespace()
     */
	public NamingEnumeration listBindings( Name distName )
        throws NamingException
        {
            // Same string conversion as list(Name); a null Name is not accepted.
            return listBindings( distName.toString() );
	}


    /**
     * Looks a schema item by distinguished name and returns the resulting object.
     *
     * @param distName Distinguished name of tspecified part.
     *
     * @return The resulting <code>Object</code>.
     *
     * @exception NameNotFoundException <tt>distName</tt> not found in the naming system.
     * @exception InvalidNameException <tt>distName</tt> is malformed.
     * @exception NamingException A naming exception occurred.
     */
	public Object lookup( String distName )
        throws NamingException
        {
            // Make sure we have a string to process
            if( (distName == null) || (distName.length() == 0) )
            {
                // Looking up the root returns this context itself, so repeated root lookups share
                // one object and its bindings.
                return this;
            }

        // Each call creates a new object: the part context for a one-component name, or, for a
        // two-component name, a definition object constructed with the type code from
        // typeFromName.
        return objectFromName( distName, LOOKUP_OBJECT );
	}


    /**
     * Looks a schema item by name and returns the resulting object.
     *
     * @param distName Distinguished name of tspecified part.
     *
     * @return The resulting <code>Object</code>.
     *
     * @exception NameNotFoundException <tt>distName</tt> not found in the naming system.
     * @exception InvalidNameException <tt>distName</tt> is malformed.
     * @exception NamingException A naming exception occurred.
     *
     * @see #getNameInNamespace()
     */
	public Object lookup( Name distName )
        throws NamingException
        {
            // Delegates through toString, so the Name and String forms resolve the same way.
            return lookup( distName.toString() );
	}


    /**
     * Retrieves the parser associated with the specified schema item.
     *
     * @param distName Distinguished name of the schema item; null or the empty string ("") for the root schema.
     *
     * @return schema name parser associated with the named schema
     *
     * @exception NameNotFoundException <tt>distName</tt> not found in the naming system.
     * @exception InvalidNameException <tt>distName</tt> is malformed.
     * @exception NamingException A naming exception occurred.
     *
     * @see #getNameInNamespace()
     */
	public NameParser getNameParser( String distName )
        throws NamingException
        {
            if( (distName == null) || (distName.length() == 0) )
            {
                // The root parser is built from env's server name with the same arguments
                // objectFromName uses, so names parsed by it split into components the way lookup
                // expects.
                return new FileSystemNameParser( env.getServerName(), true );
            }

        // The name is fully resolved first, so an unknown part or definition throws
        // NameNotFoundException, while a found name yields the same kind of parser as the root.
        return (NameParser)objectFromName( distName, NP_OBJECT );
	}


    /**
     * Retrieves the parser associated with the named schema item.
     *
     * @param distName Distinguished name of the schema item; empty for the root schema.
     *
     * @return A <code>NameParser</code> for the named schema.
     *
     * @exception NameNotFoundException <tt>distName</tt> not found in the naming system.
     * @exception InvalidNameException <tt>distName</tt> is malformed.
     * @exception NamingException A naming exception occurred.
     *
     * @see #getNameInNamespace()
     */
	public NameParser getNameParser( Name distName )
        throws NamingException {
            // Same delegation as the other Name overloads; a null Name throws
            // NullPointerException.
            return getNameParser(  distName.toString() );
	}


    /**
     * Composes the name of this context with a name relative to this context.
     * <br>This method just returns the sum of <tt>distName</tt> and <tt>prefix</tt>.
     *
     * @param distName Name relative to this context.
     * @param prefix The name of this context relative to one of its ancestors.
     *
     * @return The composition of <tt>prefix</tt> and <tt>distName</tt>.
     *
     * @exception InvalidNameException <tt>distName</tt> does not name a context in this
     * namespace.
     * @exception NamingException A naming exception occurred.
     *
     * @see #getNameInNamespace()
     */
	public String composeName( String distName, String prefix )
		throws NamingException {
			// Both strings are parsed as CompositeName, which is slash-separated, and the result
			// is formatted back; for example, composeName("Attributes", "Schema") gives
			// "Schema/Attributes".
			return composeName( new CompositeName( distName ), new CompositeName( prefix ) ).toString();
	}


    /**
     * Composes the name of this context with a name relative to this context.
     *
     * <br>This method just returns the sum of <tt>distName</tt> and <tt>prefix</tt>.
     *
     * @param distName Name relative to this context.
     * @param prefix The name of this context relative to one of its ancestors.
     *
     * @return The composition of <tt>prefix</tt> and <tt>distName</tt>.
     *
     * @exception InvalidNameException <tt>distName</tt> does not name a context in this
     * namespace.
     * @exception NamingException A naming exception occurred.
     *
     * @see #getNameInNamespace()
     */
	public Name composeName( Name distName, Name prefix )
		throws NamingException {
			// The prefix is cloned so that addAll below never changes the caller's Name; a null
			// distName returns just that copy.
			Name result = (Name)prefix.clone();
			if ( distName == null)
				return result;
			// The components of distName are appended after those of prefix, keeping the order
			// prefix first, then name.
			result.addAll( distName );
			return result;
	}


    /**
     * Gets the context's environment.
     *
     * @return A <code>Hashtable</code> with the context's environment properties.
     *
     * @exception NamingException A naming exception occurred.
     *
     * @see #addToEnvironment(String, Object)
     * @see #removeFromEnvironment(String)
     */
	public Hashtable getEnvironment() throws NamingException
        {
            // The environment lives in the FSEnvironment passed to the constructor, which is also
            // handed to every part, definition and parser created here; the true argument is
            // passed through unchanged.
            return env.getEnvironment( true );
	}


    /**
     * Adds to this context's environment the properties specified by <tt>propName</tt> and
     * <tt>propVal</tt>. If <tt>propName</tt> exists, then its value is replaced by
     * <tt>propVal</tt>.
     *
     * @param propName Name of the property to be added to the environment.
     * @param propVal Object value of the property to be added to the environment.
     *
     * @return value of the previous property
     *
     * @exception NamingException A naming exception occurred.
     *
     * @see #getEnvironment()
     * @see #removeFromEnvironment(String)
     */
	public Object addToEnvironment( String propName,Object propVal )
        throws NamingException
        {
            // Returns whatever env reports as the previous value; this class keeps no environment
            // state of its own.
            return env.addToEnvironment( propName, propVal );
	}


    /**
     * Removes this context's environment the property specified by <tt>propName</tt> and
     * its value.
     *
     * @param propName Name of the property to be removed from the environment.
     *
     * @return value of the property
     *
     * @exception NamingException A naming exception occurred.
     *
     * @see #getEnvironment()
     * @see #addToEnvironment(String, Object)
     */
	public Object removeFromEnvironment( String propName )
        throws NamingException
        {
            // Same delegation as addToEnvironment; the result is whatever env returns.
            return env.removeFromEnvironment( propName );
	}


    /**
     * Creates a named schema.
     * <br>This operation is not supported.
     *
     * @param name     Name of the schema.
     * @param obj      Object to bind with the name.
     *
     * @exception OperationNotSupportedException
     *     Requested operation is not supported.
     * @exception NamingException A naming exception occurred.
     */
    public void bind( String name, Object obj ) throws NamingException {
        // The schema's contents are fixed by the three bindings made in the constructor, so every
        // binding change is refused.
        throw new OperationNotSupportedException();
    }


    /**
     * Creates a named schema.
     * <br>This operation is not supported.
     *
     * @param name     Name of the schema.
     * @param obj      Object to bind with the name.
     *
     * @exception OperationNotSupportedException
     *     Requested operation is not supported.
     * @exception NamingException A naming exception occurred.
     */
    public void bind( Name name, Object obj ) throws NamingException {
        // Same refusal as the String form.
        throw new OperationNotSupportedException();
    }


    /**
     * Creates or replaces the object bound to the given name.
     * <br>This method is not supported.
     *
     * @param name     Name of the schema.
     * @param obj      Object to rebind.
     *
     * @exception OperationNotSupportedException
     *     Requested operation is not supported.
     * @exception NamingException A naming exception occurred.
     */
    public void rebind( String name, Object obj ) throws NamingException {
        // Rebinding is refused like bind, since the bindings array is never changed after
        // construction.
        throw new OperationNotSupportedException();
    }


    /**
     * Creates or replaces the object bound to the given name.
     * <br>This method is not supported.
     *
     * @param name     Name of the schema.
     * @param obj      Object to rebind.
     *
     * @exception OperationNotSupportedException
     *     Requested operation is not supported.
     * @exception NamingException A naming exception occurred.
     */
    public void rebind( Name name, Object obj ) throws NamingException {
        // Same refusal as the String form.
        throw new OperationNotSupportedException();
    }


    /**
     * Deletes the schema with the given name.
     * <br>This method is not supported.
     *
     * @param name     Name of the schema.
     *
     * @exception OperationNotSupportedException
     *     Requested operation is not supported.
     * @exception NamingException A naming exception occurred.
     */
    public void unbind( String name ) throws NamingException {
        // Removing a part is refused; the root always keeps its three bindings.
        throw new OperationNotSupportedException();
    }


    /**
     * Deletes the schema with the given name.
     * <br>This method is not supported.
     *
     * @param name     Name of the schema.
     *
     * @exception OperationNotSupportedException
     *     Requested operation is not supported.
     * @exception NamingException A naming exception occurred.
     */
    public void unbind( Name name ) throws NamingException {
        // Same refusal as the String form.
        throw new OperationNotSupportedException();
    }


    /**
     * Renames a schema.
     * <br>This method is not supported.
     *
     * @param oldName old name of the schema.
     * @param newName new name of the schema.
     *
     * @exception OperationNotSupportedException
     *     Requested operation is not supported.
     * @exception NamingException A naming exception occurred.
     */
    public void rename( String oldName, String newName )
        throws NamingException
        {
        // Renaming would change the fixed part names that objectFromName matches on, so it is
        // refused.
        throw new OperationNotSupportedException();
    }


    /**
     * Renames a schema.
     * <br>This method is not supported.
     *
     * @param oldName old name of the schema.
     * @param newName new name of the schema.
     *
     * @exception OperationNotSupportedException
     *     Requested operation is not supported.
     * @exception NamingException A naming exception occurred.
     */
    public void rename( Name oldName, Name newName )
        throws NamingException
        {
        // Same refusal as the String form.
        throw new OperationNotSupportedException();
    }


    /**
     * Deletes a subcontext (schema).
     * <br>This method is not supported.
     *
     * @param name     Name of schema to delete.
     *
     * @exception OperationNotSupportedException
     *     Requested operation is not supported.
     * @exception NamingException A naming exception occurred.
     */
    public void destroySubcontext( String name )
        throws NamingException
        {
        // The three parts cannot be destroyed; this always throws.
        throw new OperationNotSupportedException();
    }


    /**
     * Deletes the schema with the given name.
     *
     * @param name Name of schema to delete.
     *
     * @exception OperationNotSupportedException
     *     Requested operation is not supported.
     * @exception NamingException A naming exception occurred.
     */
    public void destroySubcontext( Name name )
        throws NamingException
        {
        // Same refusal as the String form.
        throw new OperationNotSupportedException();
    }


    /**
     * Creates the subcontext (schema) with the given name.
     *
     * @param name Name of subcontext (schema) to add.
     *
     * @exception OperationNotSupportedException
     *     Requested operation is not supported.
     * @exception NamingException A naming exception occurred.
     */
    public Context createSubcontext( String name )
        throws NamingException
        {
        // No new parts can be added beside the three fixed ones.
        throw new OperationNotSupportedException();
    }


    /**
     * Creates the subcontext (schema) with the given name.
     *
     * @param name Name of subcontext (schema) to add.
     *
     * @exception OperationNotSupportedException
     *     Requested operation is not supported.
     * @exception NamingException A naming exception occurred.
     */
    public Context createSubcontext( Name name )
        throws NamingException
        {
        // Same refusal as the String form.
        throw new OperationNotSupportedException();
    }


    /**
     * Gets the object bound to the specified name in server namespace.
     * <br>This method is not supported.
     *
     * @param name Name of the object to look up.
     *
     * @exception InvalidNameException Always thrown; links are not supported.
     * @exception NamingException A naming exception occurred.
     */
    public Object lookupLink( String name ) throws NamingException {
        // Links are not supported, and this reports it with InvalidNameException rather than the
        // OperationNotSupportedException used by the other refused operations, for any name
        // including the empty one.
        throw new InvalidNameException();
    }


    /**
     * Gets the object bound to the specified name in server namespace.
     * <br>This method is not supported.
     *
     * @param name Name of the object to look up.
     *
     * @exception InvalidNameException Always thrown; links are not supported.
     * @exception NamingException A naming exception occurred.
     */
    public Object lookupLink( Name name ) throws NamingException {
        // Same exception as the String form.
        throw new InvalidNameException();
    }


    /**
     * Closes this context.
     *
     * @exception NamingException A naming exception occurred.
     */
    public void close() throws NamingException {
    }


    /**
     * Retrieves the attributes of the current schema item.
     *
     * @return All of the attributesb of the current schema item.
     *
     * @exception NamingException A naming exception occurred.
     */
    public Attributes getAttributes( String distName ) throws NamingException {
        // A null attribute list asks for every attribute of the named item.
        return getAttributes( distName, null );
    }


    /**
     * Retrieves the attributes of the current schema item.
     *
     * @return All of the attributesb of the current schema item.
     *
     * @exception NamingException A naming exception occurred.
     */
    public Attributes getAttributes( Name distName ) throws NamingException {
        // Passes a null list through getAttributes(Name, String[]), which converts the Name to a
        // String.
        return getAttributes( distName, null );
    }


    /**
     * Retrieves the attributes of the specified schame item.
     *
     * @param distName Distinguished name of the schema item.
     * @param attrIds IDs of the attributes to retrieve.  If nul, return all attributes.
     *
     * @return The requested attributes.
     *
     * @exception NamingException A naming exception occurred while resolving <tt>distName</tt>
     * or attribuites <tt>attrIds</tt>.
     *
     * @see #getAttributes(String, String[])
     */
    public Attributes getAttributes(
        String distName,
        String[] attrIds
    )
        throws NamingException
        {
            // Check for a parm
            if( (distName == null) || (distName.length() == 0) )
            {
                // The root itself carries no attributes, so a new empty NAttributes is returned
                // whatever attrIds holds.
                return new NAttributes( true );
            }

        // Get the attributes of the named item
        Attributes tmp = (Attributes)objectFromName( distName, AS_OBJECT );


        // Extract the requested attributes if any
        if( attrIds == null )
        {
            // With no filter, the set built by objectFromName is returned as it is: the
            // definition's own attributes, or an empty set for a bare part name.
            return tmp;
        }

        // A new set receives only the requested ids found in tmp. Ids with no match are skipped
        // silently, so asking for two ids when only one exists returns a one-element set, and an
        // empty attrIds array returns an empty set.
        Attributes result = new  NAttributes( true );
        for( int i = 0; i < attrIds.length; i++ )
        {
            Attribute attr = tmp.get( attrIds[i] );
            if( attr != null )
            {
                result.put( attr );
            }
        }

        return result;
	}


    /**
     * Retrieves the attributes of the specified schame item.
     *
     * @param distName Distinguished name of the schema item.
     * @param attrIds IDs of the attributes to retrieve.  If nul, return all attributes.
     *
     * @return The requested attributes.
     *
     * @exception NamingException A naming exception occurred while resolving <tt>distName</tt>
     * or attribuites <tt>attrIds</tt>.
     *
     * @see #getAttributes(String, String[])
     */
    public Attributes getAttributes( Name distName, String[] attrIds )
        throws NamingException
        {
            // The Name is converted with toString; a null Name throws NullPointerException rather
            // than meaning the root.
            return getAttributes( distName.toString(), attrIds );
	}


    /**
     * Modifies the attributes of the specified schema item.
     *
     * <br>This method is not supported.
     *
     * @param distName Distinguished name of the schema item whose attributes are to be modified.
     * @param mod_op Modification operation.
     * @param attrs The modification items to be applied to <tt>distName</tt>.
     *
     * @exception AttributeModificationException Requested operation is not supported.
     * @exception NamingException A naming exception occurred.
     */
    public void modifyAttributes( String distName, int mod_op, Attributes attrs )
        throws NamingException
        {
            // Attributes are read-only; this throws an AttributeModificationException with no
            // detail, not the OperationNotSupportedException used for binding changes.
            throw new AttributeModificationException();
    }


    /**
     * Modifies the attributes of the specified schema item.
     *
     * <br>This method is not supported.
     *
     * @param distName Distinguished name of the schema item whose attributes are to be modified.
     * @param mod_op Modification operation.
     * @param attrs The modification items to be applied to <tt>distName</tt>.
     *
     * @exception AttributeModificationException Requested operation is not supported.
     * @exception NamingException A naming exception occurred.
     */
    public void modifyAttributes( Name distName, int mod_op, Attributes attrs )
        throws NamingException
        {
            // Same refusal as the String form.
            throw new AttributeModificationException();
    }


    /**
     * Modifies the attributes of the specified schame item.
     *
     * <br>This method is not supported.
     *
     * @param distName Distinguished name of the schema item whose attributes are to be modified.
     * @param mods  An ordered list of modifications to be performed.
     *
     * @exception AttributeModificationException Requested operation is not supported.
     * @exception NamingException A naming exception occurred.
     */
    public void modifyAttributes( String distName, ModificationItem[] mods )
        throws NamingException
        {
            // The list of modification items is never examined; every request is refused.
            throw new AttributeModificationException();
    }


    /**
     * Modifies the attributes of the specified schame item.
     *
     * <br>This method is not supported.
     *
     * @param distName Distinguished name of the schema item whose attributes are to be modified.
     * @param mods  An ordered list of modifications to be performed.
     *
     * @exception AttributeModificationException Requested operation is not supported.
     * @exception NamingException A naming exception occurred.
     */
    public void modifyAttributes( Name distName, ModificationItem[] mods )
        throws NamingException
        {
            // Same refusal as the String form.
            throw new AttributeModificationException();
    }


    /**
     * Performs the <code>bind</code> operation and specifies attributes for the item being bound.
     *
     * <br>This method is not supported.
     *
     * @param distName The distinguished name of the schema item to bind; must not be null or the empty string ("").
     * @param obj The object to bind; possibly null.
     * @param attrs The attributes to attach to this item.
     *
     * @exception OperationNotSupportedException Requested operation is not supported.
     * @exception NamingException A naming exception occurred.
     */
    public void bind( String distName, Object obj, Attributes attrs )
        throws NamingException
        {
            // Binding with attributes is refused, just like plain bind.
            throw new OperationNotSupportedException();
    }


    /**
     * Performs the <code>bind</code> operation and specifies attributes for the item being bound.
     *
     * <br>This method is not supported.
     *
     * @param distName The distinguished name of the schema item to bind; must not be null or the empty string ("").
     * @param obj The object to bind; possibly null.
     * @param attrs The attributes to attach to this item.
     *
     * @exception OperationNotSupportedException Requested operation is not supported.
     * @exception NamingException A naming exception occurred.
     */
    public void bind( Name distName, Object obj, Attributes attrs )
        throws NamingException
        {
            // Same refusal as the String form.
            throw new OperationNotSupportedException();
    }


    /**
     * Bind a name to an object, along with associated attributes, overwriting any existing binding.
     *
     * <br>This method is not supported.
     *
     * @param distName The distinguished name of the schema item to bind; must not be null or the empty string ("").
     * @param obj The object to bind; possibly null.
     * @param attrs The attributes to attach to this item.
     *
     * @exception OperationNotSupportedException Requested operation is not supported.
     * @exception NamingException A naming exception occurred.
     */
    public void rebind( String distName, Object obj, Attributes attrs )
        throws NamingException
        {
            // Same refusal as the two-argument rebind.
            throw new OperationNotSupportedException();
    }


    /**
     * Bind a name to an object, along with associated attributes, overwriting any existing binding.
     *
     * <br>This method is not supported.
     *
     * @param distName The distinguished name of the schema item to bind; must not be null or the empty string ("").
     * @param obj The object to bind; possibly null.
     * @param attrs The attributes to attach to this item.
     *
     * @exception OperationNotSupportedException Requested operation is not supported.
     * @exception NamingException A naming exception occurred.
     */
    public void rebind( Name distName, Object obj, Attributes attrs )
        throws NamingException
        {
            // Same refusal as the String form.
            throw new OperationNotSupportedException();
    }


    /**
     * Create and return a context.
     *
     * <br>This method is not supported.
     *
     * @param distName The name of the context to create; can not be empty.
     * @param attrs The attributes to associate with the newly created context.
     *
     * @exception OperationNotSupportedException Requested operation is not supported.
     * @exception NamingException A naming exception occurred.
     */
    public DirContext createSubcontext( String distName, Attributes attrs )
        throws NamingException
        {
            // Creating a subcontext with attributes is refused, as it is without them.
            throw new OperationNotSupportedException();
    }


    /**
     * Create and return a context.
     *
     * <br>This method is not supported.
     *
     * @param distName The name of the context to create; can not be empty.
     * @param attrs The attributes to associate with the newly created context.
     *
     * @exception OperationNotSupportedException Requested operation is not supported.
     * @exception NamingException A naming exception occurred.
     */
    public DirContext createSubcontext( Name distName, Attributes attrs )
        throws NamingException
        {
            // Same refusal as the String form.
            throw new OperationNotSupportedException();
    }


    /**
     * Get this context's schema.
     *
     * <br>This method is not supported (the schema is the schema).
     *
     * @param distName The name of the context.
     *
     * @exception OperationNotSupportedException Requested operation is not supported.
     * @exception NamingException A naming exception occurred.
     */
    public DirContext getSchema( String distName )
        throws NamingException
        {
            // This context is itself the schema, so there is no further schema to return.
            throw new OperationNotSupportedException();
    }


    /**
     * Get this context's schema.
     *
     * <br>This method is not supported (the schema is the schema).
     *
     * @param distName The name of the context.
     *
     * @exception OperationNotSupportedException Requested operation is not supported.
     * @exception NamingException A naming exception occurred.
     */
    public DirContext getSchema( Name distName )
        throws NamingException
        {
            // Same refusal as the String form.
            throw new OperationNotSupportedException();
    }


    /**
     * Get this context's schema class definition.
     *
     * <br>This method is not supported (the schema is the schema).
     *
     * @param distName The name of the context.
     *
     * @exception OperationNotSupportedException Requested operation is not supported.
     * @exception NamingException A naming exception occurred.
     */
    public DirContext getSchemaClassDefinition( String distName )
        throws NamingException
        {
            // No class definition is returned for schema items through this call.
            throw new OperationNotSupportedException();
    }


    /**
     * Get this context's schema class definition.
     *
     * <br>This method is not supported (the schema is the schema).
     *
     * @param distName The name of the context.
     *
     * @exception OperationNotSupportedException Requested operation is not supported.
     * @exception NamingException A naming exception occurred.
     */
    public DirContext getSchemaClassDefinition( Name distName )
        throws NamingException
        {
            // Same refusal as the String form.
            throw new OperationNotSupportedException();
    }


    /**
     * Searches the context for the specified schema item or atribute.
     *
     * <br>This method is not supported (the schema is the schema).
     *
     * @param distName The name of the context to search.
     * @param attrs The attributes to search for; can not be empty or null.
     *
     * @exception OperationNotSupportedException Requested operation is not supported.
     * @exception NamingException A naming exception occurred.
     */
    public NamingEnumeration search( String distName, Attributes attrs )
        throws NamingException
        {
            // Searching is not offered in any form; every search overload below refuses as well.
            throw new OperationNotSupportedException();
    }


    /**
     * Searches the context for the specified schema item or atribute.
     *
     * <br>This method is not supported (the schema is the schema).
     *
     * @param distName The name of the context to search.
     * @param attrs The attributes to search for; can not be empty or null.
     *
     * @exception OperationNotSupportedException Requested operation is not supported.
     * @exception NamingException A naming exception occurred.
     */
    public NamingEnumeration search( Name distName, Attributes attrs )
        throws NamingException
        {
            // Same refusal as the String form.
            throw new OperationNotSupportedException();
    }


    /**
     * Searches the context for the specified schema item or atribute.
     *
     * <br>This method is not supported (the schema is the schema).
     *
     * @param distName The name of the context to search.
     * @param matchAttrs The attributes to search for; can not be empty or null.
     * @param attrList The attributes to search for; can not be empty or null.
     *
     * @exception OperationNotSupportedException Requested operation is not supported.
     * @exception NamingException A naming exception occurred.
     */
    public NamingEnumeration search(
        String distName,
        Attributes matchAttrs,
        String[] attrList
    )
        throws NamingException
        {
            // The attribute list is never read; the call always throws.
            throw new OperationNotSupportedException();
    }


    /**
     * Searches the context for the specified schema item or atribute.
     *
     * <br>This method is not supported (the schema is the schema).
     *
     * @param distName The name of the context to search.
     * @param matchAttrs The attributes to search for; can not be empty or null.
     * @param attrList The attributes to search for; can not be empty or null.
     *
     * @exception OperationNotSupportedException Requested operation is not supported.
     * @exception NamingException A naming exception occurred.
     */
    public NamingEnumeration search(
        Name distName,
        Attributes matchAttrs,
        String[] attrList
    )
        throws NamingException
        {
            // Same refusal as the String form.
            throw new OperationNotSupportedException();
    }


    /**
     * Searches in a single context for objects that satisfy the specified contraints.
     *
     * <br>This method is not supported (the schema is the schema).
     *
     * @param distName The name of the context to search.
     * @param filter The filter expression to use for the search.
     * @param cons The search controls that control the search; if null, use the default.
     *
     * @exception OperationNotSupportedException Requested operation is not supported.
     * @exception NamingException A naming exception occurred.
     */
    public NamingEnumeration search(
        String distName,
        String filter,
        SearchControls cons
    )
        throws NamingException
        {
            // The filter and controls are never parsed; the call always throws.
            throw new OperationNotSupportedException();
    }


    /**
     * Searches in a single context for objects that satisfy the specified contraints.
     *
     * <br>This method is not supported (the schema is the schema).
     *
     * @param distName The name of the context to search.
     * @param filter The filter expression to use for the search.
     * @param cons The search controls that control the search; if null, use the default.
     *
     * @exception OperationNotSupportedException Requested operation is not supported.
     * @exception NamingException A naming exception occurred.
     */
    public NamingEnumeration search(
        Name distName,
        String filter,
        SearchControls cons
    )
        throws NamingException
        {
            // Same refusal as the String form.
            throw new OperationNotSupportedException();
    }


    /**
     * Searches in a single context for objects that satisfy the specified contraints.
     *
     * <br>This method is not supported (the schema is the schema).
     *
     * @param distName The name of the context to search.
     * @param filter The filter expression to use for the search.
     * @param filterArgs An array of objects containing the values that are to be substituted into the filter expression.
     * @param cons The search controls that control the search; if null, use the default.
     *
     * @exception OperationNotSupportedException Requested operation is not supported.
     * @exception NamingException A naming exception occurred.
     */
    public NamingEnumeration search(
        String distName,
        String filter,
        Object[] filterArgs,
        SearchControls cons
    )
        throws NamingException
        {
            // Filter arguments are never substituted; the call always throws.
            throw new OperationNotSupportedException();
    }


    /**
     * Searches in a single context for objects that satisfy the specified contraints.
     *
     * <br>This method is not supported (the schema is the schema).
     *
     * @param distName The name of the context to search.
     * @param filter The filter expression to use for the search.
     * @param filterArgs An array of objects containing the values that are to be substituted into the filter expression.
     * @param cons The search controls that control the search; if null, use the default.
     *
     * @exception OperationNotSupportedException Requested operation is not supported.
     * @exception NamingException A naming exception occurred.
     */
    public NamingEnumeration search(
        Name distName,
        String filter,
        Object[] filterArgs,
        SearchControls cons
    )
        throws NamingException {
            // Same refusal as the String form.
            throw new OperationNotSupportedException();
    }


	// Utility method
	/**
	   Given a name, call the corresponding backing store method.

	   @param distName Name of object to be obtained.
	   @param flag The NCP_OBJECT, BINDING_OBJECT, LOOKUP_OBJECT, or
	   AS_OBJECT to request a list() or listBindings() operation
	   (<code>Object</code> returned is <code>Enumeration</code>), lookup()
	   operation (<code>Object</code> returned is a
	   <code>DirContext</code> handle (a <code>SchemaAttrDef</code>,
	   <code>SchemaClassDef</code>, or <code>SchemaSyntaxDef</code>) or
	   getAttributes() operation (<code>Object</code> returned is
	   <code>Attributes</code>).

	   @exception NameNotFoundException A intermediate naming context was not found by the resolution process.
	   @exception NamingException A naming exception occurred while resolving <tt>distName</tt> in the flat namespace.
	*/
	private Object objectFromName( String distName, int flag )
		throws NamingException
	{

            // Each call builds a new parser from env's server name and parses distName into
            // components; FileSystemNameParser decides how the string is split, and its parse
            // errors propagate as NamingException.
            NameParser parser = new FileSystemNameParser( env.getServerName(), true );
            Name dname = parser.parse( distName );

            // index stays -1 when no part matches; it is set only for names of one or two
            // components.
            int index = -1;

            // Find the schema part named by the first component
            if( dname.size() < 3 )
            {
                // Case-insensitive linear search of the first component over the three bindings;
                // for example, a first component of "syntaxes" matches bindings[2] and sets index
                // to 2.
                for( int i = 0; i < bindings.length; i++ )
                {
                    if( bindings[i].getName().equalsIgnoreCase( dname.get(0) ) )
                    {
                        index = i;
                        break;
                    }
                }

                // An unmatched first component ends resolution here, before the flag is examined,
                // so every operation reports the same NameNotFoundException.
                if( index == -1 )
                {
                    throw new NameNotFoundException();
                }
            }


            // A single definition within a schema part
            if( dname.size() == 2 )
            {
                // The matched part's typeFromName maps the second component to a definition type
                // code; -1 stands for an unknown definition.
                int type = -1;

                // At this point index is 0, 1 or 2, because a two-component name has passed the
                // search above, so the switch needs no default.
                switch( index )
                {
                    case 0:
                        type = SchemaClassDef.typeFromName( dname.get(1) );
                        break;
                    case 1:
                        type = SchemaAttrDef.typeFromName( dname.get(1) );
                        break;
                    case 2:
                        type = SchemaSyntaxDef.typeFromName( dname.get(1) );
                        break;
                }

                // An unknown definition name fails the same way for every flag, including
                // NP_OBJECT.
                if( type == -1 )
                {
                    throw new NameNotFoundException();
                }

                switch( flag )
                {
                    // A single definition has no children, so list returns an empty enumeration.
                    case NCP_OBJECT:
                        return new EmptyNamingEnumerator();

                    // listBindings gets an empty enumeration for the same reason.
                    case BINDING_OBJECT:
                        return new EmptyNamingEnumerator();

                    // lookup and getAttributes share construction: the definition object is built
                    // from the index and type code, then lookup returns it while getAttributes
                    // asks it for its own attributes.
                    case AS_OBJECT:
                    case LOOKUP_OBJECT:
                        {
                            DirContext obj;

                            switch( index )
                            {
                                case 0:
                                    obj = new SchemaClassDef( type, this.env );
                                    break;
                                case 1:
                                    obj = new SchemaAttrDef( type, this.env );
                                    break;
                                case 2:
                                    obj = new SchemaSyntaxDef( type, this.env );
                                    break;
                                default:
                                    // Kept as the default branch; with index limited to 0 to 2 by
                                    // the search above, it is not taken.
                                    throw new InvalidNameException();
                            }

                            if( flag == LOOKUP_OBJECT )
                            {
                                return obj;
                            }
                            else
                            {
                                // The empty name addresses the definition itself rather than a
                                // child of it.
                                return obj.getAttributes( "" );
                            }
                        }

                    case NP_OBJECT:
                        // A found definition yields a new parser of the same kind as the root's.
                        return new FileSystemNameParser( this.env.getServerName(), true );

                    default:
                        // Any flag other than the five constants is rejected as
                        // InvalidNameException.
                        throw new InvalidNameException();
                }

            }

            // This is a level too deep
            if( dname.size() > 2 )
            {
                // Names of three or more components skipped the search, so they fail here without
                // their first component ever being compared with the part names.
                throw new NameNotFoundException();
            }

            // A schema part directly below the root
            switch( flag )
            {
                // Exactly one component remains. list and listBindings both delegate to the part's
                // static getEnumeration with the flag unchanged, so the part decides what each
                // element is.
                case NCP_OBJECT:
                case BINDING_OBJECT:
                    switch( index )
                    {
                        case 0:
                            return SchemaClassDef.getEnumeration( flag, this.env );
                        case 1:
                            return SchemaAttrDef.getEnumeration( flag, this.env );
                        case 2:
                            return SchemaSyntaxDef.getEnumeration( flag, this.env );
                        default:
                            throw new InvalidNameException();
                    }


                // Looking up a bare part returns a new part context built from env without a type
                // code, the same kind of object held in bindings.
                case LOOKUP_OBJECT:
                    switch( index )
                    {
                        case 0:
                            return new SchemaClassDef( this.env );
                        case 1:
                            return new SchemaAttrDef( this.env );
                        case 2:
                            return new SchemaSyntaxDef( this.env );
                        default:
                            throw new InvalidNameException();
                    }

                // A part has no attributes of its own, so getAttributes gets an empty set.
                case AS_OBJECT:
                    return new NAttributes( true );

                case NP_OBJECT:
                    // The part name is resolved, but the parser returned is the same kind used
                    // everywhere in this class.
                    return new FileSystemNameParser( this.env.getServerName(), true );

                default:
                    // An unknown flag is rejected here as well.
                    throw new InvalidNameException();
            }
	}


        /**
         * Inner, non-static enumerator that reads the enclosing Schema's bindings array. count
         * starts at zero and only grows, so each instance returns Classes, Attributes and Syntaxes
         * once, in that order.
         */
        class NamingEnumerator implements NamingEnumeration
        {
            private int count;

            public boolean hasMoreElements()
            {
                // The enumeration is exhausted once count reaches the array length; close forces
                // this state by setting count there.
                if( count >= bindings.length )
                {
                    return false;
                }

                return true;
            }

            public boolean hasMore() throws NamingException
            {
                return hasMoreElements();
            }

            public Object nextElement()
            {
                try
                {
                    // count++ supplies the current slot and then advances; reading past the end
                    // turns the array exception into NoSuchElementException, as the Enumeration
                    // contract calls for.
                    return bindings[count++];
                }
                catch( ArrayIndexOutOfBoundsException e )
                {
                    throw new NoSuchElementException();
                }
            }

            public Object next() throws NamingException
            {
                return nextElement();
            }

            public void close() throws NamingException
            {
                // Moving count to the end makes hasMore return false from now on.
                count = bindings.length;
            }

        }

    /**
     * Caches for the Class objects whose names label the bindings; each is filled the first time a
     * Schema is constructed and reused after that.
     */
    static Class schemaClassDefClass;
    static Class schemaAttrDefClass;
    static Class schemaSyntaxDefClass;

    /**
     * Turns the checked ClassNotFoundException into NoClassDefFoundError, so the constructor can
     * call this inside an expression without declaring the exception.
     */
    static Class classForName(String className) {
	try {
	    return Class.forName(className);
	} catch (ClassNotFoundException e) {
	    throw new NoClassDefFoundError(e.getMessage());
	}
    }
}
