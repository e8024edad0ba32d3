/*
 * Exposes one directory entry, named by its distinguished name, as a JNDI DirContext on the
 * toolkit's ComponentDirContext, which drives the p_ and c_ methods here. Names relative to the
 * entry are parsed into an NdsName, prefixed with the entry's cached components (getNameInstance)
 * and sent as canonical strings to the NetService from the entry's own NetEnvironment. Writes fill
 * a NetBuffer, send it by addObject or modifyObject, and then write stream values. Service
 * failures become NamingExceptions reported through the Continuation, and _nns methods pass work
 * to what getNNSP yields. NdsObject queries such as effective rights and partitions are answered
 * too.
 */
package com.novell.service.nds.naming.net;

import com.novell.service.jncp.NSIException;
import com.novell.service.jncpv2.net.NetBuffer;
import com.novell.service.jncpv2.net.NetIterationHandle;
import com.novell.service.jncpv2.net.NetService;
import com.novell.service.nds.NdsAttributeRights;
import com.novell.service.nds.NdsAttributeValue;
import com.novell.service.nds.NdsClassName;
import com.novell.service.nds.NdsDistinguishedName;
import com.novell.service.nds.NdsIterator;
import com.novell.service.nds.NdsIteratorControls;
import com.novell.service.nds.NdsObject;
import com.novell.service.nds.NdsObjectInfo;
import com.novell.service.nds.NdsObjectRights;
import com.novell.service.nds.naming.NdsDataAccessor;
import com.novell.service.nds.naming.NdsDirContextWrappable;
import com.novell.service.nds.naming.NdsName;
import com.novell.service.nds.naming.NdsNameParser;
import com.novell.service.nds.naming.NdsNamingExceptionFactory;
import com.novell.service.nds.naming.Partitionable;
import com.novell.service.nds.net.NetAttributeValue;
import com.novell.service.nds.net.NetAttributeValueFactory;
import com.novell.service.nds.net.NetStream;
import com.novell.service.session.SessionException;
import com.novell.service.toolkit.jcl.NWInteger;
import com.novell.utility.naming.Environment;
import com.sun.jndi.toolkit.ctx.ComponentDirContext;
import com.sun.jndi.toolkit.ctx.Continuation;
import com.sun.jndi.toolkit.ctx.HeadTail;

import java.io.IOException;
import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import javax.naming.CompositeName;
import javax.naming.CompoundName;
import javax.naming.Context;
import javax.naming.InvalidNameException;
import javax.naming.Name;
import javax.naming.NameNotFoundException;
import javax.naming.NameParser;
import javax.naming.NamingEnumeration;
import javax.naming.NamingException;
import javax.naming.OperationNotSupportedException;
import javax.naming.Reference;
import javax.naming.SizeLimitExceededException;
import javax.naming.directory.Attribute;
import javax.naming.directory.AttributeModificationException;
import javax.naming.directory.Attributes;
import javax.naming.directory.BasicAttributes;
import javax.naming.directory.DirContext;
import javax.naming.directory.InvalidAttributeValueException;
import javax.naming.directory.ModificationItem;
import javax.naming.directory.SearchControls;

/**
 * An instance holds three pieces of state: the entry's absolute name, its cached object info and
 * its own environment. Every relative operation is turned into an absolute one by joining the
 * relative name to the parsed form of distinguishedName.
 */
public class NetDirContext extends ComponentDirContext implements NdsObject, NdsDataAccessor, NdsDirContextWrappable {
   /**
    * These factories are static and shared by every instance. Contexts for looked-up entries, for
    * the schema and for partitions are obtained through them rather than built here.
    */
   protected static NetContextFactory factory = new NetContextFactory();
   protected static SchemaContextFactory schemaFactory = new SchemaContextFactory();
   protected static PartitionContextFactory partitionFactory = new PartitionContextFactory();
   protected static NdsNamingExceptionFactory exceptionFactory = new NdsNamingExceptionFactory();
   /**
    * Absolute name of the entry in the tree. The rights, partition and string list methods pass it
    * to the service unparsed; getNameInstance parses it once into components.
    */
   protected String distinguishedName;
   /**
    * Information about the entry, supplied by the creator. The flag, count, time and base class
    * getters read it, and c_lookup passes it back to the factory when asked for this entry itself.
    */
   protected NdsObjectInfo objectInfo;
   protected NetEnvironment environment;
   protected NameParser nameParser;
   /**
    * Parsed form of distinguishedName. It stays null until getNameInstance first runs and is then
    * reused.
    */
   protected NdsName components;

   protected NetDirContext(String distinguishedName, NdsObjectInfo objectInfo, NetEnvironment environment) throws NamingException {
      this.distinguishedName = distinguishedName;
      this.objectInfo = objectInfo;
      // The environment must be assigned before the parser is built, because getTreeName reads the
      // host from this.environment. Swapping these two lines would make getTreeName dereference a
      // null field.
      this.environment = (NetEnvironment)environment.clone();
      this.nameParser = new NdsNameParser(this.getTreeName());
   }

   public String getNameInNamespace() throws NamingException {
      return this.distinguishedName;
   }

   public Object addToEnvironment(String propName, Object propVal) throws NamingException {
      return this.environment.addToEnvironment(propName, propVal);
   }

   public Object removeFromEnvironment(String propName) throws NamingException {
      return this.environment.removeFromEnvironment(propName);
   }

   public Hashtable getEnvironment() throws NamingException {
      return this.environment.getEnvironment();
   }

   /**
    * Does nothing: no resource is released by this class when the context is closed.
    */
   public void close() throws NamingException {
   }

   /**
    * Splits a composite name into the part this naming system resolves (head) and the part handed
    * on (tail). Cases: an empty name gives an empty parsed head and an empty tail. A CompoundName
    * is taken whole as the head with an empty composite tail. Otherwise the first component is
    * parsed, so composite ["a","b"] yields head parse("a") and tail ["b"].
    */
   protected HeadTail p_parseComponent(Name name, Continuation continuation) throws NamingException {
      if (name.isEmpty()) {
         Name head;
         head = this.nameParser.parse("");
         Name tail = name.getSuffix(0);
         return new HeadTail(head, tail);
      } else if (name instanceof CompoundName) {
         return new HeadTail(name, new CompositeName());
      } else {
         Name head;
         Name tail;
         // A leading empty component, as in composite ["", "b"], gives an empty head and a tail
         // equal to the whole name ["", "b"]. The empty component stays in the tail, so the next
         // step still sees the boundary into the next naming system.
         if (name.get(0).equals("")) {
            head = this.nameParser.parse("");
            tail = name.getSuffix(0);
         } else {
            head = this.nameParser.parse(name.get(0));
            tail = name.getSuffix(1);
         }

         return new HeadTail(head, tail);
      }
   }

   /**
    * On failure an empty component is appended to the exception's remaining name, so the reported
    * remainder still shows the trailing boundary that was being crossed.
    */
   protected Object c_resolveIntermediate_nns(Name name, Continuation continuation) throws NamingException {
      try {
         return this.c_lookup_nns(name, continuation);
      } catch (NamingException e) {
         e.appendRemainingComponent("");
         throw e;
      }
   }

   /**
    * Two paths. An NdsObject from this same tree is stored as an alias entry that points at that
    * object's distinguished name. Any other object is encoded by JavaObject.encodeObject into
    * attributes and created as a new entry. An NdsObject from another tree is rejected with a
    * plain NamingException.
    */
   protected void c_bind(Name name, Object obj, Continuation continuation) throws NamingException {
      if (obj instanceof NdsObject) {
         NdsObject ndsObject = (NdsObject)obj;
         // Trees are compared by host name, ignoring case, so "TREE" and "tree" count as the same
         // tree.
         if (!this.getTreeName().equalsIgnoreCase(ndsObject.getTreeName())) {
            continuation.setError(this, name.toString());
            NamingException treeMismatch = new NamingException();
            throw continuation.fillInException(treeMismatch);
         }

         // objects of the same tree are bound as an alias entry
         Attributes aliasAttributes = new BasicAttributes(true);

         // Any exception raised while building the class or aliased-name values is reported as
         // InvalidAttributeValueException, with the original exception kept as root cause.
         try {
            aliasAttributes.put("Object Class", new NdsClassName("Alias"));
            NdsDistinguishedName aliasedName = new NdsDistinguishedName(ndsObject.getDistinguishedName());
            aliasAttributes.put("Aliased Object Name", aliasedName);
         } catch (Exception e) {
            NamingException invalidValue = new InvalidAttributeValueException();
            continuation.setError(this, name.toString());
            invalidValue.setRootCause(e);
            throw continuation.fillInException(invalidValue);
         }

         // This goes through the public createSubcontext, so the name is resolved again from this
         // context instead of being handed to c_createSubcontext with the current continuation.
         this.createSubcontext(name, aliasAttributes);
      } else {
         Attributes encoded = new BasicAttributes();
         encoded = JavaObject.encodeObject('#', obj, encoded, false);
         this.c_createSubcontext(name, encoded, continuation);
      }

   }

   /**
    * Creating an entry without attributes is not supported; this overload throws
    * OperationNotSupportedException for every name.
    */
   protected Context c_createSubcontext(Name name, Continuation continuation) throws NamingException {
      continuation.setError(this, name.toString());
      throw continuation.fillInException(new OperationNotSupportedException());
   }

   /**
    * Removes the entry at the relative name through the same removeObject call that c_unbind uses.
    * An NSIException is mapped by exceptionFactory, and a SessionException is wrapped as root
    * cause of a NamingException.
    */
   protected void c_destroySubcontext(Name name, Continuation continuation) throws NamingException {
      try {
         NetService service = this.environment.getService();
         // The name is cloned so that the caller's name does not gain the prefix. It must be an
         // NdsName, as heads parsed by nameParser are. Inserting this entry's components at index
         // 0 means an entry of 2 components plus a relative name of 1 gives a 3-component full
         // name with the entry's components first.
         NdsName fullName = (NdsName)name.clone();
         fullName.addAll(0, this.getNameInstance());
         service.removeObject(fullName.getCanonicalString());
         continuation.setSuccess();
      } catch (NSIException e) {
         NamingException namingException = exceptionFactory.getNamingException(e);
         continuation.setError(this, name.toString());
         throw continuation.fillInException(namingException);
      } catch (SessionException e) {
         NamingException namingException = new NamingException();
         namingException.setRootCause(e);
         continuation.setError(this, name.toString());
         throw continuation.fillInException(namingException);
      }

   }

   /**
    * One parser serves every name under this context, but the name must exist first. valid_context
    * returns false for a missing entry, which becomes NameNotFoundException here; other lookup
    * errors are thrown by valid_context itself.
    */
   protected NameParser c_getNameParser(Name name, Continuation continuation) throws NamingException {
      if (!this.valid_context(name, continuation)) {
         NameNotFoundException notFound = new NameNotFoundException();
         continuation.setError(this, name.toString());
         throw continuation.fillInException(notFound);
      } else {
         continuation.setSuccess();
         return this.nameParser;
      }
   }

   /**
    * Builds the enumerator over the full canonical name without contacting the service here.
    * Unlike c_lookup, this method does not call setSuccess or setError on the continuation.
    */
   protected NamingEnumeration c_list(Name name, Continuation continuation) throws NamingException {
      NdsName fullName = (NdsName)name.clone();
      fullName.addAll(0, this.getNameInstance());
      return new NetNameClassPairEnumerator(fullName.getCanonicalString(), this.environment);
   }

   protected NamingEnumeration c_listBindings(Name name, Continuation continuation) throws NamingException {
      NdsName fullName = (NdsName)name.clone();
      fullName.addAll(0, this.getNameInstance());
      return new NetBindingEnumerator(fullName.getCanonicalString(), this.environment);
   }

   /**
    * An empty name returns a context for this entry's own canonical name, passing the cached
    * objectInfo along. A non-empty name is joined to this entry and resolved by the factory. Any
    * NamingException is reported at the relative name through the continuation.
    */
   protected Object c_lookup(Name name, Continuation continuation) throws NamingException {
      try {
         Object result;
         if (name.isEmpty()) {
            result = factory.getContextInstance(this.getNameInstance().getCanonicalString(), this.objectInfo, this.environment);
         } else {
            NdsName fullName = (NdsName)name.clone();
            fullName.addAll(0, this.getNameInstance());
            result = factory.getContextInstance(fullName.getCanonicalString(), this.environment);
         }

         // Entries created by the encoding path of c_bind come back as NetJavaContainerDirContext.
         // decodeObject turns such an entry into the stored Java object, so a lookup returns what
         // was bound rather than the container entry.
         if (result instanceof NetJavaContainerDirContext) {
            result = ((NetJavaContainerDirContext)result).decodeObject();
         }

         continuation.setSuccess();
         return result;
      } catch (NamingException e) {
         continuation.setError(this, name.toString());
         throw continuation.fillInException(e);
      }
   }

   /**
    * Works like c_lookup, but on a cloned environment whose service key is replaced, so
    * this.environment keeps its own key. The result is not passed through decodeObject, so a
    * container entry is returned as a context.
    */
   protected Object c_lookupLink(Name name, Continuation continuation) throws NamingException {
      try {
         NetEnvironment aliasEnvironment = (NetEnvironment)this.environment.clone();
         aliasEnvironment.setServiceKey("com.novell.service.jncpv2.net.AliasNetService.1049854532");
         Object result;
         if (name.isEmpty()) {
            result = factory.getContextInstance(this.getNameInstance().getCanonicalString(), this.objectInfo, aliasEnvironment);
         } else {
            NdsName fullName = (NdsName)name.clone();
            fullName.addAll(0, this.getNameInstance());
            result = factory.getContextInstance(fullName.getCanonicalString(), aliasEnvironment);
         }

         continuation.setSuccess();
         return result;
      } catch (NamingException e) {
         continuation.setError(this, name.toString());
         throw continuation.fillInException(e);
      }
   }

   /**
    * Removes any existing binding first. NameNotFoundException is swallowed so that rebinding an
    * unused name acts as a bind; any other unbind failure propagates and the bind never runs.
    */
   protected void c_rebind(Name name, Object obj, Continuation continuation) throws NamingException {
      try {
         this.c_unbind(name, continuation);
      } catch (NameNotFoundException e) {
      }

      this.c_bind(name, obj, continuation);
   }

   /**
    * Both names are taken relative to this context and must be non-empty. The service call is
    * chosen by comparing parents: full names [A,B,x] and [A,B,y] share parent [A,B], so modifyRDN
    * renames in place, while [A,B,x] and [A,C,y] go to modifyDN.
    */
   protected void c_rename(Name oldName, Name newName, Continuation continuation) throws NamingException {
      NetService service = this.environment.getService();
      NdsName newFullName;
      if (!(newName instanceof NdsName)) {
         // A newName that is not an NdsName is rebuilt by parsing its string form with this
         // context's parser.
         newFullName = (NdsName)this.nameParser.parse(newName.toString());
      } else {
         newFullName = (NdsName)newName.clone();
      }

      NdsName oldFullName = (NdsName)oldName.clone();
      if (oldName.isEmpty()) {
         InvalidNameException invalidName = new InvalidNameException();
         continuation.setError(this, oldName.toString());
         throw continuation.fillInException(invalidName);
      } else if (newName.isEmpty()) {
         InvalidNameException invalidName = new InvalidNameException();
         continuation.setError(this, newName.toString());
         throw continuation.fillInException(invalidName);
      } else {
         // The prefix is added only after the empty checks; an empty relative name would otherwise
         // become this entry's own name and slip past them.
         oldFullName.addAll(0, this.getNameInstance());
         newFullName.addAll(0, this.getNameInstance());

         try {
            // same parent: only the relative name changes
            NdsName parent = (NdsName)oldFullName.getPrefix(oldFullName.size() - 1);
            // Parents are compared in typeless canonical form and without case, so typed and
            // untyped spellings of the same parent count as equal.
            String oldParent = parent.getTypelessName().getCanonicalString();
            parent = (NdsName)newFullName.getPrefix(newFullName.size() - 1);
            if (oldParent.equalsIgnoreCase(parent.getTypelessName().getCanonicalString())) {
               service.modifyRDN(oldFullName.getCanonicalString(), newFullName.getCanonicalString(), true);
            } else {
               service.modifyDN(oldFullName.getCanonicalString(), newFullName.getCanonicalString(), true);
            }

            continuation.setSuccess();
         } catch (NSIException e) {
            NamingException namingException = exceptionFactory.getNamingException(e);
            // Rename errors are reported with the full canonical old name, whereas most other
            // methods here report the relative name.
            continuation.setError(this, oldFullName.getCanonicalString());
            throw continuation.fillInException(namingException);
         } catch (SessionException e) {
            NamingException namingException = new NamingException();
            namingException.setRootCause(e);
            continuation.setError(this, oldFullName.getCanonicalString());
            throw continuation.fillInException(namingException);
         }
      }
   }

   /**
    * Deletes the entry at the relative name. The NameNotFoundException that c_rebind ignores can
    * only come from exceptionFactory's mapping of an NSIException raised here.
    */
   protected void c_unbind(Name name, Continuation continuation) throws NamingException {
      NetService service = this.environment.getService();
      NdsName fullName = (NdsName)name.clone();
      fullName.addAll(0, this.getNameInstance());

      try {
         service.removeObject(fullName.getCanonicalString());
         continuation.setSuccess();
      } catch (NSIException e) {
         NamingException namingException = exceptionFactory.getNamingException(e);
         continuation.setError(this, name.toString());
         throw continuation.fillInException(namingException);
      } catch (SessionException e) {
         NamingException namingException = new NamingException();
         namingException.setRootCause(e);
         continuation.setError(this, name.toString());
         throw continuation.fillInException(namingException);
      }

   }

   /**
    * Shared _nns pattern: the next naming system's object is fetched with c_lookup_nns, and
    * setContinue makes the toolkit resume the operation there. An empty name is refused with
    * OperationNotSupportedException, since it would bind the boundary itself.
    */
   protected void c_bind_nns(Name name, Object obj, Continuation continuation) throws NamingException {
      if (name.isEmpty()) {
         OperationNotSupportedException notSupported = new OperationNotSupportedException();
         continuation.setErrorNNS(this, name.toString());
         throw continuation.fillInException(notSupported);
      } else {
         Object nns = this.c_lookup_nns(name, continuation);
         if (nns != null) {
            continuation.setContinue(nns, name, this);
         }

      }
   }

   protected Context c_createSubcontext_nns(Name name, Continuation continuation) throws NamingException {
      if (name.isEmpty()) {
         OperationNotSupportedException notSupported = new OperationNotSupportedException();
         continuation.setErrorNNS(this, name.toString());
         throw continuation.fillInException(notSupported);
      } else {
         Object nns = this.c_lookup_nns(name, continuation);
         if (nns != null) {
            continuation.setContinue(nns, name, this);
         }

         return null;
      }
   }

   protected void c_destroySubcontext_nns(Name name, Continuation continuation) throws NamingException {
      if (name.isEmpty()) {
         OperationNotSupportedException notSupported = new OperationNotSupportedException();
         continuation.setErrorNNS(this, name.toString());
         throw continuation.fillInException(notSupported);
      } else {
         Object nns = this.c_lookup_nns(name, continuation);
         if (nns != null) {
            continuation.setContinue(nns, name, this);
         }

      }
   }

   /**
    * Unlike the bind-style _nns methods, this one and the list variants have no empty-name check,
    * so an empty name reaches c_lookup_nns directly. The null return is not used by the caller
    * once setContinue has been called.
    */
   protected NameParser c_getNameParser_nns(Name name, Continuation continuation) throws NamingException {
      Object nns = this.c_lookup_nns(name, continuation);
      if (nns != null) {
         continuation.setContinue(nns, name, this);
      }

      return null;
   }

   protected NamingEnumeration c_list_nns(Name name, Continuation continuation) throws NamingException {
      Object nns = this.c_lookup_nns(name, continuation);
      if (nns != null) {
         continuation.setContinue(nns, name, this);
      }

      return null;
   }

   protected NamingEnumeration c_listBindings_nns(Name name, Continuation continuation) throws NamingException {
      Object nns = this.c_lookup_nns(name, continuation);
      if (nns != null) {
         continuation.setContinue(nns, name, this);
      }

      return null;
   }

   /**
    * Looks up the entry first and then asks that entry, through getNNSP, for its next naming
    * system. The cast requires c_lookup to yield a NetDirContext; a decoded Java object would fail
    * the cast. A null pointer from getNNSP becomes NameNotFoundException marked as an NNS error.
    */
   protected Object c_lookup_nns(Name name, Continuation continuation) throws NamingException {
      NetDirContext context = (NetDirContext)this.c_lookup(name, continuation);
      Object nns;
      if ((nns = context.getNNSP()) == null) {
         continuation.setErrorNNS(this, name.toString());
         throw continuation.fillInException(new NameNotFoundException());
      } else {
         continuation.setSuccess();
         return nns;
      }
   }

   /**
    * Links are not told apart at the naming-system boundary; this resolves exactly as c_lookup_nns
    * does.
    */
   protected Object c_lookupLink_nns(Name name, Continuation continuation) throws NamingException {
      return this.c_lookup_nns(name, continuation);
   }

   protected void c_rebind_nns(Name name, Object obj, Continuation continuation) throws NamingException {
      if (name.isEmpty()) {
         OperationNotSupportedException notSupported = new OperationNotSupportedException();
         continuation.setErrorNNS(this, name.toString());
         throw continuation.fillInException(notSupported);
      } else {
         Object nns = this.c_lookup_nns(name, continuation);
         if (nns != null) {
            continuation.setContinue(nns, name, this);
         }

      }
   }

   protected void c_rename_nns(Name oldName, Name newName, Continuation continuation) throws NamingException {
      if (oldName.isEmpty()) {
         OperationNotSupportedException notSupported = new OperationNotSupportedException();
         continuation.setErrorNNS(this, oldName.toString());
         throw continuation.fillInException(notSupported);
      } else {
         Object nns = this.c_lookup_nns(oldName, continuation);
         if (nns != null) {
            continuation.setContinue(nns, oldName, this);
         }

      }
   }

   protected void c_unbind_nns(Name name, Continuation continuation) throws NamingException {
      if (name.isEmpty()) {
         OperationNotSupportedException notSupported = new OperationNotSupportedException();
         continuation.setErrorNNS(this, name.toString());
         throw continuation.fillInException(notSupported);
      } else {
         Object nns = this.c_lookup_nns(name, continuation);
         if (nns != null) {
            continuation.setContinue(nns, name, this);
         }

      }
   }

   /**
    * Three cases. A NetDirContext is not copied: a new entry is created from the given attributes
    * only. Another DirContext is bound through the three-argument c_bind and then has the
    * attributes applied with modifyAttributes, where 2 is DirContext.REPLACE_ATTRIBUTE. Any other
    * object is encoded into a copy of the attributes.
    */
   protected void c_bind(Name name, Object obj, Attributes attributes, Continuation continuation) throws NamingException {
      if (obj instanceof NetDirContext) {
         this.createSubcontext(name, attributes);
      } else if (obj instanceof DirContext) {
         DirContext context = (DirContext)obj;
         this.c_bind(name, obj, continuation);
         if (attributes != null) {
            try {
               // If applying the attributes throws, the binding just made is removed before the
               // exception is rethrown, so a failed attribute write leaves no new binding behind.
               context.modifyAttributes("", 2, attributes);
            } catch (NamingException e) {
               this.c_unbind(name, continuation);
               throw e;
            }
         }
      } else {
         // Cloning keeps the attributes added by encodeObject out of the caller's set. A null set
         // starts the encoding from an empty BasicAttributes.
         Attributes encoded = attributes != null ? (Attributes)attributes.clone() : new BasicAttributes();
         encoded = JavaObject.encodeObject('#', obj, encoded, false);
         this.c_createSubcontext(name, encoded, continuation);
      }

   }

   /**
    * Creation happens in four steps: fill a NetBuffer with each attribute name followed by its
    * values, create the object with addObject, write the deferred stream values, then look the new
    * name up. The lookup can return a decoded non-DirContext object, such as one stored by the
    * encoding path, and in that case the method returns null.
    */
   protected DirContext c_createSubcontext(Name name, Attributes attributes, Continuation continuation) throws NamingException {
      NetService service = this.environment.getService();
      Vector streamValues = new Vector();
      byte bufferType = 7;
      NdsName fullName = (NdsName)name.clone();
      fullName.addAll(0, this.getNameInstance());
      NetBuffer buffer;

      try {
         // A null attributes set fails inside this try block and is reported as a NamingException
         // whose root cause is the NullPointerException.
         NamingEnumeration attributeEnum = attributes.getAll();
         NetAttributeValueFactory valueFactory = new NetAttributeValueFactory();
         buffer = new NetBuffer(service, bufferType, this.environment.getBatchSize());

         while(attributeEnum.hasMoreElements()) {
            Attribute attribute = (Attribute)attributeEnum.next();
            Enumeration values = attribute.getAll();
            // The attribute name is written once; every value of that attribute follows it in the
            // buffer.
            buffer.putAttributeName(attribute.getID());

            while(values.hasMoreElements()) {
               Object rawValue = values.nextElement();
               NetAttributeValue value = valueFactory.getValueInstance(rawValue);
               if (value instanceof NetStream) {
                  // stream contents are written after the object exists
                  streamValues.addElement(value);
                  streamValues.addElement(attribute);
                  // 1 is DirContext.ADD_ATTRIBUTE. It is stored with the stream so that a failed
                  // stream write can be reported as an unexecuted add of that attribute.
                  streamValues.addElement(new Integer(1));
                  // A stream value reserves its slot in the buffer with a null value; its bytes
                  // are sent only by transferStreamBytesAfterAttrPut.
                  buffer.putAttributeValue(value.getNdsSyntaxId(), null);
               } else {
                  buffer.putAttributeValue(value.getNdsSyntaxId(), value.toByte());
               }
            }
         }
      } catch (NSIException e) {
         NamingException namingException = exceptionFactory.getNamingException(e);
         continuation.setError(this, name.toString());
         throw continuation.fillInException(namingException);
      } catch (Exception e) {
         NamingException namingException = new NamingException();
         continuation.setError(this, name.toString());
         namingException.setRootCause(e);
         throw continuation.fillInException(namingException);
      }

      try {
         service.addObject(fullName.getCanonicalString(), null, false, buffer.getHandle());
      } catch (NSIException e) {
         NamingException namingException = exceptionFactory.getNamingException(e);
         continuation.setError(this, name.toString());
         throw continuation.fillInException(namingException);
      } catch (SessionException e) {
         NamingException namingException = new NamingException();
         namingException.setRootCause(e);
         continuation.setError(this, fullName.toString());
         throw continuation.fillInException(namingException);
      }

      // If a stream write fails here, AttributeModificationException is thrown after addObject has
      // already created the entry, and the entry is not removed.
      this.transferStreamBytesAfterAttrPut(streamValues, this.environment, fullName.getCanonicalString());
      Object created = this.c_lookup(name, continuation);
      return created instanceof DirContext ? (DirContext)created : null;
   }

   /**
    * The environment's attribute level chooses the result type. OBJECT_ATTRS and OBJECT_ATTR_NAMES
    * both build NetAttributes, DSI_OBJECT_ATTRS builds NetEntryAttributes, and any other level
    * yields an empty case-insensitive BasicAttributes without contacting the service. On success
    * the continuation is not marked.
    */
   protected Attributes c_getAttributes(Name name, String[] attributeIds, Continuation continuation) throws NamingException {
      try {
         String attributeLevel = this.environment.getObjectAttributeLevel();
         NdsName fullName = (NdsName)name.clone();
         fullName.addAll(0, this.getNameInstance());
         Object result;
         if (attributeLevel.equals("OBJECT_ATTRS")) {
            result = new NetAttributes(fullName.getCanonicalString(), this.environment, attributeIds);
         } else if (attributeLevel.equals("OBJECT_ATTR_NAMES")) {
            result = new NetAttributes(fullName.getCanonicalString(), this.environment, attributeIds);
         } else if (attributeLevel.equals("DSI_OBJECT_ATTRS")) {
            result = new NetEntryAttributes(fullName.getCanonicalString(), attributeIds, this.environment);
         } else {
            result = new BasicAttributes(true);
         }

         return (Attributes)result;
      } catch (NSIException e) {
         NamingException namingException = exceptionFactory.getNamingException(e);
         continuation.setError(this, name.toString());
         throw continuation.fillInException(namingException);
      } catch (NamingException e) {
         continuation.setError(this, name.toString());
         throw continuation.fillInException(e);
      }
   }

   /**
    * The name is ignored: the schema context is always built from the parsed "SC=Schema" name in
    * this tree, so every name under this context returns the same schema.
    */
   protected DirContext c_getSchema(Name name, Continuation continuation) throws NamingException {
      DirContext schema;
      try {
         NdsName schemaName = (NdsName)this.nameParser.parse("SC=Schema");
         schema = (DirContext)schemaFactory.getContextInstance(schemaName.getCanonicalString(), "Schema Container", this.environment);
         continuation.setSuccess();
      } catch (NamingException e) {
         continuation.setError(this, name.toString());
         throw continuation.fillInException(e);
      }

      return schema;
   }

   protected DirContext c_getSchemaClassDefinition(Name name, Continuation continuation) throws NamingException {
      // The lookup runs before the attributes are read, so a name that c_lookup cannot resolve
      // fails here with its NamingException filled through the continuation.
      NetDirContext context = (NetDirContext)this.c_lookup(name, continuation);

      try {
         Attributes attributes = this.c_getAttributes(name, new String[]{"Object Class"}, continuation);
         // Each value of the entry's Object Class attribute is fed to the enumerator, which
         // supplies the bindings of a static schema context rooted at "[Root]".
         NetClassDefinitionsBindingEnumerator enumerator = new NetClassDefinitionsBindingEnumerator(attributes.get("Object Class").getAll(), this.environment);
         SchemaStaticDirContext definitions = new SchemaStaticDirContext("[Root]", enumerator, this.environment);
         continuation.setSuccess();
         return definitions;
      } catch (NamingException e) {
         continuation.setError(this, name.toString());
         throw continuation.fillInException(e);
      }
   }

   /**
    * All attributes share one buffer and one modification op. Under DirContext.REMOVE_ATTRIBUTE
    * (3), an attribute with no values becomes a single remove-all change. Under
    * DirContext.REPLACE_ATTRIBUTE (2), an extra change entry precedes the values. For example,
    * REPLACE with two values writes putChange(6), then putChange(2) with value one, then
    * putChange(2) with value two.
    */
   protected void c_modifyAttributes(Name name, int modOp, Attributes attributes, Continuation continuation) throws NamingException {
      NetService service = this.environment.getService();
      Vector streamValues = new Vector();
      NdsName fullName = (NdsName)name.clone();
      fullName.addAll(0, this.getNameInstance());
      NetBuffer buffer = null;

      try {
         buffer = new NetBuffer(service, 9, this.environment.getBatchSize());
         NamingEnumeration attributeEnum = attributes.getAll();

         while(attributeEnum.hasMoreElements()) {
            Attribute attribute = (Attribute)attributeEnum.next();
            // Under JNDI an empty attribute in a remove request means "remove every value", which
            // is why size 0 is tested here.
            if (modOp == 3 && attribute.size() == 0) {
               buffer.putChange(1, attribute.getID());
            } else {
               if (modOp == 2) {
                  buffer.putChange(6, attribute.getID());
               }

               Enumeration values = attribute.getAll();

               while(values.hasMoreElements()) {
                  if (modOp == 3) {
                     buffer.putChange(3, attribute.getID());
                  } else {
                     buffer.putChange(2, attribute.getID());
                  }

                  // Values must implement NdsAttributeValue. Any other type raises
                  // ClassCastException, which the general catch below turns into a
                  // NamingException.
                  NdsAttributeValue rawValue = (NdsAttributeValue)values.nextElement();
                  NetAttributeValue value;
                  // Values that are already NetAttributeValue are used as they are; others are
                  // converted by NetAttributeValueFactory.createValue.
                  if (rawValue instanceof NetAttributeValue) {
                     value = (NetAttributeValue)rawValue;
                  } else {
                     value = NetAttributeValueFactory.createValue(rawValue);
                  }

                  if (value instanceof NetStream) {
                     streamValues.addElement(value);
                     streamValues.addElement(attribute);
                     streamValues.addElement(new Integer(modOp));
                  } else {
                     buffer.putAttributeValue(value.getNdsSyntaxId(), value.toByte());
                  }
               }
            }
         }
      } catch (NSIException e) {
         NamingException namingException = exceptionFactory.getNamingException(e);
         continuation.setError(this, name.toString());
         throw continuation.fillInException(namingException);
      } catch (Exception e) {
         continuation.setError(this, name.toString());
         throw new NamingException();
      }

      // An NSIException from the write is reported as AttributeModificationException, with the
      // service exception as root cause and no list of unexecuted items.
      NetIterationHandle handle = new NetIterationHandle(service, 9);
      boolean modifyFlag = false;

      try {
         service.modifyObject(fullName.getCanonicalString(), handle, modifyFlag, buffer.getHandle());
      } catch (NSIException e) {
         AttributeModificationException modificationException = new AttributeModificationException();
         modificationException.setUnexecutedModifications(null);
         continuation.setError(this, name.toString());
         modificationException.setRootCause(e);
         throw continuation.fillInException(modificationException);
      } catch (SessionException e) {
         NamingException namingException = new NamingException();
         namingException.setRootCause(e);
         continuation.setError(this, fullName.toString());
         throw continuation.fillInException(namingException);
      }

      // Stream values are written only after the buffered changes succeed; a failure in
      // modifyObject above throws before any stream is touched.
      this.transferStreamBytesAfterAttrPut(streamValues, this.environment, fullName.getCanonicalString());
      continuation.setSuccess();
   }

   /**
    * Each item carries its own op, and buffered value bytes are capped at 64512 per modifyObject
    * call. Example: values of 40000 and 30000 bytes. The first gives 0 + 40000 ≤ 64512 and is
    * buffered; the second gives 40000 + 30000 = 70000 > 64512, so the first buffer is sent, a
    * fresh one is started and bufferedBytes becomes 30000.
    */
   protected void c_modifyAttributes(Name name, ModificationItem[] items, Continuation continuation) throws NamingException {
      NetService service = this.environment.getService();
      Vector streamValues = new Vector();
      NdsName fullName = (NdsName)name.clone();
      fullName.addAll(0, this.getNameInstance());
      // One iteration handle is reused for every modifyObject call of this operation, including
      // the mid-loop flushes.
      NetIterationHandle handle = new NetIterationHandle(service, 9);
      boolean modifyFlag = false;
      NetBuffer buffer = null;

      try {
         // The buffer size is fixed here instead of coming from the environment's batch size,
         // matching the 64512 byte cap applied below.
         buffer = new NetBuffer(service, 9, 64512);
         int index = 0;
         int bufferedBytes = 0;

         while(index < items.length) {
            ModificationItem item = items[index];
            Attribute attribute = item.getAttribute();
            int modificationOp = item.getModificationOp();
            if (modificationOp == 3 && attribute.size() == 0) {
               buffer.putChange(1, attribute.getID());
            } else {
               if (modificationOp == 2) {
                  buffer.putChange(6, attribute.getID());
               }

               Enumeration values = attribute.getAll();

               while(values.hasMoreElements()) {
                  NdsAttributeValue rawValue = (NdsAttributeValue)values.nextElement();
                  NetAttributeValue value;
                  if (rawValue instanceof NetAttributeValue) {
                     value = (NetAttributeValue)rawValue;
                  } else {
                     value = NetAttributeValueFactory.createValue(rawValue);
                  }

                  if (value instanceof NetStream) {
                     streamValues.addElement(value);
                     streamValues.addElement(attribute);
                     streamValues.addElement(new Integer(modificationOp));
                  } else {
                     byte[] bytes = value.toByte();
                     int length = bytes.length;
                     // A single value larger than the cap cannot fit in any buffer.
                     // SizeLimitExceededException is caught as a NamingException below and filled
                     // through the continuation.
                     if (length > 64512) {
                        throw new SizeLimitExceededException();
                     }

                     // flush the current buffer before it overflows
                     if (bufferedBytes + length > 64512) {
                        // Changes sent by an earlier flush stay applied if a later flush or the
                        // final send fails; nothing here undoes them.
                        this.doModify(service, fullName, handle, modifyFlag, buffer, name, continuation);
                        buffer = new NetBuffer(service, 9, 64512);
                        bufferedBytes = 0;
                     }

                     // Only value bytes are counted; the remove-all and replace change entries and
                     // the attribute names are not added to bufferedBytes.
                     bufferedBytes += length;
                     if (modificationOp == 3) {
                        buffer.putChange(3, attribute.getID());
                     } else {
                        buffer.putChange(2, attribute.getID());
                     }

                     buffer.putAttributeValue(value.getNdsSyntaxId(), bytes);
                  }
               }
            }

            ++index;
         }
      } catch (NSIException e) {
         NamingException namingException = exceptionFactory.getNamingException(e);
         continuation.setError(this, name.toString());
         throw continuation.fillInException(namingException);
      } catch (NamingException e) {
         continuation.setError(this, name.toString());
         throw continuation.fillInException(e);
      } catch (Exception e) {
         NamingException namingException = new NamingException();
         continuation.setError(this, name.toString());
         namingException.setRootCause(e);
         throw continuation.fillInException(namingException);
      }

      // The final send always runs, even when the previous flush emptied the buffer or items is
      // empty, in which case an empty buffer is sent.
      this.doModify(service, fullName, handle, modifyFlag, buffer, name, continuation);
      this.transferStreamBytesAfterAttrPut(streamValues, this.environment, fullName.getCanonicalString());
      continuation.setSuccess();
   }

   /**
    * Shared by the mid-loop flushes and the final send of the item-array modify. It uses the same
    * error mapping as the single-op modify: NSIException becomes AttributeModificationException,
    * and SessionException is wrapped in a NamingException.
    */
   private void doModify(NetService service, NdsName fullName, NetIterationHandle handle, boolean modifyFlag, NetBuffer buffer, Name name, Continuation continuation) throws NamingException {
      try {
         service.modifyObject(fullName.getCanonicalString(), handle, modifyFlag, buffer.getHandle());
      } catch (NSIException e) {
         AttributeModificationException modificationException = new AttributeModificationException();
         modificationException.setUnexecutedModifications(null);
         continuation.setError(this, name.toString());
         modificationException.setRootCause(e);
         throw continuation.fillInException(modificationException);
      } catch (SessionException e) {
         NamingException namingException = new NamingException();
         namingException.setRootCause(e);
         continuation.setError(this, fullName.toString());
         throw continuation.fillInException(namingException);
      }
   }

   /**
    * Unlike the three-argument rebind, this one checks existence first and unbinds only an entry
    * that valid_context reports present. Errors other than a missing entry propagate from
    * valid_context before anything is changed.
    */
   protected void c_rebind(Name name, Object obj, Attributes attributes, Continuation continuation) throws NamingException {
      if (this.valid_context(name, continuation)) {
         this.c_unbind(name, continuation);
      }

      this.c_bind(name, obj, attributes, continuation);
   }

   /**
    * Attribute-matching search without a schema. The enumerator receives the full canonical name
    * and does its own service calls.
    */
   protected NamingEnumeration c_search(Name name, Attributes matchingAttributes, String[] attributesToReturn, Continuation continuation) throws NamingException {
      NdsName fullName = (NdsName)name.clone();
      fullName.addAll(0, this.getNameInstance());
      return new NetSearchEnumerator(fullName.getCanonicalString(), this.environment, matchingAttributes, attributesToReturn);
   }

   protected NamingEnumeration c_search(Name name, String filter, SearchControls controls, Continuation continuation) throws NamingException {
      // Delegates with null filter arguments, so the filter string must carry no {n} placeholders
      // that need values.
      return this.c_search(name, filter, null, controls, continuation);
   }

   protected NamingEnumeration c_search(Name name, String filterExpr, Object[] filterArgs, SearchControls controls, Continuation continuation) throws NamingException {
      NdsName fullName = (NdsName)name.clone();
      fullName.addAll(0, this.getNameInstance());
      // A schema context is fetched for every filter search and handed to the enumerator.
      // c_getSchema ignores the name, so passing fullName does not change which schema is
      // returned.
      DirContext schema = this.c_getSchema(fullName, continuation);
      return new NetSearchEnumerator(fullName.getCanonicalString(), schema, this.environment, filterExpr, filterArgs, controls);
   }

   /**
    * Unlike the three-argument c_bind_nns, the overloads from here on do not refuse an empty name;
    * it goes straight to c_lookup_nns.
    */
   protected void c_bind_nns(Name name, Object obj, Attributes attributes, Continuation continuation) throws NamingException {
      Object nns = this.c_lookup_nns(name, continuation);
      if (nns != null) {
         continuation.setContinue(nns, name, this);
      }

   }

   protected DirContext c_createSubcontext_nns(Name name, Attributes attributes, Continuation continuation) throws NamingException {
      Object nns = this.c_lookup_nns(name, continuation);
      if (nns != null) {
         continuation.setContinue(nns, name, this);
      }

      return null;
   }

   protected Attributes c_getAttributes_nns(Name name, String[] attributeIds, Continuation continuation) throws NamingException {
      Object nns = this.c_lookup_nns(name, continuation);
      if (nns != null) {
         continuation.setContinue(nns, name, this);
      }

      return null;
   }

   protected DirContext c_getSchema_nns(Name name, Continuation continuation) throws NamingException {
      Object nns = this.c_lookup_nns(name, continuation);
      if (nns != null) {
         continuation.setContinue(nns, name, this);
      }

      return null;
   }

   protected DirContext c_getSchemaClassDefinition_nns(Name name, Continuation continuation) throws NamingException {
      Object nns = this.c_lookup_nns(name, continuation);
      if (nns != null) {
         continuation.setContinue(nns, name, this);
      }

      return null;
   }

   protected void c_modifyAttributes_nns(Name name, int modOp, Attributes attributes, Continuation continuation) throws NamingException {
      Object nns = this.c_lookup_nns(name, continuation);
      if (nns != null) {
         continuation.setContinue(nns, name, this);
      }

   }

   protected void c_modifyAttributes_nns(Name name, ModificationItem[] items, Continuation continuation) throws NamingException {
      Object nns = this.c_lookup_nns(name, continuation);
      if (nns != null) {
         continuation.setContinue(nns, name, this);
      }

   }

   protected void c_rebind_nns(Name name, Object obj, Attributes attributes, Continuation continuation) throws NamingException {
      Object nns = this.c_lookup_nns(name, continuation);
      if (nns != null) {
         continuation.setContinue(nns, name, this);
      }

   }

   protected NamingEnumeration c_search_nns(Name name, Attributes matchingAttributes, String[] attributesToReturn, Continuation continuation) throws NamingException {
      Object nns = this.c_lookup_nns(name, continuation);
      if (nns != null) {
         continuation.setContinue(nns, name, this);
      }

      return null;
   }

   protected NamingEnumeration c_search_nns(Name name, String filter, SearchControls controls, Continuation continuation) throws NamingException {
      Object nns = this.c_lookup_nns(name, continuation);
      if (nns != null) {
         continuation.setContinue(nns, name, this);
      }

      return null;
   }

   protected NamingEnumeration c_search_nns(Name name, String filterExpr, Object[] filterArgs, SearchControls controls, Continuation continuation) throws NamingException {
      Object nns = this.c_lookup_nns(name, continuation);
      if (nns != null) {
         continuation.setContinue(nns, name, this);
      }

      return null;
   }

   /**
    * Returns null: this context provides no Reference for itself.
    */
   public Reference getReference() throws NamingException {
      return null;
   }

   /**
    * The string is parsed as a composite name, so "/" separators split it before the Name overload
    * sees it.
    */
   public Context getPartitionRoot(String name) throws NamingException {
      return this.getPartitionRoot(new CompositeName(name));
   }

   /**
    * A non-empty name is looked up and must be Partitionable, and that object answers for itself
    * with "". An empty name gives the factory's partition-root context for the empty name, which
    * does not depend on this entry.
    */
   public Context getPartitionRoot(Name name) throws NamingException {
      if (!name.isEmpty()) {
         Object target = this.lookup(name);
         if (target instanceof Partitionable) {
            Partitionable partitionable = (Partitionable)target;
            return partitionable.getPartitionRoot("");
         } else {
            throw new OperationNotSupportedException();
         }
      } else {
         return partitionFactory.getContextInstance("", "Partition Root", this.environment);
      }
   }

   public DirContext getPartition(String name) throws NamingException {
      return this.getPartition(new CompositeName(name));
   }

   /**
    * For an empty name, the service writes the root of this entry's partition into a StringBuffer,
    * and a partition context is created for that name. A non-empty name delegates to the
    * Partitionable it resolves to.
    */
   public DirContext getPartition(Name name) throws NamingException {
      if (!name.isEmpty()) {
         Object target = this.lookup(name);
         if (target instanceof Partitionable) {
            Partitionable partitionable = (Partitionable)target;
            return partitionable.getPartition("");
         } else {
            throw new OperationNotSupportedException();
         }
      } else {
         StringBuffer partitionRoot = new StringBuffer();
         NetService service = this.environment.getService();

         try {
            service.getPartitionRoot(this.distinguishedName, partitionRoot);
         } catch (NSIException e) {
            // No continuation is used in these public methods, so service errors are thrown
            // directly: NSIException is mapped by exceptionFactory and SessionException is
            // wrapped.
            throw exceptionFactory.getNamingException(e);
         } catch (SessionException e) {
            NamingException namingException = new NamingException();
            namingException.setRootCause(e);
            throw namingException;
         }

         String partitionName = new String(partitionRoot);
         return (DirContext)partitionFactory.getContextInstance(partitionName, "Partition", this.environment);
      }
   }

   /**
    * The name is parsed with this context's parser and joined to this entry, as in the c_ methods.
    * NamingException is rewrapped as NSIException, the only checked exception the NdsObject
    * iterator methods declare.
    */
   public NdsIterator createIterator(String name, Attributes matchingAttributes, String[] attributesToReturn) throws NSIException {
      try {
         NdsName fullName = (NdsName)this.nameParser.parse(name);
         fullName.addAll(0, this.getNameInstance());
         return new BasicNdsIterator(fullName.getCanonicalString(), this.environment, matchingAttributes, attributesToReturn);
      } catch (NamingException e) {
         NSIException nsiException = new NSIException();
         nsiException.setRootCause(e);
         throw nsiException;
      }
   }

   public NdsIterator createIterator(String name, Attributes matchingAttributes) throws NSIException {
      return this.createIterator(name, matchingAttributes, null);
   }

   public NdsIterator createIterator(String name, String filter, NdsIteratorControls controls) throws NSIException {
      return this.createIterator(name, filter, null, controls);
   }

   public NdsIterator createIterator(String name, String filterExpr, Object[] filterArgs, NdsIteratorControls controls) throws NSIException {
      try {
         NdsName fullName = (NdsName)this.nameParser.parse(name);
         fullName.addAll(0, this.getNameInstance());
         // The schema comes from the public getSchema, which goes through the toolkit's name
         // resolution before reaching c_getSchema.
         DirContext schema = this.getSchema(fullName);
         return new BasicNdsIterator(fullName.getCanonicalString(), schema, this.environment, filterExpr, filterArgs, controls);
      } catch (NamingException e) {
         NSIException nsiException = new NSIException();
         nsiException.setRootCause(e);
         throw nsiException;
      }
   }

   public NdsIterator createIterator(String name, NdsIteratorControls controls, String first, String second) throws NSIException {
      try {
         NdsName fullName = (NdsName)this.nameParser.parse(name);
         fullName.addAll(0, this.getNameInstance());
         // The two strings are passed on unchanged to ListNdsIterator; they are not interpreted
         // here.
         return new ListNdsIterator(fullName.getCanonicalString(), this.environment, first, second, controls);
      } catch (NamingException e) {
         NSIException nsiException = new NSIException();
         nsiException.setRootCause(e);
         throw nsiException;
      }
   }

   public String getDistinguishedName() {
      return this.distinguishedName;
   }

   public int getObjectFlags() throws NSIException {
      return this.objectInfo.getObjectFlags();
   }

   public int getSubordinateCount() throws NSIException {
      return this.objectInfo.getSubordinateCount();
   }

   public Date getModificationTime() throws NSIException {
      Date modificationTime = new Date();
      // Seconds from objectInfo are turned into the milliseconds Date expects; a stored 1,000
      // becomes setTime(1,000,000).
      modificationTime.setTime(this.objectInfo.getModificationTime() * 1000L);
      return modificationTime;
   }

   public String getBaseClass() throws NSIException {
      return this.objectInfo.getBaseClass();
   }

   /**
    * The tree name is the environment's host. The constructor builds the name parser from it, and
    * c_bind compares it against another object's tree.
    */
   public String getTreeName() {
      return this.environment.getHost();
   }

   /**
    * The four bracketed pseudo-trustees, matched without case, are sent to the service as they
    * are. Any other trustee string is resolved by the factory as an absolute name and handled by
    * the NdsObject overload. In both paths the service fills the NWInteger out-parameter with the
    * "[Entry Rights]" value.
    */
   public NdsObjectRights getObjectEffectiveRights(String trustee) throws NSIException {
      String rightsName = "[Entry Rights]";
      if (trustee.equalsIgnoreCase("[Public]") || trustee.equalsIgnoreCase("[Root]") || trustee.equalsIgnoreCase("[Creator]") || trustee.equalsIgnoreCase("[Self]")) {
         NWInteger rights = new NWInteger(0);
         NetService service = null;

         try {
            service = this.environment.getService();
         } catch (NamingException e) {
            NSIException nsiException = new NSIException();
            nsiException.setRootCause(e);
            throw nsiException;
         }

         try {
            // Only SessionException is caught here; an NSIException from getEffectiveRights leaves
            // this method unchanged.
            service.getEffectiveRights(trustee, this.distinguishedName, rightsName, rights);
         } catch (SessionException e) {
            NSIException nsiException = new NSIException();
            nsiException.setRootCause(e);
            throw nsiException;
         }

         return new NdsObjectRights(rights.getValue());
      } else {
         Object unused = null;

         Context trusteeContext;
         try {
            // The trustee is passed to the factory as a full name. The attribute-rights methods
            // below instead resolve it with lookup, relative to this context.
            trusteeContext = factory.getContextInstance(trustee, this.environment);
         } catch (NamingException e) {
            NSIException nsiException = new NSIException();
            nsiException.setRootCause(e);
            throw nsiException;
         }

         return this.getObjectEffectiveRights((NdsObject)trusteeContext);
      }
   }

   /**
    * The trustee object's distinguished name is used as the subject and this entry as the target.
    * Failures in getting the service or in the call are rewrapped as NSIException with the cause
    * kept.
    */
   public NdsObjectRights getObjectEffectiveRights(NdsObject trustee) throws NSIException {
      String rightsName = "[Entry Rights]";
      try {
         NWInteger rights = new NWInteger(0);
         NetService service = this.environment.getService();
         service.getEffectiveRights(trustee.getDistinguishedName(), this.distinguishedName, rightsName, rights);
         return new NdsObjectRights(rights.getValue());
      } catch (NamingException e) {
         NSIException nsiException = new NSIException();
         nsiException.setRootCause(e);
         throw nsiException;
      } catch (SessionException e) {
         NSIException nsiException = new NSIException();
         nsiException.setRootCause(e);
         throw nsiException;
      }
   }

   /**
    * Non-pseudo trustees are looked up relative to this context, and a failed lookup becomes an
    * NSIException without a root cause. Pseudo-trustees are sent directly, with attributeName as
    * the rights name.
    */
   public NdsAttributeRights getAttributeEffectiveRights(String trustee, String attributeName) throws NSIException {
      if (!trustee.equalsIgnoreCase("[Public]") && !trustee.equalsIgnoreCase("[Root]") && !trustee.equalsIgnoreCase("[Creator]") && !trustee.equalsIgnoreCase("[Self]")) {
         NdsObject unused = null;

         NdsObject trusteeObject;
         try {
            trusteeObject = (NdsObject)this.lookup(trustee);
         } catch (NamingException e) {
            throw new NSIException();
         }

         return this.getAttributeEffectiveRights(trusteeObject, attributeName);
      } else {
         NWInteger rights = new NWInteger(0);
         NetService service = null;

         try {
            service = this.environment.getService();
         } catch (NamingException e) {
            throw new NSIException();
         }

         try {
            service.getEffectiveRights(trustee, this.distinguishedName, attributeName, rights);
         } catch (SessionException e) {
            NSIException nsiException = new NSIException();
            nsiException.setRootCause(e);
            throw nsiException;
         }

         return new NdsAttributeRights(rights.getValue());
      }
   }

   public NdsAttributeRights getAttributeEffectiveRights(NdsObject trustee, String attributeName) throws NSIException {
      NWInteger rights = new NWInteger(0);
      NetService service = null;

      try {
         service = this.environment.getService();
      } catch (NamingException e) {
         throw new NSIException();
      }

      try {
         service.getEffectiveRights(trustee.getDistinguishedName(), this.distinguishedName, attributeName, rights);
      } catch (SessionException e) {
         NSIException nsiException = new NSIException();
         nsiException.setRootCause(e);
         throw nsiException;
      }

      return new NdsAttributeRights(rights.getValue());
   }

   /**
    * The same flow as the two-argument string form, but the rights are read for the bracketed
    * "[All Attributes Rights]" name instead of one attribute.
    */
   public NdsAttributeRights getAttributeEffectiveRights(String trustee) throws NSIException {
      String rightsName = "[All Attributes Rights]";
      if (!trustee.equalsIgnoreCase("[Public]") && !trustee.equalsIgnoreCase("[Root]") && !trustee.equalsIgnoreCase("[Creator]") && !trustee.equalsIgnoreCase("[Self]")) {
         NdsObject unused = null;

         NdsObject trusteeObject;
         try {
            trusteeObject = (NdsObject)this.lookup(trustee);
         } catch (NamingException e) {
            throw new NSIException();
         }

         return this.getAttributeEffectiveRights(trusteeObject);
      } else {
         NWInteger rights = new NWInteger(0);
         NetService service = null;

         try {
            service = this.environment.getService();
         } catch (NamingException e) {
            throw new NSIException();
         }

         try {
            service.getEffectiveRights(trustee, this.distinguishedName, rightsName, rights);
            return new NdsAttributeRights(rights.getValue());
         } catch (SessionException e) {
            NSIException nsiException = new NSIException();
            nsiException.setRootCause(e);
            throw nsiException;
         }
      }
   }

   /**
    * Passes the bracketed rights name as the attribute name, so this issues the same service call
    * as the string form for a pseudo-trustee.
    */
   public NdsAttributeRights getAttributeEffectiveRights(NdsObject trustee) throws NSIException {
      String rightsName = "[All Attributes Rights]";
      return this.getAttributeEffectiveRights(trustee, rightsName);
   }

   public NamingEnumeration getAttributesEffectiveRights(NdsObject trustee, String[] attributeNames) throws NSIException {
      return this.getAttributesEffectiveRights(trustee.getDistinguishedName(), attributeNames);
   }

   /**
    * Rights are fetched by the enumerator for the named attributes of this entry; the trustee
    * string is not resolved or checked here.
    */
   public NamingEnumeration getAttributesEffectiveRights(String trustee, String[] attributeNames) throws NSIException {
      return new NetAttributeRightsEnumerator(trustee, this.distinguishedName, this.environment, attributeNames);
   }

   /**
    * An empty name means this entry. Any other string is passed unchanged as an absolute name,
    * unlike c_list, which joins a relative name onto this entry.
    */
   public NamingEnumeration list(String name, boolean filtered) throws NSIException, NamingException {
      if (filtered) {
         return new NetFilteredNameClassEnumerator(name.length() == 0 ? this.distinguishedName : name, filtered, this.environment);
      } else {
         return new NetNameClassPairEnumerator(name.length() == 0 ? this.distinguishedName : name, this.environment);
      }
   }

   /**
    * Always filtered: the two strings go to NetFilteredNameClassEnumerator unchanged.
    */
   public NamingEnumeration list(String name, String first, String second) throws NSIException, NamingException {
      return new NetFilteredNameClassEnumerator(name.length() == 0 ? this.distinguishedName : name, first, second, this.environment);
   }

   public NamingEnumeration listBindings(String name, boolean filtered) throws NSIException, NamingException {
      if (filtered) {
         return new NetFilteredBindingEnumerator(name.length() == 0 ? this.distinguishedName : name, filtered, this.environment);
      } else {
         return new NetBindingEnumerator(name.length() == 0 ? this.distinguishedName : name, this.environment);
      }
   }

   public NamingEnumeration listBindings(String name, String first, String second) throws NSIException, NamingException {
      return new NetFilteredBindingEnumerator(name.length() == 0 ? this.distinguishedName : name, first, second, this.environment);
   }

   /**
    * Returns this context's own environment object rather than a copy, so changes made through it
    * affect this context.
    */
   public Environment getEnvironmentInstance() throws NamingException {
      return this.environment;
   }

   /**
    * An empty name means this entry and counts as valid without a service call. Otherwise
    * resolveName is tried on the full name. A missing entry returns false with the continuation
    * marked successful, so callers can treat absence as a normal result. Other codes and session
    * failures are thrown through the continuation.
    */
   protected boolean valid_context(Name name, Continuation continuation) throws NamingException {
      if (name.isEmpty()) {
         continuation.setSuccess();
         return true;
      } else {
         NetService service = this.environment.getService();
         NdsName fullName = (NdsName)name.clone();
         fullName.addAll(0, this.getNameInstance());

         try {
            service.resolveName(fullName.getCanonicalString(), null, null);
            continuation.setSuccess();
            return true;
         } catch (NSIException e) {
            // -601: no such entry
            if (e.getCCode() == -601) {
               continuation.setSuccess();
               return false;
            }

            NamingException namingException = exceptionFactory.getNamingException(e);
            continuation.setError(this, name.toString());
            throw continuation.fillInException(namingException);
         } catch (SessionException e) {
            NamingException namingException = new NamingException();
            continuation.setError(this, name.toString());
            namingException.setRootCause(e);
            throw continuation.fillInException(namingException);
         }
      }
   }

   /**
    * An empty name has no parent and returns false. Otherwise the last component is dropped and
    * the parent is checked: relative [A,B,C] checks [A,B], which valid_context then joins onto
    * this entry.
    */
   protected boolean valid_penultimate_context(Name name, Continuation continuation) throws NamingException {
      if (name.isEmpty()) {
         continuation.setSuccess();
         return false;
      } else {
         NdsName parentName = (NdsName)name.clone();
         // The clone keeps the caller's name intact when its last component is removed.
         parentName.remove(parentName.size() - 1);
         return this.valid_context(parentName, continuation);
      }
   }

   /**
    * Here the next naming system is null, so c_lookup_nns on an entry of exactly this class fails
    * with NameNotFoundException; a subclass that returns non-null enables the _nns paths.
    */
   protected Object getNNSP() throws NamingException {
      return null;
   }

   /**
    * Lazily parses distinguishedName once; synchronized so concurrent first calls do not race on
    * components. Callers only read the shared result, passing it to addAll on their own clones;
    * changing it would alter every later full name.
    */
   protected synchronized NdsName getNameInstance() throws NamingException {
      if (this.components == null) {
         this.components = (NdsName)this.nameParser.parse(this.distinguishedName);
      }

      return this.components;
   }

   // streamValues holds triples of (NetStream, Attribute, Integer modification op)
   protected void transferStreamBytesAfterAttrPut(Vector streamValues, NetEnvironment environment, String objectName) throws NamingException {
      // Walks the vector three entries at a time and writes each stream after initializing it for
      // this object and attribute. After the first IOException or NSIException no more streams are
      // written: that triple and each later one are collected as ModificationItems with their
      // stored op. Example: with three streams where the second fails, the first is written and
      // two items are reported.
      Enumeration entries = streamValues.elements();
      NetStream stream = null;
      Attribute attribute = null;
      boolean failed = false;
      Exception failure = null;
      Vector unexecuted = null;

      while(entries.hasMoreElements()) {
         stream = (NetStream)entries.nextElement();
         entries.hasMoreElements();
         attribute = (Attribute)entries.nextElement();
         entries.hasMoreElements();
         Integer modificationOp = (Integer)entries.nextElement();
         // Once a failure has happened, the remaining triples are still consumed so that they stay
         // aligned, but they are only recorded.
         if (failed) {
            unexecuted.addElement(new ModificationItem(modificationOp, attribute));
         } else {
            try {
               stream.initialize(environment.getSession(), environment.getService(), objectName, attribute.getID(), environment.getBatchSize());
               stream.transferStreamToWriteBytes();
            } catch (IOException e) {
               failed = true;
               failure = e;
            } catch (NSIException e) {
               failed = true;
               failure = e;
            }

            if (failed) {
               // The list is created at the first failure, so it exists whenever failed is true at
               // the final check.
               unexecuted = new Vector();
               unexecuted.addElement(new ModificationItem(modificationOp, attribute));
            }
         }
      }

      // The exception is thrown directly, not through a continuation. The callers' later
      // setSuccess calls are skipped, and the unexecuted items keep their original order.
      if (failed) {
         AttributeModificationException modificationException = new AttributeModificationException();
         ModificationItem[] items = new ModificationItem[unexecuted.size()];

         for(int i = 0; i < items.length; ++i) {
            items[i] = (ModificationItem)unexecuted.elementAt(i);
         }

         modificationException.setUnexecutedModifications(items);
         modificationException.setRootCause(failure);
         throw modificationException;
      }
   }
}
