/*
 * Represents one native connection as a Serializable value holding its reference, handle, server,
 * tree, owner, validity flag and failure reason. Almost every public method forwards to the
 * XplatUtil given at construction, passing this object along. Ownership checks, login, attribute
 * queries, invalidation and closing therefore all happen in that helper. The protected
 * constructors record the identifiers, work out the forced-licensing flag and mark the connection
 * valid. finalize asks XplatUtil to close the connection when the object is collected.
 */
package com.novell.service.session.xplat;

import com.novell.service.session.SessionAttrs;
import com.novell.service.session.SessionException;
import com.novell.service.session.util.Debug;

import java.io.Serializable;
import java.rmi.server.UID;

public class Connection implements Serializable {
  private static final boolean DEBUG = false;
	/**
	 * Unlike the other debug switches, this one is public and not final. It can be turned on at
	 * run time to print the forced-licensing decision made in the constructor.
	 */
	public static boolean DEBUG_FORCE_LOGIN = false;
  private static final boolean FINALIZER_DEBUG = false;
  private static final boolean I_DEBUG = false;
  private static final boolean S_DEBUG = false;
  private static final boolean JVMUID_DEBUG = false;
  private static final boolean OTHER_DEBUG = false;
  private static final boolean CACHE_DEBUG = false;
  private static final boolean ERROR_ON_DEPRECATED = false;
  private static final String INVALID = "Connection no longer valid";

  protected int reference;
  protected int handle;
  protected boolean isValid = false;
  protected UID	uid;
  protected String server;
  protected String tree;
  protected int owner = 0;
  /**
   * Set to the reference in the constructor and never changed in this class, so hashCode stays the
   * same while XplatUtil updates other state.
   */
  protected int hashCode = -1;
  protected Throwable reason;
  protected Throwable ownerTrace;
  private XplatUtil xplatUtil;
	private boolean forceLicense = false;

	/**
	 * super.finalize runs first, then XplatUtil closes the connection. A connection dropped
	 * without close() is therefore still closed when it is collected.
	 */
	protected void finalize() throws Throwable {
		super.finalize();
		xplatUtil.close(this);		
	}

  /**
   * Private and empty, so code outside this class has to use a constructor that stores an
   * XplatUtil.
   */
  private Connection() throws SessionException {
  }

  protected Connection(int reference, int handle, int owner, XplatUtil xplatUtil) 
    throws SessionException 
  {
    // Delegates with a null server and tree.
    this(reference, handle, null, null, owner, xplatUtil);
  }

  protected Connection(int reference, int handle, String server, String tree, 
		int owner, XplatUtil xplatUtil) throws SessionException 
	{
    // Assigned first because setOwner below delegates to xplatUtil and would throw a
    // NullPointerException if the field were still null.
    this.xplatUtil = xplatUtil;
    this.hashCode = reference;
    this.reference = reference;
    this.handle = handle;
 
		// On NetWare, connection handles in this range force licensing
		if (Natives.isNetWareNLM()) {
			if (DEBUG_FORCE_LOGIN) {
				Debug.println("Connection: " + this);
			}
			// The bounds are inclusive. For example, a handle of 70000 or exactly 65536 sets
			// forceLicense, while 65535 or 131073 leaves it false.
			if (handle <= 131072 && handle >= 65536) {
				forceLicense = true;
			}
			if (DEBUG_FORCE_LOGIN) {
				Debug.println("Force = " + forceLicense);
			}
		} 

    setOwner(owner);
    this.server = server;
    // The tree name passes through DomainName.strip before it is stored; the server name is stored
    // as given.
    this.tree = DomainName.strip(tree);
    // Marked valid only after every field has been set.
    isValid = true;
    reason = null;
  }

  public boolean equals(Object obj) {
    // Casts the argument and lets XplatUtil decide equality, while hashCode uses only the
    // reference.
    return xplatUtil.equals(this, (Connection)obj);
  }

  public int hashCode() {
    return hashCode;
  }
 
	/**
	 * Returns the flag computed once in the constructor from the handle range.
	 */
	public boolean forceLicense() {
		return forceLicense;
	}

  public void setServer(String serverName) {
		xplatUtil.setServer(this, serverName);
  }

  public void setTree(String treeName) {
		xplatUtil.setTree(this, treeName);
  }

  public void checkOwner(int requestedOwner) throws SessionException {
		xplatUtil.checkOwner(this, requestedOwner);
  } // end of checkOwner(int requestedOwner)

  public void setOwner(final int owner) {
		xplatUtil.setOwner(this, owner);
  } // end of setOwner(final int owner) 

  public int getOwner() {
    return xplatUtil.getOwner(this);
  }

  public String getServer() throws SessionException {
    return xplatUtil.getServer(this);
  }

  public String getTree() throws SessionException {
    return xplatUtil.getTree(this);
  }

  public String toString() {
    return xplatUtil.toString(this);
  }

  public int getReference() throws SessionException {
    return xplatUtil.getReference(this);
  }

  public int getHandle() throws SessionException {
    return xplatUtil.getHandle(this);
  }

  public void setReason(Throwable t) {
    xplatUtil.setReason(this, t);
  }

  public Throwable getReason() {
    return xplatUtil.getReason(this);
  }

  public void invalidate() throws SessionException {
    xplatUtil.invalidate(this);
  }

  public void keep() throws SessionException {
    xplatUtil.keep(this);
  }

  public boolean isValid() {
    return xplatUtil.isValid(this);
  } // end of isValid()


  public Object getInfo(int attr) throws SessionException {
    return xplatUtil.getInfo(this, attr);
  } // end of getInfo(int attr)

  public int getInfoValue(int attr) throws SessionException {
    return xplatUtil.getInfoValue(this, attr);
  } // end of getInfoValue(int attr)

  public String getInfoString(int attr) throws SessionException {
    return xplatUtil.getInfoString(this, attr);
  } // end of getInfoString(int attr)

  public Address getInfoAddress() throws SessionException {
    return xplatUtil.getInfoAddress(this);
  } // end of getInfoAddress()

  public Address getInfoAddress(int attr) throws SessionException {
    return xplatUtil.getInfoAddress(this, attr);
  } // end of getInfoAddress(int attr)

  public Version getInfoVersion(int attr) throws SessionException {
    return xplatUtil.getInfoVersion(this, attr);
  } // end of getInfoVersion(int attr)

  public void close() throws SessionException {
    xplatUtil.close(this);
  } // end close()

  /**
   * closeRef is a separate XplatUtil operation from close. finalize uses close, not closeRef.
   */
  public void closeRef() throws SessionException {
    xplatUtil.closeRef(this);
  }

	public void login(final String name, final String password) 
    throws SessionException 
  {
    xplatUtil.login(this, name, password);
  } // end login(String name, String password)

  public void logout() throws SessionException {
    xplatUtil.logout(this);
  } // end logout()

  public String getUserName() throws SessionException {
    return xplatUtil.getUserName(this);
  }

  public SessionAttrs getAttributes() throws SessionException {
    return xplatUtil.getAttributes(this);
  }

  public SessionAttrs getAttributes(String[] attrs) throws SessionException {
    return xplatUtil.getAttributes(this, attrs);
  } // end getAttributes(String[] attrs)

  public void changePassword(String name, String oldPassword, String newPassword) 
    throws SessionException 
  {
    xplatUtil.changePassword(this, name, oldPassword, newPassword);
  }

  public void setPassword(String name, int objectType, String password) 
    throws SessionException 
  {
    xplatUtil.setPassword(this, name, objectType, password);
  }

  public void verifyPassword(String name, int objectType, String password) 
    throws SessionException 
  {
    xplatUtil.verifyPassword(this, name, objectType, password);
  }

  public XplatUtil getUtil() {
    return xplatUtil;
  }
}
