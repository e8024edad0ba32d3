/*
 * Holds one recorded wizard step as serializable data: a URL, its raw form parameters and whether
 * it was sent by POST. getParsedParameters resolves the values for a request. A value exactly
 * equal to %username% or %password% is replaced from the gadget's credentials for that URL. Every
 * other value goes through the macro parser with the gadget's session.
 */
package com.novell.nps.gadgets.html;

import com.novell.nps.authentication.BasicCredentials;
import com.novell.nps.authentication.sso.SSException;
import com.novell.nps.serviceProviders.NPSMacroParser;

import java.io.Serializable;
import java.util.Enumeration;
import java.util.Properties;

public class SetupEntry implements Serializable
{
    String url;
    Properties params;
    /**
     * Rebuilt on each call to getParsedParameters; a null params gives an empty set.
     */
    Properties parsedParams = null;
    Boolean doPost;

    public SetupEntry(String m_szURL, Properties props, boolean pPost)
    {
        url = m_szURL;
        params = props;
        doPost = new Boolean(pPost);
    }

    public Properties getParsedParameters(HTMLGadget hg) throws SSException
    {
        parsedParams = new Properties();
        if (params == null)
            return parsedParams;

        Enumeration paramKeys = params.keys();
        // look for username and password in the parameters
        while (paramKeys.hasMoreElements())
        {
            String paramKey = (String) paramKeys.nextElement();
            String param = params.getProperty(paramKey);
            // Only an exact match is treated as a credential: "x%username%" goes to the macro
            // parser.
            if (param.equals("%username%") == true || param.equals("%password%") == true)
            {
                try
                {
                    BasicCredentials theUser = hg.getUserInformation(url);
                    if (param.equals("%password%") == true)
                        param = theUser.getPassword();
                    if (param.equals("%username%") == true)
                        param = theUser.getUserName();
                } catch (Exception e)
                {
                    // Any failure to get credentials becomes an SSException that carries this
                    // entry's URL.
                    throw new SSException(url);
                }
            } else
            {
                param = NPSMacroParser.parseMacroString(param, hg.getSession(), true);
            }
            parsedParams.setProperty(paramKey, param);
        }
        return parsedParams;
    }
};
