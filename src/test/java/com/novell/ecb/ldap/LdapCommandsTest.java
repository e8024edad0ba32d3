package com.novell.ecb.ldap;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.novell.ecb.ldap.value.GeneralizedTime;
import com.novell.ecb.security.CertAliasPair;
import com.novell.ecb.security.ImportCertificate;
import com.novell.ecb.security.ListCertificates;
import com.novell.ecb.ldap.operation.GetEffectiveRightsRequest;
import com.novell.ecb.ldap.rights.NdsEntryRights;
import com.unboundid.asn1.ASN1Integer;
import com.unboundid.asn1.ASN1OctetString;
import com.unboundid.asn1.ASN1Sequence;
import com.unboundid.ldap.listener.InMemoryDirectoryServer;
import com.unboundid.ldap.listener.InMemoryDirectoryServerConfig;
import com.unboundid.ldap.listener.InMemoryExtendedOperationHandler;
import com.unboundid.ldap.listener.InMemoryListenerConfig;
import com.unboundid.ldap.listener.InMemoryRequestHandler;
import com.unboundid.ldap.sdk.ExtendedRequest;
import com.unboundid.ldap.sdk.ExtendedResult;
import com.unboundid.ldap.sdk.ResultCode;

import java.io.File;
import java.net.InetAddress;
import java.security.KeyStore;
import java.security.cert.X509Certificate;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import javax.naming.directory.SearchControls;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/** The LDAP command library against an in-memory directory on 127.0.0.1. */
public class LdapCommandsTest {

    private InMemoryDirectoryServer server;
    private LdapConnection connection;

    @Before
    public void start() throws Exception {
        InMemoryDirectoryServerConfig config = new InMemoryDirectoryServerConfig("o=test");
        config.addAdditionalBindCredentials("cn=admin,o=test", "secret");
        config.setListenerConfigs(InMemoryListenerConfig.createLDAPConfig("ldap",
            InetAddress.getByName("127.0.0.1"), 0, null));
        // the effective-rights operation, answering Browse
        config.addExtendedOperationHandler(new InMemoryExtendedOperationHandler() {
            public String getExtendedOperationHandlerName() {
                return "rights";
            }
            public List<String> getSupportedExtendedRequestOIDs() {
                return Arrays.asList(GetEffectiveRightsRequest.REQUEST_OID);
            }
            public ExtendedResult processExtendedOperation(InMemoryRequestHandler handler, int id, ExtendedRequest request) {
                return new ExtendedResult(id, ResultCode.SUCCESS, null, null, null, GetEffectiveRightsRequest.RESPONSE_OID,
                    new ASN1OctetString(new ASN1Sequence(new ASN1Integer(NdsEntryRights.BROWSE)).encode()), null);
            }
        });
        server = new InMemoryDirectoryServer(config);
        server.startListening();
        server.add("dn: o=test", "objectClass: organization", "o: test");

        AuthenticateLdap login = new AuthenticateLdap("ldap://127.0.0.1:" + server.getListenPort(),
            "cn=admin,o=test", "secret");
        assertTrue(login.isReady());
        login.execute();
        connection = login.getLdapConnection();
        assertTrue(connection.isAuthenticated());
    }

    @After
    public void stop() {
        server.shutDown(true);
    }

    @Test
    public void entriesAreCreatedReadSearchedModifiedAndDeleted() throws Exception {
        CreateLdapEntry create = new CreateLdapEntry(connection);
        create.setName("ou=sales,o=test");
        assertFalse(create.isReady());   // no attributes yet
        create.addAttribute("objectClass", new String[] {"top", "organizationalUnit"});
        create.addAttribute("description", "first");
        create.execute();

        ModifyLdapEntry modify = new ModifyLdapEntry(connection);
        modify.setName("ou=sales,o=test");
        modify.replaceAttribute("description", "second");
        modify.execute();

        ReadLdapAttribute read = new ReadLdapAttribute(connection, "ou=sales,o=test", "description");
        read.execute();
        assertEquals("second", read.getStringValue());

        SearchControls controls = new SearchControls();
        controls.setSearchScope(SearchControls.SUBTREE_SCOPE);
        SearchLdapEntries search = new SearchLdapEntries(connection, "o=test",
            "(objectClass=organizationalUnit)", controls);
        assertTrue(search.isReady());
        search.execute();
        assertArrayEquals(new String[] {"ou=sales"}, search.getNames());

        new DeleteLdapEntry(connection, "ou=sales,o=test").execute();
        try {
            new ReadLdapEntry(connection, "ou=sales,o=test", null).execute();
            fail("read of a deleted entry");
        } catch (LdapNameNotFoundException expected) {
        }
    }

    @Test
    public void aGeneralizedTimeIsReadAsItsValue() throws Exception {
        long before = System.currentTimeMillis() / 1000 * 1000;
        CreateLdapEntry create = new CreateLdapEntry(connection);
        create.setName("ou=sales,o=test");
        create.addAttribute("objectClass", new String[] {"top", "organizationalUnit"});
        create.execute();
        ReadLdapEntry read = new ReadLdapEntry(connection, "ou=sales,o=test", new String[] {"createTimestamp"});
        read.execute();
        Date created = ((GeneralizedTime) read.getValue("createTimestamp")).getDate();
        assertTrue(created.getTime() >= before && created.getTime() <= System.currentTimeMillis());
    }

    @Test
    public void aWrongPasswordIsAnAuthenticationError() throws Exception {
        AuthenticateLdap login = new AuthenticateLdap(connection.getURL(), "cn=admin,o=test", "wrong");
        try {
            login.execute();
            fail("bind with a wrong password");
        } catch (LdapAuthenticationException expected) {
            assertFalse(login.isAuthenticated());
        }
    }

    @Test
    public void theEntryRightsOfATrusteeAreEntryRights() throws Exception {
        GetEffectiveRightsLdapEntry rights = new GetEffectiveRightsLdapEntry(connection, "o=test", "cn=admin,o=test");
        rights.execute();
        assertTrue(rights.getRights().hasBrowse());
        assertFalse(rights.getRights().hasDelete());
    }

    @Test
    public void aContextlessLoginBindsAsTheFoundDN() throws Exception {
        server.add("dn: cn=a/b,o=test", "objectClass: person", "cn: a/b", "sn: b", "userPassword: pw");
        ContextlessLoginLdap login = new ContextlessLoginLdap();
        login.setURL(connection.getURL());
        login.setCN("a/b");
        login.setPassword("pw");
        login.execute();
        assertTrue(login.isAuthenticated());
    }

    @Test
    public void anImportedCertificateIsTrustedByJsse() throws Exception {
        ListCertificates list = new ListCertificates();
        list.execute();
        X509Certificate certificate = (X509Certificate) ((CertAliasPair) list.getCertificates().nextElement()).getCertificate();
        File store = new File(System.getProperty("java.io.tmpdir"), "trust" + System.nanoTime());
        System.setProperty("javax.net.ssl.trustStore", store.getPath());
        try {
            new ImportCertificate("host", certificate).execute();
            TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            factory.init((KeyStore) null);
            assertArrayEquals(new X509Certificate[] {certificate},
                ((X509TrustManager) factory.getTrustManagers()[0]).getAcceptedIssuers());
        } finally {
            System.clearProperty("javax.net.ssl.trustStore");
            store.delete();
        }
    }
}
