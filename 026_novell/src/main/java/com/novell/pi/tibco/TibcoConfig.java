/*
 * Keeps a registry of named NPS deployments (name, address, port) in an XML file and uses it to
 * mirror each deployment's gadgets into the portal's category catalog. Every deployment operation
 * rereads the whole file through readGlobalConfiguration and edits the DOM. When it changes
 * something, it rewrites the whole file through commitGlobalConfiguration, so the file on disk is
 * the only shared state. Calls to a deployment go out as hand-built SOAP envelopes to its
 * messagerouter servlet, addressed through createHostString. updateNPSCategories ties these
 * together: it lists a deployment's gadgets, skips those already backed by a category, and for
 * each new one creates a service on the server and then a category through commitCategory. The
 * other methods create the plug-in record, category groups, admin category and pages those
 * categories rely on.
 */
package com.novell.pi.tibco;

import com.novell.pi.PIDispatchException;
import com.novell.pi.PIException;
import com.novell.pi.SendMessage;
import com.novell.xis.xml.DOMUtil;
import com.tibco.portal.APInvalidSyntaxException;
import com.tibco.portal.APJndiRepositoryObject;
import com.tibco.portal.APRepositoryWriteException;
import com.tibco.portal.category.APCategory;
import com.tibco.portal.category.APCategoryEngine;
import com.tibco.portal.category.APCategoryGroup;
import com.tibco.portal.category.APCategoryGroupEngine;
import com.tibco.portal.category.APCategoryGroupNotFoundException;
import com.tibco.portal.page.APPage;
import com.tibco.portal.page.APPageEngine;
import com.tibco.portal.page.APPageNotFoundException;
import com.tibco.portal.plugin.APPlugInSettings;
import com.tibco.portal.plugin.APPlugInSettingsEngine;
import com.tibco.portal.profile.APGroup;
import com.tibco.portal.profile.APSubscription;
import com.tibco.portal.profile.APUser;
import com.tibco.portal.role.APPortalPageResource;
import com.tibco.portal.role.APRole;
import com.tibco.portal.role.APRoleEngine;
import com.tibco.portal.role.APRoleNotFoundException;
import com.tibco.portal.transformation.APHttpSource;
import com.tibco.portal.transformation.APMethodNotSupportedException;
import com.tibco.portal.transformation.APOutput;
import com.tibco.portal.transformation.APPlugInParser;
import com.tibco.portal.transformation.APPlugInSource;
import com.tibco.portal.transformation.APSource;
import com.tibco.portal.transformation.APTransformation;
import com.tibco.portal.transformation.APUnstructuredParser;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.StringReader;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.Properties;
import java.util.Vector;

import javax.xml.parsers.DocumentBuilder;

import org.apache.soap.encoding.soapenc.Base64;
import org.apache.soap.transport.SOAPTransport;
import org.apache.soap.util.xml.XMLParserUtils;
import org.apache.xml.serialize.OutputFormat;
import org.apache.xml.serialize.XMLSerializer;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;

/**
 * Holds no instance state; every method works from its arguments, the constants below, the config
 * file and the portal repository, so instances are interchangeable.
 */
public class TibcoConfig {

  /**
   * Compile-time switch for the file-backed registry; when false, readGlobalConfiguration returns
   * null and commitGlobalConfiguration writes nothing.
   */
  static final boolean fileConfig = true;
  /**
   * Namespace of the dispatcher; the request builders below write the same URN as a literal
   * instead of reading this constant, so changing it here does not change the requests.
   */
  public final static String SOAPURN = "urn:com.novell.pi.nps.SOAPDispatcher";

  /**
   * Name of the top-level category group: createNPSCategoryGroup creates it,
   * createDeploymentCategoryGroup hangs one child group per deployment under it, and
   * createNPSAdminCategory and createPage look categories up in it.
   */
  public final static String CATEGORY_GROUP_NAME =              "npisystem";
  public final static String CATEGORY_GROUP_DESCRIPTION =       "NPS/CY! Integration Category Group";
  /**
   * The admin category name doubles as a filter key: getAllChildCategories never reports a
   * category with this name, and both pages built by createNPSPages subscribe to it.
   */
  public final static String ADMIN_CATEGORY_NAME =              "npisystem_admin";
  public final static String ADMIN_CATEGORY_TITLE =             "npisystem_admin";
  public final static String ADMIN_CATEGORY_DESCRIPTION =       "npisystem_admin";
  /**
   * The admin page name is also written as the NPIServiceID of the admin category's plug-in
   * source.
   */
  public final static String ADMIN_PAGE_NAME =                  "npiadmin";
  public final static String ADMIN_PAGE_CONTAINER_NAME =        "npiadmin";
  public final static String ADMIN_PAGE_DESCRIPTION =           "npiadmin";
  public final static String ADMIN_LAYOUT_NAME =                "npiadmin";
  public final static String PERSONALIZE_PAGE_NAME =            "npipersonalize";
  public final static String PERSONALIZE_PAGE_CONTAINER_NAME =  "npipersonalize";
  public final static String PERSONALIZE_LAYOUT_NAME =          "npipersonalize";
  /**
   * Alias of the admin category name, so the personalize page and the admin page share one default
   * category.
   */
  public final static String PERSONALIZE_CATEGORY_NAME =        ADMIN_CATEGORY_NAME;
  /**
   * Key of the plug-in settings record that registerNPSPlugin looks up and creates.
   */
  public final static String PLUGIN_NAME = "NPIPlugin";
  /**
   * Class name written into plug-in sources and the settings record; getAllChildCategories
   * compares against it to recognise categories made by this class.
   */
  public final static String PLUGIN_CLASS_NAME = "com.novell.pi.tibco.TibcoContentPlugin";

  public TibcoConfig() {
  }

  /**
   * Saves a new portal user with the given name and password; any exception from save reaches the
   * caller.
   */
  public void createUser(String userName, String password) throws Exception {
    APUser user = new APUser();
    user.setName(userName);
    user.setPassword(password);
    user.save();
  }

  /**
   * Saves a new portal group under the given name; exceptions from save propagate.
   */
  public void createGroup(String groupName) throws Exception {
    APGroup group = new APGroup();
    group.setName(groupName);
    group.save();
  }

  /**
   * Saves a new portal role under the given name; exceptions from save propagate.
   */
  public void createRole(String roleName) throws Exception {
    APRole role = new APRole();
    role.setName(roleName);
    role.save();
  }

  /**
   * Loads the deployment registry and, while fileConfig is true, returns a document or throws. A
   * missing file, or one whose root element is not PI, yields a fresh in-memory skeleton with an
   * empty Deployments element. Nothing is written here, so the skeleton only reaches disk when a
   * later commit saves it.
   */
  public static Document readGlobalConfiguration() throws Exception {
    Document doc = null;
    if (fileConfig) {
      String  configString = null;
      // Fixed location shared with commitGlobalConfiguration; both must name the same file.
      String  configFilename =  "c:\\pi.xml";
      File configFile = new File(configFilename);

      try {
        if (configFile.exists()) {
          DocumentBuilder xdb = XMLParserUtils.getXMLDocBuilder();
          FileReader reader = new FileReader(configFile);
          try {
            // The reader is closed in the finally block even when parsing throws.
            doc = xdb.parse(new InputSource(reader));
          } finally {
            reader.close();
          }
          Element rootElem = doc.getDocumentElement();
          // A well-formed file with another root is discarded, not rejected, so its contents are
          // replaced the next time a commit writes the file.
          if ((rootElem == null) || !(rootElem.getNodeName().equals("PI"))) {
            doc = null;
          }
        }
        if (doc == null) {
          DocumentBuilder xdb = XMLParserUtils.getXMLDocBuilder();
          // Example: with no file present a call returns <PI><Deployments/></PI>, so
          // getDeploymentNames finds no Deployment entries and returns null.
          doc = xdb.parse(new InputSource(new StringReader("<?xml version='1.0'?><PI><Deployments/></PI>")));
        }
      }
      catch (SAXException e) {
        // Parse errors are logged with their position and then rethrown unchanged, so callers see
        // the original SAXException; I/O exceptions are not caught here and propagate as they are.
        if (e instanceof SAXParseException) {
          SAXParseException p = (SAXParseException) e;
          System.out.println("Error parsing document: " + p.getMessage());
          System.out.println("Line: " + p.getLineNumber());
          System.out.println("Line: " + p.getColumnNumber());
        } else
          System.out.println("Error committing deployment: " + e.toString());
        throw e;
      }
    }
      return doc;
  }

 /**
  * Writes the whole document over the registry file, replacing its earlier contents; callers pass
  * the full document they read and edited, since nothing is merged.
  */
 public void commitGlobalConfiguration (Document doc) throws Exception {
    if (fileConfig) {
      String  configFilename = "c:\\pi.xml";
      File    configFile = new File(configFilename);
      // The FileWriter truncates the file as soon as it is opened, before serialization starts.
      FileWriter  writer = new FileWriter(configFile);
      OutputFormat  of = new OutputFormat();
      // Indentation of one space per nesting level keeps the file readable by hand.
      of.setIndent(1);
      of.setIndenting(true);
      XMLSerializer serializer = new XMLSerializer( writer, of);

      try {
        serializer.serialize(doc);
      } finally {
        writer.close();
      }
    }
  }

  /**
   * Adds or updates the deployment called name. The first Deployment whose Name matches gets new
   * Address and Port values; otherwise a new entry is appended. Either way the whole file is
   * rewritten.
   */
  public void commitDeployment(String name, String address, String port)
         throws Exception {
    Document doc = readGlobalConfiguration();
    Element rootElem = null;


    if (doc != null) {
      rootElem = doc.getDocumentElement();
    }
    // Recreates the Deployments container when the root has no such child.
    Element deployments = DOMUtil.get(rootElem,"Deployments");
    if (deployments == null) {
      deployments = doc.createElement("Deployments");
      rootElem.appendChild(deployments);
    }
    Element deployment = null;
    boolean  found = false;
    int      idx = 0;

    // Walks Deployment entries by increasing index; deployment stays null until a match, and a
    // null from DOMUtil.get ends the list. Example: with entries A and B and name B, idx 0 yields
    // A and is reset to null, idx 1 yields B, and the loop ends holding B.
    while (deployment == null) {
      deployment = DOMUtil.get(deployments,"Deployment",idx);
      if (deployment == null)
        break;
      String  existingName = DOMUtil.getString(deployment,"Name");
      if (!existingName.equals(name)) {
        deployment = null;
      }
      idx++;
    }
    // Name is set only on creation; an existing entry keeps its Name and only gets the new address
    // and port.
    if (deployment == null) {
      deployment = doc.createElement("Deployment");
      deployments.appendChild(deployment);
      DOMUtil.set(deployment,"Name",name);
    }
    DOMUtil.set(deployment,"Address",address);
    DOMUtil.set(deployment,"Port",port);

    commitGlobalConfiguration(doc);
  }

  /**
   * Deletes the first Deployment whose Name equals name. The file is rewritten only when something
   * was removed; a null name or an absent entry leaves it untouched. Category groups and
   * categories made for the deployment stay in the portal.
   */
  public void removeDeployment (String name) throws Exception {
    if (name != null) {
      Document doc = readGlobalConfiguration();
      Element rootElem = doc.getDocumentElement();
      Element deployments = DOMUtil.get(rootElem,"Deployments");

      if (deployments != null) {
        Element deployment = null;
        boolean found = false;
        int idx = 0;

        while (deployment == null) {
          deployment = DOMUtil.get(deployments,"Deployment",idx);
          if (deployment == null)
            break;
          String    existingName = DOMUtil.getString(deployment,"Name");

          if (!existingName.equals(name))
            deployment = null;
          idx++;
        }
        if (deployment != null) {
          deployments.removeChild(deployment);
          commitGlobalConfiguration(doc);
        }
      }
    }
  }

  /**
   * Looks a deployment up by name for the SOAP callers. Unlike commitDeployment and
   * removeDeployment, the scan does not stop at a match and skips entries without a Name, so when
   * two entries share a name the last one is returned. Returns null for a null name, an unknown
   * name or a root other than PI. The begin timestamp is printed even for a null name, the end one
   * only after a scan.
   */
  public static Element getDeployment(String name) throws Exception {
    System.out.println(System.currentTimeMillis() + ": TibcoConfig.getDeployment()-Begin");
    if (name == null)
      return null;

    Element deployments = null;
    Element retElem = null;

    // The configuration file is reread on every lookup, so each SOAP call uses the file's current
    // address and port.
    Document doc = readGlobalConfiguration();
    Element rootElem = doc.getDocumentElement();


    if ((rootElem != null) && (rootElem.getNodeName().equals("PI"))) {
      deployments = DOMUtil.get(rootElem,"Deployments");
      if (deployments != null) {
        int idx = 0;
        while (true) {
          Element deployment = DOMUtil.get(deployments,"Deployment",idx);
          if (deployment == null)
            break;
          String testName = DOMUtil.getString(deployment,"Name");
          if ((testName != null) && (testName.equals(name)))
            retElem = deployment;
          idx++;
        }
      }
    }
    System.out.println(System.currentTimeMillis() + ": TibcoConfig.getDeployment()-End");
    return retElem;
  }

  /**
   * Returns the Name of every Deployment in document order, or null instead of an empty Vector
   * when there are none, so callers must check for null. Entries without a Name are skipped.
   */
  public Vector getDeploymentNames() throws Exception {
    Document doc = readGlobalConfiguration();
    Vector   retVector = null;
    Element rootElem  = null;

    if (doc != null) {
      rootElem = doc.getDocumentElement();
    }

    if ((rootElem != null) && (rootElem.getNodeName().equals("PI"))) {
      Element deployments = DOMUtil.get(rootElem,"Deployments");
      if (deployments != null) {
        int idx = 0;
        while (true) {
          Element deployment = DOMUtil.get(deployments,"Deployment", idx);
          if (deployment == null)
            break;
          String name = DOMUtil.getString(deployment,"Name");
          if (name != null) {
            if (retVector == null)
              retVector = new Vector();
            retVector.add(name);
          }
          idx++;
        }
      }
    }
    return retVector;
  }

  /**
   * Asks the deployment's server for its gadget list with a getGadgets event and returns the
   * Gadgets element of the reply, whose Gadget children updateNPSCategories reads for DisplayName
   * and ID. Returns null for a null or unknown deployment name; transport and parse failures are
   * logged and rethrown.
   */
  public Element getNPSServices(String deploymentName, String userContext)
         throws Exception {
    Element services = null;

    if (deploymentName != null) {
      Element deployment = getDeployment(deploymentName);
      if (deployment == null) {
        System.out.println("deployment " + deploymentName + " not valid");
      } else {
        String  address = DOMUtil.getString(deployment,"Address");
        String  port = DOMUtil.getString(deployment,"Port");
        Element gadgets = null;

        StringBuffer  bufReq = new StringBuffer();

        // The envelope is assembled by hand; userContext is passed through DOMUtil.serializeAsXML
        // before it is placed inside UserContext.
        bufReq.append("<s:Envelope xmlns:s='http://schemas.xmlsoap.org/soap/envelope/'>");
          bufReq.append("<s:Body>");
            bufReq.append("<dispatch xmlns='urn:com.novell.pi.nps.SOAPDispatcher'>");
              bufReq.append("<Event>");
                bufReq.append("<Action>getGadgets</Action>");
                bufReq.append("<Parms>");
                  bufReq.append("<UserContext>");
                    bufReq.append(DOMUtil.serializeAsXML(userContext));
                  bufReq.append("</UserContext>");
                bufReq.append("</Parms>");
              bufReq.append("</Event>");
            bufReq.append("</dispatch>");
          bufReq.append("</s:Body>");
        bufReq.append("</s:Envelope>");

        try {
          String  hostString = createHostString(address, port);
          SOAPTransport sender = null;
          String  request = bufReq.toString();

          // Posts to the fixed messagerouter servlet path on the host built from the deployment's
          // address and port.
          sender = SendMessage.send("http://" + hostString + "/nps/servlet/messagerouter", request);
          BufferedReader reader = sender.receive();

          DocumentBuilder xdb = XMLParserUtils.getXMLDocBuilder();
          Document        doc = xdb.parse(new InputSource(reader));
          // The reply's document element is read as the event itself, and Gadgets is reached
          // through Parms and then Response beneath it.
          Element event = doc.getDocumentElement();
          Element parms = DOMUtil.get(event,"Parms");
          Element response = DOMUtil.get(parms,"Response");
          gadgets = DOMUtil.get(response,"Gadgets");
        }
        catch (Exception e) {
          System.out.println("Error occurred doing getGadgets: " + e);
          throw e;
        }
        services = gadgets;
      }
    }

    return services;
  }

  /**
   * Sends a configureService event for one service and returns the decoded Content of the reply.
   * The literal text 'failed to configure service' is returned when the deployment is null or
   * unknown, no Content line arrives, or the exchange fails. Exceptions inside the exchange are
   * logged, not rethrown.
   */
  public String configureService(String deploymentName, String serviceID, String userContext)
         throws Exception {
    String  retStr = "failed to configure service";

    if (deploymentName != null) {
      Element deployment = getDeployment(deploymentName);
      if (deployment == null) {
        System.out.println("deployment " + deploymentName + " not valid");
      } else {
        String  address = DOMUtil.getString(deployment,"Address");
        String  port = DOMUtil.getString(deployment,"Port");
        String  portStr = "";
        String  directURL;
        if ((port == null) || port.equals("80"))
          portStr = "";
        else
          portStr = ":" + port;
        directURL = "http://" + address + portStr;

        // DeviceID, LanguageID and CompletionLink are sent as empty elements.
        String  deviceID = "";
        String  languageID = "";
        String  completionLink = "";

        StringBuffer  bufReq = new StringBuffer();

        bufReq.append("<s:Envelope xmlns:s='http://schemas.xmlsoap.org/soap/envelope/'>");
          bufReq.append("<s:Body>");
            bufReq.append("<dispatch xmlns='urn:com.novell.pi.nps.SOAPDispatcher'>");
              bufReq.append("<Event>");
                bufReq.append("<Action>configureService</Action>");
                bufReq.append("<Parms>");
                  bufReq.append("<UserContext>");
                    bufReq.append(DOMUtil.serializeAsXML(userContext));
                  bufReq.append("</UserContext>");
                  bufReq.append("<ID>");
                    bufReq.append(DOMUtil.serializeAsXML(serviceID));
                  bufReq.append("</ID>");
                  bufReq.append("<DeviceID>");
                    bufReq.append(deviceID);
                  bufReq.append("</DeviceID>");
                  bufReq.append("<LanguageID>");
                    bufReq.append(languageID);
                  bufReq.append("</LanguageID>");
                  bufReq.append("<DirectURL>");
                    bufReq.append(directURL);
                  bufReq.append("</DirectURL>");
                  bufReq.append("<CompletionLink>");
                    bufReq.append(completionLink);
                  bufReq.append("</CompletionLink>");
                bufReq.append("</Parms>");
              bufReq.append("</Event>");
            bufReq.append("</dispatch>");
          bufReq.append("</s:Body>");
        bufReq.append("</s:Envelope>");

        try {
          String  hostString = createHostString(address, port);
          SOAPTransport sender = null;
          String  request = bufReq.toString();

          sender = SendMessage.send("http://" + hostString + "/nps/servlet/messagerouter", request);
          BufferedReader reader = sender.receive();
          String s;
          // The reply is scanned line by line as text instead of being parsed, so it relies on
          // <faultcode> starting a line and on the Content element sitting whole on one line.
          while ((s=reader.readLine()) != null) {
            if (s.startsWith("<faultcode>"))
              throw new PIDispatchException("SOAP Error");
            int idx = s.indexOf("<Content>");
            if (idx != -1) {
              int preLen =  "<Content>".length();
              int postLen = "</Content>".length();
              int startPos = idx + preLen;
              // The value is everything after <Content> up to the last ten characters of the line,
              // the length of </Content>. Example: for the line <Content>QUJD</Content>, idx is 0,
              // startPos is 9 and endPos is 23 - 10 = 13, giving QUJD before Base64 decoding.
              int endPos = s.length() - postLen;
              retStr = s.substring(startPos, endPos);
              // The decoded bytes are turned into a String with the platform default charset.
              retStr = new String(Base64.decode(retStr));
              break;
            }
          }
        }
        catch (Exception e) {
          System.out.println("Error occurred doing createService: " + e);
        }
      }
    }

    return retStr;
  }

  /**
   * Sends a createService event that registers a gadget as a service on the deployment's server
   * and returns the ServiceID text from the reply. Any failure in the exchange is logged and
   * yields null, which updateNPSCategories treats as a reason to stop creating categories. The
   * category name travels as DisplayName, and a fixed client ID goes with every request.
   */
  public String createService(String deploymentName, String categoryName, String gadgetID, String userContext)
         throws Exception {
    Element deployment = getDeployment(deploymentName);
    String  address = DOMUtil.getString(deployment,"Address");
    String  port = DOMUtil.getString(deployment,"Port");
    String  clientID = "Yahoo";
    String  serviceID = null;

    StringBuffer  bufReq = new StringBuffer();

    bufReq.append("<s:Envelope xmlns:s='http://schemas.xmlsoap.org/soap/envelope/'>");
      bufReq.append("<s:Body>");
        bufReq.append("<dispatch xmlns='urn:com.novell.pi.nps.SOAPDispatcher'>");
          bufReq.append("<Event>");
            bufReq.append("<Action>createService</Action>");
            bufReq.append("<Parms>");
              bufReq.append("<ClientID>");
                bufReq.append(DOMUtil.serializeAsXML(clientID));
              bufReq.append("</ClientID>");
              bufReq.append("<DisplayName>");
                bufReq.append(DOMUtil.serializeAsXML(categoryName));
              bufReq.append("</DisplayName>");
              bufReq.append("<GadgetID>");
                bufReq.append(DOMUtil.serializeAsXML(gadgetID));
              bufReq.append("</GadgetID>");
              bufReq.append("<UserContext>");
                bufReq.append(DOMUtil.serializeAsXML(userContext));
              bufReq.append("</UserContext>");
            bufReq.append("</Parms>");
          bufReq.append("</Event>");
        bufReq.append("</dispatch>");
      bufReq.append("</s:Body>");
    bufReq.append("</s:Envelope>");

    try {
      String  hostString = createHostString(address, port);
      SOAPTransport sender = null;
      String  request = bufReq.toString();

      sender = SendMessage.send("http://" + hostString + "/nps/servlet/messagerouter", request);
      BufferedReader reader = sender.receive();

      DocumentBuilder xdb = XMLParserUtils.getXMLDocBuilder();
      Document        doc = xdb.parse(new InputSource(reader));
      Element event = doc.getDocumentElement();
      Element parms = DOMUtil.get(event,"Parms");
      Element response = DOMUtil.get(parms,"Response");
      // ServiceID is found at Parms/Response/ServiceID under the reply's document element, the
      // same layout getNPSServices reads.
      Element elem = DOMUtil.get(response,"ServiceID");
      serviceID = DOMUtil.getString(elem);
    }
    catch (Exception e) {
      System.out.println("Error occurred doing createService: " + e);
    }
    return serviceID;
  }

  /**
   * Creates the plug-in settings record that binds PLUGIN_NAME to PLUGIN_CLASS_NAME when the
   * lookup finds none, so repeated calls leave a single record. Write and syntax errors are logged
   * and swallowed.
   */
  public void registerNPSPlugin() {
    // usePlugin is a local constant set to true, so the registration step is never skipped.
    boolean usePlugin = true;

    if (usePlugin) {
      APPlugInSettings  APPlugInsettings = APPlugInSettingsEngine.getSettings(PLUGIN_NAME);
      if (APPlugInsettings == null) {
        try {
          APPlugInsettings = new APPlugInSettings();
          APPlugInsettings.setName(PLUGIN_NAME);
          APPlugInsettings.setPlugInName(PLUGIN_CLASS_NAME);
          APPlugInsettings.save();
        }
        catch (APRepositoryWriteException wE) {
          System.out.println("TibcoConfig.registerNPSPlugin()- write error creating category group: " + wE);
        }
        catch (APInvalidSyntaxException sE) {
          System.out.println("TibcoConfig.registerNPSPlugin()- syntax error creating category group: " + sE);
        }
      }
    }
  }

  /**
   * Returns the top-level group, creating and saving it only when the lookup throws not-found. If
   * that save fails, the error is logged and the new, unsaved group object is still returned.
   */
  public APCategoryGroup createNPSCategoryGroup() {
    APCategoryGroup group = null;
    try {
      group = APCategoryGroupEngine.getCategoryGroup(CATEGORY_GROUP_NAME);
    }
    catch (APCategoryGroupNotFoundException e) {
      try {
        group = new APCategoryGroup();
        group.setName(CATEGORY_GROUP_NAME);
        group.setDescription(CATEGORY_GROUP_DESCRIPTION);
        group.save();
      }
      catch (APRepositoryWriteException wE) {
        System.out.println("TibcoConfig.createNPSCategoryGroup()- write error creating category group: " + wE);
      }
      catch (APInvalidSyntaxException sE) {
        System.out.println("TibcoConfig.createNPSCategoryGroup()- syntax error creating category group: " + sE);
      }
    }
    return group;
  }

  /**
   * Returns the group named after the deployment, creating it under the top-level group when not
   * found. The lookup is by name alone, so an existing group with that name is reused wherever it
   * sits. createNPSCategoryGroup runs first so the parent exists before its ID is read.
   */
  public APCategoryGroup createDeploymentCategoryGroup(String deploymentName) {
    APCategoryGroup npsGroup = createNPSCategoryGroup();
    APCategoryGroup group = null;

    try {
      group = APCategoryGroupEngine.getCategoryGroup(deploymentName);
    }
    catch (APCategoryGroupNotFoundException e) {
      try {
        group = new APCategoryGroup();
        group.setParentGroupID(npsGroup.getID());
        group.setName(deploymentName);
        group.setDescription(deploymentName);
        group.save();
      }
      catch (APRepositoryWriteException wE) {
        System.out.println("TibcoConfig.createDeploymentCategoryGroup()- write error creating category group: " + wE);
      }
      catch (APInvalidSyntaxException sE) {
        System.out.println("TibcoConfig.createDeploymentCategoryGroup()- syntax error creating category group: " + sE);
      }
    }
    return group;
  }

  /**
   * Creates or updates the portal category for one gadget service. A non-empty categoryID updates
   * only that category's name, title and description; the other arguments are then ignored.
   * Otherwise a new personalized category is built in the deployment's group, with a plug-in or
   * HTTP source carrying deployment, service and gadget, plus a portal output. A missing
   * deploymentName or categoryName, or a missing gadgetID when creating, is logged and nothing is
   * saved; repository exceptions propagate.
   */
  public void commitCategory (String   categoryID,
                              String   deploymentName,
                              String   categoryName, 
                              String   categoryDescription,
                              String   gadgetID,
                              String   serviceID, 
                              boolean  usePlugin) throws Exception {
    String  retStr = "failed to create category";
    boolean success = true;

    if (deploymentName == null) {
      System.out.println("TibcoConfig.createCategory() error: deployment name not set");
      success = false;
    }
    if (categoryName == null) {
      System.out.println("TibcoConfig.createCategory() error: category name not set");
      success = false;
    }

    if (success) {
      if ((categoryID != null) && !categoryID.equals("")) {
        APCategory oldCategory = APCategoryEngine.getCategoryByID(categoryID);
        // Edits are made on a clone of the stored category, and saving the clone writes the
        // update.
        APCategory category = (APCategory) oldCategory.clone();
        category.setName(categoryName);
        category.setTitle(categoryName);
        category.setDescription(categoryDescription);
        category.save();
      } else {
        if (gadgetID == null) {
          System.out.println("TibcoConfig.createCategory() error: gadgetID not set");
          success = false;
        }
        if (success) {
          // The plug-in record and the deployment group are ensured before the category is built,
          // because the category needs the group's ID.
          registerNPSPlugin();
          APCategoryGroup deploymentGroup = createDeploymentCategoryGroup(deploymentName);
          APCategory      newCategory = new APCategory();
          newCategory.setCategoryGroupID(deploymentGroup.getID());
          newCategory.setName(categoryName);
          newCategory.setTitle(categoryName);
          newCategory.setDescription(categoryDescription);
          newCategory.setIsPersonalized(true);
          newCategory.setAlertHistoryEnabled(false);
          // A refresh interval of -1 is stored for gadget categories, whereas the admin category
          // gets 0.
          newCategory.setRefreshInterval(-1);

          if (usePlugin) {
            // In plug-in mode the deployment, service ID and gadget DN are stored as plug-in
            // properties, where readCategory looks for them; the %%...%% values are stored as the
            // literal tokens written here.
            APPlugInSource source = new APPlugInSource();
            source.setPlugInName(PLUGIN_CLASS_NAME);
            source.setPlugInProperty("NPIServletURL", "%%ServletUrl%%");
            source.setPlugInProperty("NPIServerURL",  "%%ServerUrl%%");
            source.setPlugInProperty("SubscriptionID", "%%SubscriptionID%%");
            source.setPlugInProperty("NPIServiceID",  serviceID);
            source.setPlugInProperty("NPIGadgetDN",  gadgetID);
            source.setPlugInProperty("NPIDeployment", deploymentName);
            source.setPlugInProperty("NPIcyUsername", "%%_user%%");
            APPlugInParser parser = new APPlugInParser();
            // A pass-through parser handler is attached to the plug-in source.
            parser.setPlugInName("com.tibco.portal.plugin.handlers.APPassthroughParserHandler");
            source.addParser(parser);
            newCategory.getTransformation().addSource(source);
          } else {
            // In HTTP mode the category posts to the /npi path under the server URL token,
            // forwarding cookies, headers and request data, and sends the deployment and service
            // ID as form data.
            APHttpSource source = new APHttpSource();
            source.setName("NPISource");
            source.setForwardCookies(true);
            source.setForwardHeaders(true);
            source.setForwardRequestData(true);
            source.setHttpMethod("POST");
            source.setScrubURLs(true);
            source.setUrl("%%serverurl%%/npi?SubscriptionID=%%SubscriptionID%%&NPIcyUsername=%%_User%%&NPIServletURL=%%servleturl%%&NPIServerURL=%%serverurl%%");
            source.setSourceUrlFormData("NPIDeployment=" + deploymentName +
                                        "&NPIServiceID=" + serviceID);

            APUnstructuredParser parser = new APUnstructuredParser();
            parser.setIncludeJavascriptBlock(true);
            parser.setIncludeLineFeed(true);
            source.addParser(parser);
            newCategory.getTransformation().addSource(source);

            // keep the NPI settings on the category so readCategory can find them
            newCategory.setExtraProperty("NPIDeployment", deploymentName);
            newCategory.setExtraProperty("NPIServiceID", serviceID);
            newCategory.setExtraProperty("NPIGadgetDN", gadgetID);
          }
          APOutput  output = new APOutput();
          output.setName(APCategory.getPortalOutputName());
          output.setTemplateFileName("Templates/Content/PreformattedHtml/ContentTemplate.htm");
          output.setErrorTemplateFileName("Templates/Errors/CouldNotLoadContent/Error.htm");
          output.setUsesConfigureSubscriptionUrl(true);
          // The configure-subscription URL differs by mode: plug-in categories point at the
          // personalize path with a PSubscriptionID parameter, HTTP categories at /npi with
          // piaction=personalize and the deployment and service ID in the query.
          if (usePlugin) {
            output.setConfigureSubscriptionUrl("%%serverurl%%/yahoo/npipersonalize?piaction=personalize&PSubscriptionID=%%subscriptionID%%");
          } else {
            output.setConfigureSubscriptionUrl("%%serverurl%%/npi?piaction=personalize&SubscriptionID=%%subscriptionID%%&NPIcyUsername=%%_User%%&NPIServletURL=%%servleturl%%&NPIServerURL=%%serverurl%%&NPIDeployment=" + deploymentName + "&NPIServiceID=" + serviceID);
          }

          output.setReturnUrlParameter("pidone");
          newCategory.getTransformation().addOutput(output);
          // Only this final save persists the new category; an exception before it leaves nothing
          // stored, though the plug-in record and deployment group may already exist.
          newCategory.save();
        }
      }
    }
  }

  /**
   * Reads back the settings commitCategory stored on a category. Returns null for a null id.
   * Otherwise it returns Properties with c_name and c_description, plus d_name (deployment), g_id
   * (service ID) and g_dn (gadget DN) only when all three were found. usePlugin must match the
   * mode the category was created with, since it decides whether plug-in properties or the
   * category's extra properties are read.
   */
  public Properties readCategory (String id,  boolean usePlugin) throws Exception {
    boolean success = true;
    Properties retProps = null;

    if (id == null) {
      System.out.println("TibcoConfig.readCategory() error: id not set");
      success = false;
    }

    if (success) {
      APCategory category = APCategoryEngine.getCategoryByID(id);
      APTransformation  transformation = category.getTransformation();

      retProps = new Properties();

      String deploymentName = null;
      String serviceID      = null;
      String gadgetDN       = null;

      // loop and try to find the NPI properties
      Iterator iter = transformation.getSources();
      // Only the first matching source is used: in plug-in mode the first APPlugInSource, whatever
      // its plug-in name; in HTTP mode the first source named NPISource. A category without one
      // leaves all three values null.
      while(iter.hasNext()){
        APSource source = (APSource)iter.next();
        if(usePlugin) {
          if(!(source instanceof APPlugInSource))
            continue;
          APPlugInSource pSource = (APPlugInSource)source;
          deploymentName = pSource.getPlugInProperty("NPIDeployment");
          serviceID      = pSource.getPlugInProperty("NPIServiceID");
          gadgetDN       = pSource.getPlugInProperty("NPIGadgetDN");
        } else {
          // HTTP source
          String sourceName = source.getName();
          if (sourceName == null)
            continue;
          if (!sourceName.equals("NPISource"))
            continue;
          deploymentName = category.getExtraProperty("NPIDeployment");
          serviceID      = category.getExtraProperty("NPIServiceID");
          gadgetDN       = category.getExtraProperty("NPIGadgetDN");
        }
        // we found the properties
        break;
      }

      // Only the first missing value is reported; when deploymentName is null the message names it
      // even if the other two are missing too.
      if(deploymentName==null) {
        System.out.println("TibcoConfig.readCategory()-Error, invalid deployment name in category: " + category.getName());
      } else if(serviceID==null) {
        System.out.println("TibcoConfig.readCategory()-Error, invalid serviceID in category: " + category.getName());
      } else if(gadgetDN==null) {
        System.out.println("TibcoConfig.readCategory()-Error, invalid gadgetDN in category: " + category.getName());
      } else {
        retProps.setProperty("d_name", deploymentName);
        retProps.setProperty("g_id", serviceID);
        retProps.setProperty("g_dn", gadgetDN);
      }
      // Name and description are set in every non-null result, so callers recognise an incomplete
      // category by the missing d_name.
      retProps.setProperty("c_name", category.getName());
      retProps.setProperty("c_description", category.getDescription());
      return retProps;
    }
    return retProps;
  }

  /**
   * Deletes the category with the given ID when the lookup returns one; a null id is logged and
   * ignored.
   */
  public void removeCategory(String id) throws Exception {
    boolean success = true;

    if (id == null) {
      System.out.println("TibcoConfig.removeCategory() error: id not set");
      success = false;
    }

    if (success) {
      APCategory category = APCategoryEngine.getCategoryByID(id);
      if (category != null)
        category.remove();
    }
  }

  /**
   * Maps category ID to name for each category under the root group that this class recognises as
   * its own. In plug-in mode a category counts when its first plug-in source uses
   * PLUGIN_CLASS_NAME; a first plug-in source of another class ends the check without adding it.
   * In HTTP mode a category counts when any of its sources is named NPISource. The admin category
   * is never included, and the search starts at the root group.
   */
  public Properties getAllChildCategories(String parentGroup, boolean usePlugin) {
    APCategoryGroup group = APCategoryGroupEngine.getRootCategoryGroup();
    Iterator iter = group.getAllChildCategories();
    Properties retProps = new Properties();
    while (iter.hasNext()) {
      APCategory category = (APCategory) iter.next();
      String name = category.getName();
      if (retProps == null)
        retProps = new Properties();
      APTransformation  transformation = category.getTransformation();
      Iterator  sourceIter = transformation.getSources();

      while (sourceIter.hasNext()) {
        APSource sourceO = (APSource) sourceIter.next();

        //filter the special NPS/CY! catalog item
        if (category.getName().equals(TibcoConfig.ADMIN_CATEGORY_NAME))
          break;

        if (usePlugin) {
          // check to see if we're a plug-in source
          if(sourceO instanceof APPlugInSource) {
            APPlugInSource source = (APPlugInSource)sourceO;
            // check for the plugin name
            if(source.getPlugInName().equals(PLUGIN_CLASS_NAME)) {
              retProps.setProperty(category.getID(), category.getName());
            }
            // when we got the plugIn source, we can break out
            break;
          }
        } else {
          // HTTP source
          String sourceName = sourceO.getName();
          if (sourceName == null)
            continue;
          if (!sourceName.equals("NPISource"))
            continue;
          retProps.setProperty(category.getID(), category.getName());
          break;
        }
      }
    }
    return retProps;
  }

  /**
   * Mirrors a deployment's gadgets into categories and returns how many were created. It confirms
   * the deployment is in the file, fetches the gadget list, collects gadget DNs already used by
   * this deployment's categories, and creates a service and a category for each Gadget whose ID is
   * not among them. maxCreate caps the count, -1 meaning no cap and 0 creating none. Example: five
   * gadgets, one already present, maxCreate 2: the first two new gadgets get categories and 2 is
   * returned.
   */
  public int updateNPSCategories (String deploymentName, int maxCreate, String userContext,
                                  boolean usePlugin) throws Exception {
    int  createdCount = 0;
    if (deploymentName != null) {
      Document doc = readGlobalConfiguration();
      Element rootElem = doc.getDocumentElement();
      Element deployments = DOMUtil.get(rootElem,"Deployments");

      if (deployments != null) {
        Element deployment = null;
        boolean found = false;
        int  idx = 0;
        while (deployment == null) {
          deployment = DOMUtil.get(deployments,"Deployment",idx);
          if (deployment == null)
            break;
          String    existingName = DOMUtil.getString(deployment,"Name");
          if (!existingName.equals(deploymentName)) {
            deployment = null;
          }
          idx++;
        }
        if (deployment != null) {
          Element services = getNPSServices(deploymentName, userContext);
          Properties categories = new Properties();
          // Every recognised category is read back, and those whose d_name equals this deployment
          // contribute their gadget DN.
          Properties allCategories = getAllChildCategories(null, usePlugin);
          Enumeration  names = allCategories.propertyNames();

          while (names.hasMoreElements()) {
            String  id = (String) names.nextElement();
            Properties  category = readCategory(id, usePlugin);
            String     catd_name = category.getProperty("d_name");
            String     catg_dn = category.getProperty("g_dn");
            if ((catd_name != null) && catd_name.equals(deploymentName)) {
              // categories serves as a set of gadget DNs; only the keys matter.
              categories.setProperty(catg_dn, "exists");
            }
          }

          int idx1 = 0;
          // The cap is checked before each gadget, so once maxCreate is reached the remaining
          // gadgets wait for a later call.
          while ((maxCreate == -1) || (createdCount < maxCreate)) {
            Element service = DOMUtil.get(services,"Gadget",idx1);
            if (service == null)
              break;
            boolean newGadget = true;
            String gadgetName = DOMUtil.getString(service,"DisplayName");
            String dn = DOMUtil.getString(service,"ID");
            Enumeration  existsNames = categories.propertyNames();
            // Linear scan of the known DNs; a match marks the gadget as already having a category.
            while (newGadget && existsNames.hasMoreElements()) {
              String existsDN = (String) existsNames.nextElement();
              if (dn.equals(existsDN))
                newGadget = false;
            }
            if (newGadget) {
              String  desc = "The " + gadgetName + " NPS gadget hosted by the " + deploymentName + " deployment";

              // The service is created before the category so that its ID can be stored in the
              // category's source.
              String serviceID = createService(deploymentName, gadgetName, dn, userContext);
              if (serviceID == null) {
                // A failed service creation ends the whole run, not just this gadget; categories
                // created so far remain and are counted.
                break;
              }
              commitCategory(null, deploymentName, gadgetName, desc, dn, serviceID, usePlugin);
              createdCount++;
            }
            idx1++;
          }
        }
      }
    }
    return(createdCount);
  }

  /**
   * Creates the admin category inside the existing top-level group unless a category of that name
   * is already there. The group must already exist: a failed lookup is logged and nothing is
   * created. The category gets a plug-in source whose NPIServiceID is the admin page name. Unlike
   * gadget categories it is not personalized, uses refresh interval 0, disallows syndication and
   * sets no configure-subscription URL.
   */
  public void createNPSAdminCategory() {
    APCategoryGroup group = null;
    try {
      group = APCategoryGroupEngine.getCategoryGroup(TibcoConfig.CATEGORY_GROUP_NAME);
      
      boolean shouldCreate = true;
      
      // See if the category group already has the category
      for (Iterator iter = group.getCategories(); shouldCreate && iter.hasNext();) {
        APCategory cat = (APCategory)iter.next();
        if (cat.getName().equals(TibcoConfig.ADMIN_CATEGORY_NAME))
          shouldCreate = false;
      }
      
      if (!shouldCreate) {
        System.out.println("Category already exists");
      } else {
        try {
          APCategory  newCategory = new APCategory();
          newCategory.setName (TibcoConfig.ADMIN_CATEGORY_NAME);
          newCategory.setTitle (TibcoConfig.ADMIN_CATEGORY_TITLE);
          newCategory.setDescription(TibcoConfig.ADMIN_CATEGORY_DESCRIPTION);
          newCategory.setCategoryGroupID(group.getID());
          newCategory.setRefreshInterval(0);
          newCategory.setAllowSyndication(false);
          newCategory.setIsPersonalized(false); 
          newCategory.setAlertHistoryEnabled(false);

          APTransformation  transformation = newCategory.getTransformation();

          // usePlugin is a local constant set to true, so only the plug-in branch runs.
          boolean usePlugin = true;
          if (usePlugin) {
            APPlugInSource source = new APPlugInSource();
            source.setPlugInName(PLUGIN_CLASS_NAME);
            source.setPlugInProperty("NPIServletURL", "%%ServletUrl%%");
            source.setPlugInProperty("NPIServerURL",  "%%ServerUrl%%");
            source.setPlugInProperty("SubscriptionID", "%%SubscriptionID%%");
            source.setPlugInProperty("NPIServiceID",  TibcoConfig.ADMIN_PAGE_NAME);
            source.setPlugInProperty("NPIcyUsername", "%%_user%%");
            transformation.addSource(source);
            APPlugInParser parser = new APPlugInParser();
            parser.setPlugInName("com.tibco.portal.plugin.handlers.APPassthroughParserHandler");
            source.addParser(parser);
          } else {
            
            APHttpSource  source = new APHttpSource ();
            APUnstructuredParser  parser = new APUnstructuredParser();

            parser.setIncludeJavascriptBlock(true);
            parser.setIncludeLineFeed(true);
            source.addParser(parser);
            newCategory.getTransformation().addSource(source);
            source.setName("NPISource");
            source.setForwardCookies(true);
            source.setForwardHeaders(true);
            source.setForwardRequestData(true);
            source.setHttpMethod("POST");
            source.setScrubURLs(true);
            source.setUrl("%%serverurl%%/npi?NPIServiceID=" + TibcoConfig.ADMIN_PAGE_NAME + "&SubscriptionID=" +
                          "%%SubscriptionID%%&NPIcyUsername=%%_User%%&NPIServletURL=%%servleturl%%&NPIServerURL=%%serverurl%%");
            source.addParser(parser);
            transformation.addSource(source);
          }
          // The output uses the same content and error templates as gadget categories.
          APOutput  output = new APOutput();
          output.setName(APCategory.getPortalOutputName());
          output.setTemplateFileName("Templates/Content/PreformattedHtml/ContentTemplate.htm");
          output.setErrorTemplateFileName("Templates/Errors/CouldNotLoadContent/Error.htm");
          transformation.addOutput(output);
       
          // Save the changes
          newCategory.save();
        }
        catch (APRepositoryWriteException wE) { 
          System.out.println("TibcoInstaller.createnpiadminCategory()- write error creating category: " + wE);
        } 
        catch (APInvalidSyntaxException sE) {
          System.out.println("TibcoInstaller.createnpiadminCategory()- syntax error creating category: " + sE);
        } 
        catch (APMethodNotSupportedException mE) {
          System.out.println("TibcoInstaller.createnpiadminCategory()- method not supported error creating category: " + mE);
        }
      }
    } catch (APCategoryGroupNotFoundException e) {
      System.out.println("TibcoInstaller.createnpiadminCategory()- failed to find npiadmin group" + e);
    }
  }

  /**
   * Creates and saves a page with the named layout and one container in slot 1. It then subscribes
   * the Authenticated Users role to the default category on that page at pane 1, position 1. The
   * default category is looked up by name in the top-level group; if the group or category is
   * missing, the method returns with the page saved and the role untouched. Repository, clone and
   * role errors are logged, not thrown.
   */
  public void createPage(String pageName, String containerName, String layoutName, String defaultCategoryName) {
    try {
      APPage  newPage = new APPage();
      newPage.setName(pageName);
      newPage.setLayout(layoutName);
      newPage.setContainer(1,containerName);
      newPage.save();
      
      // Add the default page to the authenticated users role
      
      // Get the page category
      APCategory adminCategory = null;
      try {
        APCategoryGroup group = APCategoryGroupEngine.getCategoryGroup(TibcoConfig.CATEGORY_GROUP_NAME);
        
        // Look up the default category in the group
        for (Iterator iter = group.getCategories(); (adminCategory == null) && iter.hasNext();) {
          APCategory cat = (APCategory)iter.next();
          if (cat.getName().equals(defaultCategoryName)) {
            adminCategory = cat;
          }
        }
      } catch (APCategoryGroupNotFoundException e) {
        System.out.println("TibcoInstaller.createnpiadminCategory()- failed to find npiadmin group" + e);
      }
      
      if (adminCategory == null) {
        System.out.println("TibcoInstaller.createNPSPages()- default category not found: " + defaultCategoryName);
        return;
      }
      APRole oldRole = APRoleEngine.getRole("Authenticated Users");
      // The role is edited as a clone, and the changes take effect when the clone is saved.
      APRole role = (APRole)oldRole.clone();
      // A page resource for the new page is added to the role, and the category subscription hangs
      // off that resource.
      APPortalPageResource  resource = role.addResource();
      resource.setPortalPageID(newPage.getID());
      APSubscription  subscription = resource.addSubscription(adminCategory.getID());
      subscription.setPageID(newPage.getID());
      subscription.setPaneID(1);
      subscription.setPosition(1);
      role.save();
    }
    catch (CloneNotSupportedException clE) {
      System.out.println("TibcoInstaller.createNPSPages()- clone not supported on APRole");
    }
    catch (APRoleNotFoundException rE) {
      System.out.println("TibcoInstaller.createNPSPages()- \"Authenticated Users\" role not found");
    }
    catch (APRepositoryWriteException wE) {
      System.out.println("TibcoInstaller.createNPSPages()- write error creating page: " + wE);
    }
    catch (APInvalidSyntaxException sE) {
      System.out.println("TibcoInstaller.createNPSPages()- syntax error creating page: " + sE);
    }
  }

  /**
   * Creates the admin and personalize pages only when a lookup by name throws not-found, so
   * repeated runs leave existing pages alone. Both pages take the admin category as their default
   * subscription, so createNPSAdminCategory must have run first or createPage skips the role step.
   */
  public void createNPSPages() {
    boolean createAdminPage = false;
    boolean createPersonalizePage = false;
    
    // Make sure that the pages dont already exist
    try {
      // The returned page is not used; only whether the lookup throws matters.
      APPageEngine.getPage(TibcoConfig.ADMIN_PAGE_NAME);
      System.out.println("Page already exists");
    } catch (APPageNotFoundException e) {
      createAdminPage = true;
    }
    try {
      APPageEngine.getPage(TibcoConfig.PERSONALIZE_PAGE_NAME);
      System.out.println("Page already exists");
    } catch (APPageNotFoundException e) {
      createPersonalizePage = true;
    }
    
    if (createAdminPage)
      createPage(TibcoConfig.ADMIN_PAGE_NAME, TibcoConfig.ADMIN_PAGE_CONTAINER_NAME, 
                 TibcoConfig.ADMIN_LAYOUT_NAME, TibcoConfig.ADMIN_CATEGORY_NAME);
    
    if (createPersonalizePage)
      createPage(TibcoConfig.PERSONALIZE_PAGE_NAME, TibcoConfig.PERSONALIZE_PAGE_CONTAINER_NAME, 
                 TibcoConfig.PERSONALIZE_LAYOUT_NAME, TibcoConfig.ADMIN_CATEGORY_NAME);
  }
  
  /**
   * Builds host[:port] for the messagerouter URL. A null, empty or 80 port adds no suffix, and a
   * null or empty address becomes localhost. Examples: (host, 8080) gives host:8080, (host, 80)
   * gives host, and (null, 9000) gives localhost:9000.
   */
  public static String createHostString(String address, String port) {
    String portString = "";
    String serverHost = address;

    if ((port != null) && !port.equals("") && !port.equals("80"))
      portString = ":" + port;
    if ((address == null) || address.equals(""))
      serverHost = "localhost";
    return(serverHost + portString);
  }

  /**
   * Turns request parameters into an HttpRequestParameters element with one Parameter holding Name
   * and Value per key, each passed through DOMUtil.serializeAsXML. A null argument gives the empty
   * element; an empty Properties gives an opening and closing tag with nothing between. Keys
   * follow Hashtable enumeration order, not insertion order, and must be Strings because each is
   * cast.
   */
  public static String getParameterXML(Properties  requestParms) throws PIException {
    if (requestParms == null)
      return("<HttpRequestParameters/>");
    StringBuffer parmsXML = new StringBuffer();
    Enumeration  names = requestParms.keys();
    if (names != null) {
      parmsXML.append("<HttpRequestParameters>");
      while (names.hasMoreElements()) {
        String name = (String) names.nextElement();
        parmsXML.append("<Parameter><Name>");
          parmsXML.append(DOMUtil.serializeAsXML(name));
        parmsXML.append("</Name><Value>");
          parmsXML.append(DOMUtil.serializeAsXML(requestParms.getProperty(name)));
        parmsXML.append("</Value></Parameter>");
      }
      parmsXML.append("</HttpRequestParameters>");
    } else {
      parmsXML.append("<HttpRequestParameters/>");
    }
    return(parmsXML.toString());
  }
}
