/*
 * Presents a server's mounted volumes as the root of a JNDI naming tree, one child per volume.
 * Every listing or lookup rescans the server first. The scan fills the parallel volume arrays.
 * findVolume then turns a name such as "vol1+long" into the selected volume and name space.
 * c_lookup reads that choice to open a VolumeDirContext. Operations given a non-empty name go
 * through resolveNext, which looks the name up as a volume and hands the rest of the work to that
 * volume's context. Binding, renaming and attribute changes at the root always fail.
 */
package com.novell.service.file.nw.naming;

import com.novell.service.file.nw.NameSpace;
import com.novell.service.jncp.NSIException;
import com.novell.service.session.SessionException;
import com.novell.service.session.xplat.CallsService;
import com.novell.service.session.xplat.Version;
import com.novell.utility.naming.directory.NAttributes;
import com.novell.utility.naming.directory.StaticSchemaContext;
import com.sun.jndi.toolkit.ctx.ComponentDirContext;
import com.sun.jndi.toolkit.ctx.Continuation;

import java.util.Hashtable;
import java.util.Vector;

import javax.naming.Binding;
import javax.naming.Context;
import javax.naming.InvalidNameException;
import javax.naming.Name;
import javax.naming.NameNotFoundException;
import javax.naming.NameParser;
import javax.naming.NamingEnumeration;
import javax.naming.NamingException;
import javax.naming.OperationNotSupportedException;
import javax.naming.Reference;
import javax.naming.Referenceable;
import javax.naming.directory.AttributeModificationException;
import javax.naming.directory.Attributes;
import javax.naming.directory.DirContext;
import javax.naming.directory.ModificationItem;
import javax.naming.directory.SearchControls;

/**
 *
 * <p>This class represents the root context of a server's file system.
 * Its children are the volumes mounted on the server; a child is named
 * by its volume name, optionally followed by "+" and a name space.</p>
 *
 */
public class FileSystemInitialDirContext extends ComponentDirContext implements Referenceable {

  /**
   * Volume names as reported by the server, filled by scanVolumes; index i here matches index i in
   * volNumbers, volNameSpaces and defaultNameSpaces.
   */
  private String[] volNames;

  private int[] volNumbers;

  /**
   * volNameSpaces[i] holds the name space numbers loaded on volume i, as returned by
   * getNSLoadedList.
   */
  private int[][] volNameSpaces;

  /**
   * Name space number chosen for each volume when a name has no "+" part; 0 when the preferred
   * default is not loaded on that volume.
   */
  private int[] defaultNameSpaces;

  private String serverName;

  /**
   * Set by findVolume and read right after by c_lookup, so these two fields carry state between
   * those calls rather than describing the context.
   */
  private String selectedNameSpace;

  private String selectedVolumeName;

  private CallsService callsService;

  private FSEnvironment environment;

  /**
   * Creates a new instance of FileSystemInitialDirContext.
   *
   * @param serverName
   * @param env
   *
   * @throws NamingException if the environment cannot be created
   */
  public FileSystemInitialDirContext(String serverName, Hashtable env) throws NamingException {
    // The environment is built for this server, and the calls service used to mount, dismount and
    // scan volumes comes from it.
    this.serverName = serverName;
    environment = new FSEnvironment(env, serverName);
    callsService = environment.getCallsService();
  }

  /**
   * @return the root name - [Root]
   *
   * @throws NamingException if a naming exception has occurred
   */
  public String getNameInNamespace() throws NamingException {
    return "[Root]";
  }

  protected Object c_lookup(Name name, Continuation cont) throws NamingException {
    if (name.isEmpty()) {
      cont.setSuccess();
      return this;
    }
    // findVolume either fills selectedVolumeName and selectedNameSpace or throws
    // NameNotFoundException through the continuation, so the next line always sees a valid pair.
    findVolume(name, cont);

    // The field itself is replaced with the returned environment, so this context keeps the last
    // looked-up volume and name space for later calls.
    environment = environment.setNSandVolume(selectedNameSpace, selectedVolumeName);

    VolumeDirContext context = (VolumeDirContext) ContextFactoryImpl.getContextInstance(null, null, environment, ContextFactoryImpl.CREATE_VOLUME_CONTEXT);

    cont.setSuccess();
    return context;
  }

  protected Object c_lookupLink(Name name, Continuation cont) throws NamingException {
    return c_lookup(name, cont);
  }

  /**
   * List contents of context
   *
   * @param name
   * @param cont
   *
   * @return Enumeration containing the names (NameClassPair) of the
   * server's mounted volumes
   *
   * @throws NamingException if a naming exception has occurred
   */
  protected NamingEnumeration c_list(Name name, Continuation cont) throws NamingException {
    if (!name.isEmpty()) {
      resolveNext(name, cont);
      return null;
    }
    // Volumes are rescanned on every listing, so the result reflects what is mounted at the time
    // of the call.
    scanVolumes(name, cont);

    cont.setSuccess();
    return new VolumeNCEnumerator(volNames, volNameSpaces);

  }

  protected NamingEnumeration c_listBindings(Name name, Continuation cont) throws NamingException {
    if (!name.isEmpty()) {
      resolveNext(name, cont);
      return null;
    }
    // Each binding's object is built by VolumeBindingEnumerator from the volume data and a
    // copy-free view of the environment (getEnvironment(false)).
    scanVolumes(name, cont);

    cont.setSuccess();
    return new VolumeBindingEnumerator(
            volNames, volNameSpaces, defaultNameSpaces, serverName, environment.getEnvironment(false));
  }

  protected void c_bind(Name name, Object obj, Continuation cont) throws NamingException {
    cont.setError(this, name);
    throw cont.fillInException(new OperationNotSupportedException());
  }

  protected void c_rebind(Name name, Object obj, Continuation cont) throws NamingException {
    cont.setError(this, name);
    throw cont.fillInException(new OperationNotSupportedException());
  }

  protected void c_unbind(Name name, Continuation cont) throws NamingException {
    cont.setError(this, name);
    throw cont.fillInException(new OperationNotSupportedException());
  }

  /**
   * Mounts the named volume and returns its context
   *
   * @param name
   * @param cont
   *
   * @throws NamingException if the name is empty or the volume cannot be mounted
   *
   * @return the context of the mounted volume
   */
  protected Context c_createSubcontext(Name name, Continuation cont) throws NamingException {
    if (name.isEmpty()) {
      cont.setError(this, name);
      throw cont.fillInException(new InvalidNameException());
    }

    try {
      // The whole name string is upper-cased before mounting, so "vol1" and "VOL1" mount the same
      // volume.
      callsService.smMountVolume(name.toString().toUpperCase(), null);
    } catch (NSIException ex) {
      NamingException nex = new NamingException(ex.getMessage());
      nex.setRootCause(ex);
      cont.setError(this, name);
      throw cont.fillInException(nex);
    } catch (SessionException ex) {
      NamingException nex = new NamingException(ex.getMessage());
      nex.setRootCause(ex);
      cont.setError(this, name);
      throw cont.fillInException(nex);
    }

    // After a successful mount, the new volume is resolved the normal way, which rescans volumes
    // and returns its VolumeDirContext.
    return (Context) c_lookup(name, cont);
  }

  protected void c_destroySubcontext(Name name, Continuation cont) throws NamingException {
    if (name.isEmpty()) {
      cont.setError(this, name);
      throw cont.fillInException(new InvalidNameException());
    }

    try {
      // Dismounts by the upper-cased name string; server and session failures are both turned into
      // NamingException, with the original kept as root cause.
      callsService.smDismountVolumeByName(name.toString().toUpperCase());
    } catch (NSIException ex) {
      NamingException nex = new NamingException(ex.getMessage());
      nex.setRootCause(ex);
      cont.setError(this, name);
      throw cont.fillInException(nex);
    } catch (SessionException ex) {
      NamingException nex = new NamingException(ex.getMessage());
      nex.setRootCause(ex);
      cont.setError(this, name);
      throw cont.fillInException(nex);
    }
  }

  protected void c_rename(Name name, Name newName, Continuation cont) throws NamingException {
    cont.setError(this, name);
    throw cont.fillInException(new OperationNotSupportedException());
  }

  protected NameParser c_getNameParser(Name name, Continuation cont) throws NamingException {
    if (!name.isEmpty()) {
      resolveNext(name, cont);
      return null;
    }
    cont.setSuccess();
    // The parser is built with schema false; FileSystemNameParser.equals compares this flag and
    // the server name.
    return new FileSystemNameParser(getServerName(), false);
  }

  /**
   * Retrieves the environment in effect for this context.
   *
   * @return This context's environment.
   * @throws NamingException if a naming exception has occurred
   *
   * @see #addToEnvironment
   * @see #removeFromEnvironment
   */
  public Hashtable getEnvironment()
          throws NamingException {
    return environment.getEnvironment(true);
  }

  /**
   * Adds a new environment property to the environment of this context.
   * If the property already exists, its value is overwritten.
   * @param propName the name of the environment property to add; may not be null
   * @param propVal the value of the property to add; may not be null
   * @return the previous value of the property, or null if the property was
   * not in the environment before
   * @throws NamingException if a naming exception has occurred
   *
   * @see #getEnvironment
   * @see #removeFromEnvironment
   */
  public Object addToEnvironment(
          String propName,
          Object propVal)
          throws NamingException {
    return environment.addToEnvironment(propName, propVal);
  }

  /**
   * Removes an environment property from the environment of this context.
   * @param propName the name of the environment property to remove; may not be null
   * @return the previous value of the property, or null if the property was
   * not in the environment
   * @throws NamingException if a naming exception has occurred
   *
   * @see #getEnvironment
   * @see #addToEnvironment
   */
  public Object removeFromEnvironment(String propName) throws NamingException {
    return environment.removeFromEnvironment(propName);
  }

  /**
   * Disposes this context. This implementation holds nothing to release,
   * so it may be invoked multiple times with no effect.
   *
   */
  public void close() throws NamingException {
  }

  String getServerName() {
    return environment.getServerName();
  }

  protected Attributes c_getAttributes(Name name, String[] attrIds, Continuation cont) throws NamingException {
    if (!name.isEmpty()) {
      resolveNext(name, cont);
      return null;
    }
    cont.setSuccess();
    // The root has no attributes of its own, so an empty attribute set is returned.
    return new NAttributes(true);
  }

  protected void c_modifyAttributes(Name name, int mod_op, Attributes attrs, Continuation cont) throws NamingException {
    if (!name.isEmpty()) {
      resolveNext(name, cont);
      return;
    }
    cont.setError(this, name);
    throw cont.fillInException(new AttributeModificationException());
  }

  protected void c_modifyAttributes(Name name, ModificationItem mods[], Continuation cont) throws NamingException {
    if (!name.isEmpty()) {
      resolveNext(name, cont);
      return;
    }
    cont.setError(this, name);
    throw cont.fillInException(new AttributeModificationException());
  }

  protected void c_bind(Name name, Object obj, Attributes attrs, Continuation cont) throws NamingException {
    cont.setError(this, name);
    throw cont.fillInException(new OperationNotSupportedException());
  }

  protected void c_rebind(Name name, Object obj, Attributes attrs, Continuation cont) throws NamingException {
    cont.setError(this, name);
    throw cont.fillInException(new OperationNotSupportedException());
  }

  protected DirContext c_createSubcontext(Name name, Attributes attrs, Continuation cont) throws NamingException {
    cont.setError(this, name);
    throw cont.fillInException(new OperationNotSupportedException());
  }

  protected NamingEnumeration c_search(Name name, Attributes matchingAttributes, String[] attributesToReturn, Continuation cont) throws NamingException {
    if (!name.isEmpty()) {
      resolveNext(name, cont);
      return null;
    }
    cont.setError(this, name);
    throw cont.fillInException(new OperationNotSupportedException());
  }

  protected NamingEnumeration c_search(Name name, String filter, SearchControls ctrls, Continuation cont) throws NamingException {
    if (!name.isEmpty()) {
      resolveNext(name, cont);
      return null;
    }
    cont.setError(this, name);
    throw cont.fillInException(new OperationNotSupportedException());
  }

  protected NamingEnumeration c_search(Name name, String filter, Object[] filterArgs, SearchControls ctrls, Continuation cont) throws NamingException {
    if (!name.isEmpty()) {
      resolveNext(name, cont);
      return null;
    }
    cont.setError(this, name);
    throw cont.fillInException(new OperationNotSupportedException());
  }

  protected DirContext c_getSchema(Name name, Continuation cont) throws NamingException {
    if (!name.isEmpty()) {
      resolveNext(name, cont);
      return null;
    }
    cont.setSuccess();
    return new Schema(environment);
  }

  /**
   * Caches the SchemaClassDef Class object, loaded on the first schema class definition request
   * and reused afterwards.
   */
  static Class schemaClassDefClass;

  /**
   * Creates a schema class definition context for this root context.
   * The returned context holds a single binding, "Initial", to a
   * SchemaClassDef for this context. Non-empty names are resolved
   * to the named volume.
   *
   * @param name the name of the object to retrieve the schema for
   *
   * @return a DirContext holding the schema class definition
   *
   * @throws NamingException if a naming exception has occurred
   *
   * @see #getSchema
   */
  protected DirContext c_getSchemaClassDefinition(Name name, Continuation cont) throws NamingException {
    if (!name.isEmpty()) {
      resolveNext(name, cont);
      return null;
    }
    // The binding's class name comes from the cached Class, loaded through classForName only while
    // the cache field is still null.
    Binding[] bindings = {new Binding("Initial", (schemaClassDefClass == null ? (schemaClassDefClass = classForName("com.novell.service.file.nw.naming.SchemaClassDef")) : schemaClassDefClass).getName(), new SchemaClassDef(this, environment))};
    StaticSchemaContext context = new StaticSchemaContext("[Root]", bindings);
    cont.setSuccess();
    return context;
  }

  public Reference getReference() throws NamingException {
    // The reference points at this server with an empty path; see
    // ReferenceFactoryImpl.createReference(FileSystemInitialDirContext).
    return new ReferenceFactoryImpl().createReference(this);
  }

  private void scanVolumes(Name name, Continuation cont) throws NamingException {
    int ccode = 0;
    Throwable rex = null;
    Vector temp = new Vector();
    int i, size;

    int majorVersion;
    final String VERSION = "CONN_SERVER_VERSION";

    // the server's major version decides how the volumes are scanned

    try {
      // Reads the server's major version from the session attribute CONN_SERVER_VERSION; a session
      // failure is reported as NamingException against this name.
      majorVersion = ((Version) environment.getSession().getAttributes(new String[]{VERSION}).getValue(VERSION)).majorVersion;
    } catch (SessionException se) {
      NamingException nex = new NamingException(se.getMessage());
      nex.setRootCause(se);
      cont.setError(this, name);
      throw cont.fillInException(nex);
    }

    // On older servers, volume numbers are probed one by one from 0 until getVolumeName throws;
    // empty names are skipped, so unused slots leave gaps in the numbering.
    if (majorVersion <= 3) {
      String[] vname = new String[1];

      for (i = 0; ccode == 0; i++) {
        try {
          callsService.getVolumeName(i, vname);
          if (vname[0].length() > 0) {
            temp.addElement(vname[0]);
            // temp alternates name and number, e.g. [SYS, 0, VOL1, 2], and is unpacked into the
            // parallel arrays below.
            temp.addElement(new Integer(i));
          }
        } catch (NSIException ex) {
          ccode = ex.getCCode();
          rex = ex;
          break;
        } catch (SessionException ex) {
          throw new NSIException(ex.getMessage(), 0, ex);
        }
      }
      // The loop always ends with an NSIException; only the completion code compared here is taken
      // as the normal end, and any other code is reported as a NamingException.
      if (ccode != 0 && ccode != 35224)
      {
        NamingException nex = new NamingException(rex.getMessage());
        nex.setRootCause(rex);
        cont.setError(this, name);
        throw cont.fillInException(nex);
      }

    } else {
      int[][] volNumbers = new int[1][];
      String[][] volNames = new String[1][];
      int[] nextIndex = new int[1];

      int i0 = 0;
      do {
        try {
          // Newer servers return volumes in batches; nextIndex[0] says where the next batch
          // starts, and 0 means the scan is done.
          callsService.scanMountedVolumes(i0, volNumbers, volNames, nextIndex);
        } catch (SessionException ex) {
          throw new NSIException(ex.getMessage(), 0, ex);
        }
        size = volNumbers[0].length;
        for (i = 0; i < size; i++) {
          temp.addElement(volNames[0][i]);
          temp.addElement(new Integer(volNumbers[0][i]));
        }
        i0 = nextIndex[0];
      } while (i0 != 0);
    }

    volNames = new String[temp.size() / 2];
    volNumbers = new int[volNames.length];
    // The loop advances i twice per pass, once inside elementAt(i++) and once in the header. For
    // [SYS, 0, VOL1, 2] this gives volNames [SYS, VOL1] and volNumbers [0, 2].
    for (i = 0, size = 0; i < temp.size(); i++, size++) {
      volNames[size] = (String) temp.elementAt(i++);
      volNumbers[size] = ((Integer) temp.elementAt(i)).intValue();
    }

    int[][] namespaces = new int[1][];

    temp.removeAllElements();
    for (i = 0; i < volNames.length; i++) {
      try {
        // Fetches the loaded name space numbers for volume i; namespaces[0] is replaced on each
        // call, so each array is saved into temp before the next call.
        callsService.getNSLoadedList(volNumbers[i], namespaces);
      } catch (NSIException ex) {
        NamingException nex = new NamingException(ex.getMessage());
        nex.setRootCause(ex);
        cont.setError(this, name);
        throw cont.fillInException(nex);
      } catch (SessionException ex) {
        NamingException nex = new NamingException(ex.getMessage());
        nex.setRootCause(ex);
        cont.setError(this, name);
        throw cont.fillInException(nex);
      }
      temp.addElement(namespaces[0]);
    }

    volNameSpaces = new int[volNames.length][];
    for (i = 0; i < volNames.length; i++) {
      volNameSpaces[i] = (int[]) temp.elementAt(i);
    }

    // find default namespace for each volume (or 0 if none available)

    int platDefaultNS = NameSpace.getPlatformDefaultNameSpace();
    // A String default name space in the environment overrides the platform default, but only if
    // NameSpace.nameToNumber recognises it (not -1); any other value leaves the platform default
    // in place.
    Object defaultNS = environment.getDefaultNameSpace();

    if (defaultNS instanceof String) {
      int nsnumber = NameSpace.nameToNumber(((String) defaultNS).toUpperCase());
      if (nsnumber != -1) {
        platDefaultNS = nsnumber;
      }
    }

    defaultNameSpaces = new int[volNames.length];
    // Each volume keeps the preferred number only if it appears in its loaded list. For example,
    // with a preferred number of 4 and a loaded list of {0, 4}, the default is 4; with {0} it is
    // 0.
    for (i = 0; i < volNames.length; i++) {
      boolean found = false;
      for (int j = 0; j < volNameSpaces[i].length; j++) {
        if (volNameSpaces[i][j] == platDefaultNS) {
          found = true;
          defaultNameSpaces[i] = platDefaultNS;
          break;
        }
      }
      if (!found) {
        defaultNameSpaces[i] = 0;
      }
    }
  }

  private void findVolume(Name name, Continuation cont) throws NamingException {
    scanVolumes(name, cont);

    // The full name string is upper-cased and split at the first '+'. For example, "vol1+long"
    // selects volume "VOL1" and name space "LONG", while "vol1" selects "VOL1" with the volume's
    // default name space.
    String sname = name.toString().toUpperCase();

    boolean defaultNS = true;
    int plus_loc = sname.indexOf('+');
    if (plus_loc != -1) {
      selectedVolumeName = sname.substring(0, plus_loc);
      selectedNameSpace = sname.substring(plus_loc + 1);
      defaultNS = false;
    } else {
      selectedVolumeName = sname;
    }

    for (int i = 0; i < volNames.length; i++) {
      if (volNames[i].equals(selectedVolumeName)) {
        if (defaultNS) {
          int defaultNSNumber = defaultNameSpaces[i];
          // Without a "+" part, the volume's default name space number from scanVolumes is turned
          // back into a name.
          selectedNameSpace = NameSpace.numberToName(defaultNSNumber);
        } else {
          // find the selectedNameSpace among this volume's loaded name spaces

          int selectedNSNumber = NameSpace.nameToNumber(selectedNameSpace);
          for (int j = 0; j < volNameSpaces[i].length; j++) {
            if (volNameSpaces[i][j] == selectedNSNumber) {
              selectedNameSpace = NameSpace.numberToName(volNameSpaces[i][j]);
              return;
            }
          }
          cont.setError(this, name);
          throw cont.fillInException(new NameNotFoundException());
        }

        return;
      }
    }

    cont.setError(this, name);
    throw cont.fillInException(new NameNotFoundException());
  }

  private void resolveNext(Name name, Continuation cont) throws NamingException {
    // The whole name is looked up as a volume; on success the continuation is pointed at the
    // resulting volume context so the operation finishes there.
    Object obj = c_lookup(name, cont);
    if (obj != null) {
      cont.setContinue(obj, name, this);
    }
  }

  /**
   * Turns a checked ClassNotFoundException into an unchecked NoClassDefFoundError, so it can be
   * called from within an expression.
   */
  static Class classForName(String name) {
    try {
      return Class.forName(name);
    } catch (ClassNotFoundException e) {
      throw new NoClassDefFoundError(e.getMessage());
    }
  }
}
