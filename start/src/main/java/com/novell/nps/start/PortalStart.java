/*
 * The portal's start: a directory on 127.0.0.1 holding the shipped LDIF, the portal's schema and
 * configuration object written by the portal's own code, then the webapp in Jetty with
 * PortalServlet. Ports come from the system properties portal.ldapPort (10389),
 * portal.httpPort (8080) and portal.rmiPort (1099, the statistics' RMI registry); the webapp
 * from portal.webapp (src/main/webapp), the gadget packages the
 * build makes from portal.packages (target/packages). The webapp is served from a copy, since the
 * portal writes its generated stylesheets into it and the directory address in its settings must
 * name the port in use. As the installer does, the start installs the packages of packages/sys,
 * makes the admin page with the AdminGadget for cn=admin,o=portal and gives that user admin access.
 */
package com.novell.nps.start;

import com.novell.nps.authentication.PortalConnection;
import com.novell.nps.configManager.ConfigManager;
import com.novell.nps.configManager.ConfigSettings;
import com.novell.nps.configManager.GadgetConfig;
import com.novell.nps.configManager.PCO;
import com.novell.nps.install.actions.AdminUserAction;
import com.novell.nps.install.actions.PortalConfigObjectAction;
import com.novell.nps.install.actions.ReadGadgetsAction;
import com.novell.nps.install.panels.GadgetsPanel;
import com.novell.nps.rmi.RMIBroker;
import com.novell.nps.serviceProviders.UnZipGadget;
import com.unboundid.asn1.ASN1Element;
import com.unboundid.asn1.ASN1Exception;
import com.unboundid.asn1.ASN1Integer;
import com.unboundid.asn1.ASN1OctetString;
import com.unboundid.asn1.ASN1Sequence;
import com.unboundid.ldap.listener.InMemoryDirectoryServer;
import com.unboundid.ldap.listener.InMemoryDirectoryServerConfig;
import com.unboundid.ldap.listener.InMemoryExtendedOperationHandler;
import com.unboundid.ldap.listener.InMemoryListenerConfig;
import com.unboundid.ldap.listener.InMemoryRequestHandler;
import com.unboundid.ldap.listener.interceptor.InMemoryInterceptedModifyResult;
import com.unboundid.ldap.listener.interceptor.InMemoryInterceptedSearchEntry;
import com.unboundid.ldap.listener.interceptor.InMemoryInterceptedSearchRequest;
import com.unboundid.ldap.listener.interceptor.InMemoryOperationInterceptor;
import com.unboundid.ldap.sdk.Attribute;
import com.unboundid.ldap.sdk.DN;
import com.unboundid.ldap.sdk.Entry;
import com.unboundid.ldap.sdk.ExtendedRequest;
import com.unboundid.ldap.sdk.ExtendedResult;
import com.unboundid.ldap.sdk.Filter;
import com.unboundid.ldap.sdk.LDAPException;
import com.unboundid.ldap.sdk.LDAPURL;
import com.unboundid.ldap.sdk.ResultCode;
import com.unboundid.ldap.sdk.SearchRequest;
import com.unboundid.ldap.sdk.SearchResultEntry;
import com.unboundid.ldap.sdk.SearchScope;
import com.unboundid.ldap.sdk.schema.ObjectClassDefinition;
import com.unboundid.ldap.sdk.schema.ObjectClassType;
import com.unboundid.ldap.sdk.schema.Schema;
import com.unboundid.ldif.LDIFReader;
import com.unboundid.ldif.LDIFWriter;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.rmi.registry.LocateRegistry;
import java.rmi.registry.Registry;
import java.util.Arrays;
import java.util.List;
import java.util.Properties;
import java.util.Vector;
import java.util.stream.Stream;

import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.server.ServerConnector;
import org.eclipse.jetty.util.component.AbstractLifeCycle;
import org.eclipse.jetty.webapp.WebAppContext;

public class PortalStart
{
    static final String ADMIN_DN = "cn=admin,o=portal";
    static final String ADMIN_PASSWORD = "admin";
    static final String PUBLIC_DN = "cn=public,o=portal";
    static final String PUBLIC_PASSWORD = "public";
    /** the tree name the directory's root DSE answers (directoryTreeName) */
    static final String TREE_NAME = "PORTAL_TREE";

    public static void main(String[] args) throws Exception
    {
        start(Integer.getInteger("portal.ldapPort", 10389), Integer.getInteger("portal.httpPort", 8080),
            registry(Integer.getInteger("portal.rmiPort", Registry.REGISTRY_PORT))).join();
    }

    /** As start(ldapPort, httpPort, rmiPort), the statistics' RMI registry on a free port. */
    public static Server start(int ldapPort, int httpPort) throws Exception
    {
        return start(ldapPort, httpPort, registry(0));
    }

    /** An RMI registry on 127.0.0.1 and this port (0: a free one); returns its port. */
    static int registry(int port) throws Exception
    {
        ServerSocket[] socket = new ServerSocket[1];
        LocateRegistry.createRegistry(port, null,
            p -> socket[0] = new ServerSocket(p, 50, InetAddress.getByName("127.0.0.1")));
        return socket[0].getLocalPort();
    }

    /**
     * Starts the directory and the portal; the portal answers at http://127.0.0.1:httpPort/nps/servlet/portal
     * (0 for a port: a free one; both are bound first, so that nothing takes them while the portal is set up),
     * its statistics reader in the RMI registry on rmiPort (the PCO setting "Stats RMI Port"), started before.
     */
    public static Server start(int ldapPort, int httpPort, int rmiPort) throws Exception
    {
        InMemoryDirectoryServer ldap = directory(ldapPort);
        ldapPort = ldap.getListenPort();
        Server jetty = new Server(new InetSocketAddress("127.0.0.1", httpPort));
        ServerConnector connector = (ServerConnector) jetty.getConnectors()[0];
        connector.open();
        httpPort = connector.getLocalPort();
        Path webapp = copy(Paths.get(System.getProperty("portal.webapp", "src/main/webapp")));
        copy(Paths.get(System.getProperty("portal.packages", "target/packages")), webapp.resolve("packages"));
        // the directory the portal writes its combined stylesheets into
        Files.createDirectories(webapp.resolve("portal/work"));
        File settingsFile = webapp.resolve("WEB-INF/PortalServlet.properties").toFile();
        Properties settings = new Properties();
        try (InputStream in = new FileInputStream(settingsFile))
        {
            settings.load(in);
        }
        String directory = "127.0.0.1:" + ldapPort;
        settings.setProperty("System.DirectoryAddress", directory);
        try (OutputStream out = new FileOutputStream(settingsFile))
        {
            settings.store(out, null);
        }

        // As the installer does: extend the schema, then create the configuration object.
        ConfigManager.setProperties(settingsFile.getPath());
        PortalConnection connection = new PortalConnection(directory, ADMIN_DN, ADMIN_PASSWORD);
        connection.login();
        connection.extendSchema();
        PCO pco = new PCO();
        pco.setGUID(settings.getProperty(ConfigManager.SYSTEM_GUID));
        Vector locations = new Vector();
        locations.add("http://127.0.0.1:" + httpPort + "/nps/servlet/portal");
        pco.setLocation(locations);
        pco.setPublicUserName(PUBLIC_DN);
        ConfigSettings configSettings = new ConfigSettings();
        configSettings.setSetting("PublicPassword", PUBLIC_PASSWORD);
        configSettings.setSetting(RMIBroker.STATS_RMI_PORT, String.valueOf(rmiPort));
        // as the installer's configuration step lists them for the configuration wizard
        configSettings.setSetting("Available statBeans", PortalConfigObjectAction.m_saBeansStat);
        configSettings.setSetting("Available loggerBeans", PortalConfigObjectAction.m_saBeansLogger);
        configSettings.setSetting("Available snmpBeans", PortalConfigObjectAction.m_saBeansSNMP);
        pco.setConfigSettings(configSettings);
        pco.createObject(connection, settings.getProperty(ConfigManager.SYSTEM_DN),
            settings.getProperty(ConfigManager.SYSTEM_PASSWORD));
        // As the installer's user-contexts step does: the users' container is the portal's container.
        Vector containers = new Vector();
        containers.add("o=portal");
        pco = new PCO(connection, settings.getProperty(ConfigManager.SYSTEM_DN));
        pco.setPortalContainers(containers);
        pco.writePortalDNList(connection);
        // The PCO keeps the portal's secrets (e.g. the on-demand gadgets' super user) in its secret store.
        connection.addAuxClasses(settings.getProperty(ConfigManager.SYSTEM_DN), new String[] {"bhConfigSecretStore"});
        // As the installer's gadgets step does: each package of packages/sys installed as a gadget
        // named after its file, in the PCO's container, and linked to the PCO.
        String pcoDN = settings.getProperty(ConfigManager.SYSTEM_DN);
        String adminGadget = null;
        ConfigManager.installInit(connection, pcoDN);
        Path sys = webapp.resolve("packages/sys");
        String[] packages = ReadGadgetsAction.findGadgetPackages(sys.toString());
        for (int i = 0; packages != null && i < packages.length; i++)
        {
            String gadget = "cn=" + packages[i].substring(0, packages[i].length() - ".npg".length()) + ",o=portal";
            UnZipGadget unZipGadget = new UnZipGadget(sys.resolve(packages[i]).toString());
            unZipGadget.installGadget(connection, webapp.toString(), "127.0.0.1:" + httpPort + "/nps", gadget, pcoDN);
            connection.linkObjects(pcoDN, gadget);
            if ("com.novell.nps.gadgets.admin.AdminGadget".equals(unZipGadget.getGadgetCode()))
                adminGadget = gadget;
        }
        // and, for the internal gadgets that have no package (the Authenticator), a gadget object of
        // the class in the category System, named after the class, as its createGadget does.
        for (String internal : GadgetsPanel.m_saInternalGadgets)
        {
            String gadget = "cn=" + internal.substring(internal.lastIndexOf('.') + 1) + ",o=portal";
            GadgetConfig definition = new GadgetConfig();
            definition.setGadgetInstanceClass(internal);
            ConfigSettings available = new ConfigSettings();
            available.setSetting("Categories", new String[] {"System"});
            definition.setGadgetObjectSettings(available);
            definition.createObject(connection, gadget, pcoDN);
            connection.linkObjects(pcoDN, gadget);
        }
        // As the installer's admin step does: the admin page holding the AdminGadget, and admin access.
        if (adminGadget != null)
            new AdminUserAction().addAdminPage(connection, ADMIN_DN, pcoDN, "o=portal", adminGadget);
        PCO.addAdminAccess(connection, pcoDN, ADMIN_DN);
        connection.logout();

        // the directory listens while the portal runs
        jetty.addBean(new AbstractLifeCycle()
        {
            protected void doStart() throws Exception
            {
                ldap.startListening();
            }

            protected void doStop()
            {
                ldap.shutDown(true);
            }
        }, true);
        jetty.setHandler(new WebAppContext(webapp.toString(), "/nps"));
        jetty.start();
        return jetty;
    }

    /**
     * Starts the directory on 127.0.0.1:ldapPort (0: a free port) with what the portal reads of a
     * real one (the interceptors below) and the shipped portal.ldif.
     */
    public static InMemoryDirectoryServer directory(int ldapPort) throws Exception
    {
        InMemoryDirectoryServerConfig config = new InMemoryDirectoryServerConfig("o=portal");
        config.setListenerConfigs(InMemoryListenerConfig.createLDAPConfig("ldap",
            InetAddress.getByName("127.0.0.1"), ldapPort, null));
        // as a real directory does, a deleted entry's DN leaves the portal's DN lists
        config.setReferentialIntegrityAttributes(PortalConnection.OBJECT_LIST_ATTRIBUTE, PortalConnection.GROUP_LIST_ATTRIBUTE,
            PortalConnection.PAGE_LIST_ATTRIBUTE, PortalConnection.THEME_LIST_ATTRIBUTE, PortalConnection.PAGE_SET_LIST_ATTRIBUTE,
            PortalConnection.EXCLUDE_LIST_ATTRIBUTE, PortalConnection.COMMUNITY_LIST_ATTRIBUTE, PortalConnection.OWNER_LIST_ATTRIBUTE,
            PortalConnection.REQUEST_LIST_ATTRIBUTE);
        StructuralObjectClass structuralObjectClass = new StructuralObjectClass();
        config.addInMemoryOperationInterceptor(structuralObjectClass);
        ObjectClassesMatch objectClassesMatch = new ObjectClassesMatch();
        config.addInMemoryOperationInterceptor(objectClassesMatch);
        config.addInMemoryOperationInterceptor(new NameSubtypes());
        AskedNames askedNames = new AskedNames();
        config.addInMemoryOperationInterceptor(askedNames);
        config.addInMemoryOperationInterceptor(new TreeName());
        DynamicMembers dynamicMembers = new DynamicMembers();
        config.addInMemoryOperationInterceptor(dynamicMembers);
        EffectiveRights effectiveRights = new EffectiveRights();
        config.addExtendedOperationHandler(effectiveRights);
        CurrentSchema currentSchema = new CurrentSchema();
        config.addInMemoryOperationInterceptor(currentSchema);
        InMemoryDirectoryServer server = new InMemoryDirectoryServer(config);
        currentSchema.server = server;
        effectiveRights.server = server;
        dynamicMembers.server = server;
        structuralObjectClass.server = server;
        objectClassesMatch.server = server;
        askedNames.server = server;
        server.applyChangesFromLDIF(new LDIFReader(PortalStart.class.getResourceAsStream("portal.ldif")));
        server.startListening();
        return server;
    }

    /** Answers structuralObjectClass, which the portal reads to tell an entry's kind, as its directories do. */
    static class StructuralObjectClass extends InMemoryOperationInterceptor
    {
        InMemoryDirectoryServer server;

        public void processSearchEntry(InMemoryInterceptedSearchEntry result)
        {
            if (!result.getRequest().getAttributeList().stream().anyMatch("structuralObjectClass"::equalsIgnoreCase))
                return;
            try
            {
                Schema schema = server.getSchema();
                ObjectClassDefinition structural = null;
                for (String name : server.getEntry(result.getSearchEntry().getDN()).getObjectClassValues())
                {
                    ObjectClassDefinition objectClass = schema.getObjectClass(name);
                    if (objectClass != null && objectClass.getObjectClassType(schema) == ObjectClassType.STRUCTURAL
                        && (structural == null || objectClass.getSuperiorClasses(schema, true).contains(structural)))
                        structural = objectClass;
                }
                Entry entry = result.getSearchEntry().duplicate();
                entry.setAttribute("structuralObjectClass", structural.getNameOrOID());
                result.setSearchEntry(entry);
            }
            catch (LDAPException e)
            {
                throw new IllegalStateException(e);
            }
        }
    }

    /**
     * Matches values by the current schema, as the portal's directories do: an entry keeps the schema
     * it was loaded with (the portal's binary bhConfig values would be compared as strings on the
     * entries of portal.ldif), so after the schema changes the entries are loaded again under it.
     */
    static class CurrentSchema extends InMemoryOperationInterceptor
    {
        InMemoryDirectoryServer server;

        public void processModifyResult(InMemoryInterceptedModifyResult result)
        {
            if (result.getResult().getResultCode() != ResultCode.SUCCESS || !result.getRequest().getDN().equalsIgnoreCase("cn=schema"))
                return;
            try
            {
                ByteArrayOutputStream entries = new ByteArrayOutputStream();
                server.exportToLDIF(new LDIFWriter(entries), false, false, true);
                server.importFromLDIF(true, new LDIFReader(new ByteArrayInputStream(entries.toByteArray())));
            }
            catch (LDAPException e)
            {
                throw new IllegalStateException(e);
            }
        }
    }

    /** Answers the tree name in the root DSE's directoryTreeName, as the portal's directories do. */
    static class TreeName extends InMemoryOperationInterceptor
    {
        public void processSearchEntry(InMemoryInterceptedSearchEntry result)
        {
            if (!result.getSearchEntry().getDN().isEmpty())
                return;
            Entry entry = result.getSearchEntry().duplicate();
            entry.setAttribute("directoryTreeName", TREE_NAME);
            result.setSearchEntry(entry);
        }
    }

    /**
     * Answers the effective-rights request (object, trustee, attribute or [Entry Rights]) with the
     * privileges of the ACL values (privileges#scope#trustee#protected attribute) on the object and,
     * of scope subtree, on its parents that name the trustee or [Public]: those for [Entry Rights],
     * or for the attribute or [All Attributes Rights]; noSuchObject for a missing object, as the
     * portal's directories do.
     */
    static class EffectiveRights extends InMemoryExtendedOperationHandler
    {
        InMemoryDirectoryServer server;

        public String getExtendedOperationHandlerName()
        {
            return "effective rights";
        }

        public List<String> getSupportedExtendedRequestOIDs()
        {
            return Arrays.asList("2.16.840.1.113719.1.27.100.33");
        }

        public ExtendedResult processExtendedOperation(InMemoryRequestHandler handler, int messageID, ExtendedRequest request)
        {
            try
            {
                ASN1Element[] asked = ASN1Sequence.decodeAsSequence(request.getValue().getValue()).elements();
                DN object = new DN(ASN1OctetString.decodeAsOctetString(asked[0]).stringValue());
                String trustee = ASN1OctetString.decodeAsOctetString(asked[1]).stringValue();
                String attribute = ASN1OctetString.decodeAsOctetString(asked[2]).stringValue();
                if (server.getEntry(object.toString()) == null)
                    throw new LDAPException(ResultCode.NO_SUCH_OBJECT, object.toString());
                int rights = 0;
                for (DN dn = object; dn != null; dn = dn.getParent())
                {
                    Entry entry = server.getEntry(dn.toString());
                    for (String acl : entry.hasAttribute("ACL") ? entry.getAttributeValues("ACL") : new String[0])
                    {
                        String[] value = acl.split("#", 4);
                        if ((dn == object || value[1].equalsIgnoreCase("subtree"))
                            && (value[2].equalsIgnoreCase("[Public]") || DN.equals(value[2], trustee))
                            && (value[3].equalsIgnoreCase(attribute)
                                || !attribute.equals("[Entry Rights]") && value[3].equalsIgnoreCase("[All Attributes Rights]")))
                            rights |= Integer.parseInt(value[0]);
                    }
                }
                return new ExtendedResult(messageID, ResultCode.SUCCESS, null, null, null, "2.16.840.1.113719.1.27.100.34",
                    new ASN1OctetString(new ASN1Sequence(new ASN1Integer(rights)).encode()), null);
            }
            catch (LDAPException e)
            {
                return new ExtendedResult(e);
            }
            catch (ASN1Exception e)
            {
                return new ExtendedResult(new LDAPException(ResultCode.DECODING_ERROR, e));
            }
        }
    }

    /** Answers each attribute under the name it was asked for (surname for sn), as the portal's directories do. */
    static class AskedNames extends InMemoryOperationInterceptor
    {
        InMemoryDirectoryServer server;

        public void processSearchEntry(InMemoryInterceptedSearchEntry result)
        {
            List<String> asked = result.getRequest().getAttributeList();
            Entry entry = result.getSearchEntry().duplicate();
            try
            {
                for (Attribute attribute : result.getSearchEntry().getAttributes())
                {
                    if (asked.isEmpty() || asked.contains("*") || asked.stream().anyMatch(attribute.getName()::equalsIgnoreCase))
                        continue;
                    Schema schema = server.getSchema();
                    for (String name : asked)
                        if (schema.getAttributeType(name) != null && schema.getAttributeType(name).equals(schema.getAttributeType(attribute.getName())))
                        {
                            entry.removeAttribute(attribute.getName());
                            entry.addAttribute(new Attribute(name, attribute.getValueByteArrays()));
                        }
                }
            }
            catch (LDAPException e)
            {
                throw new IllegalStateException(e);
            }
            result.setSearchEntry(entry);
        }
    }

    /**
     * Answers reads and compares of a dynamicGroup's uniqueMember with the entries that its
     * memberQueryURL searches (ldap:///base??scope?filter) find, as the portal's directories do.
     */
    static class DynamicMembers extends InMemoryOperationInterceptor
    {
        InMemoryDirectoryServer server;

        public void processSearchEntry(InMemoryInterceptedSearchEntry result)
        {
            if (!result.getRequest().getAttributeList().stream().anyMatch("uniqueMember"::equalsIgnoreCase))
                return;
            Vector<String> members = members(result.getSearchEntry().getDN());
            if (members.isEmpty())
                return;
            Entry entry = result.getSearchEntry().duplicate();
            entry.addAttribute("uniqueMember", members.toArray(new String[0]));
            result.setSearchEntry(entry);
        }

        /** (uniqueMember=X) also matches the dynamic groups whose search finds X (the portal compares by such a search) */
        public void processSearchRequest(InMemoryInterceptedSearchRequest request) throws LDAPException
        {
            SearchRequest search = request.getRequest().duplicate();
            search.setFilter(members(search.getFilter()));
            request.setRequest(search);
        }

        private Filter members(Filter filter) throws LDAPException
        {
            Filter[] components = filter.getComponents();
            for (int i = 0; i < components.length; i++)
                components[i] = members(components[i]);
            switch (filter.getFilterType())
            {
                case Filter.FILTER_TYPE_AND: return Filter.createANDFilter(components);
                case Filter.FILTER_TYPE_OR: return Filter.createORFilter(components);
                case Filter.FILTER_TYPE_NOT: return Filter.createNOTFilter(members(filter.getNOTComponent()));
                case Filter.FILTER_TYPE_EQUALITY:
                    if (!filter.getAttributeName().equalsIgnoreCase("uniqueMember"))
                        return filter;
                    Vector<Filter> groups = new Vector<Filter>();
                    groups.add(filter);
                    for (SearchResultEntry group : server.search("o=portal", SearchScope.SUB, "(objectClass=dynamicGroup)", "1.1").getSearchEntries())
                        for (String member : members(group.getDN()))
                            if (DN.equals(member, filter.getAssertionValue()))
                                groups.add(Filter.createEqualityFilter("entryDN", group.getDN()));
                    return Filter.createORFilter(groups);
                default: return filter;
            }
        }

        private Vector<String> members(String dn)
        {
            Vector<String> members = new Vector<String>();
            try
            {
                Entry group = server.getEntry(dn);
                if (group == null || !group.hasObjectClass("dynamicGroup") || !group.hasAttribute("memberQueryURL"))
                    return members;
                for (String query : group.getAttributeValues("memberQueryURL"))
                {
                    LDAPURL url = new LDAPURL(query);
                    for (SearchResultEntry member : server.search(url.getBaseDN().toString(), url.getScope(), url.getFilter(), "1.1").getSearchEntries())
                        members.add(member.getDN());
                }
            }
            catch (LDAPException e)
            {
                throw new IllegalStateException(e);
            }
            return members;
        }
    }

    /**
     * Matches objectClasses in the schema entry by the name or OID that starts a definition
     * (objectIdentifierFirstComponentMatch), as the portal asks whether a class is known.
     */
    static class ObjectClassesMatch extends InMemoryOperationInterceptor
    {
        InMemoryDirectoryServer server;

        public void processSearchRequest(InMemoryInterceptedSearchRequest request) throws LDAPException
        {
            SearchRequest search = request.getRequest().duplicate();
            if (search.getBaseDN().equalsIgnoreCase("cn=schema"))
            {
                search.setFilter(firstComponent(search.getFilter()));
                request.setRequest(search);
            }
        }

        private Filter firstComponent(Filter filter) throws LDAPException
        {
            Filter[] components = filter.getComponents();
            for (int i = 0; i < components.length; i++)
                components[i] = firstComponent(components[i]);
            switch (filter.getFilterType())
            {
                case Filter.FILTER_TYPE_AND: return Filter.createANDFilter(components);
                case Filter.FILTER_TYPE_OR: return Filter.createORFilter(components);
                case Filter.FILTER_TYPE_NOT: return Filter.createNOTFilter(firstComponent(filter.getNOTComponent()));
                case Filter.FILTER_TYPE_EQUALITY:
                    if (!filter.getAttributeName().equalsIgnoreCase("objectClasses"))
                        return filter;
                    Filter known = Filter.createPresenceFilter("objectClasses");
                    return server.getSchema().getObjectClass(filter.getAssertionValue()) != null ? known : Filter.createNOTFilter(known);
                default: return filter;
            }
        }
    }

    /** Matches name by its subtypes cn, ou and o, as the portal looks for a free name in a container. */
    static class NameSubtypes extends InMemoryOperationInterceptor
    {
        public void processSearchRequest(InMemoryInterceptedSearchRequest request)
        {
            SearchRequest search = request.getRequest().duplicate();
            search.setFilter(subtypes(search.getFilter()));
            request.setRequest(search);
        }

        private static Filter subtypes(Filter filter)
        {
            Filter[] components = filter.getComponents();
            for (int i = 0; i < components.length; i++)
                components[i] = subtypes(components[i]);
            switch (filter.getFilterType())
            {
                case Filter.FILTER_TYPE_AND: return Filter.createANDFilter(components);
                case Filter.FILTER_TYPE_OR: return Filter.createORFilter(components);
                case Filter.FILTER_TYPE_NOT: return Filter.createNOTFilter(subtypes(filter.getNOTComponent()));
                case Filter.FILTER_TYPE_EQUALITY:
                    if (!filter.getAttributeName().equalsIgnoreCase("name"))
                        return filter;
                    String value = filter.getAssertionValue();
                    return Filter.createORFilter(filter, Filter.createEqualityFilter("cn", value),
                        Filter.createEqualityFilter("ou", value), Filter.createEqualityFilter("o", value));
                default: return filter;
            }
        }
    }

    private static Path copy(Path from) throws Exception
    {
        return copy(from, Files.createTempDirectory("portal-webapp"));
    }

    /** copies the folder from into to (nothing where from is missing) */
    public static Path copy(Path from, Path to) throws Exception
    {
        if (!Files.exists(from))
            return to;
        try (Stream<Path> paths = Files.walk(from))
        {
            for (Path path : (Iterable<Path>) paths::iterator)
            {
                Path target = to.resolve(from.relativize(path).toString());
                if (Files.isDirectory(path))
                    Files.createDirectories(target);
                else
                    Files.copy(path, target);
            }
        }
        return to;
    }
}
