/*
 * Represents one server directory as a JNDI DirContext whose children come from two sources:
 * references bound through the superclass, and entries that exist on the file server, reached
 * through callsService. Most c_ operations first try the superclass. When it reports that the name
 * is not bound, they fall back to server calls built from addPath and isFile, uppercasing names
 * when the namespace number is 0. Attributes live in two StaticAttributeValue arrays, this class's
 * directory-space slot and the superclass's entry values, and both reads and modifications consult
 * this class's array first. Streams can only be opened on children.
 */
package com.novell.service.file.nw.naming;

import com.novell.java.io.SubordinateAccessOnlyException;
import com.novell.java.io.spi.DataAccessor;
import com.novell.service.file.nw.DataAccessableParameters;
import com.novell.service.file.nw.DirectoryEntryInformation;
import com.novell.service.file.nw.DirectorySpaceInformation;
import com.novell.service.file.nw.NFileOutputStream;
import com.novell.service.file.nw.NameSpace;
import com.novell.service.file.nw.NetwareDirectory;
import com.novell.service.file.nw.calls.DirectoryEntryInfoImpl;
import com.novell.service.file.nw.calls.DirectorySpaceInfoImpl;
import com.novell.service.file.nw.calls.NativeFileAccessor;
import com.novell.service.jncp.NSIException;
import com.novell.service.session.SessionException;
import com.novell.utility.naming.CompositeNamingEnumerator;
import com.novell.utility.naming.directory.NAttributes;
import com.novell.utility.naming.directory.StaticAttributeValue;
import com.sun.jndi.toolkit.ctx.Continuation;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.NoSuchElementException;

import javax.naming.Context;
import javax.naming.ContextNotEmptyException;
import javax.naming.InsufficientResourcesException;
import javax.naming.InvalidNameException;
import javax.naming.Name;
import javax.naming.NameAlreadyBoundException;
import javax.naming.NameNotFoundException;
import javax.naming.NamingEnumeration;
import javax.naming.NamingException;
import javax.naming.OperationNotSupportedException;
import javax.naming.directory.Attribute;
import javax.naming.directory.AttributeModificationException;
import javax.naming.directory.Attributes;
import javax.naming.directory.DirContext;
import javax.naming.directory.ModificationItem;

public class DirectoryDirContext extends DirEntryDirContext implements NetwareDirectory {

  /**
   * Search masks for getNSEntryInfo in isFile: DIRMASK is tried first and FILEMASK on the retry,
   * with SEARCHRETURNMASK as the return mask. FILEMASK is also the search mask for openNSEntry in
   * openStream.
   */
  protected static final int DIRMASK = 0x17;
  protected static final int FILEMASK = 0x7;
  protected static final int SEARCHRETURNMASK = 0x5;

  /**
   * Access modes that openStream tries in order. OC_MODE_CREATE is only ever the second choice,
   * after an open or replace fails with code 0x89FF.
   */
  protected static final int OC_MODE_OPEN = 1;
  protected static final int OC_MODE_REPLACE = 2;
  protected static final int OC_MODE_CREATE = 0xa;

  /**
   * Hides the superclass field of the same name, so super.attributeValues is needed below to reach
   * the directory-entry values. It holds one slot, indexed by DSI_SAV.
   */
  protected StaticAttributeValue[] attributeValues = new StaticAttributeValue[1];
  private static final int DSI_SAV = 0;

  public DirectoryDirContext(DirectoryDirContext dirContext, String path, FSEnvironment env)
          throws javax.naming.NamingException {
    // The superclass values are set up before this class's slot. Any NSIException from either step
    // is wrapped as the root cause of a NamingException, because the constructor may only throw
    // NamingException.
    super(dirContext, path, env);
    try {
      setupDirEntryStaticAttributeValues();
      setupDirectoryStaticAttributeValues();
    } catch (com.novell.service.jncp.NSIException e) {
      NamingException ne = new NamingException();
      ne.setRootCause(e);
      throw ne;
    }
  }

  public DirectorySpaceInformation getDirectorySpaceInformation() {
    // The slot is filled in the constructor, so the cast is to the interface that
    // DirectorySpaceInfoImpl is stored as.
    return (DirectorySpaceInformation)attributeValues[DSI_SAV].getStaticInterface();
  }

  public void setDirectorySpaceInformation(DirectorySpaceInformation dsi, int mod) {
    // The mod argument is the modification operation passed through unchanged, and the slot's own
    // ID names the attribute being set.
    setStaticInterface(attributeValues[DSI_SAV],
        mod,
        attributeValues[DSI_SAV].getID(),
        dsi);
  }

  /**
   * Opens a stream to the specified subordinate entry, using the
   *  given open flags.
   * @param filename One component of a compound String name
   * @param openFlags Flags specifying the open options (1 read, 2 write, 3 read/write)
   */
  public DataAccessor openStream(String filename, int openFlags)
          throws IOException {
    // Map the open flags to the file access mode
    int fileAccess;
    // Flags 1, 2 and 3 pass through unchanged as the access value; any other value, such as 0 or
    // 4, fails with the flag as the IOException message.
    if (openFlags == 1) {
      fileAccess = 1;
    } else if (openFlags == 2) {
      fileAccess = 2;
    } else if (openFlags == 3) {
      fileAccess = 3;
    } else {
      throw new IOException(Integer.toString(openFlags));
    }
    // -1 is passed as the second DataAccessableParameters argument for every caller of this
    // overload.
    return openStream(filename,
        openFlags,
        new DataAccessableParameters(fileAccess, -1));
  }

  public DataAccessor openStream(String filename, int openFlags, Object extraParams)
          throws IOException {
    // extraParams must be a DataAccessableParameters, or a ClassCastException is raised here.
    // checkParameters returns the name that is actually opened.
    DataAccessableParameters params = (DataAccessableParameters)extraParams;
    String fs = params.checkParameters(filename, environment.getNameSpace());
    DataAccessor accessor = super.openStream(fs, openFlags, extraParams);
    // A non-null accessor from the superclass is returned as it is, and the server is never
    // called.
    if (accessor != null) {
      return accessor;
    }

    // Single-element array used as an out parameter: openNSEntry stores the new handle in
    // openParameter[0].
    int openParameter[] = new int[1];
    int accessMode[];
    // If the open flags allow writing, a create is attempted after the
    // open (or replace) operation fails.
    if ((params.getOpenFlags() & 1) != 0 &&
        (params.getOpenFlags() & 2) != 0) {
      accessMode = new int[] { OC_MODE_OPEN, OC_MODE_CREATE };
    } else if ((params.getOpenFlags() & 2) != 0) {
      accessMode = new int[] { OC_MODE_REPLACE, OC_MODE_CREATE };
    } else {
      accessMode = new int[] { OC_MODE_OPEN };
    }

    // Default is no error
    int ccode = 0;
    // Example: flags 2 give {REPLACE, CREATE}. If REPLACE throws code 0x89FF, ccode stays set and
    // CREATE is tried; if CREATE succeeds, ccode is reset to 0 and the loop ends. Any other error
    // code breaks out at once with that code.
    for (int i = 0; i < accessMode.length; i++) {
      // Reset so that an earlier failed mode cannot leave an error behind when this mode succeeds.
      ccode = 0;

      try {
        callsService.openNSEntry(0,
            NameSpace.nameToNumber(environment.getNameSpace()),
            params.getDataSelector(),
            addPath(fs),
            accessMode[i],
            FILEMASK,
            0,
            params.getOpenFlags(),
            openParameter);
      } catch (NSIException e) {
        ccode = e.getCCode();
        if (ccode != 0x89FF) {
          break;
        } else {
          // Keep the error code and continue with the next operation
          ccode = 0x89FF;
        }
      } catch (com.novell.service.session.SessionException e1) {
        // SessionException is wrapped as an NSIException with code 0, and it escapes the method
        // rather than becoming a FileNotFoundException.
        throw new NSIException(e1.getMessage(), 0, e1);
      }
      // if the entry was successfully opened then exit the loop
      if (ccode == 0) {
        break;
      }
    }

    // Reached with a nonzero code either when the last mode failed with 0x89FF or when any mode
    // failed with another code. The code becomes the exception message.
    if (ccode != 0) {
      throw new FileNotFoundException(Integer.toString(ccode));
    }

    String name = System.getProperty("os.name");
    try {
      // The accessor owns the server handle from openParameter[0] and uses the same open flags and
      // the environment's session.
      return new NativeFileAccessor(openParameter[0],
          params.getOpenFlags(),
          environment.getSession());
    } catch (javax.naming.NamingException ne) {
      throw new IOException(ne.getMessage());
    }
  }

  public DataAccessor openStream(int openFlags)
          throws IOException {
    // A directory has no data of its own to stream. Callers must name a child through
    // openStream(String, ...), matching the supports* answers below.
    throw new SubordinateAccessOnlyException(getName());
  }

  public DataAccessor openStream(int openFlags, Object extraParams)
          throws IOException {
    throw new SubordinateAccessOnlyException(getName());
  }

  public boolean supportsInputStream() {
    return false;
  }

  public boolean supportsOutputStream() {
    return false;
  }

  public boolean supportsRandomAccess() {
    return false;
  }

  public boolean supportsSubordinateInputStream() {
    return true;
  }

  public boolean supportsSubordinateOutputStream() {
    return true;
  }

  public boolean supportsSubordinateRandomAccess() {
    return true;
  }


  /**
   * An empty name resolves to this context itself.
   */
  protected Object c_lookup(Name name, Continuation cont) throws javax.naming.NamingException {
    if (name.isEmpty()) {
      cont.setSuccess();
      return getInstance();
    }

    try {
      return super.c_lookup(name, cont);
    } catch (javax.naming.NameNotFoundException e) {
      // Reached only when the superclass has no reference for the name, so the first component is
      // looked up as a server entry.
      String obj = name.get(0);
      // We're trying to lookup a bad reference - throw NameNotFoundException and don't continue
      if ((name.size() > 0) && (obj.length() == 0)) {
        NameNotFoundException nnfe = new NameNotFoundException();
        cont.setError(this, name);
        throw cont.fillInException(nnfe);
      }
      // In the DOS namespace the name is uppercased before testing.
      // This makes lookup case insensitive.
      if (NameSpace.nameToNumber(environment.getNameSpace()) == 0) {
        // Namespace number 0 is the DOS namespace, as the existing comments state.
        obj = obj.toUpperCase();
      }

      try {
        Object resolved = null;
        // isFile throws NSIException when the entry cannot be queried, and that becomes
        // NameNotFoundException below. getContextInstance is asked for type 2 for files and type 1
        // for directories.
        if (isFile(obj)) {
          resolved = (FileDirContext)ContextFactoryImpl.getContextInstance(this, obj, environment, ContextFactoryImpl.CREATE_FILE_CONTEXT);
        } else {
          resolved = (DirectoryDirContext)ContextFactoryImpl.getContextInstance(this, obj, environment, ContextFactoryImpl.CREATE_DIR_CONTEXT);
        }
        // Only the first component is resolved here; setContinue hands the remaining suffix to the
        // resolved context.
        cont.setContinue(resolved, name.getPrefix(1), this, name.getSuffix(1));
        return resolved;
      } catch (NSIException dex) {
        NamingException ne = new javax.naming.NameNotFoundException();
        ne.setRootCause(dex);
        cont.setError(this, name);
        throw cont.fillInException(ne);
      }
    }
  }

  protected NamingEnumeration c_list(Name name, Continuation cont) throws javax.naming.NamingException {
    if (!name.isEmpty()) {
      // A non-empty name is handed to the next context through the continuation, so null is
      // returned here.
      resolveNext(name, cont);
      return null;
    }
    try {
      NamingEnumeration entries = super.c_list(name, cont);
      DirEntryNCEnumerator enums = new DirEntryNCEnumerator(this, environment);
      cont.setSuccess();
      // Bound references from the superclass come first, followed by the server entries of this
      // directory.
      return new CompositeNamingEnumerator(entries, enums);
    } catch (NSIException e) {
      NamingException ne = new NamingException();
      ne.setRootCause(e);
      cont.setError(this, name);
      throw cont.fillInException(ne);
    }
  }

  protected NamingEnumeration c_listBindings(Name name, Continuation cont) throws javax.naming.NamingException {
    if (!name.isEmpty()) {
      resolveNext(name, cont);
      return null;
    }
    try {
      NamingEnumeration entries = super.c_listBindings(name, cont);
      DirEntryBindingEnumerator bindings = new DirEntryBindingEnumerator(this, environment);
      cont.setSuccess();
      // Same merge as c_list, but yielding bindings, so each entry carries its object.
      return new CompositeNamingEnumerator(entries, bindings);
    } catch (NSIException e) {
      NameNotFoundException ne = new NameNotFoundException();
      ne.setRootCause(e);
      cont.setError(this, name);
      throw cont.fillInException(ne);
    }
  }

  protected void c_bind(Name name, Object obj, Continuation cont) throws javax.naming.NamingException {
    if (name.isEmpty()) {
      cont.setError(this, name);
      throw cont.fillInException(new javax.naming.InvalidNameException());
    }

    // A name that is already bound as a reference is rejected before the server is queried.
    if (super.isReferenceBound(name, cont)) {
      cont.setError(this, name);
      throw cont.fillInException(new javax.naming.NameAlreadyBoundException());
    }

    try {
      // The entry exists if it can be queried
      isFile(name.toString());
      cont.setError(this, name);
      throw cont.fillInException(new NameAlreadyBoundException());
    } catch (NSIException e) {
      // 0x89FF is the only code treated as "entry absent", which lets the bind proceed. Any other
      // server error stops the bind.
      if (e.getCCode() != 0x89FF) {
        NamingException ne = new NamingException();
        ne.setRootCause(e);
        cont.setError(this, name);
        throw cont.fillInException(ne);
      }
    }
    // Only reached when no reference and no server entry exist with this name.
    super.c_bind(name, obj, cont);
  }

  protected void c_rebind(Name name, Object obj, Continuation cont) throws javax.naming.NamingException {
    if (name.isEmpty()) {
      cont.setError(this, name);
      throw cont.fillInException(new javax.naming.InvalidNameException());
    }

    // The binding is made first. The name is then uppercased only for the server check below, so
    // the binding keeps its original case.
    super.c_rebind(name, obj, cont);

    String obj2 = name.toString();
    if (NameSpace.nameToNumber(environment.getNameSpace()) == 0) {
      obj2 = obj2.toUpperCase();
    }
    boolean isFile = false;
    try {
      isFile = isFile(obj2);
    } catch (NSIException e) {
      // file (directory) does not exist so just return, bind is complete
      return;
    }

    // File (directory) exists, attempt a hard delete
    try {
      // An existing server entry of the same name is removed after the rebind. A failure is
      // reported even though the binding has already been replaced.
      hardDeleteEntry(obj2, isFile);
    } catch (NSIException ecle) {
      NamingException ne = new NamingException(ecle.getMessage());
      ne.setRootCause(ecle);
      cont.setError(this, name);
      throw cont.fillInException(ne);
    }
  }

	protected void c_unbind(Name name, Continuation cont)
      throws javax.naming.NamingException
  {
    if (name.isEmpty()) {
      cont.setError(this, name);
      throw cont.fillInException(new javax.naming.InvalidNameException());
    }

    try {
      // The superclass removes bound references. Only its NameNotFoundException leads to the
      // server check.
      super.c_unbind(name, cont);
    } catch (javax.naming.NameNotFoundException e) {
      try {
        // Existing file system entries cannot be unbound
        isFile(name.toString());
        cont.setError(this, name);
        // The name exists on the server but is not a reference, so unbinding is refused rather
        // than deleting the entry.
        throw cont.fillInException(new javax.naming.OperationNotSupportedException());
      } catch (NSIException e1) {
        NamingException ne = new javax.naming.NameNotFoundException();
        cont.setError(this, name);
        ne.setRootCause(e1);
        throw cont.fillInException(ne);
      }
    }
  }

  protected void c_destroySubcontext(Name name, Continuation cont) throws javax.naming.NamingException {
    if (name.isEmpty()) {
      cont.setError(this, name);
      throw cont.fillInException(new InvalidNameException());
    }

    // References are not subcontexts that can be destroyed here; they must be removed with unbind.
    if (super.isReferenceBound(name, cont)) {
      cont.setError(this, name);
      throw cont.fillInException(new OperationNotSupportedException());
    }

    String obj2 = name.toString();
    if (NameSpace.nameToNumber(environment.getNameSpace()) == 0) {
      obj2 = obj2.toUpperCase();
    }

    try {
      // isFile runs before the lookup, so a missing server entry goes straight to the NSIException
      // handler.
      boolean isFile = isFile(obj2);
      Context subcontext = (Context)c_lookup(name, cont);
      try {
        /* Get an enumeration on the subcontext */
        NamingEnumeration e1 = subcontext.list("");
        // nextElement() throws a NoSuchElementException if there are no
        // elements; if it returns, the context is not empty
        e1.nextElement();
        cont.setError(this, name);
        throw cont.fillInException(new ContextNotEmptyException());
      } catch (NoSuchElementException nse) {
        // Safe to delete, it's empty
      }
      // Reached only for an empty subcontext. Files and directories are deleted with different
      // masks inside hardDeleteEntry.
      hardDeleteEntry(obj2, isFile);
      cont.setSuccess();
    } catch (NSIException e2) {
      // With code 0x89FF the method returns without an exception and without calling setSuccess.
      if (e2.getCCode() != 0x89FF) {
        NamingException ne = new NamingException();
        ne.setRootCause(e2);
        cont.setError(this, name);
        throw cont.fillInException(ne);
      }
    }
    return;
  }

  protected void c_rename(Name oldName, Name newName, Continuation cont) throws javax.naming.NamingException {
    if (oldName.isEmpty()) {
      cont.setError(this, oldName);
      throw cont.fillInException(new InvalidNameException());
    }

    try {
      // The superclass renames bound references. Its NameNotFoundException or
      // OperationNotSupportedException means the old name must be renamed on the server.
      super.c_rename(oldName, newName, cont);
    } catch (NameNotFoundException | OperationNotSupportedException ne) {
      String obj = oldName.toString();
      String obj2 = newName.toString();

      // In the DOS namespace treat names as case insensitive by
      // converting them to upper case.
      if (NameSpace.nameToNumber(environment.getNameSpace()) == 0) {
        obj = obj.toUpperCase();
        obj2 = obj2.toUpperCase();
      }

      try {
        boolean isFile = isFile(obj);
        // Only the old name is made absolute with addPath. The new name is passed as it stands,
        // and isFile tells the server whether the entry is a file.
        callsService.NSRename(0,
            NameSpace.nameToNumber(environment.getNameSpace()),
            addPath(obj),
            isFile,
            obj2,
            true);
        cont.setSuccess();
      } catch (NSIException e) {
        NameNotFoundException nnfe = new NameNotFoundException(e.getMessage());
        nnfe.setRootCause(e);
        cont.setError(this, oldName);
        throw cont.fillInException(nnfe);
      } catch (SessionException e2) {
        NamingException ne2 = new NamingException(e2.getMessage());
        ne2.setRootCause(e2);
        cont.setError(this, oldName);
        throw cont.fillInException(ne2);
      }
    }
  }

  protected Attributes c_getAttributes(Name name, String[] attrIds, Continuation cont) throws javax.naming.NamingException {
    if (!name.isEmpty()) {
      resolveNext(name, cont);
      return null;
    }
    // The result holds this directory's space value first, then the entry values, each filtered by
    // attrIds inside addAttributes.
    NAttributes attrs = new NAttributes(true);
    addAttributes(attrs, attrIds, attributeValues);
    addAttributes(attrs, attrIds, super.attributeValues);
    cont.setSuccess();
    return attrs;
  }

  protected StaticAttributeValue[] getDirEntryAttributeValues() {
    return super.attributeValues;
  }

  protected void c_modifyAttributes(Name name, int mod_op, Attributes attrs, Continuation cont)
    throws javax.naming.NamingException {
    if (!name.isEmpty()) {
      resolveNext(name, cont);
      return;
    }

    NamingEnumeration ae = attrs.getAll();
    // Iterate through the list of attributes to modify
    while (ae.hasMoreElements()) {
      Attribute attr = (Attribute)ae.next();
      // Each attribute is applied on its own, so the ones before a failing attribute stay
      // modified.
      if (ae == null) {
        return;
      }

      // First try to modify Static Attribute value of this directory
      boolean success = modifyAttributes(attr, mod_op, attributeValues, name, cont);

      // if there is no success try the directory entry attribute values
      if (!success) {
        success = modifyAttributes(attr, mod_op, super.attributeValues, name, cont);
      }

      if (!success) {
        cont.setError(this, name);
        throw cont.fillInException(new AttributeModificationException(attr.getID()));
      }
    }
    cont.setSuccess();
    return;
  }

  protected void c_modifyAttributes(Name name, ModificationItem[] mods, Continuation cont)
                            throws javax.naming.NamingException {
    // Declared outside the loop so the catch block still knows the index of the failing item.
    int i = 0;
    int ns;
    int sz;
    ModificationItem[] rem;

    if (!name.isEmpty()) {
      resolveNext(name, cont);
      return;
    }
    if (mods == null) {
      return;
    }
    sz = mods.length;
    try {
      for (; i < sz; i++) {
        ModificationItem mod = mods[i];
        Attribute attr = mod.getAttribute();

        // First try to modify Static Attribute value of this directory
        boolean success = modifyAttributes(attr, mod.getModificationOp(), attributeValues, name, cont);

        if (!success) {
          // Next, attempt to modify DirectoryEntry static attribute value
          success = modifyAttributes(attr, mod.getModificationOp(), super.attributeValues, name, cont);
        }
        if (!success) {
          // Both attempts have failed, there is no attribute changed
          cont.setError(this, name);
          throw cont.fillInException(new AttributeModificationException(attr.getID()));
        }
      }
    } catch (AttributeModificationException ame) {
      AttributeModificationException ewxcept = new AttributeModificationException();
      rem = new ModificationItem[mods.length - i];
      ns = 0;
      for (int j = i; j < sz; j++) {
        rem[ns++] = mods[j];
      }
      ewxcept.setUnexecutedModifications(rem);
      cont.setError(this, name);
      throw cont.fillInException(ewxcept);
    }
    cont.setSuccess();
  }

  protected DirContext c_createSubcontext(Name name, Attributes attrs, Continuation cont)
          throws javax.naming.NamingException {
    if (name.isEmpty()) {
      cont.setError(this, name);
      throw cont.fillInException(new javax.naming.InvalidNameException());
    }
    if (name.size() > 1) {
      // A compound name is made by the directory that holds its last component: c_lookup resolves
      // the first component and continues there with the rest.
      c_lookup(name, cont);
      return null;
    }

    Object object = null;
    try {
      // Lookup is used as an existence test; only NameNotFoundException counts as "free", and any
      // other lookup error propagates.
      object = c_lookup(name, cont);
    } catch (NameNotFoundException nnfe) {
      object = null;
    }

    if (object != null) {
      cont.setError(this, name);
      throw cont.fillInException(new javax.naming.NameAlreadyBoundException());
    }

    // The entry information is required because its attribute bits decide whether a file or a
    // directory is created.
    Attribute dirEntryAttr = (attrs == null) ? null : attrs.get("Entry Information");
    if (dirEntryAttr == null) {
      cont.setError(this, name);
      throw cont.fillInException(new InsufficientResourcesException("Entry Information"));
    }

    // Removed so that the final REPLACE on the new entry does not try to apply it again.
    attrs.remove("Entry Information");

    DirectoryEntryInformation entryInfo = null;
    NamingEnumeration values = dirEntryAttr.getAll();
    // Only the first value is used. It must be a DirectoryEntryInformation, and an empty attribute
    // throws from nextElement.
    entryInfo = (DirectoryEntryInformation)values.nextElement();

    String obj = name.toString();
    // In the DOS namespace treat names as case insensitive by
    // converting the object path to upper case.
    if (NameSpace.nameToNumber(environment.getNameSpace()) == 0) {
      obj = obj.toUpperCase();
    }

    DirContext entry;
    // 0x10 is the subdirectory attribute bit
    if ((entryInfo.getAttributes() & 0x10) == 0) {
      // Create a file with the entry name and close it, then create a
      // FileDirContext object for the new entry
      try {
        (new NFileOutputStream(obj,
                this,
                2)).close();
      } catch (IOException e3) {
        NamingException ne = new NamingException();
        ne.setRootCause(e3);
        cont.setError(this, name);
        throw cont.fillInException(ne);
      }
      // The context is built from the name as given, while the server entry was created under the
      // possibly uppercased obj.
      entry = new FileDirContext(this, name.toString(), environment);
    } else {
      // Create the subdirectory on the server
      int[] createHandle0 = new int[1];
      try {
        // The created directory's handle is written to createHandle0 and not used afterwards.
        callsService.openCreateNSEntry(0,
          addPath(obj),
          NameSpace.nameToNumber(environment.getNameSpace()),
          8,
          0x10,
          0x10,
          0xff,
          createHandle0);
      } catch (NSIException e) {
        NamingException ne = new NamingException(e.getMessage());
        ne.setRootCause(e);
        cont.setError(this, name);
        throw cont.fillInException(ne);
      } catch (SessionException e1) {
        NamingException ne = new NamingException(e1.getMessage());
        ne.setRootCause(e1);
        cont.setError(this, name);
        throw cont.fillInException(ne);
      }
      entry = new DirectoryDirContext(this, name.toString(), environment);
    }

    // Finally use the DirContext.modifyAttributes method to
    // set all remaining attributes on the new entry
    entry.modifyAttributes("", DirContext.REPLACE_ATTRIBUTE, attrs);

    cont.setSuccess();

    return entry;
  }

  protected String addPath(String entryPath) {
    // A volume joins its child with ':' and other directories with '\'. Example: if
    // getFullNodeName returns "VOL" the result is "VOL:A", and for "VOL:A" it is "VOL:A\B".
    if (this instanceof VolumeDirContext) {
      return new StringBuffer(String.valueOf(getFullNodeName())).append(':').append(entryPath).toString();
    }
    return new StringBuffer(String.valueOf(getFullNodeName())).append('\\').append(entryPath).toString();
  }

  protected void setupDirectoryStaticAttributeValues()
          throws NSIException {
    // May throw NSIException, which the constructor wraps.
    attributeValues[DSI_SAV] = new DirectorySpaceInfoImpl(environment);
  }

  /**
   * Returns true for a file and false for a directory. It throws NSIException when the entry
   * cannot be found or read, which several callers use as an existence test.
   */
  private boolean isFile(String obj) throws NSIException {
    DirectoryEntryInfoImpl dei = new DirectoryEntryInfoImpl(environment);
    try {
      callsService.getNSEntryInfo(0,
          addPath(obj),
          NameSpace.nameToNumber(environment.getNameSpace()),
          NameSpace.nameToNumber(environment.getNameSpace()),
          DIRMASK,
          SEARCHRETURNMASK,
          dei);
    } catch (NSIException nsiEx) {
      int error = nsiEx.getCCode();
      // Code 35209 from the directory search is taken as a directory, without reading attributes.
      if (error == 35209) {
        return false;
      } else {
        // Code 35228 causes a second search with FILEMASK. Any other code, and any failure of the
        // retry, is thrown to the caller.
        if (error != 35228) {
          throw nsiEx;
        } else if (error == 35228) {
          // force a file search
          try {
            callsService.getNSEntryInfo(0,
                addPath(obj),
                NameSpace.nameToNumber(environment.getNameSpace()),
                NameSpace.nameToNumber(environment.getNameSpace()),
                FILEMASK,
                SEARCHRETURNMASK,
                dei);
          } catch (Exception e1) {
            if (e1 instanceof NSIException) {
              throw (NSIException)e1;
            } else {
              throw new NSIException(e1.getMessage(), 0, e1);
            }
          }
        }
      }
    } catch (com.novell.service.session.SessionException e1) {
      throw new NSIException(e1.getMessage(), 0, e1);
    }
    // 0x10 is the subdirectory attribute bit
    if ((dei.getAttributes() & 0x10) != 0) {
      return false;
    } else {
      return true;
    }
  }

  /**
   * NSIException is thrown from a method with no throws clause, so it is unchecked. Callers catch
   * it to report delete failures. Files are deleted with mask 6 and directories with mask 22.
   */
  private void hardDeleteEntry(String path, boolean isFile) {
    try {
      if (isFile) {
        callsService.deleteNSEntry(0,
            addPath(path),
            NameSpace.nameToNumber(environment.getNameSpace()),
            6);
      } else {
        callsService.deleteNSEntry(0,
            addPath(path),
            NameSpace.nameToNumber(environment.getNameSpace()),
            22);
      }
    } catch (SessionException e1) {
      throw new NSIException(e1.getMessage(), 0, e1);
    }
  }

  /**
   * Same lookup order as attribute modification: this directory's slot first, then the entry
   * values. Returns null when neither has the ID.
   */
  protected StaticAttributeValue getSubsAttributeValue(String attrID) {
    // First try to get Static Attribute value from this directory
    StaticAttributeValue sav = getAttributeValue(attrID, attributeValues);
    if (sav == null) {
      // Otherwise try the directory entry attribute values
      sav = getAttributeValue(attrID, super.attributeValues);
    }
    return sav;
  }
}
