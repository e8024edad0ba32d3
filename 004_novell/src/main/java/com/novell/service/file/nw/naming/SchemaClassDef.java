/*
 * Serves one read-only node of the file-system class subschema as a DirContext. The node is either
 * the root that enumerates the class definitions, or a single class definition (initial, volume,
 * directory or file) that describes which attributes and interfaces that kind of context has. The
 * type-based and context-based constructors call setNodesAttrIds, which fills the parallel
 * nodesAttrIds and attrDefNames arrays, the implemented list, the distinguished name and
 * contextType; getAttributes then turns those arrays into attributes. Non-empty names given to
 * list, listBindings, lookup, getAttributes and getNameParser all go through objectFromName, which
 * matches the whole name, ignoring case, against SchemaCDNCEnumerator.names. Every operation that
 * would change bindings or attributes, and every search, throws.
 */
package com.novell.service.file.nw.naming;

import com.novell.utility.naming.NamingEnumerator;
import com.novell.utility.naming.directory.NAttributes;

import java.util.Hashtable;

import javax.naming.CompositeName;
import javax.naming.Context;
import javax.naming.InvalidNameException;
import javax.naming.Name;
import javax.naming.NameNotFoundException;
import javax.naming.NameParser;
import javax.naming.NamingEnumeration;
import javax.naming.NamingException;
import javax.naming.OperationNotSupportedException;
import javax.naming.directory.AttributeModificationException;
import javax.naming.directory.Attributes;
import javax.naming.directory.BasicAttribute;
import javax.naming.directory.DirContext;
import javax.naming.directory.ModificationItem;
import javax.naming.directory.SearchControls;

/**
 * <p><strong>SchemaClassDef</strong> is the class definition of a subschema
 * node in the class subschema in the JNDI FileSystem namespace.</p>
 */
public class SchemaClassDef implements DirContext {
    /**
     * Class-definition types that setNodesAttrIds switches on. typeFromName returns a position in
     * SchemaCDNCEnumerator.names, and objectFromName passes that position straight in as one of
     * these values, so that array's order must match them.
     */
    public static final int INITIAL_CLASSDEF = 0;
    public static final int VOLDIR_CLASSDEF = 1;
    public static final int DIRECTORY_CLASSDEF = 2;
    public static final int FILE_CLASSDEF = 3;

    public static final String INITIAL_DIRCONTEXT = "Initial";
    public static final String VOLUME_DIRCONTEXT = "Volume";
    public static final String DIRECTORY_DIRCONTEXT = "Directory";
    public static final String FILE_DIRCONTEXT = "File";

    // The attribute and class name fields are set in setNodesAttrIds method.
    private String[] nodesAttrIds;              // attrID names
    /**
     * Parallel to nodesAttrIds: entry j is the definition name reported as the value of attribute
     * nodesAttrIds[j], so both arrays must keep the same length and order.
     */
    private String[] attrDefNames;              // attrID definition names
    /**
     * Stays null for the root node or an unmatched context, and then no Implements attribute is
     * produced.
     */
    private String[] implemented;               // names of implemented interfaces and classes
    /**
     * Stays true only for a node built by the environment-only constructor. It decides whether an
     * empty name lists the class definitions, and whether getAttributes("") returns any attribute
     * at all.
     */
    private boolean staticSchemaTree = true;    // True when the SchemaDef tree is fixed.
    /**
     * Stays -1 until setNodesAttrIds runs; afterwards it holds whatever def value was passed in,
     * normally one of the *_CLASSDEF constants.
     */
    private int contextType = -1;
    /**
     * Assigned only in setNodesAttrIds, so the root node and an unmatched context keep it null.
     */
    private String distinguishedName;
    private FSEnvironment environment;


    /**
     * Builds the root of the class subschema. staticSchemaTree stays true and no class definition
     * is loaded, so every array stays null and contextType stays -1.
     */
    public SchemaClassDef(FSEnvironment environment) {
        this.environment = environment;
    }


    /**
     * Builds one class definition directly from a *_CLASSDEF value; objectFromName uses it for
     * lookups and attribute reads. A value outside 0 to 3 matches no case in setNodesAttrIds, so
     * only contextType gets set.
     */
    public SchemaClassDef(int def, FSEnvironment environment) {
        this(environment);
        staticSchemaTree = false;
        setNodesAttrIds(def);
    }


    /**
     * Chooses the class definition that matches the kind of live file-system context passed in.
     */
    public SchemaClassDef(DirContext dirContext, FSEnvironment environment) {
        this(environment);
        staticSchemaTree = false;

        // The first matching type wins. A context of none of these four types leaves contextType
        // at -1 and every array null, so getAttributes("") on it yields an empty set.
        if (dirContext instanceof FileSystemInitialDirContext)
            setNodesAttrIds(INITIAL_CLASSDEF);
        else if (dirContext instanceof VolumeDirContext)
            setNodesAttrIds(VOLDIR_CLASSDEF);
        else if (dirContext instanceof DirectoryDirContext)
            setNodesAttrIds(DIRECTORY_CLASSDEF);
        else if (dirContext instanceof FileDirContext)
            setNodesAttrIds(FILE_CLASSDEF);
    }


    public int getContextType() {
        return contextType;
    }

    /**
     * Method getNameInNamespace retrieves the name of this SchemaClassDef object
     * in the namespace.
     *
     * @return String the string representation of the name of the object in the
     * namespace.
     *
     * @exception javax.naming.NamingException  if a naming exception occurs
     */
    public String getNameInNamespace() throws javax.naming.NamingException
    {
        // A VOLDIR_CLASSDEF node returns Classes/Volume, while the root returns null because only
        // setNodesAttrIds assigns this field.
        return distinguishedName;
    }

    /** {@inheritDoc}  List the subschemaclass definitions. */
    public NamingEnumeration list(String contextName) throws NamingException {
        NamingEnumeration result = null;

        // With an empty name, the root enumerates every class definition, while a single class
        // definition is a leaf and returns nothing. A non-empty name must be exactly one
        // class-definition name. That named node is also a leaf, so objectFromName returns an
        // empty enumeration or throws NameNotFoundException.
        if (contextName == null || contextName.length() == 0) {
            if (staticSchemaTree)
                result = new SchemaCDNCEnumerator();
            else
                result = new NamingEnumerator(); // empty enumeration
        }
        else
            // throws a NamingException if contextName
            result = (NamingEnumeration)objectFromName(contextName, Schema.NCP_OBJECT); // is not found

        return result;
    }


    /** {@inheritDoc}  List the subschemaclass definitions.<p>
     *
     * @see #list(String)
     *
     */
    public NamingEnumeration list(Name contextName) throws NamingException
    {
        // Uses the Name's string form, so a multi-component name is matched as one joined string
        // and is found only if it equals a class-definition name.
        return list(contextName.toString());
    }


    /** {@inheritDoc}  List the subschemaclass definitions. */
    public NamingEnumeration listBindings(String contextName)throws NamingException {
        NamingEnumeration result = null;

        // Same shape as list(String), but the root yields Binding objects through
        // SchemaCDBindingEnumerator, which needs the shared environment to build them.
        if (contextName == null || contextName.length() == 0) {
            if (staticSchemaTree)
                result = new SchemaCDBindingEnumerator(environment);
            else
                result = new NamingEnumerator(); // empty enumeration
        }
        else
            // throws a NamingException if contextName
            result = (NamingEnumeration)objectFromName(contextName, Schema.BINDING_OBJECT); // is not found

        return result;
    }


    /** {@inheritDoc}  List the subschemaclass definitions. <p>
     *
     * @see #listBindings(String)
     *
     */
    public NamingEnumeration listBindings(Name contextName) throws NamingException
    {
        return listBindings(contextName.toString());
    }


    /** {@inheritDoc}  Return the subschema class definition object. */
    public Object lookup(String relativeName) throws NamingException {
        Object result = null;

        // An empty name resolves to this node itself. Otherwise objectFromName builds a new
        // SchemaClassDef on every call, so two lookups of the same name return different objects
        // with the same content.
        if (relativeName == null || relativeName.length() == 0)
            result = this;
        else
            // throws a NamingException if relativeName
            result = objectFromName(relativeName, Schema.LOOKUP_OBJECT); // is not found

        return result;
    }


    /** {@inheritDoc}  Return the subschema class definition object. */
    public Object lookup(Name relativeName) throws NamingException
    {
        return lookup(relativeName.toString());
    }


    public NameParser getNameParser(String name) throws NamingException {
        NameParser result = null;

        // An empty name and any valid class-definition name get the same kind of parser, built
        // from the environment's server name. An unknown name throws NameNotFoundException.
        if (name == null || name.length() == 0)
            result = new FileSystemNameParser(environment.getServerName(), true);
        else
            // throws a NamingException if name
            result = (NameParser)objectFromName(name, Schema.NP_OBJECT); // is not found

        return result;
    }


    public NameParser getNameParser(Name name) throws NamingException {
        return getNameParser(name.toString());
    }


    /**
     * Composes the name of this context with a non-composite name.
     *
     * @param name  non-composite name relative to this context.
     *
     * @param prefix  composite name of this context relative to the ancestor
     * context of ths namespace in which the given context is bound.
     *
     * @return String  The composition of <code>prefix</code> and <code>name</code> as
     * a non-composite name string.
     *
     * @exception javax.naming.NamingException  If a naming exception occurs.
     */
    public String composeName(String name, String prefix) throws NamingException
    {
        // Wraps both strings as CompositeNames so their components join with a slash; for example,
        // name Volume with prefix Classes gives Classes/Volume.
        Name result = composeName(new CompositeName(name), new CompositeName(prefix));
        return result.toString();
    }


    /**
     * <p>Composes the name of this context with a name relative to
     * this context.</p>
     *
     * @param name  the name of this context relative to ths context
     *
     * @param prefix  the name of the context, relative to which the name is
     * specified.
     *
     * @return Name  the composition of <code>prefix</code> and <code>name</code> as
     * a name within this context's namespace.
     *
     * @exception javax.naming.NamingException  If a naming exception occurs.
     */
    public Name composeName(Name name, Name prefix) throws NamingException
    {
        // The prefix is cloned so that addAll extends the copy and the caller's Name object is
        // left unchanged.
        Name result = (Name)(prefix.clone());

        // If name is null then return a copy of the prefix.
        if (name == null) {}
        else {
            result.addAll(name);
        }
        return result;
    }


    public Hashtable getEnvironment() throws NamingException  {
        // The environment methods delegate to the FSEnvironment held here, which objectFromName
        // also hands to every node it builds. Changes made through one node are therefore visible
        // from those nodes too.
        return environment.getEnvironment(true);
    }


    public Object addToEnvironment(String propName, Object propVal) throws NamingException  {
        return environment.addToEnvironment(propName, propVal);
    }


    public Object removeFromEnvironment(String propName) throws NamingException  {
        return environment.removeFromEnvironment(propName);
    }


    /**
     * The class subschema is read-only: every bind, rebind, unbind, rename and subcontext
     * operation throws OperationNotSupportedException whatever its arguments.
     */
    public void bind(String relativeName, Object subschemaDef) throws NamingException  {
        throw new OperationNotSupportedException();
    }


    public void bind(Name relativeName, Object subschemaDef) throws NamingException  {
        throw new OperationNotSupportedException();
    }


    public void rebind(String name, Object subschemaDef) throws NamingException  {
        throw new OperationNotSupportedException();
    }


    public void rebind(Name name, Object subschemaDef) throws NamingException  {
        throw new OperationNotSupportedException();
    }


    public void unbind(String relativeName) throws NamingException  {
        throw new OperationNotSupportedException();
    }


    public void unbind(Name relativeName) throws NamingException  {
        throw new OperationNotSupportedException();
    }


    public void rename(String oldName, String newName) throws NamingException  {
        throw new OperationNotSupportedException();
    }


    public void rename(Name oldName, Name newName) throws NamingException  {
        throw new OperationNotSupportedException();
    }


    public void destroySubcontext(String name) throws NamingException  {
        throw new OperationNotSupportedException();
    }


    public void destroySubcontext(Name name) throws NamingException  {
        throw new OperationNotSupportedException();
    }


    public Context createSubcontext(String relativeName) throws NamingException  {
        throw new OperationNotSupportedException();
    }


    public Context createSubcontext(Name relativeName) throws NamingException  {
        throw new OperationNotSupportedException();
    }


    public Object lookupLink(String relativeName) throws NamingException
    {
        // This tree holds no links, so a link lookup behaves exactly like lookup, including the
        // empty-name case returning this node.
        return lookup(relativeName);
    }


    public Object lookupLink(Name relativeName) throws NamingException  {
        return lookup(relativeName);
    }


    /**
     * No resources are held, so there is nothing to release.
     */
    public void close() throws NamingException  { };


    public Attributes getAttributes(String name) throws NamingException
    {
        // A null attrIds array tells getAttributes to return every attribute of the node.
        return getAttributes(name, null);
    }


    public Attributes getAttributes(Name name) throws NamingException
    {
        return getAttributes(name.toString(), null);
    }


    public Attributes getAttributes(String name, String[] attrIds) throws NamingException {
        Attributes result = null;

        // An empty name reads this node's own attributes. Any other name is resolved by
        // objectFromName to a class definition, and that definition's requested attributes are
        // returned.
        if (name == null || name.length() == 0) {
            result = new NAttributes(true);

            // Note the Attributes object will not be populated until
            // the contextType is set.
            if (staticSchemaTree == true) {}
            // staticSchemaTree is false when the contextType is also set.
            // See the other constructors.
            else {
                // With explicit IDs, each requested ID is checked in turn against Mandatory
                // Attribute IDs, the node's own attribute IDs and Implements. An ID that matches
                // none of these is skipped without error. For example, a FILE_CLASSDEF node asked
                // for Trustee matches nodesAttrIds[2], so the result holds Trustee with value
                // attrDefNames[2], that is SchemaSDNCEnumerator.names[2], Trustee Definition.
                if (attrIds != null) {
                    for (int i = 0; i < attrIds.length; i++) {
                        // If the attrId is for AttributeDefinitionsAttr
                        if (attrIds[i].equalsIgnoreCase("Mandatory Attribute IDs")) {
                            BasicAttribute attr = new BasicAttribute("Mandatory Attribute IDs");

                            // An initial class definition has no nodesAttrIds, so a request for
                            // Mandatory Attribute IDs adds nothing for it.
                            if (nodesAttrIds != null) {
                                for (int x = 0; x < nodesAttrIds.length; x++)
                                    attr.add(new String(nodesAttrIds[x]));
                                result.put(attr);
                            }
                        }

                        if (nodesAttrIds != null) {
                            for (int j = 0; j < nodesAttrIds.length; j++) {
                                // If the attrId is for a schema attribute
                                if (attrIds[i].equalsIgnoreCase(nodesAttrIds[j])) {
                                    BasicAttribute attr = new BasicAttribute(nodesAttrIds[j]);
                                    // Add the definition category name as the value of the
                                    // attrId.
                                    attr.add(new String(attrDefNames[j]));
                                    result.put(attr);
                                    // No ID appears twice within one nodesAttrIds array, so the
                                    // scan can stop at the first case-insensitive match.
                                    break;
                                }
                            }
                        }

                        if (attrIds[i].equalsIgnoreCase("Implements")) {
                            BasicAttribute implementsAttr = new BasicAttribute("Implements");

                            // The Implements attribute carries every class and interface name that
                            // setNodesAttrIds stored for this type, in stored order.
                            if (implemented != null) {
                                for (int x = 0; x < implemented.length; x++)
                                    implementsAttr.add(new String(implemented[x]));
                                result.put(implementsAttr);
                            }
                        }
                    }
                }
                else {
                    // Add the AttributeNamesAttr
                    if (nodesAttrIds != null) {
                        // Without IDs the full set is built: Mandatory Attribute IDs listing every
                        // ID, then one attribute per ID whose value is its definition name, then
                        // Implements. For VOLDIR_CLASSDEF that is 1 + 8 + 1 = 10 attributes; for
                        // INITIAL_CLASSDEF it is only Implements, with three values.
                        BasicAttribute attr = new BasicAttribute("Mandatory Attribute IDs");
                        for (int x = 0; x < nodesAttrIds.length; x++) {
                            attr.add(new String(nodesAttrIds[x]));
                        }
                        result.put(attr);

                        // Add the AttributeDefinitionNamesAttr
                        for (int i = 0; i < nodesAttrIds.length; i++) {
                            // For example, for DIRECTORY_CLASSDEF, i = 0 gives attribute Directory
                            // Space Information with value SchemaSDNCEnumerator.names[3],
                            // Directory Space Information Definition.
                            BasicAttribute ida = new BasicAttribute(nodesAttrIds[i]);

                            ida.add(new String(attrDefNames[i]));
                            result.put(ida);
                        }
                    }

                    // Add the ImplementsAttr
                    if (implemented != null) {
                        BasicAttribute implementsAttr = new BasicAttribute("Implements");

                        for (int x = 0; x < implemented.length; x++) {
                            implementsAttr.add(new String(implemented[x]));
                        }
                        result.put(implementsAttr);
                    }
                }
            }
        }
        else
            // throws a NamingException if name
            result = ((SchemaClassDef)objectFromName(name, Schema.LOOKUP_OBJECT)).getAttributes("", attrIds); // is not found

        return result;
    }


    public Attributes getAttributes(Name name, String[] attrIds) throws NamingException  {
        return getAttributes(name.toString(), attrIds);
    }


    public void modifyAttributes(String name, int mod_op, Attributes attrs) throws NamingException  {
        // Schema attributes are fixed, so every modification form throws
        // AttributeModificationException without looking at its arguments.
        throw new AttributeModificationException();
    }


    public void modifyAttributes(Name name, int mod_op, Attributes attrs) throws NamingException  {
        throw new AttributeModificationException();
    }


    public void modifyAttributes(String name, ModificationItem[] mods) throws NamingException  {
        throw new AttributeModificationException();
    }


    public void modifyAttributes(Name name, ModificationItem[] mods) throws NamingException  {
        throw new AttributeModificationException();
    }


    public void bind(String name, Object obj, Attributes attrs) throws NamingException  {
        throw new OperationNotSupportedException();
    }


    public void bind(Name name, Object obj, Attributes attrs) throws NamingException  {
        throw new OperationNotSupportedException();
    }


    public void rebind(String name, Object obj, Attributes attrs) throws NamingException {
        throw new OperationNotSupportedException();
    }


    public void rebind(Name name, Object obj, Attributes attrs) throws NamingException {
        throw new OperationNotSupportedException();
    }


    public DirContext createSubcontext(String name, Attributes attrs) throws NamingException
    {
        throw new OperationNotSupportedException();
    }


    public DirContext createSubcontext(Name name, Attributes attrs) throws NamingException
    {
        throw new OperationNotSupportedException();
    }


    public DirContext getSchema(String name) throws NamingException
    {
        // A schema node has no schema, or schema class definition, of its own to hand back.
        throw new OperationNotSupportedException();
    }


    public DirContext getSchema(Name name) throws NamingException
    {
        throw new OperationNotSupportedException();
    }


    public DirContext getSchemaClassDefinition(String name) throws NamingException  {
        throw new OperationNotSupportedException();
    }


    public DirContext getSchemaClassDefinition(Name name) throws NamingException  {
        throw new OperationNotSupportedException();
    }


    public NamingEnumeration search(String name, Attributes matchingAttributes) throws NamingException  {
        // No search form is supported on the schema tree; callers must walk it with list or lookup
        // instead.
        throw new OperationNotSupportedException();
    }


    public NamingEnumeration search(Name name, Attributes matchingAttributes) throws NamingException  {
        throw new OperationNotSupportedException();
    }


    public NamingEnumeration search(String name, Attributes matchingAttributes, String[] attributesToReturn) throws NamingException  {
        throw new OperationNotSupportedException();
    }


    public NamingEnumeration search(Name name, Attributes matchingAttributes, String[] attributesToReturn) throws NamingException  {
        throw new OperationNotSupportedException();
    }


    public NamingEnumeration search(String name, String filter, SearchControls cons) throws NamingException  {
        throw new OperationNotSupportedException();
    }


    public NamingEnumeration search(Name name, String filter, SearchControls cons) throws NamingException  {
        throw new OperationNotSupportedException();
    }


    public NamingEnumeration search(String name, String filterExpr, Object[] filterArgs, SearchControls cons) throws NamingException  {
        throw new OperationNotSupportedException();
    }


    public NamingEnumeration search(Name name, String filterExpr, Object[] filterArgs, SearchControls cons) throws NamingException  {
        throw new OperationNotSupportedException();
    }



    /**
     * Returns the position of the first entry in SchemaCDNCEnumerator.names equal to name ignoring
     * case, or -1. A null name matches nothing, because equalsIgnoreCase(null) is false.
     */
    public static int typeFromName(String name)
    {
        for (int i = 0; i < SchemaCDNCEnumerator.names.length; i++) {
            if (SchemaCDNCEnumerator.names[i].equalsIgnoreCase(name))
                return i;
        }

        // Not found.
        return -1;
    }


    /**
     * Maps Schema's flag to an enumeration: NCP_OBJECT gives name/class pairs,
     * BINDING_OBJECT gives bindings built with the environment, and any other type throws
     * InvalidNameException. The result is typed as Object, so the caller must cast it.
     */
    public static Object getEnumeration(int type, FSEnvironment environment) throws NamingException {
        Object result = null;

        if (type == Schema.NCP_OBJECT)
            result = new SchemaCDNCEnumerator();
        else if (type == Schema.BINDING_OBJECT)
            result = new SchemaCDBindingEnumerator(environment);
        else
            throw new InvalidNameException();
        return result;
    }


    /**
     * Resolves one class-definition name for the public operation chosen by accessType: 0 list, 1
     * listBindings, 2 lookup, 3 getAttributes, 4 getNameParser. An unknown name throws
     * NameNotFoundException before accessType is examined. An accessType outside 0 to 4 throws
     * InvalidNameException.
     */
    private Object objectFromName(String name, int accessType) throws NamingException  {
        Object result = null;

        int type = typeFromName(name);

        if (type == -1)
            throw new NameNotFoundException();
        else {
            switch (accessType) {
                // A named class definition has no children, so listing it by name always gives an
                // empty enumeration.
                case Schema.NCP_OBJECT:  // List
                    result = new NamingEnumerator(); // empty enumeration
                    break;
                case Schema.BINDING_OBJECT:  // ListBindings
                    result = new NamingEnumerator(); // empty enumeration
                    break;
                case Schema.AS_OBJECT:   // GetAttributes
                case Schema.LOOKUP_OBJECT:  // Lookup
                    // Lookup and attribute reads share one freshly built node. Because that node's
                    // staticSchemaTree is false, calling getAttributes("") on it returns its full
                    // attribute set.
                    SchemaClassDef subschemaDef = new SchemaClassDef(type, environment);

                    if (accessType == Schema.LOOKUP_OBJECT)
                        result = subschemaDef;
                    else  // accessType == Schema.AS_OBJECT (GetAttributes)
                        result = subschemaDef.getAttributes("");

                    break;
                case Schema.NP_OBJECT: // getNameParser(name)
                    result = new FileSystemNameParser(environment.getServerName(), true);
                    break;
                default:
                    throw new InvalidNameException();
            }
        }

        return result;
    }



    /**
     * contextType is assigned before the switch, so a def that no case handles still reports that
     * value but gets no name and no arrays.
     */
    private void setNodesAttrIds(int def) {
        contextType = def;

        switch (def) {
            // The initial class definition has no attribute IDs and lists only the three JNDI
            // context interfaces.
            case SchemaClassDef.INITIAL_CLASSDEF: {
                    distinguishedName = "Classes";
                    implemented = new String[3];
                    implemented[0] = "javax.naming.Context";
                    implemented[1] = "javax.naming.Referenceable";
                    implemented[2] = "javax.naming.directory.DirContext";
                    break;
                }
            case SchemaClassDef.VOLDIR_CLASSDEF: {
                    distinguishedName = "Classes/Volume";
                    nodesAttrIds = new String[8];
                    nodesAttrIds[0] = "Volume Information";
                    nodesAttrIds[1] = "Volume Utilization";
                    nodesAttrIds[2] = "Volume Restriction";
                    nodesAttrIds[3] = "Directory Space Information";
                    nodesAttrIds[4] = "Entry Information";
                    nodesAttrIds[5] = "Extended Attribute";
                    nodesAttrIds[6] = "Trustee";
                    nodesAttrIds[7] = "Effective Rights";

                    // attrIds are names of AttributeDefinition objects.
                    attrDefNames = new String[8];
                    // Definition names are taken by position from SchemaSDNCEnumerator.names,
                    // whose order differs from nodesAttrIds; for example, Volume Information takes
                    // names[4], Volume Information Definition. Reordering that array changes every
                    // pairing here.
                    attrDefNames[0] = SchemaSDNCEnumerator.names[4]; // Volume Information Definition
                    attrDefNames[1] = SchemaSDNCEnumerator.names[5]; // Volume Utilization Definition
                    attrDefNames[2] = SchemaSDNCEnumerator.names[6]; // Volume Restriction Definition
                    attrDefNames[3] = SchemaSDNCEnumerator.names[3]; // Directory Space Information Definition
                    attrDefNames[4] = SchemaSDNCEnumerator.names[0]; // Entry Information Definition
                    attrDefNames[5] = SchemaSDNCEnumerator.names[1]; // Extended Attribute Definition
                    attrDefNames[6] = SchemaSDNCEnumerator.names[2]; // Trustee Definition
                    attrDefNames[7] = SchemaSDNCEnumerator.names[7]; // Effective Rights Definition

                    implemented = new String[8];
                    implemented[0] = "javax.naming.Context";
                    implemented[1] = "javax.naming.Referenceable";
                    implemented[2] = "javax.naming.directory.DirContext";
                    implemented[3] = "com.novell.java.io.DataAccessable";
                    implemented[4] = "com.novell.java.io.NFile";
                    implemented[5] = "com.novell.service.file.nw.NetwareVolume";
                    implemented[6] = "com.novell.service.file.nw.NetwareDirectory";
                    implemented[7] = "com.novell.service.file.nw.Netwarefile";
                    break;
                }
            // Directory keeps the last five volume IDs with the same definition names, and drops
            // NetwareVolume from implemented; all remaining entries keep their relative order.
            case SchemaClassDef.DIRECTORY_CLASSDEF: {
                    distinguishedName = "Classes/Directory";
                    nodesAttrIds = new String[5];
                    nodesAttrIds[0] = "Directory Space Information";
                    nodesAttrIds[1] = "Entry Information";
                    nodesAttrIds[2] = "Extended Attribute";
                    nodesAttrIds[3] = "Trustee";
                    nodesAttrIds[4] = "Effective Rights";

                    // attrIds are names of AttributeDefinition objects.
                    attrDefNames = new String[5];
                    attrDefNames[0] = SchemaSDNCEnumerator.names[3]; // Directory Space Information Definition
                    attrDefNames[1] = SchemaSDNCEnumerator.names[0]; // Entry Information Definition
                    attrDefNames[2] = SchemaSDNCEnumerator.names[1]; // Extended Attribute Definition
                    attrDefNames[3] = SchemaSDNCEnumerator.names[2]; // Trustee Definition
                    attrDefNames[4] = SchemaSDNCEnumerator.names[7]; // Effective Rights Definition

                    implemented = new String[7];
                    implemented[0] = "javax.naming.Context";
                    implemented[1] = "javax.naming.Referenceable";
                    implemented[2] = "javax.naming.directory.DirContext";
                    implemented[3] = "com.novell.java.io.DataAccessable";
                    implemented[4] = "com.novell.java.io.NFile";
                    implemented[5] = "com.novell.service.file.nw.NetwareDirectory";
                    implemented[6] = "com.novell.service.file.nw.Netwarefile";
                    break;
                }
            // File additionally drops Directory Space Information, and also NetwareDirectory from
            // the implemented list.
            case SchemaClassDef.FILE_CLASSDEF: {
                    distinguishedName = "Classes/File";
                    nodesAttrIds = new String[4];
                    nodesAttrIds[0] = "Entry Information";
                    nodesAttrIds[1] = "Extended Attribute";
                    nodesAttrIds[2] = "Trustee";
                    nodesAttrIds[3] = "Effective Rights";

                    // The vals are names of AttributeDefinition objects.
                    attrDefNames = new String[4];
                    attrDefNames[0] = SchemaSDNCEnumerator.names[0]; // Entry Information Definition
                    attrDefNames[1] = SchemaSDNCEnumerator.names[1]; // Extended Attribute Definition
                    attrDefNames[2] = SchemaSDNCEnumerator.names[2]; // Trustee Definition
                    attrDefNames[3] = SchemaSDNCEnumerator.names[7]; // Effective Rights Definition

                    implemented = new String[6];
                    implemented[0] = "javax.naming.Context";
                    implemented[1] = "javax.naming.Referenceable";
                    implemented[2] = "javax.naming.directory.DirContext";
                    implemented[3] = "com.novell.java.io.DataAccessable";
                    implemented[4] = "com.novell.java.io.NFile";
                    implemented[5] = "com.novell.service.file.nw.Netwarefile";
                    break;
                }
        }
    }

}
