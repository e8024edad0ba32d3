package com.novell.nps.configManager;

import com.novell.nps.authentication.PortalConnection;
import com.novell.nps.authentication.PortalDirectoryException;

import java.io.InputStream;
import java.util.Vector;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * The layout of a portal module (its Layout.xml): the page sets, pages and themes it holds, each
 * an element PageSet, Page or Theme with a name attribute. Importing creates each object under the
 * portal's container, links it to the portal and adds its DN to the vector set for its kind
 * (1 page sets, 2 pages, 3 themes).
 */
public class LayoutSettings {

    private static final String TAGS[] = {null, "PageSet", "Page", "Theme"};
    private static final String NAME = "name";

    private PortalConnection m_conn;
    private PCO m_pco;
    private Vector m_vectors[] = new Vector[TAGS.length];

    public LayoutSettings(PortalConnection conn, PCO pco) {
        m_conn = conn;
        m_pco = pco;
    }

    public void setVector(int iKind, Vector v) {
        m_vectors[iKind] = v;
    }

    public void importSettings(InputStream is) throws Exception {
        Element root = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(is).getDocumentElement();
        String portalDN = m_pco.getFDN();
        String context = portalDN.substring(portalDN.indexOf(',') + 1);
        for (int iKind = 1; iKind < TAGS.length; iKind++) {
            NodeList nodes = root.getElementsByTagName(TAGS[iKind]);
            for (int i = 0; i < nodes.getLength(); i++) {
                String dn = m_conn.getUniqueDN(((Element) nodes.item(i)).getAttribute(NAME), context);
                create(iKind, dn, portalDN);
                if (m_vectors[iKind] != null) {
                    m_vectors[iKind].add(dn);
                }
            }
        }
    }

    private void create(int iKind, String dn, String portalDN) throws PortalDirectoryException {
        if (iKind == 1) {
            new PageSetConfig().createObject(m_conn, dn, portalDN);
        } else if (iKind == 2) {
            new PageConfig().createObject(m_conn, dn, portalDN);
        } else {
            new ThemeConfig().createObject(m_conn, dn, portalDN);
        }
    }
}
