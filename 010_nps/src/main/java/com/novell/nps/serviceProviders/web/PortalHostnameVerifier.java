package com.novell.nps.serviceProviders.web;

import com.novell.nps.configManager.ConfigManager;
import com.novell.nps.debug.Debug;

import java.net.InetAddress;
import java.util.StringTokenizer;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.SSLSession;
import javax.security.cert.X509Certificate;

/**
 * Verifies that the host name of a requested URL matches the CN of the
 * peer certificate, either directly or by comparing IP address literals.
 */

public class PortalHostnameVerifier implements HostnameVerifier
{
    private static String DT = "PortalHostNameVerifier";

    public boolean verify(String urlHostName, SSLSession sslSession)
    {
        try
        {
            X509Certificate[] certs = sslSession.getPeerCertificateChain();
            String sIssuedName = certs[0].getSubjectDN().getName();   //gets subject distinguished name of the peer certificate
            return verify(urlHostName, sIssuedName);
        }
        catch (Exception e)
        {
            Debug.log(DT, e);
        }
        return false;
    }

    public boolean verify(String urlHostname, String certHostname)
    {
        if (ConfigManager.getPortalSetting("System.OverrideHostNameVerifier", "false").equalsIgnoreCase("true"))
            return true;

        // Preprocess the hostname from the certificate before attempting resolution.
        // Cheap and virtually foolproof way to extract hostname from the name string.
        int iCN = certHostname.indexOf("CN=");
        if (iCN > -1)
        {
            int iEnd = certHostname.indexOf(",", iCN);
            if (iEnd == -1)
            {
                iEnd = certHostname.length();
            }
            certHostname = certHostname.substring(iCN + 3, iEnd);
        }

        // Simplest check: If the two hostname strings match then the certificate
        // hostname is the same as the url hostname
        if (certHostname.equalsIgnoreCase(urlHostname))
        {
            return true;
        }
        // Otherwise, if the cert hostname is an IP address literal, we construct
        // InetAddress objects of both it and the requested IP address, then see if they match.
        try
        {
            byte[] bAddr = new byte[4];
            StringTokenizer st = new StringTokenizer(urlHostname, ".");
            int i = 0;
            while (st.hasMoreElements())
            {
                String s = (String) st.nextElement();
                bAddr[i++] = (byte) Integer.parseInt(s);
            }
            InetAddress requestedAddress = InetAddress.getByAddress(bAddr);
            if (!certHostname.matches("\\d{1,3}(\\.\\d{1,3}){3}"))
                return false;
            InetAddress[] aInetAddrCert = InetAddress.getAllByName(certHostname);
            for (int j = 0; j < aInetAddrCert.length; j++)
            {
                InetAddress certAddr = aInetAddrCert[j];
                if (requestedAddress.equals(certAddr))
                    return true;
            }
            return false;
        }
        catch (Exception e)
        {
            Debug.log(DT, e);
        }
        return false;
    }
}
