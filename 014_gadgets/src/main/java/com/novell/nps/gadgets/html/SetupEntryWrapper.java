/*
 * Gives read-only access to a SetupEntry's package-private URL, parameters and POST flag through
 * getters.
 */
package com.novell.nps.gadgets.html;

import java.util.Properties;

public class SetupEntryWrapper
{
    private SetupEntry m_se = null;

    public SetupEntryWrapper(SetupEntry se)
    {
        m_se = se;
    }

    public String getURL()
        {return m_se.url; }
    public Properties getParams()
        {return m_se.params; }
    public Boolean getDoPost()
        {return m_se.doPost; }
}
