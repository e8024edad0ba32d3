/*
 * Resolves a directory-map entry to a context in the file system it points at. getNNSP builds a
 * provider URL from three parts, each read from the entry's own "Host Server" and "Path"
 * attributes: the server's short name, the volume's host resource name and the path. It sets the
 * file-system initial context factory and the host server's session in a copy of the environment.
 * It then has NamingManager turn a reference from a runtime-loaded ReferenceFactory into an
 * object, cached in nnsp. Each helper rereads its attribute on every call.
 */
package com.novell.service.nds.naming.net;

import com.novell.service.nds.NdsObjectInfo;
import com.novell.service.nds.NdsPath;
import com.novell.service.nds.naming.NdsName;
import com.novell.service.schema.SchemaString;
import com.novell.service.session.Session;
import com.novell.service.session.SessionException;
import com.novell.utility.naming.spi.ReferenceFactory;

import java.util.Hashtable;

import javax.naming.Context;
import javax.naming.Name;
import javax.naming.NamingException;
import javax.naming.directory.Attribute;
import javax.naming.directory.Attributes;
import javax.naming.spi.NamingManager;

public class NetDirectoryMapDirContext extends NetDirContext {
  /**
   * Cached result of getNNSP; null until a build succeeds, and after that it is reused without
   * rereading any attribute.
   */
  private Object nnsp;

  protected NetDirectoryMapDirContext(String name, NdsObjectInfo objectInfo,
        NetEnvironment environment) throws NamingException {
    super(name, objectInfo, environment);
  }

  /**
   * If any step throws, nnsp stays null and the failure is thrown as a NamingException, so the
   * whole build is tried again on the next call.
   */
  protected Object getNNSP() throws NamingException {
    if (nnsp == null) {
      try {
        StringBuffer url = new StringBuffer(1024);

        Session session = getHostServerSession();
        ReferenceFactory referenceFactory =
           (ReferenceFactory)Class.forName("com.novell.service.file.nw.naming.ReferenceFactoryImpl").newInstance();

        // getEnvironment returns a clone, so the puts below change only this copy and not the
        // shared NetEnvironment table.
        Hashtable hashtable = environment.getEnvironment();
        hashtable.put(Context.INITIAL_CONTEXT_FACTORY,
                      "com.novell.service.file.nw.naming.FileSystemInitialContextFactory");

        // The URL has the form server/resource/path; for a server named SRV1, resource VOL1 and
        // path apps it becomes "SRV1/VOL1/apps".
        url.append(getServerName()).append("/");
        url.append(getHostResourceName()).append("/");
        url.append(getPath());
        hashtable.put(Context.PROVIDER_URL, new String(url));
        // The host server's session goes under the same "java.naming.session" key that
        // NetEnvironment uses for its own session.
        hashtable.put("java.naming.session", session);
        nnsp = NamingManager.getObjectInstance(referenceFactory.createReference(hashtable), null, null, hashtable);
      } catch (NamingException e) {
        throw e;
      } catch (Exception e) {
        NamingException ne = new NamingException();
        ne.setRootCause(e);
        throw ne;
      }
    }
    return nnsp;
  }

  private String getServerName() throws NamingException {
    String serverName = getHostServer();
    NdsName directoryName = (NdsName)nameParser.parse(serverName);
    Name typelessName = directoryName.getTypelessName();
    // Takes the last component of the typeless form of the host server's name as the server name.
    return typelessName.get(typelessName.size()-1);
  }

  private String getHostServer() throws NamingException {
    Attributes attributes = getAttributes("", new String[] {"Host Server"});
    Attribute attribute = attributes.get("Host Server");
    SchemaString hostServer = (SchemaString)attribute.get();
    return hostServer.stringValue();
  }

  private Session getHostServerSession() throws NamingException, SessionException {
    // Finds the session for this object's tree, then asks it for the session of the host server
    // named in "Host Server".
    Session userSession = environment.getSessionManager().findSession(getTreeName());
    return userSession.getSession(getHostServer());
  }

  private String getHostResourceName() throws NamingException {
    // The volume named in the entry's Path attribute is opened through the shared context factory
    // to read its host resource name.
    NetVolumeDirContext volume =
      (NetVolumeDirContext)NetDirContext.factory.getContextInstance(getVolumeName(), environment);
    return volume.getHostResourceName();
  }

  private String getVolumeName() throws NamingException {
    Attributes attrs = getAttributes("", new String[] {"Path"});
    Attribute attribute = attrs.get("Path");
    NdsPath path = (NdsPath)attribute.get();
    return path.getVolumeName();
  }

  private String getPath() throws NamingException {
    Attributes attrs = getAttributes("", new String[] {"Path"});
    Attribute attribute = attrs.get("Path");
    NdsPath path = (NdsPath)attribute.get();
    return path.getPath();
  }

}
