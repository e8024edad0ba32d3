/*
 * Serves as the common base for a NetWare file-system entry exposed through JNDI, combining
 * directory-entry attributes, extended-attribute streams and a store of bound JNDI references.
 * Four StaticAttributeValue slots, built by setupDirEntryStaticAttributeValues, back the typed
 * getters and setters as well as attribute reads, modifications and filter matching. Bindings live
 * in one extended attribute named JNDIEAName. Each bind, lookup, list or rename takes a per-entry
 * lock from ExtendedAttributeLock, reads the whole ReferencePage, changes it in memory and writes
 * it back with putReferencePage. Searches test this entry against an RFC 1960 filter and then
 * recurse into child DirContexts found through listBindings.
 */
package com.novell.service.file.nw.naming;

import com.novell.java.io.DataAccessable;
import com.novell.java.io.spi.DataAccessor;
import com.novell.service.file.nw.DataAccessableParameters;
import com.novell.service.file.nw.DirectoryEntryInformation;
import com.novell.service.file.nw.EAEnumerator;
import com.novell.service.file.nw.EffectiveRights;
import com.novell.service.file.nw.ExtendedAttribute;
import com.novell.service.file.nw.NFileInputStream;
import com.novell.service.file.nw.NFileOutputStream;
import com.novell.service.file.nw.NameSpace;
import com.novell.service.file.nw.Trustee;
import com.novell.service.file.nw.TrusteeEnumerator;
import com.novell.service.file.nw.calls.DirectoryEntryInfoImpl;
import com.novell.service.file.nw.calls.EAAccessor;
import com.novell.service.file.nw.calls.EAEnumeratorImpl;
import com.novell.service.file.nw.calls.EffectiveRightsImpl;
import com.novell.service.file.nw.calls.TrusteeEnumeratorImpl;
import com.novell.service.jncp.NSIException;
import com.novell.service.rfc1960.Rfc1960Parser;
import com.novell.service.rfc1960.SearchStringComponent;
import com.novell.service.session.Session;
import com.novell.service.session.SessionException;
import com.novell.service.session.xplat.CallsService;
import com.novell.utility.naming.NamingEnumerator;
import com.novell.utility.naming.directory.SearchEnumerator;
import com.novell.utility.naming.directory.SearchFilterFactory;
import com.novell.utility.naming.directory.StaticAttributeValue;
import com.novell.utility.naming.directory.StaticSchemaContext;
import com.sun.jndi.toolkit.ctx.ComponentDirContext;
import com.sun.jndi.toolkit.ctx.Continuation;
import com.sun.jndi.toolkit.ctx.HeadTail;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Hashtable;
import java.util.Properties;
import java.util.Vector;

import javax.naming.Binding;
import javax.naming.CompoundName;
import javax.naming.Context;
import javax.naming.InvalidNameException;
import javax.naming.Name;
import javax.naming.NameAlreadyBoundException;
import javax.naming.NameNotFoundException;
import javax.naming.NameParser;
import javax.naming.NamingEnumeration;
import javax.naming.NamingException;
import javax.naming.NoPermissionException;
import javax.naming.OperationNotSupportedException;
import javax.naming.Reference;
import javax.naming.Referenceable;
import javax.naming.directory.Attribute;
import javax.naming.directory.AttributeModificationException;
import javax.naming.directory.Attributes;
import javax.naming.directory.BasicAttribute;
import javax.naming.directory.DirContext;
import javax.naming.directory.InvalidSearchFilterException;
import javax.naming.directory.SearchControls;
import javax.naming.directory.SearchResult;
import javax.naming.spi.NamingManager;

/**
 * Subclasses must call setupDirEntryStaticAttributeValues before any attribute accessor runs,
 * because those accessors index attributeValues directly.
 */
public abstract class DirEntryDirContext
        extends ComponentDirContext
        implements DataAccessable, Referenceable {

  /**
   * Name of the extended attribute that holds the serialized reference page; it is also half of
   * the key for the lock that serializes access to that page.
   */
  public static final String JNDIEAName = "__JNDIReferences";

  /**
   * Compared in getReferencePage against the numeric completion code parsed from an IOException
   * message; a match means no page exists yet.
   */
  protected static final int NWE_NO_SUCH_EA = 201;

  protected CallsService callsService;

  protected Session session;

  protected FSEnvironment environment;

  /**
   * Fixed slot indexes into attributeValues; the order must match the array built in
   * setupDirEntryStaticAttributeValues.
   */
  private static final int DEI_SAV = 0;
  private static final int EA_SAV = 1;
  private static final int TRU_SAV = 2;
  private static final int EFR_SAV = 3;

  private DirectoryDirContext dir;

  private String atomicName;

  /**
   * Server-side path of this entry, used as the target of openEA and returned as the name in
   * namespace.
   */
  private String fullNodeName;

  /**
   * URL-style name, used as the lock key together with JNDIEAName.
   */
  private String fullUrlName;

  protected StaticAttributeValue[] attributeValues;

  /**
   * Builds both full names from the parent when there is one; otherwise the given name is taken as
   * already complete. For example, a parent whose full URL name is X and an atomic name a.txt give
   * X/a.txt.
   */
  public DirEntryDirContext(DirectoryDirContext dir, String name,
                            FSEnvironment env) throws NamingException
  {
    this.dir = dir;
    atomicName = name;
    environment = new FSEnvironment(env);
    if (dir != null) {
      fullNodeName = dir.addPath(atomicName);
      fullUrlName = dir.getFullUrlName() + '/' + atomicName;
    }
    else {
      fullNodeName = name;
      fullUrlName = name;
    }
    // The derived names are stored in this entry's own environment object; session and
    // callsService are still read from the env argument.
    environment.setFullNames(fullNodeName, fullUrlName);

    session = env.getSession();
    callsService = env.getCallsService();
  }

  public long lastModified() {
    DirectoryEntryInformation info = getDirectoryEntryInformation();
    // Packs the 16-bit modify date into the upper bits and the time into the lower 16; date 0x1234
    // and time 0x5678 give 0x12345678, so later dates always compare larger.
    return (((long) info.getModifyDate()) << 16) | info.getModifyTime();
  }

  public long length() {
    // Returns the space-allocated figure from the directory-entry information, read through the
    // DEI_SAV slot.
    return getDirectoryEntryInformation().getSpaceAlloc();
  }

  /**
   * Wraps the value in a BasicAttribute under the slot's own ID and applies the add, replace or
   * remove. Both an unknown operation code and a NamingException are turned into an unchecked
   * NSIException, so the public setters declare no checked exceptions.
   */
  protected void setStaticInterface(StaticAttributeValue attributes, int mod_op,
                                    String attrID, Object staticInterface) {
    Attribute attrib;
    try {
      attrib = new BasicAttribute(attrID, staticInterface);
      switch (mod_op) {
        case DirContext.ADD_ATTRIBUTE:
          attributes.addAttribute(attrib);
          break;
        case DirContext.REPLACE_ATTRIBUTE:
          attributes.modifyAttribute(attrib);
          break;
        case DirContext.REMOVE_ATTRIBUTE:
          attributes.deleteAttribute(attrib);
          break;
        default:
          throw new NSIException("mod_op: " + mod_op);
      }
    }
    catch (NamingException nsie) {
      throw new NSIException(nsie.getMessage(), nsie);
    }
  }

  public DirectoryEntryInformation getDirectoryEntryInformation() {
    return (DirectoryEntryInformation)
        attributeValues[DEI_SAV].getStaticInterface();
  }

  public void setDirectoryEntryInformation(DirectoryEntryInformation dei,
                                           int mod_op) {
    setStaticInterface(attributeValues[DEI_SAV], mod_op, attributeValues[DEI_SAV].getID(), dei);
  }

  public EAEnumerator getEAEnumerator() {
    return (EAEnumerator)
        attributeValues[EA_SAV].getStaticInterface();
  }

  public void setExtendedAttribute(ExtendedAttribute ea, int mod_op) {
    setStaticInterface(attributeValues[EA_SAV], mod_op, attributeValues[EA_SAV].getID(), ea);
  }

  public TrusteeEnumerator getTrusteeEnumerator() {
    return (TrusteeEnumerator)
        attributeValues[TRU_SAV].getStaticInterface();
  }

  public void setTrustee(Trustee trustee, int mod_op) {
    setStaticInterface(attributeValues[TRU_SAV], mod_op, attributeValues[TRU_SAV].getID(), trustee);
  }

  public EffectiveRights getEffectiveRights() {
    return (EffectiveRights)
        attributeValues[EFR_SAV].getStaticInterface();
  }

  /**
   * Opens an extended attribute of this entry as a DataAccessor. It returns null, not an
   * exception, when lock is 3 or when the parameters' data selector is not 255. checkParameters
   * may rewrite eaName for the current name space before it is used.
   */
  public DataAccessor openStream(String eaName, int lock,
                                 Object extParams)
      throws IOException {
    if (lock == 3) {
      return null;
    }

    DataAccessableParameters params = (DataAccessableParameters) extParams;
    eaName = params.checkParameters(eaName, environment.getNameSpace());

    if (params.getDataSelector() != 255) {
      return null;
    }

    int eaHandle;
    try {
      // A zero handle means allocation failed and is reported as a missing file.
      eaHandle = callsService.allocEAHandle();
      if (eaHandle == 0) {
        throw new FileNotFoundException();
      }
      try {
        // If the open fails, the handle is freed before throwing so it does not leak. An
        // NSIException's completion code becomes the exception message as decimal text, the form
        // that getReferencePage parses.
        callsService.openEA(0, fullNodeName, eaName,
                            NameSpace.nameToNumber(environment.getNameSpace()),
                            eaHandle);
      }
      catch (NSIException nsie) {
        callsService.freePtr(eaHandle);
        throw new FileNotFoundException(String.valueOf(nsie.getCCode()));
      }
      catch (SessionException se) {
        callsService.freePtr(eaHandle);
        throw new FileNotFoundException();
      }
    }
    catch (SessionException se) {
      throw new IOException(se.getMessage());
    }

    return new EAAccessor(eaHandle, session);
  }

  public String getNameInNamespace() throws NamingException {
    return fullNodeName;
  }

  /**
   * Treats the whole remaining name as one head with no tail, so this context's c_ methods receive
   * the full name and decide how far they can resolve it.
   */
  protected HeadTail p_parseComponent(Name comps, Continuation cont) {
    return new HeadTail(comps, null);
  }

  /**
   * An empty name resolves to this entry. A non-empty name can succeed only through a stored
   * reference whose key equals the first component; every other case ends in
   * NameNotFoundException.
   */
  protected Object c_lookup(Name name, Continuation cont)
      throws NamingException {
    if (name.isEmpty()) {
      cont.setSuccess();
      return getInstance();
    }
    if ((name.size() > 0) && (name.get(0).length() == 0)) {
      NamingException ne = new NameNotFoundException();
      cont.setError(this, name);
      throw cont.fillInException(ne);
    }

    Exception ex = null;
    if (environment.getSupportReferences()) {
      // The lock object is shared by all entries with the same URL name. It is released in the
      // finally block, so a failed page read still gives it back.
      Object lock = ExtendedAttributeLock.getInstance(fullUrlName, JNDIEAName);
      ReferencePage page;
      synchronized(lock) {
        try {
          page = getReferencePage(name, cont);
        }
        catch (NamingException ne) {
          throw ne;
        }
        finally {
          ExtendedAttributeLock.releaseInstance(lock);
        }
      }
      Reference ref;
      if ((page != null) && ((ref = page.getReference(name.get(0))) != null)) {
        try {
          // Turns the stored Reference into an object using the non-copying environment view. If
          // the result is a Context or more components remain, the continuation hands the suffix
          // to that object; otherwise resolution ends here.
          Object ret = NamingManager.getObjectInstance(ref, null, null,
                                                       environment.getEnvironment(false));
          if (ret instanceof Context || name.size() > 1) {
            cont.setContinue(ret, name.getPrefix(1), this, name.getSuffix(1));
          }
          else {
            cont.setSuccess();
          }
          return ret;
        }
        catch (Exception e) {
          // A failing object factory is kept as the root cause of the NameNotFoundException thrown
          // below instead of propagating.
          ex = e;
        }
      }
    }
    // if lookup fails, set appropriate exception
    NamingException nnfe = new NameNotFoundException();
    if (ex != null) {
      nnfe.setRootCause(ex);
    }
    cont.setError(this, name);

    // cont.fillInException will fill resolvedName, remainingName and
    // set resolvedObject to final resolved object.
    throw cont.fillInException(nnfe);
  }

  protected Object c_lookupLink(Name name, Continuation cont)
      throws NamingException {
    return c_lookup(name, cont);
  }

  /**
   * A non-empty name is passed on through resolveNext, and null is returned because the
   * continuation carries the rest of the operation. An empty name lists the stored references, or
   * gives an empty enumeration when reference support is off.
   */
  protected NamingEnumeration c_list(Name name, Continuation cont)
      throws NamingException {
    if (!name.isEmpty()) {
      resolveNext(name, cont);
      return null;
    }
    if (environment.getSupportReferences()) {
      Object lock = ExtendedAttributeLock.getInstance(fullUrlName, JNDIEAName);
      synchronized(lock) {
        try {
          ReferencePage page = getReferencePage(name, cont);
          if (page != null) {
            return new NamedReferenceNCEnumeration(page.names(), page.references());
          }
        }
        catch (NamingException ne) {
          throw ne;
        }
        finally {
          ExtendedAttributeLock.releaseInstance(lock);
        }
      }
    }
    return new NamingEnumerator();
  }

  protected NamingEnumeration c_listBindings(Name name, Continuation cont)
      throws NamingException {
    if (!name.isEmpty()) {
      resolveNext(name, cont);
      return null;
    }
    if (environment.getSupportReferences()) {
      Object lock = ExtendedAttributeLock.getInstance(fullUrlName, JNDIEAName);
      synchronized(lock) {
        try {
          ReferencePage page = getReferencePage(name, cont);
          if (page != null) {
            // Bindings are built from the page's names and references together with a copy of this
            // context's environment, so the enumeration can rebuild the bound objects.
            return new NamedReferenceBindingEnumeration(page.names(),
                                                        page.references(),
                                                        getEnvironment());
          }
        }
        catch (NamingException ne) {
          throw ne;
        }
        finally {
          ExtendedAttributeLock.releaseInstance(lock);
        }
      }
    }
    return new NamingEnumerator();
  }

  /**
   * Stores the object's Reference under the full name string. The conversion runs before the page
   * is read, so an object that is neither a Reference nor Referenceable fails before any
   * extended-attribute I/O.
   */
  protected void c_bind(Name name, Object newObj, Continuation cont)
      throws NamingException
  {
    // name is empty
    if (name.isEmpty()) {
      cont.setError(this, name);
      throw cont.fillInException(new InvalidNameException());
    }

    if (environment.getSupportReferences()) {
      Object lock = ExtendedAttributeLock.getInstance(fullUrlName, JNDIEAName);
      synchronized (lock) {
        try {
          Reference ref = getReference(newObj, name, cont);
          ReferencePage page = getReferencePage(name, cont);
          if (page != null) {
            String shortName = name.toString();
            // Binding a name that is already present is rejected before the page changes, so the
            // stored page is left untouched.
            if (page.getReference(shortName) != null) {
              cont.setError(this, name);
              throw cont.fillInException(new NameAlreadyBoundException());
            }
            page.putReference(shortName, ref);
            // The whole page is written back while the lock is still held, so concurrent binders
            // cannot overwrite each other's entries.
            putReferencePage(page, name, cont);
            return;
          }
        }
        catch (NamingException ne) {
          throw ne;
        }
        finally {
          ExtendedAttributeLock.releaseInstance(lock);
        }
      }
    }
    cont.setError(this, name);
    throw cont.fillInException(new OperationNotSupportedException());
  }

  /**
   * Same as c_bind, except that an existing entry under the name is silently replaced.
   */
  protected void c_rebind(Name name, Object newObj, Continuation cont)
      throws NamingException {
    // name is empty
    if (name.isEmpty()) {
      cont.setError(this, name);
      throw cont.fillInException(new InvalidNameException());
    }

    if (environment.getSupportReferences()) {
      Object lock = ExtendedAttributeLock.getInstance(fullUrlName, JNDIEAName);
      synchronized (lock) {
        try {
          Reference ref = getReference(newObj, name, cont);
          ReferencePage page = getReferencePage(name, cont);
          if (page != null) {
            page.putReference(name.toString(), ref);
            putReferencePage(page, name, cont);
            return;
          }
        }
        catch (NamingException ne) {
          throw ne;
        }
        finally {
          ExtendedAttributeLock.releaseInstance(lock);
        }
      }
    }
    cont.setError(this, name);
    throw cont.fillInException(new OperationNotSupportedException());
  }

  protected void c_unbind(Name name, Continuation cont)
      throws NamingException {
    if (name.isEmpty()) {
      cont.setError(this, name);
      throw cont.fillInException(new InvalidNameException());
    }

    if (environment.getSupportReferences()) {
      Object lock = ExtendedAttributeLock.getInstance(fullUrlName, JNDIEAName);
      synchronized (lock) {
        try {
          ReferencePage page = getReferencePage(name, cont);
          if (page != null) {
            // removeReference returns null when the name was not bound; that becomes
            // NameNotFoundException and the page is not rewritten.
            if (page.removeReference(name.toString()) == null) {
              cont.setError(this, name);
              throw cont.fillInException(new NameNotFoundException());
            }
            putReferencePage(page, name, cont);
            return;
          }
        }
        catch (NamingException ne) {
          throw ne;
        }
        finally {
          ExtendedAttributeLock.releaseInstance(lock);
        }
      }
    }
    cont.setError(this, name);
    throw cont.fillInException(new OperationNotSupportedException());
  }

  /**
   * Moves a stored reference to a new key within the same page. Both the old-name-present check
   * and the new-name-absent check run before any change, so an error leaves the page as it was.
   * The page is written once, after the move.
   */
  protected void c_rename(Name oldName,
                          Name newName,
                          Continuation cont)
      throws NamingException {
    // name is empty
    if (oldName.isEmpty()) {
      cont.setError(this, oldName);
      throw cont.fillInException(new InvalidNameException());
    }

    if (environment.getSupportReferences()) {
      Object lock = ExtendedAttributeLock.getInstance(fullUrlName, JNDIEAName);
      synchronized (lock) {
        try {
          ReferencePage page = getReferencePage(oldName, cont);
          String shortOldName = oldName.toString();
          if (page != null) {
            if (page.getReference(shortOldName) == null) {
              cont.setError(this, oldName);
              throw cont.fillInException(new NameNotFoundException());
            }
            String shortNewName = newName.toString();
            if (page.getReference(shortNewName) != null) {
              cont.setError(this, newName);
              throw cont.fillInException(new NameAlreadyBoundException());
            }
            Reference ref = page.removeReference(shortOldName);
            page.putReference(shortNewName, ref);
            putReferencePage(page, oldName, cont);
            return;
          }
        }
        catch (NamingException ne) {
          throw ne;
        }
        finally {
          ExtendedAttributeLock.releaseInstance(lock);
        }
      }
    }
    cont.setError(this, oldName);
    throw cont.fillInException(new OperationNotSupportedException());
  }

  protected void c_destroySubcontext(Name name, Continuation cont)
      throws NamingException {
    cont.setError(this, name);
    throw cont.fillInException(new OperationNotSupportedException());
  }

  protected Context c_createSubcontext(Name name, Continuation cont)
      throws NamingException {
    cont.setError(this, name);
    throw cont.fillInException(new OperationNotSupportedException());
  }

  protected NameParser c_getNameParser(Name name, Continuation cont)
      throws NamingException {
    if (!name.isEmpty()) {
      resolveNext(name, cont);
      return null;
    }
    cont.setSuccess();
    return new FileSystemNameParser(environment.getServerName(), false);
  }

  public Hashtable getEnvironment() throws NamingException {
    return environment.getEnvironment(true);
  }

  public Object addToEnvironment(String propName, Object propVal)
      throws NamingException {
    return environment.addToEnvironment(propName, propVal);
  }

  public Object removeFromEnvironment(String propName)
      throws NamingException {
    return environment.removeFromEnvironment(propName);
  }

  /**
   * Holds no resources of its own, so closing does nothing.
   */
  public void close() throws NamingException {
  }

  /**
   * Accepts only DirContext objects. The object is bound first and then asked to replace its own
   * attributes under an empty name. If that replacement fails, the binding is removed again, so a
   * failed call leaves no new entry.
   */
  protected void c_bind(Name name, Object newObj,
                        Attributes attrs,
                        Continuation cont)
      throws NamingException {

    // name is empty
    if (name.isEmpty()) {
      cont.setError(this, name);
      throw cont.fillInException(new InvalidNameException());
    }
    if (newObj instanceof DirContext) {
      c_bind(name, newObj, cont);
      // Let the bound object set the attributes on itself; if that
      // fails, the binding is undone again.
      try {
        Name emptyName = new FileSystemNameParser(environment.getServerName(), false).parse("");

        ((DirContext) newObj).modifyAttributes(emptyName,
                                               DirContext.REPLACE_ATTRIBUTE,
                                               attrs);
      }
      catch (NamingException ne) {
        c_unbind(name, cont);
        cont.setError(this, name);
        throw ne;
      }
      cont.setSuccess();
    }
    else {
      cont.setError(this, name);
      throw cont.fillInException(new OperationNotSupportedException());
    }
  }

  /**
   * Keeps the directory unchanged on failure. The current binding is looked up first; if setting
   * the new object's attributes fails, the old object is rebound, or the name is unbound when
   * nothing was bound before.
   */
  protected void c_rebind(Name name, Object newObj,
                          Attributes attrs,
                          Continuation cont)
      throws NamingException {

    // name is empty
    if (name.isEmpty()) {
      cont.setError(this, name);
      throw cont.fillInException(new InvalidNameException());
    }
    // If rebind fails, the state of the directory must be unchanged
    if (newObj instanceof DirContext) {
      Object oldObj;
      try {
        // A failed lookup is read as no earlier binding, which picks the unbind path during
        // rollback.
        oldObj = c_lookup(name, cont);
      }
      catch (NamingException ne) {
        // there is no old value to restore
        oldObj = null;
      }
      c_rebind(name, newObj, cont);
      try {
        Name emptyName = new FileSystemNameParser(environment.getServerName(), false).parse("");
        ((DirContext) newObj).modifyAttributes(emptyName,
                                               DirContext.REPLACE_ATTRIBUTE,
                                               attrs);
      }
      catch (NamingException ne) {
        // if setting the attributes fails
        // then restore the previous binding
        if (oldObj != null) {
          c_rebind(name, oldObj, cont);
        }
        else {
          c_unbind(name, cont);
        }
        cont.setError(this, name);
        throw ne;
      }
      cont.setSuccess();
    }
    else {
      cont.setError(this, name);
      throw cont.fillInException(new OperationNotSupportedException());
    }
  }

  protected DirContext c_createSubcontext(Name name,
                                          Attributes attrs,
                                          Continuation cont)
      throws NamingException {
    cont.setError(this, name);
    throw cont.fillInException(new OperationNotSupportedException());
  }

  /**
   * With no attributes to match, every child DirContext is returned, but not this entry itself,
   * each with the requested attributes; other bindings are skipped. Otherwise the attributes
   * are turned into a filter expression with arguments and passed to the filter search with
   * default controls.
   */
  protected NamingEnumeration c_search(Name name, Attributes attrs,
                                       String[] attributesToReturn,
                                       Continuation cont)
      throws NamingException {
    if (!name.isEmpty()) {
      resolveNext(name, cont);
      return null;
    }
    if ((attrs == null) || (attrs.size() == 0)) {
      Vector allEnum = new Vector();
      NamingEnumeration list = listBindings("");
      while (list.hasMoreElements()) {
        Binding nextEl = (Binding) list.next();
        Object obj = nextEl.getObject();
        if (!(obj instanceof DirContext)) {
          continue;
        }
        Attributes addAtt = ((DirContext) obj).getAttributes("", attributesToReturn);
        allEnum.addElement(new SearchResult(nextEl.getName(),
                                            nextEl.getClassName(),
                                            null,
                                            addAtt,
                                            true));
      }
      cont.setSuccess();
      return new SearchEnumerator(allEnum);
    }
    else {
      SearchFilterFactory filter = new SearchFilterFactory(attrs);
      SearchControls sc = new SearchControls();
      sc.setReturningAttributes(attributesToReturn);
      // An empty CompoundName keeps the delegated search from resolving any further and targets
      // this entry.
      return c_search(new CompoundName("", new Properties()),
                      filter.getExpression(),
                      filter.getArgs(),
                      sc, cont);
    }
  }

  /**
   * Tests this entry first, then searches every child DirContext with limits adjusted as it goes.
   * Results from children are renamed relative to this entry. A filter that fails to parse is
   * reported as InvalidSearchFilterException, with the parser error as root cause.
   */
  protected NamingEnumeration c_search(Name name,
                                       String filter,
                                       Object[] filterArgs,
                                       SearchControls cons,
                                       Continuation cont)
      throws NamingException {
    if (!name.isEmpty()) {
      resolveNext(name, cont);
      return null;
    }
    if (cons == null) {
      cons = new SearchControls();
    }
    // limitTime is in msec and is used as a time limit for the following
    // operation (0 -> no limit)
    int limitTime = cons.getTimeLimit();
    long threadTime = 0L;
    boolean chkTime = false;
    // limitCount is the number of object to search (0 -> no limit)
    long limitCount = cons.getCountLimit();
    boolean chkCount = (limitCount != 0);
    // limitDepth is the depth of the search
    int limitDepth = cons.getSearchScope();
    // Turns the relative time limit into a deadline. Each child then gets only the time still
    // left: a 5000 ms limit with 1200 ms used gives the next child 3800 ms.
    if (limitTime != 0) {
      // find out if the time limit should be checked
      threadTime = System.currentTimeMillis() + (long) limitTime;
      chkTime = true;
    }
    Rfc1960Parser parser;
    try {
      parser = new Rfc1960Parser(filter);
    }
    catch (IllegalArgumentException iae) {
      cont.setError(this, name);
      NamingException ne = new InvalidSearchFilterException();
      ne.setRootCause(iae);
      throw cont.fillInException(ne);
    }
    Vector returnVector = new Vector();
    try {
      SearchResult res = searchObject(parser, cons, filterArgs);
      if (res != null) {
        returnVector.addElement(res);
      }
      // return result if none of the children in the entry should
      // be searched
      if (limitDepth == 0) {
        return new SearchEnumerator(returnVector);
      }
    }
    catch (NamingException ne) {
      cont.setError(this, name);
      throw cont.fillInException(ne);
    }
    // a one-level search only looks at the children themselves
    if (limitDepth == SearchControls.ONELEVEL_SCOPE) {
      limitDepth = SearchControls.OBJECT_SCOPE;
    }
    SearchControls newCons = new SearchControls(limitDepth, limitCount, limitTime,
                                                cons.getReturningAttributes(), cons.getReturningObjFlag(),
                                                cons.getDerefLinkFlag());
    // Search all children
    NamingEnumeration list = listBindings("");
    while (list.hasMoreElements()) {
      // Update the timelimit if necessary
      if (chkTime) {
        // Has the time expired yet
        long msecLeft = threadTime - System.currentTimeMillis();
        if (msecLeft <= 0) {
          break;
        }
        newCons.setTimeLimit((int) msecLeft);
      }
      // Check the countlimit exceed
      if (chkCount) {
        // The count is checked only between children, and this entry's own match is not counted.
        // With a limit of 3 and a first child returning 2 results, the next child gets a limit of
        // 1 and the loop stops once the count reaches 0.
        if (limitCount <= 0) {
          break;
        }
        newCons.setCountLimit(limitCount);
      }
      Binding nextEl = (Binding) list.next();
      Object obj = nextEl.getObject();
      // Bindings that are not DirContexts are skipped without being searched.
      if (obj instanceof DirContext) {
        String bindName = nextEl.getName();
        DirContext lowerContext = (DirContext) obj;
        NamingEnumeration th = null;
        try {
          th = lowerContext.search("", filter,
                                   filterArgs,
                                   newCons);
        }
        catch (NamingException ne) {
          cont.setError(this, name);
          throw cont.fillInException(ne);
        }
        // Resolve the names in the result to point at the next level
        while (th.hasMoreElements()) {
          SearchResult sr = (SearchResult) th.next();
          String srName = sr.getName();
          String newName;
          // A child's empty result name means the child itself matched and takes its binding name;
          // deeper names are prefixed with the binding name through composeName.
          if (srName.length() == 0) {
            newName = bindName;
          }
          else {
            newName = lowerContext.composeName(srName, bindName);
          }
          sr.setName(newName);
          returnVector.addElement(sr);
          // Update the countlimit
          if (chkCount) {
            limitCount--;
          }
        }
      }
    }
    cont.setSuccess();
    return new SearchEnumerator(returnVector);
  }

  /**
   * Passes null filter arguments, so the filter must not contain replacement operands.
   */
  protected NamingEnumeration c_search(Name name, String filter,
                                       SearchControls controls,
                                       Continuation cont)
      throws NamingException {
    if (controls == null) {
      controls = new SearchControls();
    }
    return c_search(name, filter, null, controls, cont);
  }

  protected DirContext c_getSchema(Name name, Continuation cont)
      throws NamingException {
    if (!name.isEmpty()) {
      resolveNext(name, cont);
      return null;
    }
    cont.setSuccess();
    // The schema context comes from the factory; this entry and its environment are passed as the
    // schema's source.
    return ContextFactoryImpl.getContextInstance(this,
                                                 null,
                                                 environment,
                                                 ContextFactoryImpl.CREATE_SCHEMA_CONTEXT);
  }

  /**
   * Chooses the class name from the runtime type, testing in the order shown: an instance that is
   * both a VolumeDirContext and a DirectoryDirContext reports Volume. The result is a static
   * schema context named [Root] with one binding to a SchemaClassDef for this entry.
   */
  protected DirContext c_getSchemaClassDefinition(Name name, Continuation cont)
      throws NamingException {
    if (!name.isEmpty()) {
      resolveNext(name, cont);
      return null;
    }
    String className;
    if (this instanceof VolumeDirContext) {
      className = "Volume";
    }
    else if (this instanceof DirectoryDirContext) {
      className = "Directory";
    }
    else if (this instanceof FileDirContext) {
      className = "File";
    }
    else {
      cont.setError(this, name);
      throw cont.fillInException(new NamingException());
    }
    Binding[] eles = new Binding[1];
    eles[0] = new Binding(className,
                          SchemaClassDef.class.getName(),
                          new SchemaClassDef(this, environment));
    StaticSchemaContext ret = new StaticSchemaContext("[Root]", eles);
    cont.setSuccess();
    return ret;
  }

  public Reference getReference() throws NamingException {
    return (new ReferenceFactoryImpl()).createReference(this);
  }

  String getServerName() {
    return environment.getServerName();
  }

  String getNameSpace() {
    return environment.getNameSpace();
  }

  /**
   * Applies one modification to the matching slot in attrList and returns true. It returns false
   * when no slot has the attribute's ID, so the caller can try another list or report the
   * attribute as unknown. Any failure, including an unknown operation code, is thrown through the
   * continuation.
   */
  protected boolean modifyAttributes(Attribute mod, int mod_op,
                                  StaticAttributeValue[] attrList,
                                  Name peekName, Continuation cont) throws NamingException {
    StaticAttributeValue sav = getAttributeValue(mod.getID(), attrList);
    if (sav != null) {
      try {
        switch (mod_op) {
          case DirContext.ADD_ATTRIBUTE:
            sav.addAttribute(mod);
            break;
          case DirContext.REPLACE_ATTRIBUTE:
            sav.modifyAttribute(mod);
            break;
          case DirContext.REMOVE_ATTRIBUTE:
            sav.deleteAttribute(mod);
            break;
          default:
            cont.setError(this, peekName);
            throw cont.fillInException(new AttributeModificationException(String.valueOf(mod_op)));
        }
        return true;
      }
      catch (NamingException ne) {
        cont.setError(this, peekName);
        throw cont.fillInException(ne);
      }
    }
    return false;
  }

  /**
   * A null attrIDs array returns every slot's attribute. Null entries in the array are skipped,
   * and IDs that match no slot are ignored without error.
   */
  protected void addAttributes(Attributes answer, String[] attrIDs,
                               StaticAttributeValue[] attributeValues) throws
      NamingException {
    // null means all attributes...
    if (attrIDs == null) {
      for (int i = 0; i < attributeValues.length; i++) {
        answer.put(attributeValues[i].buildAttribute());
      }
    }
    else {
      for (int i = 0; i < attrIDs.length; i++) {
        String id = attrIDs[i];
        if (id != null) {
          addAttributeById(answer, id, attributeValues);
        }
      }
    }
  }

  /**
   * Compares IDs case-insensitively and returns the first match, or null when the list is null or
   * nothing matches. The attributeValues parameter hides the field of the same name.
   */
  protected StaticAttributeValue getAttributeValue(String id,
                                                   StaticAttributeValue[] attributeValues) {
    if (attributeValues == null) {
      return null;
    }
    // Get the static attribute for the given ID
    StaticAttributeValue sav = null;
    for (int i = 0; i < attributeValues.length; i++) {
      if (id.equalsIgnoreCase(attributeValues[i].getID())) {
        sav = attributeValues[i];
        break;
      }
    }
    return sav;
  }

  protected void addAttributeById(Attributes answer, String id,
                                StaticAttributeValue[] attributeValues) throws
      NamingException {
    StaticAttributeValue sav = getAttributeValue(id, attributeValues);
    if (sav != null) {
      Attribute attr = sav.buildAttribute();
      answer.put(attr);
    }
  }

  /**
   * Checks this entry against the parsed filter. Each component is compared with the slot that the
   * subclass supplies for its attribute ID, and components naming an unknown attribute count as
   * false. It returns null when the overall result is false.
   */
  protected SearchResult searchObject(Rfc1960Parser parser,
                                      SearchControls cons, Object[] filterArgs)
      throws NamingException {
    Attributes attrs = null;
    try {
      attrs = getAttributes("");
      while (parser.hasMoreElements()) {
        SearchStringComponent cp = parser.next();
        StaticAttributeValue sav = getSubsAttributeValue(cp.
            getAttributeId());
        if (sav != null) {
          boolean result;
          if (cp.operandReplacement()) {
            // Replacement operands take their value from filterArgs at the index the parser
            // recorded.
            cp.setReplacementObject(filterArgs[cp.getReplacementIndex()]);
          }
          result = sav.compare(cp);
          parser.setCompareResult(cp, result);
        }
        else {
          parser.setCompareResult(cp, false);
        }
      }
      if (!parser.compared()) {
        return null;
      }
    }
    catch (InvalidSearchFilterException isfe) {
      throw isfe;
    }
    catch (NamingException ne) {
      return null;
    }
    // Check if there are specific attributest that should be returned
    String[] returnFields = cons.getReturningAttributes();
    if (returnFields != null) {
      // When specific attributes are requested, the attributes are read again with only those IDs,
      // replacing the full set used for matching.
      attrs = getAttributes("", returnFields);
    }
    // The empty name lets the parent search rename this result to its binding name.
    return new SearchResult("",
                            (cons.getReturningObjFlag() ? getInstance() : null),
                            attrs,
                            true);
  }

  /**
   * Tells whether the full name string is a key in the stored reference page; it is always false
   * when reference support is off.
   */
  protected boolean isReferenceBound(Name name, Continuation cont)
      throws NamingException {
    if (environment.getSupportReferences()) {
      Object lock = ExtendedAttributeLock.getInstance(fullUrlName, JNDIEAName);
      synchronized (lock) {
        try {
          ReferencePage page = getReferencePage(name, cont);
          return (page != null &&
                  page.getReference(name.toString()) != null);
        }
        catch (NamingException ne) {
          throw ne;
        }
        finally {
          ExtendedAttributeLock.releaseInstance(lock);
        }
      }
    }
    return false;
  }

  // In this we expect the caller to handle the context locking
  protected ReferencePage
      getReferencePage(Name name, Continuation cont)
      throws NamingException {
    InputStream is = null;
    boolean open = false;
    Exception ex = null;
    try {
      is = new NFileInputStream(JNDIEAName, this, 0, 255);
      open = true;
      ReferencePage rp = new ReferencePageImpl(is);
      is.close();
      open = false;
      return rp;
    }
    catch (ClassNotFoundException cnfe) {
      try {
        if (open) {
          is.close();
        }
      }
      catch (IOException ioee) {}
      ex = cnfe;
    }
    catch (IOException ioe) {
      // The stream is closed only if it was opened, and errors from that close are ignored so the
      // original failure is reported.
      try {
        if (open) {
          is.close();
        }
      }
      catch (IOException ioee) {}
      String msg = ioe.getMessage();
      int err;
      try {
        err = 0;
        if (msg != null) {
          err = Integer.parseInt(msg);
        }
      }
      catch (NumberFormatException nfe) {
        err = 0;
        msg = null;
      }
      if (msg != null && (err == NWE_NO_SUCH_EA || err == 35212)) {
        // make a new ReferencePage
        return new ReferencePageImpl();
      }
      else if (msg != null &&
               (err == 35209)) {
        NamingException fnfe = new NoPermissionException();
        fnfe.setRootCause(ioe);
        cont.setError(this, name);
        throw cont.fillInException(fnfe);
      }
      else {
        ex = ioe;
      }
    }
    if (ex != null) {
      NamingException ne = new NamingException();
      ne.setRootCause(ex);
      cont.setError(this, name);
      throw cont.fillInException(ne);
    }
    else {
      // we should never get here
      return null;
    }
  }

  // In this we expect the caller to handle the context locking
  protected void putReferencePage(ReferencePage page,
                                  Name name,
                                  Continuation cont)
      throws NamingException {
    OutputStream os = null;
    boolean open = false;
    try {
      os = new NFileOutputStream(JNDIEAName, this, 0, 255);
      open = true;
      page.setDestination(os);
      page.flush();
      os.close();
      open = false;
    }
    catch (IOException ioe) {
      try {
        if (open) {
          os.close();
        }
      }
      catch (IOException ioee) {}
      NamingException ne = new NamingException();
      ne.setRootCause(ioe);
      cont.setError(this, name);
      throw cont.fillInException(ne);
    }
  }

  /**
   * Subclasses can override this to return a different object for empty-name lookups and for
   * search results that return objects.
   */
  protected Object getInstance() throws NamingException {
    return this;
  }

  public String getName() {
    return atomicName;
  }

  public String getFullNodeName() {
    return fullNodeName;
  }

  public String getFullUrlName() {
    return fullUrlName;
  }

  public DirectoryDirContext getDirectory() {
    return dir;
  }

  /**
   * Accepts a Reference as it is and asks a Referenceable for its Reference. Any other object
   * cannot be stored and raises a NamingException through the continuation.
   */
  protected Reference getReference(Object newObj, Name name, Continuation cont)
      throws NamingException {
    Reference ref;
    // newObj is a Reference
    if (newObj instanceof Reference) {
      ref = (Reference) newObj;
    }
    // newObj is a Referenceable
    else if (newObj instanceof Referenceable) {
      ref = ((Referenceable) newObj).getReference();
    }
    // newObj can't be stored as a reference
    else {
      cont.setError(this, name);
      throw cont.fillInException(new NamingException());
    }
    return ref;
  }

  /**
   * Supplies the slot, possibly including subclass-specific attributes, that searchObject compares
   * a filter component against; null makes that component false.
   */
  protected abstract StaticAttributeValue getSubsAttributeValue(String attrID);

  /**
   * Fills the four slots in the order that the slot-index constants expect. Until this runs,
   * attributeValues is null and every typed getter or setter fails.
   */
  protected void setupDirEntryStaticAttributeValues() throws NSIException {
    attributeValues = new StaticAttributeValue[4];
    attributeValues[DEI_SAV] = new DirectoryEntryInfoImpl(environment);
    attributeValues[EA_SAV] = new EAEnumeratorImpl(environment, this);
    attributeValues[TRU_SAV] = new TrusteeEnumeratorImpl(environment);
    attributeValues[EFR_SAV] = new EffectiveRightsImpl(environment);
  }

  protected void resolveNext(Name name, Continuation cont)
      throws NamingException {
    Object resolved;
    // c_lookup either throws or returns the object bound under the first component. The
    // continuation is then told to continue in that object with the full name.
    resolved = c_lookup(name, cont);
    if (resolved != null) {
      cont.setContinue(resolved, name, this);
    }
  }

  public abstract boolean supportsRandomAccess();
  public abstract boolean supportsInputStream();
  public abstract boolean supportsOutputStream();

  public abstract boolean supportsSubordinateRandomAccess();
  public abstract boolean supportsSubordinateInputStream();
  public abstract boolean supportsSubordinateOutputStream();

  /**
   * The single-argument and two-argument stream openers are left to subclasses; only the form that
   * takes an EA name and extra parameters is implemented here.
   */
  public abstract DataAccessor openStream(int lock) throws IOException;
  public abstract DataAccessor openStream(int lock,
                                          Object extParams) throws IOException;
  public abstract DataAccessor openStream(String eaName, int lock)
      throws IOException;

}
