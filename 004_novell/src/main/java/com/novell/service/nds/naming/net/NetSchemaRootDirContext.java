/*
 * Serves as the fixed root of the schema tree, binding exactly three container contexts (classes,
 * attributes and syntaxes) that it builds eagerly in its constructor. Listing and listing bindings
 * enumerate that table. Every other structural operation and attribute modification is rejected
 * with OperationNotSupportedException. The root carries no attributes of its own.
 */
package com.novell.service.nds.naming.net;

import com.sun.jndi.toolkit.ctx.Continuation;

import java.util.Hashtable;

import javax.naming.Context;
import javax.naming.Name;
import javax.naming.NamingEnumeration;
import javax.naming.NamingException;
import javax.naming.OperationNotSupportedException;
import javax.naming.directory.Attributes;
import javax.naming.directory.DirContext;
import javax.naming.directory.ModificationItem;

public class NetSchemaRootDirContext extends NetSchemaDirContext
{
    private static final String CLASSES_BINDING_NAME = "SC=Classes";
    private static final String ATTRIBUTES_BINDING_NAME = "SC=Attributes";
    private static final String SYNTAXES_BINDING_NAME = "SC=Syntaxes";

    /**
     * Maps each "SC=" binding name to its container context; it is filled in the constructor and
     * not changed afterward by any code here.
     */
    private Hashtable bindings;

  /**
   * Each container's name is the binding name placed under this root's parsed name, paired with a
   * container base class. The containers are created with this root's environment clone. The super
   * call must come first, because getNameInstance reads the distinguished name it sets.
   */
  protected NetSchemaRootDirContext(String name, String baseClass, NetEnvironment environment)
      throws NamingException
  {
      super(name, baseClass, environment);

      this.bindings = new Hashtable();

      // Add "SC=Classes" object
      Name tempName = nameParser.parse(CLASSES_BINDING_NAME);
      // Inserts the root's components ahead of the binding component, giving the container's
      // absolute name; the cached root name is only read.
      tempName.addAll(0, getNameInstance());
      Context newContext = factory.getContextInstance(tempName.toString(), 
                                                      "Class Container", 
                                                      this.environment);
      this.bindings.put(CLASSES_BINDING_NAME, newContext);

      // Add "SC=Attributes" object
      tempName = nameParser.parse(ATTRIBUTES_BINDING_NAME);
      tempName.addAll(0, getNameInstance());
      newContext =  factory.getContextInstance(tempName.toString(), 
                                               "Attribute Container", 
                                               this.environment);
      this.bindings.put(ATTRIBUTES_BINDING_NAME, newContext);

      // Add "SC=Syntaxes" object
      tempName = nameParser.parse(SYNTAXES_BINDING_NAME);
      tempName.addAll(0, getNameInstance());
      newContext = factory.getContextInstance(tempName.toString(), 
                                              "Syntax Container", 
                                              this.environment);
      this.bindings.put(SYNTAXES_BINDING_NAME, newContext);
  }

    /**
     * Listing always succeeds and enumerates the three fixed entries from the bindings table.
     */
    protected NamingEnumeration schema_list(Continuation cont)
        throws NamingException
    {
        cont.setSuccess();
        return new SchemaNameClassEnumerator(this.bindings);
    }

    protected NamingEnumeration schema_listBindings(Continuation cont)
        throws NamingException
    {
        cont.setSuccess();
        return new SchemaBindingEnumerator(this.bindings);
    }

    /**
     * The root's contents are fixed, so binding is refused, and the error names the target.
     */
    protected void schema_bind(String name, Object newobj, Continuation cont)
        throws NamingException
    {
        cont.setError(this, name);
        throw cont.fillInException(new OperationNotSupportedException());
    }

    protected void schema_rebind(String name, Object obj, Continuation cont)
        throws NamingException
    {
        cont.setError(this, name);
        throw cont.fillInException(new OperationNotSupportedException());
    }

    protected void schema_unbind(String name, Continuation cont)
        throws NamingException
    {
        cont.setError(this, name);
        throw cont.fillInException(new OperationNotSupportedException());
    }

    protected void schema_rename(String old, Name newName, Continuation cont)
        throws NamingException
    {
        cont.setError(this, old);
        throw cont.fillInException(new OperationNotSupportedException());
    }

    protected void schema_destroySubcontext(String name, Continuation cont)
        throws NamingException
    {
        cont.setError(this, name);
        throw cont.fillInException(new OperationNotSupportedException());
    }

    protected Context schema_createSubcontext(String name, Continuation cont)
        throws NamingException
    {
        cont.setError(this, name);
        throw cont.fillInException(new OperationNotSupportedException());
    }

    protected DirContext schema_createSubcontext(String name, Attributes attrs, Continuation cont)
        throws NamingException
    {
        cont.setError(this, name);
        throw cont.fillInException(new OperationNotSupportedException());
    }

    protected void schema_modifyAttributes(int mod_op, Attributes attrs, Continuation cont)
        throws NamingException
    {
        // The root holds no attributes to change, so every modification is refused against this
        // context itself.
        cont.setError(this, "");
        throw cont.fillInException(new OperationNotSupportedException());
    }

    protected void schema_modifyAttributes(ModificationItem[] mods, Continuation cont)
        throws NamingException
    {
        cont.setError(this, "");
        throw cont.fillInException(new OperationNotSupportedException());
    }

    protected void schema_bind(String name, Object obj, Attributes attrs, Continuation cont)
        throws NamingException
    {
        cont.setError(this, name);
        throw cont.fillInException(new OperationNotSupportedException());
    }

    protected void schema_rebind(String name, Object obj, Attributes attrs, Continuation cont)
        throws NamingException
    {
        cont.setError(this, name);
        throw cont.fillInException(new OperationNotSupportedException());
    }

    /**
     * Returns a new empty table, so attribute reads on the root always yield an empty set.
     */
    protected Hashtable getAttrItems() throws NamingException
    {
        return new Hashtable();
    }
}
