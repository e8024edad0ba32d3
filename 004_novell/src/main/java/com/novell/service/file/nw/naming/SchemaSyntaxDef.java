/*
 * Exposes the file service provider's schema syntaxes as a read-only JNDI directory context. An
 * instance built with only the environment is the "Syntaxes" folder. Listing that folder is
 * delegated to SchemaSDNCEnumerator and SchemaSDBindingEnumerator, and any non-empty name passed
 * to list, listBindings, lookup, getAttributes or getNameParser goes through objectFromName, which
 * turns it into an index with typeFromName. That index becomes the contextNumber of a leaf
 * instance, whose constructor fills in the syntax name and a single "compares" attribute taken
 * from the matching value class. Every instance made from one folder shares the same FSEnvironment
 * object, and all binding, renaming, search and modification calls are refused with an exception.
 */
package com.novell.service.file.nw.naming;

import com.novell.service.file.nw.DirectoryEntryInformation;
import com.novell.service.file.nw.DirectorySpaceInformation;
import com.novell.service.file.nw.EffectiveRights;
import com.novell.service.file.nw.ExtendedAttribute;
import com.novell.service.file.nw.Trustee;
import com.novell.service.file.nw.VolumeInformation;
import com.novell.service.file.nw.VolumeRestriction;
import com.novell.service.file.nw.VolumeUtilization;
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

public class SchemaSyntaxDef implements DirContext
{

   //-------------------------------------------------------------------------
   //General Class Description:
   // This class represents each Schema Syntax.  Each syntax context exposes a
   //single "compares" attribute holding the compare syntax string of the
   //matching attribute value class.
   //
   //
   //Class Private Data Members:
   //---------------------------
   // - staticSchemaTree : When true both list() and listBindings() work as a static
   //   tree giving access to the schema syntax definitions of the File Service
   //   Provider's Schema.
   // - contextType : This value is used to determine which Schema
   //   syntax definition we have (0 - 7, see the constructor).
   // - syntaxName : This data member will contain the syntax name when this
   //   Class is being used to represent a single syntax definition.
   // - customId : This is the Attribute ID field returned by getAttributes in the
   //   static schema folder representation.
   // - customValue : This is the Attribute Value field returned by
   //   getAttributes in the static schema folder representation.
   // - distinguishedName : This data member provides the SchemaSyntaxDef the
   //   capability to act like a Directory Service Context, it is "Syntaxes"
   //   for the static tree and "Syntaxes/<syntaxName>" for a single syntax.
   // - environment: This object contains the JNDI Environment Properties values.
   //
   //
   //Class-wide Methods:
   //----------------
   //
   // - typeFromName(String name): This method maps the context name used to the
   //   integer constants used to denote syntax type.
   //
   // - getEnumeration(int enumerationType, FSEnvironment environment): This
   //   method is used to get a NamingEnumeration (or BindingEnumeration).
   //
   // - objectFromName(String namePassed, int methodType): This method maps the context
   //   name to a Class, methodType determines the action: returned Object can be a
   //   NamingEnumeration, a SchemaSyntaxDef Object, an Attributes Object, or a
   //   FileSystemNameParser Object based on the value of methodType and the
   //   context name requested.
   //
   //-------------------------------------------------------------------------

   private boolean               staticSchemaTree = true;
   private int                   contextType      = -1;
   private String                syntaxName;
   /**
    * customId and customValue are parallel arrays: customValue[j] is the value reported under
    * customId[j]. Both stay null for the folder context.
    */
   private String[]              customId;
   private String[]              customValue;
   private String                distinguishedName = "Syntaxes";

   private FSEnvironment         environment;

   /**
    * Builds the folder context, so staticSchemaTree stays true, contextType stays -1 and
    * customId/customValue stay null; getAttributes on it therefore returns an empty set.
    */
   public SchemaSyntaxDef(FSEnvironment env)
   {
      environment = env;
   }

   /**
    * Returns -1 for the folder and 0 to 7 for a syntax leaf. When the leaf came from
    * objectFromName, this is also the position of its name in SchemaSDNCEnumerator.names.
    */
   public int getContextType()
   {
      return contextType;
   }

   //-------------------------------------------------------------------------
   // Begin Context Related Methods
   //-------------------------------------------------------------------------

   //---- Get this Contexts absolute name
   public String getNameInNamespace() throws NamingException
   {
      return distinguishedName;
   }

   //---- Methods to Build the SchemaSyntaxDef Object
   public SchemaSyntaxDef(int contextNumber, FSEnvironment env)
   {
      // this(env) stores the shared environment; the lines after it replace the folder defaults
      // with the values for one syntax.
      this(env);
      staticSchemaTree = false;
      contextType = contextNumber;
      // Each case sets syntaxName and a one-element customId/customValue pair whose id is always
      // "compares" and whose value is that value class's COMPARE_SYNTAX_STRING. A contextNumber
      // outside 0 to 7 matches no case and leaves both arrays null.
      switch (contextType)
      {
         case 0:
            syntaxName = "Entry Information Definition";
            customId = new String[1];
            customValue = new String[1];
            customId[0] = "compares";
            customValue[0] = DirectoryEntryInformation.COMPARE_SYNTAX_STRING;
            break;

         case 1:
            syntaxName = "Extended Attribute Definition";
            customId = new String[1];
            customValue = new String[1];
            customId[0] = "compares";
            customValue[0] = ExtendedAttribute.COMPARE_SYNTAX_STRING;
            break;

         case 2:
            syntaxName = "Trustee Definition";
            customId = new String[1];
            customValue = new String[1];
            customId[0] = "compares";
            customValue[0] = Trustee.COMPARE_SYNTAX_STRING;
            break;

         case 3:
            syntaxName = "Directory Space Information Definition";
            customId = new String[1];
            customValue = new String[1];
            customId[0] = "compares";
            customValue[0] = DirectorySpaceInformation.COMPARE_SYNTAX_STRING;
            break;

         case 4:
            syntaxName = "Volume Information Definition";
            customId = new String[1];
            customValue = new String[1];
            customId[0] = "compares";
            customValue[0] = VolumeInformation.COMPARE_SYNTAX_STRING;
            break;

         case 5:
            syntaxName = "Volume Utilization Definition";
            customId = new String[1];
            customValue = new String[1];
            customId[0] = "compares";
            customValue[0] = VolumeUtilization.COMPARE_SYNTAX_STRING;
            break;

         case 6:
            syntaxName = "Volume Restriction Definition";
            customId = new String[1];
            customValue = new String[1];
            customId[0] = "compares";
            customValue[0] = VolumeRestriction.COMPARE_SYNTAX_STRING;
            break;

         case 7:
            syntaxName = "Effective Rights Definition";
            customId = new String[1];
            customValue = new String[1];
            customId[0] = "compares";
            customValue[0] = EffectiveRights.COMPARE_SYNTAX_STRING;
            break;
      }
      // For example, contextNumber 2 gives "Syntaxes/Trustee Definition", which getNameInNamespace
      // then reports.
      distinguishedName = new StringBuffer("Syntaxes/").append(syntaxName).toString();
   }

   public NamingEnumeration list(String name) throws NamingException
   {
      // A null or empty name means this context itself. The folder enumerates the syntax entries;
      // a leaf syntax has no children and returns a NamingEnumerator created with no arguments.
      if ((name == null) || (name.length() == 0))
      {
         NamingEnumeration enumeration = null;
         if (staticSchemaTree)
            enumeration = new SchemaSDNCEnumerator();
         else
            enumeration = new NamingEnumerator();
         return enumeration;
      }
      else
      {
         // Any other name must equal one syntax name, ignoring case. objectFromName with method
         // type 0 then returns that syntax's listing, or throws NameNotFoundException if no syntax
         // has that name.
         return (NamingEnumeration) objectFromName(name, Schema.NCP_OBJECT);
      }

   }

   public NamingEnumeration list(Name name) throws NamingException
   {
      // The Name is flattened with toString, so a multi-component name becomes one string with
      // separators, which matches no single syntax name and fails in objectFromName.
      return list(name.toString());
   }

   public NamingEnumeration listBindings(String name) throws NamingException
   {
      if ((name == null) || (name.length() == 0))
      {
         NamingEnumeration enumeration = null;
         // Unlike list, the folder's binding enumerator is handed the shared environment.
         if (staticSchemaTree)
            enumeration = new SchemaSDBindingEnumerator(environment);
         else
            enumeration = new NamingEnumerator();
         return enumeration;
      }
      else
      {
         // Method type 1 selects the listBindings branch of objectFromName, which for a known
         // syntax name is the same childless enumerator list returns.
         return (NamingEnumeration) objectFromName(name, Schema.BINDING_OBJECT);
      }
   }

   public NamingEnumeration listBindings(Name name) throws NamingException
   {
      return listBindings(name.toString());
   }

   public Object lookup(String name) throws NamingException
   {
      // An empty name returns this same instance. A syntax name yields a freshly built leaf on
      // every call, so two lookups of one name give two distinct objects with equal contents.
      if ((name == null) || (name.length() == 0))
         return this;
      else
      {
         return objectFromName(name, Schema.LOOKUP_OBJECT);
      }
   }

   public Object lookup(Name name) throws NamingException
   {
      return lookup(name.toString());
   }

   // GET A NON CHANGABLE NAME PARSER
   public NameParser getNameParser(String name) throws NamingException
   {
      // The parser is built from the server name held in the shared environment. A non-empty name
      // gets the same kind of parser from objectFromName, but only after the name has been checked
      // to be a syntax name.
      if ((name == null) || (name.length() == 0))
         return new FileSystemNameParser(environment.getServerName(), true);
      else
      {
         return (NameParser) objectFromName(name, Schema.NP_OBJECT);
      }
   }

   public NameParser getNameParser(Name name) throws NamingException
   {
      return getNameParser(name.toString());
   }

   public String composeName(String name, String prefix)
         throws NamingException
   {
      // Both strings are parsed as composite names, so prefix "Syntaxes" and name "Trustee
      // Definition" compose to "Syntaxes/Trustee Definition".
      Name result = composeName(new CompositeName(name), new CompositeName(
            prefix));
      return (result.toString());
   }

   public Name composeName(Name name, Name prefix) throws NamingException
   {
      // The prefix is cloned so that addAll does not change the caller's Name; a null name returns
      // just that clone.
      Name result = (Name) (prefix.clone());
      if (name == null)
         return result;
      result.addAll(name);
      return result;
   }

   // Environment clone and checker
   public Hashtable getEnvironment() throws NamingException
   {
      return environment.getEnvironment(true);
   }

   public Object addToEnvironment(String propertyName, Object propertyValue)
         throws NamingException
   {

      // Changes go into the shared FSEnvironment object, so they are seen by every SchemaSyntaxDef
      // that objectFromName built from this context, because they all hold that same object.
      return environment.addToEnvironment(propertyName, propertyValue);
   }

   public Object removeFromEnvironment(String propertyName)
         throws NamingException
   {
      return environment.removeFromEnvironment(propertyName);
   }

   //NOT IMPLEMENTED FOR THIS Class
   public void bind(String name, Object obj) throws NamingException
   {
      throw new OperationNotSupportedException();
   }

   //NOT IMPLEMENTED FOR THIS Class
   public void bind(Name name, Object obj) throws NamingException
   {
      throw new OperationNotSupportedException();
   }

   //NOT IMPLEMENTED FOR THIS Class
   public void rebind(String name, Object obj) throws NamingException
   {
      throw new OperationNotSupportedException();
   }

   //NOT IMPLEMENTED FOR THIS Class
   public void rebind(Name name, Object obj) throws NamingException
   {
      throw new OperationNotSupportedException();
   }

   //NOT IMPLEMENTED FOR THIS Class
   public void unbind(String name) throws NamingException
   {
      throw new OperationNotSupportedException();
   }

   //NOT IMPLEMENTED FOR THIS Class
   public void unbind(Name name) throws NamingException
   {
      throw new OperationNotSupportedException();
   }

   //NOT IMPLEMENTED FOR THIS Class
   public void rename(String oldname, String newname) throws NamingException
   {
      throw new OperationNotSupportedException();
   }

   //NOT IMPLEMENTED FOR THIS Class
   public void rename(Name oldname, Name newname) throws NamingException
   {
      throw new OperationNotSupportedException();
   }

   //NOT IMPLEMENTED FOR THIS Class
   public void destroySubcontext(String name) throws NamingException
   {
      throw new OperationNotSupportedException();
   }

   //NOT IMPLEMENTED FOR THIS Class
   public void destroySubcontext(Name name) throws NamingException
   {
      throw new OperationNotSupportedException();
   }

   //NOT IMPLEMENTED FOR THIS Class
   public Context createSubcontext(String name) throws NamingException
   {
      throw new OperationNotSupportedException();
   }

   //NOT IMPLEMENTED FOR THIS Class
   public Context createSubcontext(Name name) throws NamingException
   {
      throw new OperationNotSupportedException();
   }

   public Object lookupLink(String name) throws NamingException
   {
      // This context holds no links, so lookupLink resolves exactly like lookup, including
      // returning this for an empty name.
      return lookup(name);
   }

   public Object lookupLink(Name name) throws NamingException
   {
      return lookup(name);
   }

   /**
    * Nothing is held open, so close does nothing and leaves the context usable.
    */
   public void close() throws NamingException
   {
   }

   //-------------------------------------------------------------------------
   // End Context Related Methods
   //-------------------------------------------------------------------------

   //-------------------------------------------------------------------------
   // Begin DirContext Related Methods
   //-------------------------------------------------------------------------

   // GET A LIST OF ATTRIBUTES FOR THIS
   public Attributes getAttributes(String name) throws NamingException
   {
      // A null attrIds asks for every attribute.
      return getAttributes(name, null);
   }

   public Attributes getAttributes(Name name) throws NamingException
   {
      return getAttributes(name.toString(), null);
   }

   public Attributes getAttributes(String name, String[] attrIds)
         throws NamingException
   {
      // A null or empty name targets this context: the folder returns the empty set, and a leaf
      // returns its compares attribute.
      if ((name == null) || (name.length() == 0))
      {
         Attributes ctxAttrSet = new NAttributes(true);
         if (staticSchemaTree)
            return ctxAttrSet;
         else
         {
            BasicAttribute basicAtr;
            if (attrIds != null)
            {
               // Each requested id is compared, ignoring case, with every customId. Ids that match
               // nothing are skipped without error, so asking only for "foo", or passing an empty
               // attrIds array, returns an empty set.
               for (int i = 0; i < attrIds.length; i++)
               {
                  for (int j = 0; j < customId.length; j++)
                  {
                     if (attrIds[i].equalsIgnoreCase(customId[j]))
                     {
                        basicAtr = new BasicAttribute(customId[j]);
                        // A new BasicAttribute and a copied value string are made on every call,
                        // so a caller editing the returned Attributes cannot change this context's
                        // arrays.
                        basicAtr.add(new String(customValue[j]));
                        ctxAttrSet.put(basicAtr);
                     }
                  }
               }
               return ctxAttrSet;
            }
            else if (customId != null)
            {
               // With no ids requested, every customId/customValue pair is returned; for a leaf
               // this is the single compares attribute.
               for (int i = 0; i < customId.length; i++)
               {
                  basicAtr = new BasicAttribute(customId[i]);
                  basicAtr.add(new String(customValue[i]));
                  ctxAttrSet.put(basicAtr);
               }
               return ctxAttrSet;
            }
            else
            {
               return ctxAttrSet;
            }
         }
      }
      else
      {

         // Method type 2 makes objectFromName build the named leaf, which then returns its own
         // attributes filtered by attrIds.
         return ((SchemaSyntaxDef) objectFromName(name, Schema.LOOKUP_OBJECT)).getAttributes("", attrIds);
      }

   }

   public Attributes getAttributes(Name name, String[] attrIds)
         throws NamingException
   {
      return getAttributes(name.toString(), attrIds);
   }

   // MODIFY THIS CONTEXT ATTRIBUTES: not supported
   public void modifyAttributes(String name, int modificationOp,
         Attributes attributes) throws NamingException
   {
      throw new AttributeModificationException();
   }

   public void modifyAttributes(Name name, int modificationOp,
         Attributes attributes) throws NamingException
   {
      throw new AttributeModificationException();
   }

   public void modifyAttributes(String name, ModificationItem[] modifications)
         throws NamingException
   {
      throw new AttributeModificationException();
   }

   public void modifyAttributes(Name name, ModificationItem[] modifications)
         throws NamingException
   {
      throw new AttributeModificationException();
   }

   //NOT IMPLEMENTED FOR THIS Class
   public void bind(String name, Object obj, Attributes attributes)
         throws NamingException
   {
      throw new OperationNotSupportedException();
   }

   //NOT IMPLEMENTED FOR THIS Class
   public void bind(Name name, Object obj, Attributes attributes)
         throws NamingException
   {
      throw new OperationNotSupportedException();
   }

   //NOT IMPLEMENTED FOR THIS Class
   public void rebind(String name, Object obj, Attributes attributes)
         throws NamingException
   {
      throw new OperationNotSupportedException();
   }

   //NOT IMPLEMENTED FOR THIS Class
   public void rebind(Name name, Object obj, Attributes attributes)
         throws NamingException
   {
      throw new OperationNotSupportedException();
   }

   //NOT IMPLEMENTED FOR THIS Class
   public DirContext createSubcontext(String name, Attributes attributes)
         throws NamingException
   {
      throw new OperationNotSupportedException();
   }

   //NOT IMPLEMENTED FOR THIS Class
   public DirContext createSubcontext(Name name, Attributes attributes)
         throws NamingException
   {
      throw new OperationNotSupportedException();
   }

   //NOT IMPLEMENTED FOR THIS Class
   public DirContext getSchema(String name) throws NamingException
   {
      throw new OperationNotSupportedException();
   }

   //NOT IMPLEMENTED FOR THIS Class
   public DirContext getSchema(Name name) throws NamingException
   {
      throw new OperationNotSupportedException();
   }

   //NOT IMPLEMENTED FOR THIS Class
   public DirContext getSchemaClassDefinition(String name)
         throws NamingException
   {
      throw new OperationNotSupportedException();
   }

   //NOT IMPLEMENTED FOR THIS Class
   public DirContext getSchemaClassDefinition(Name name) throws NamingException
   {
      throw new OperationNotSupportedException();
   }

   //NOT IMPLEMENTED FOR THIS Class
   public NamingEnumeration search(String name, Attributes matchingAttributes)
         throws NamingException
   {
      throw new OperationNotSupportedException();
   }

   //NOT IMPLEMENTED FOR THIS Class
   public NamingEnumeration search(Name name, Attributes matchingAttributes)
         throws NamingException
   {
      throw new OperationNotSupportedException();
   }

   //NOT IMPLEMENTED FOR THIS Class
   public NamingEnumeration search(String name,
         Attributes matchingAttributes, String[] attributesToReturn)
         throws NamingException
   {
      throw new OperationNotSupportedException();
   }

   //NOT IMPLEMENTED FOR THIS Class
   public NamingEnumeration search(Name name, Attributes matchingAttributes,
         String[] attributesToReturn) throws NamingException
   {
      throw new OperationNotSupportedException();
   }

   //NOT IMPLEMENTED FOR THIS Class
   public NamingEnumeration search(String name, String filter,
         SearchControls cons) throws NamingException
   {
      throw new OperationNotSupportedException();
   }

   //NOT IMPLEMENTED FOR THIS Class
   public NamingEnumeration search(Name name, String filterExpr,
         SearchControls cons) throws NamingException
   {
      throw new OperationNotSupportedException();
   }

   //NOT IMPLEMENTED FOR THIS Class
   public NamingEnumeration search(String name, String filterExpr,
         Object[] filterArgs, SearchControls cons) throws NamingException
   {
      throw new OperationNotSupportedException();
   }

   //NOT IMPLEMENTED FOR THIS Class
   public NamingEnumeration search(Name name, String filterExpr,
         Object[] filterArgs, SearchControls cons) throws NamingException
   {
      throw new OperationNotSupportedException();
   }

   //-------------------------------------------------------------------------
   // End DirContext Related Methods
   //-------------------------------------------------------------------------

   /* contexts */
   public static int typeFromName(String name)
   {
      // A linear search of SchemaSDNCEnumerator.names that ignores case. The index found is used
      // as a constructor contextNumber, so the order of that array must line up with constructor
      // cases 0 to 7. A null or unknown name returns -1.
      int j = SchemaSDNCEnumerator.names.length;
      for (int i = 0; i < j; i++)
      {
         if (SchemaSDNCEnumerator.names[i].equalsIgnoreCase(name))
            return i;
      }
      return -1;
   }

   // 0 = name/class pairs, 1 = bindings
   public static Object getEnumeration(int enumerationType,
         FSEnvironment environment) throws NamingException
   {
      // Type 0 gives the same name/class enumerator that list uses on the folder, and type 1 the
      // same binding enumerator that listBindings uses; any other value throws
      // InvalidNameException.
      switch (enumerationType)
      {
         case Schema.NCP_OBJECT:
            return new SchemaSDNCEnumerator();
         case Schema.BINDING_OBJECT:
            return new SchemaSDBindingEnumerator(environment);
         default:
            throw new InvalidNameException();
      }
   }

   //returns an object for the syntax named by the String passed,
   //if it can be found; methodType: 0 = list, 1 = listBindings,
   //2 = lookup, 3 = getAttributes, 4 = getNameParser
   private Object objectFromName(String namePassed, int methodType)
         throws NamingException
   {

      // A result of -1 means no syntax has this name, which becomes NameNotFoundException below.
      int type = typeFromName(namePassed);

      if (type != -1)
      {
         // Method types 2 and 3 share one freshly built leaf: lookup returns the leaf itself, and
         // getAttributes returns all of the leaf's attributes by asking it for the empty name.
         switch (methodType)
         {
            case Schema.LOOKUP_OBJECT:
            case Schema.AS_OBJECT:
               SchemaSyntaxDef schemaDefn = new SchemaSyntaxDef(type,
                     environment);
               if (methodType == Schema.LOOKUP_OBJECT)
                  return schemaDefn;
               else
                  return schemaDefn.getAttributes("");

            // A syntax has no children, so list and listBindings on a syntax name both return a
            // NamingEnumerator built with no arguments.
            case Schema.NCP_OBJECT:
            case Schema.BINDING_OBJECT:
               return new NamingEnumerator();
            case Schema.NP_OBJECT:
               return new FileSystemNameParser(environment.getServerName(),
                     true);
         }
         // Reached only for a method type outside 0 to 4; every call inside this class passes one
         // of those values.
         throw new InvalidNameException();

      }
      else
      {
         throw new NameNotFoundException();
      }
   }
   //END DirContext extends Context definition
}
