package com.novell.nps.gadgetManager;

import com.novell.xml.util.XMLUtil;

import java.util.Enumeration;
import java.util.Properties;

/**
 * An icon shown in a gadget's title bar: its text, image URL, the request parameters its link
 * sends to the gadget, and its type. GadgetManager puts the XML of each inside an Icons element.
 */
public class GadgetInstanceActionIcon {

    private String m_sText = null;
    private String m_sURL = null;
    private Properties m_params = null;
    private int m_iType = 0;

    public GadgetInstanceActionIcon(String sText, String sURL, Properties params, int iType) {
        m_sText = sText;
        m_sURL = sURL;
        m_params = params;
        m_iType = iType;
    }

    public String toXML() {
        StringBuffer b = new StringBuffer("<Icon><Text>");
        b.append(XMLUtil.escape(m_sText)).append("</Text><URL>").append(XMLUtil.escape(m_sURL));
        b.append("</URL><Type>").append(m_iType).append("</Type>");
        if (m_params != null) {
            for (Enumeration e = m_params.propertyNames(); e.hasMoreElements();) {
                String name = (String) e.nextElement();
                b.append("<Param name=\"").append(XMLUtil.escape(name)).append("\">");
                b.append(XMLUtil.escape(m_params.getProperty(name))).append("</Param>");
            }
        }
        return b.append("</Icon>").toString();
    }
}
