package com.novell.ondemand.command.commerce.ecb;

import com.novell.ecb.CommandException;
import com.novell.ecb.security.AddProvider;
import com.novell.ecb.security.CertAliasPair;
import com.novell.ecb.security.ImportCertificate;
import com.novell.ecb.security.ListCertificates;
import com.novell.ecb.security.ListProviders;
import com.novell.ecb.security.RetrieveHostCertificates;
import com.novell.ondemand.command.CommandResources;
import com.novell.ondemand.command.OnDemandCommand;
import com.novell.ondemand.command.OnDemandException;

import java.security.Provider;
import java.security.cert.X509Certificate;
import java.text.MessageFormat;
import java.util.Enumeration;

import javax.net.ssl.SSLContext;

/**
    This class imports the given Host's certificate to the local Certificate store
    and registers the JSSE provider if necessary.  The imported certificate will be given the alias
    passed to the method.  Before importing, the method checks that the alias has not already been
    set in the local certificate store.  If it has been set, an error will be thrown.

    <P>For the command to run successfully, the command object must first be
    initialized with:
    
    <OL>
        <LI><CODE>setCertificateAlias()</CODE>
        <LI><CODE>setCertificateHost()</CODE>
        <LI><CODE>setSSLPort()</CODE>
    </OL>
    
    <P>Once initialized, the command can be run multiple times only if the
    <CODE>reset()</CODE> method is first called between each initialization and execution call.
    
    @see     com.novell.ecb.Command
*/
public class SSLSetup implements OnDemandCommand {
    private String alias = null;
    private String host = null;
    private int port = -1;
    private String reason = "";  // variables for command state
    private X509Certificate cert = null;
    private String resultMsg = "";


    public SSLSetup() {
    }
    
    /**
        This constructor includes the following methods:
        
        <OL>
            <LI><CODE>setCertificateAlias(alias)</CODE>
            <LI><CODE>setCertificateHost(host)</CODE>
            <LI><CODE>setSSLPort(port)</CODE>
        </OL>
    */
    public SSLSetup(String certAlias, String host, int sslPort) {
        setCertificateAlias(certAlias);
        setCertificateHost(host);
        setSSLPort(sslPort);
    }


    public boolean isReady() {
        reason = "";
        
        if ((alias == null) || (alias.length() == 0)) { 
            reason = CommandResources.getString("aliasNotSet");
            return(false);
        }
        
        if ((host == null) || (host.length() == 0)) { 
            reason = CommandResources.getString("hostNotSet");
            return(false);
        }
        
        if (port < 1) {
            reason = CommandResources.getString("portNotSet");
            return(false);
        }
        
        return(true);
    }
    
    /**
        @exception  OnDemandException
    */
    public void execute() throws OnDemandException {
        // check if the command object is in a valid state before processing commands
        if ( ! isReady()) 
            throw new OnDemandException(CommandResources.getString("invalidState") + " " + reason);
        
        // add the JSSE provider to the Java security provider list
        addProvider();
        checkAlias();
        retrieveCert();
        checkCertAndImport();
    }

    /**
        This method resets the state of the command object,
        but maintains the information initially supplied to the command object.
    */
    public void reset() {
        reason = "";    
        cert = null;
        resultMsg = "";
    }
    
    
    /** Add JSSE provider to the Java security list of providers */
    private void addProvider() throws OnDemandException {
        String providerName = null;
        String jsseProviderName = null;
        boolean existing = false;
        
        try {
            // get jsse provider's name
            Provider jsseProvider = SSLContext.getDefault().getProvider();
            providerName = jsseProvider.getClass().getName();
            jsseProviderName = jsseProvider.getName();
            ListProviders providerList = new ListProviders();
            providerList.execute();                    
            Provider providers[] = providerList.getProviders();
            
            for (int i=0; i < providers.length; i++) {
                if (jsseProviderName.equalsIgnoreCase(providers[i].getName()))
                    existing = true;
            }
            
            if (existing == false) {
                AddProvider add = new AddProvider(providerName);
                add.execute();
                
                Object msgArg[] = {providerName};
                resultMsg = MessageFormat.format(CommandResources.getString("providerSet"), msgArg);
            } 
            
        } catch (Exception excep) {
            throw new OnDemandException(excep.getMessage(), excep);
        }
    }
    
    /** Check if alias already set in the local certificate store */
    private void checkAlias() throws OnDemandException {
        try { 
            ListCertificates certList = new ListCertificates();
            certList.execute();
            
            Enumeration certs = certList.getCertificates();
            CertAliasPair certAlias = null;
    
            while (certs.hasMoreElements()) {
                certAlias = (CertAliasPair)certs.nextElement();
                if (alias.equalsIgnoreCase(certAlias.getAlias())) {
                    Object msgArgs[] = {certAlias.getAlias(), 
                                        ((X509Certificate)certAlias.getCertificate()).getSubjectDN().getName()};
                    throw new OnDemandException(MessageFormat.format(CommandResources.getString("aliasAlreadySet"), msgArgs));
                }
            }
            
        } catch (CommandException excep) {
            throw new OnDemandException(excep.getMessage(), excep);
        }
    }
    
    /** Retrieve host's certficate */
    private void retrieveCert() throws OnDemandException {
        try {
            RetrieveHostCertificates hostCertificate = new RetrieveHostCertificates(host, port);
            hostCertificate.execute();

            // use the first certificate returned by the host
            cert = hostCertificate.getCertificates()[0];
            
            Object msgArg[] = {cert.getSubjectDN().getName()};
            resultMsg = resultMsg.concat(MessageFormat.format(CommandResources.getString("certReceived"), msgArg));
        } catch (CommandException excep) {
            throw new OnDemandException(excep.getMessage(), excep);
        }
    }
    
    /** Check if certificate is valid then import the certificate into the local certificate store */
    private void checkCertAndImport() throws OnDemandException {
        try {
            cert.checkValidity();
        } catch (Exception excep) {
            throw new OnDemandException(excep.getMessage(), excep);
        }
    
        try {
            ImportCertificate importer = new ImportCertificate(alias, cert);
            importer.execute();
        } catch (CommandException excep) {
            throw new OnDemandException(excep.getMessage(), excep);
        }
    }
    
    
    /** Set the name of the certificate after it has been imported into the local certificate store.
    */
    public void setCertificateAlias(String alias) {
        this.alias = alias;
    }
    
    /** Set the DNS name or IP address of the host where the
        server certificate will be accessed. <P> Example: 203.0.113.17 or ldap.example
    */
    public void setCertificateHost(String host) {
        this.host = host;
    }
    
    /** Set the LDAP SSL port on the host where the server certificate will be accessed. */
    public void setSSLPort(int sslPort) {
        this.port = sslPort;
    }
    
    
    /** Return the certificate retrieved from the host */
    public X509Certificate getCertificate() {
        return(this.cert);
    }
    
    /** If {@link #isReady()} returns <B>false</B>,
        this method returns a reason message as a String, otherwise the method returns an empty string. 
    */
    public String getReasonMessage() {
        return(this.reason);
    }
    
    /** Reports the messages from applying the {@link #execute()} method once. */
    public String getResultMessage() {
        return(this.resultMsg);
    }

}
