/*
 * Builds a tree of identity scopes from a properties file, once per instance, and answers which
 * authenticator channels and protocols serve a given identity. The constructor loads the file, or
 * a built-in default configuration when the file cannot be read. It then parses scopes before
 * identities, because each configured identity must name a scope that already exists. Scopes,
 * channels and protocols are numbered from 1 in their keys, and each list ends at the first
 * missing number. Lookups climb from an identity to its enclosing VaultIdentityScope and return
 * the channels built for that scope, or the protocols of those channels.
 */
package com.novell.java.security;

import com.novell.service.security.NdsServiceIdentity;
import com.novell.service.security.protocols.ServiceAuthProtocolProxy;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.util.Enumeration;
import java.util.Properties;
import java.util.Vector;

class Vault
{

    static final boolean DEBUG = false;

    static final boolean USE_OLD_PROTOCOL = false;

    private static final String PROPERTY_FILE_SEPARATOR = "file.separator";

    private static final String PROPERTY_FILENAME_DEFAULT = "security.properties";

    private static final String PROPERTY_FILENAME_KEY = "osa.security.file.name";

    private static final String PROPERTY_FILE_PATH_DEFAULT = ".";

    private static final String PROPERTY_FILE_PATH_KEY = "osa.security.file.path";

    private static final String VAULT_IDENTITY_SCOPE = "VAULT_IDENTITY_SCOPE";

    private static final String PROPERTY_BLANK = "";

    private static final String PROPERTY_DEFAULT = "default.";

    private static final String PROPERTY_IDENTITY = "identity.";

    private static final String PROPERTY_IDENTITYSCOPE = "identityscope.";

    private static final String PROPERTY_CHANNEL = "channel.";

    private static final String PROPERTY_PROTOCOL = "protocol.";

    private static final String PROPERTY_CLASS = "class";

    private static final String PROPERTY_NAME = "name";

    private static final String PROPERTY_SCOPE = "scope";

    /**
     * Holds every key read during parsing; each channel and protocol also receives it whole in
     * configure, together with its own prefix.
     */
    private Properties configuration = null;

    /**
     * Root of the configured tree; it has no channels of its own, and the parsed scopes and
     * identities hang below it.
     */
    private IdentityScope configuredIdentities = null;

    /**
     * Single shared protocol instance returned for NDS service identities on NetWare, in place of
     * any configured channel.
     */
    private static AuthenticatorProtocol ServiceAuthenticator = new ServiceAuthProtocolProxy();

    Vault()
    {
        configuration = new Properties();
        configuredIdentities = new VaultIdentityScope();
        try
        {
            String filename = System.getProperty("osa.security.file.name", PROPERTY_FILENAME_DEFAULT);
            String filepath = System.getProperty("osa.security.file.path", PROPERTY_FILE_PATH_DEFAULT);
            // The path is joined to the name with the platform separator, so with the defaults on
            // Unix the file read is ./security.properties, relative to the working directory.
            File configFile = new File((new StringBuffer(String.valueOf(filepath))).append(System.getProperty(PROPERTY_FILE_SEPARATOR)).append(filename).toString());
            BufferedInputStream in = new BufferedInputStream(new FileInputStream(configFile));
            try
            {
                configuration.load(in);
            }
            finally
            {
                in.close();
            }
        }
        catch (Throwable e)
        {
            // No readable configuration file: fall back to the built-in default scope
            configuration.put("default.identityscope.1.class", "com.novell.service.security.XplatIdentity");
            configuration.put("default.identityscope.1.name", "DEFAULT_NAME");
            // The default scope gets one channel with one protocol, in the key pattern that
            // parseChannels and parseProtocol expect.
            configuration.put("default.identityscope.1.channel.1.class", "com.novell.java.security.channels.NativeCodeChannelProxy");
            configuration.put("default.identityscope.1.channel.1.protocol.1.class", "com.novell.service.security.protocols.XplatProtocolProxy");
        }
        // Entries under the default. prefix are parsed before unprefixed ones, and scopes before
        // identities, because parseIdentities looks up each identity's scope by name in the tree
        // already built.
        parseIdentityScopes("default.", configuredIdentities);
        parseIdentityScopes("", configuredIdentities);
        parseIdentities("default.", configuredIdentities);
        parseIdentities("", configuredIdentities);
    }

    Identity[] getConfiguredIdentities()
    {
        return getIdentities(configuredIdentities);
    }

    /**
     * Flattens the whole subtree below scope into an array, in the depth-first order that the
     * recursive helper visits it.
     */
    Identity[] getIdentities(IdentityScope scope)
    {
        Vector identities = new Vector();
        getIdentities(scope, identities);
        Identity i[] = new Identity[identities.size()];
        identities.copyInto(i);
        return i;
    }

    /**
     * Pre-order walk: each identity is added before the members of a nested scope, so a root
     * holding scope A (which contains x) and then scope B yields A, x, B.
     */
    private void getIdentities(IdentityScope scope, Vector v)
    {
        for (Enumeration i = scope.identities(); i.hasMoreElements();)
        {
            Identity elem = (Identity)i.nextElement();
            v.addElement(elem);
            if (elem instanceof IdentityScope)
                getIdentities((IdentityScope)elem, v);
        }

    }

    /**
     * When the given identity is not in the tree, falls back to the first configured identity,
     * which is the first scope parsed. A plain identity is replaced by its scope, and parent
     * scopes are then climbed until a VaultIdentityScope is found. Reaching the root ends the
     * search with ConfigurationException.
     */
    private VaultIdentityScope getIdentityScope(Identity identity)
    {
        Identity id = configuredIdentities.getIdentity(identity);
        if (id == null)
        {
            Identity identities[] = getConfiguredIdentities();
            if (identities.length == 0)
                throw new ConfigurationException(I2L.getString("NO_DEFAULT_SCOPE_EXISTS"));
            id = identities[0];
        }
        if (!(id instanceof IdentityScope))
            id = id.getScope();
        do
        {
            if (id instanceof VaultIdentityScope)
                return (VaultIdentityScope)id;
            id = (VaultIdentityScope)id.getScope();
        } while (id != configuredIdentities);
        throw new ConfigurationException(I2L.getString("NO_SCOPE_EXISTS"));
    }

    AuthenticatorProtocol[] getProtocols(Identity identity)
    {
        // On NetWare an NdsServiceIdentity skips the configuration and always gets the shared
        // service protocol; the os.name check ignores case.
        if ((identity instanceof NdsServiceIdentity) && (System.getProperty("os.name").toLowerCase().indexOf("netware") != -1))
            return (new AuthenticatorProtocol[] {
                ServiceAuthenticator
            });
        AuthenticatorChannel channels[] = getChannels(identity);
        Vector protocols = new Vector();
        // Protocols are joined in channel order, then in protocol order within each channel, so
        // callers see the configured numbering.
        for (int i = 0; i < channels.length; i++)
        {
            AuthenticatorProtocol p[] = channels[i].getProtocols();
            for (int j = 0; j < p.length; j++)
                protocols.addElement(p[j]);

        }

        AuthenticatorProtocol p[] = new AuthenticatorProtocol[protocols.size()];
        protocols.copyInto(p);
        return p;
    }

    AuthenticatorChannel[] getChannels(Identity identity)
    {
        return getIdentityScope(identity).channels;
    }

    /**
     * Reads keys prefix + identityscope.N.name for N = 1, 2 and so on. With prefix default., scope
     * 1 is default.identityscope.1 and its channels come from default.identityscope.1.channel.M.
     * Numbering stops at the first N without a name, so a gap hides every later scope, and any
     * failure while building channels stops construction with ConfigurationException.
     */
    private void parseIdentityScopes(String prefix, IdentityScope parentScope)
    {
        int scopeNum = 0;
        while (true)
        {
            String key = (new StringBuffer(String.valueOf(prefix))).append("identityscope.").append(++scopeNum).toString();
            String name = configuration.getProperty((new StringBuffer(String.valueOf(key))).append(".name").toString());
            if (name == null)
                break;
            configuration.getProperty((new StringBuffer(String.valueOf(key))).append(".class").toString());
            try
            {
                AuthenticatorChannel c[] = parseChannels(key);
                parentScope.addIdentity(new VaultIdentityScope(name, parentScope, c));
            }
            catch (Throwable e)
            {
                throw new ConfigurationException(I2L.getString("SCOPE_PARSING"), e);
            }
        }

    }

    /**
     * Each identity.N entry needs name, class and scope keys, and the scope key must name an
     * existing IdentityScope anywhere in the tree, found depth-first. The class is built through a
     * declared constructor that takes a String and the superclass of that scope's runtime class,
     * which is IdentityScope for a VaultIdentityScope. The new identity is then added to the scope
     * it reports.
     */
    private void parseIdentities(String configPrefix, IdentityScope scope)
    {
        int identityNum = 0;
        while (true)
        {
            String identityPrefix = (new StringBuffer(String.valueOf(configPrefix))).append("identity.").append(++identityNum).toString();
            String identityName = configuration.getProperty((new StringBuffer(String.valueOf(identityPrefix))).append(".name").toString());
            if (identityName == null)
                break;
            String className = configuration.getProperty((new StringBuffer(String.valueOf(identityPrefix))).append(".class").toString());
            Identity identity = scope.getIdentity(configuration.getProperty((new StringBuffer(String.valueOf(identityPrefix))).append(".scope").toString()));
            if (identity == null || !(identity instanceof IdentityScope))
                throw new ConfigurationException(I2L.getString("NO_ASSOCIATED_SCOPE"));
            Class superclazz = identity.getClass().getSuperclass();
            Class params[] = {
                identityName.getClass(), superclazz
            };
            Object paramArgs[] = {
                identityName, (IdentityScope)identity
            };
            try
            {
                Identity i = (Identity)Class.forName(className).getDeclaredConstructor(params).newInstance(paramArgs);
                i.getScope().addIdentity(i);
            }
            catch (Throwable e)
            {
                throw new ConfigurationException(I2L.getString("IDENTITY_PARSING"), e);
            }
        }

    }

    /**
     * Builds channel M from configPrefix.channel.M.class with its no-argument constructor and
     * configures it under its own prefix. parseProtocol then attaches its protocols before the
     * channel is listed, and the list ends at the first missing class key.
     */
    private AuthenticatorChannel[] parseChannels(String configPrefix)
    {
        Vector channels = new Vector();
        int channelNum = 0;
        while (true)
        {
            String channelPrefix = (new StringBuffer(String.valueOf(configPrefix))).append(".channel.").append(++channelNum).toString();
            String className = configuration.getProperty((new StringBuffer(String.valueOf(channelPrefix))).append(".class").toString());
            if (className == null)
                break;
            try
            {
                AuthenticatorChannel channel = (AuthenticatorChannel)Class.forName(className).newInstance();
                channel.configure(configuration, channelPrefix);
                channels.addElement(parseProtocol(channelPrefix, channel));
            }
            catch (Throwable e)
            {
                throw new ConfigurationException(I2L.getString("CHANNEL_PARSING"), e);
            }
        }

        AuthenticatorChannel c[] = new AuthenticatorChannel[channels.size()];
        channels.copyInto(c);
        return c;
    }

    /**
     * Protocols are created and configured the same way under channelPrefix.protocol.K. init is
     * called once with the complete array, which may be empty, before the channel is returned.
     */
    private AuthenticatorChannel parseProtocol(String channelPrefix, AuthenticatorChannel channel)
    {
        Vector protocols = new Vector();
        int protocolNum = 0;
        while (true)
        {
            String protocolPrefix = (new StringBuffer(String.valueOf(channelPrefix))).append(".protocol.").append(++protocolNum).toString();
            String className = configuration.getProperty((new StringBuffer(String.valueOf(protocolPrefix))).append(".class").toString());
            if (className == null)
                break;
            try
            {
                AuthenticatorProtocol protocol = (AuthenticatorProtocol)Class.forName(className).newInstance();
                protocol.configure(configuration, protocolPrefix);
                protocols.addElement(protocol);
            }
            catch (Throwable e)
            {
                throw new ConfigurationException(I2L.getString("PROTOCOL_PARSING"), e);
            }
        }

        AuthenticatorProtocol p[] = new AuthenticatorProtocol[protocols.size()];
        protocols.copyInto(p);
        channel.init(p);
        return channel;
    }


    /**
     * Scope node that keeps its members in a Vector in insertion order. The root built by the
     * no-argument constructor has null channels, while each parsed scope carries the channels read
     * for it.
     */
    private class VaultIdentityScope extends IdentityScope
    {

        AuthenticatorChannel channels[];

        Vector identities;


        public void addIdentity(Identity identity)
        {
            identities.addElement(identity);
        }

        /**
         * Removing an identity that is not present is silently ignored.
         */
        public void removeIdentity(Identity identity)
        {
            int posOfIdentity = identities.indexOf(identity);
            if (posOfIdentity == -1)
            {
                return;
            } else
            {
                identities.removeElementAt(posOfIdentity);
                return;
            }
        }

        /**
         * Depth-first search by name: each member is tested before its own subtree, and the first
         * match wins. So a duplicate name deep in an earlier scope hides a later one at the top
         * level.
         */
        public Identity getIdentity(String name)
        {
            for (Enumeration i = identities(); i.hasMoreElements();)
            {
                Identity currentIdentity = (Identity)i.nextElement();
                if (currentIdentity.getName().equals(name))
                    return currentIdentity;
                if (currentIdentity instanceof IdentityScope)
                {
                    Identity deeperIdentity = ((IdentityScope)currentIdentity).getIdentity(name);
                    if (deeperIdentity != null)
                        return deeperIdentity;
                }
            }

            return null;
        }

        public Identity getIdentity(PublicKey publickey)
        {
            return null;
        }

        public Enumeration identities()
        {
            return identities.elements();
        }

        public int size()
        {
            return identities.size();
        }


        VaultIdentityScope()
        {
            super(VAULT_IDENTITY_SCOPE);
            channels = null;
            identities = new Vector();
        }

        VaultIdentityScope(String name, IdentityScope scope, AuthenticatorChannel c[])
            throws KeyManagementException
        {
            super(name, scope);
            identities = new Vector();
            channels = c;
        }
    }

}
