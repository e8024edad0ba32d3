/*
 * A read-only property page that lists the commercePurchase and commerceUsage entries found under
 * the first selected object. getPage looks up a CommerceIdentity for that object's tree and lists
 * both kinds of entry under its NDS name. It then shows them as two stacked, scrollable lists. No
 * attributes are handled and saving writes nothing.
 */
package com.novell.commerce.snapin;

import com.novell.admin.common.snapins.AttributeHandler;
import com.novell.application.console.snapin.InitSnapinInfo;
import com.novell.application.console.snapin.ObjectEntryCollection;
import com.novell.application.console.snapin.PageSnapin;
import com.novell.application.console.snapin.Shell;
import com.novell.application.console.snapin.context.PageSnapinContext;
import com.novell.commerce.CommerceException;
import com.novell.commerce.CommerceIdentity;
import com.novell.commerce.CommerceNameSpace;
import com.novell.utility.nmsgbox.NMsgBox;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.GridLayout;

import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

/**
 * Snapin - CommerceAudit: the commerce purchases and usages under an organization, read only.
 */
public class CommerceAudit extends JPanel
    implements AttributeHandler, PageSnapin
{
    /**
     * Set by initSnapin and read by getPage; getPage therefore needs initSnapin to have run first.
     */
    private Shell theShell = null;
    private ObjectEntryCollection theObjects = null;

    public String getSnapinName() {
        return CommerceResources.getString("Commerce_Audit");
    }

    public String getSnapinDescription() {
        return CommerceResources.getString("Commerce_Audit");
    }

    public boolean initSnapin(InitSnapinInfo info) {
        theShell = info.getShell();
        theObjects = ((PageSnapinContext)info.getSnapinContext()).getObjectCollection();
        return true;
    }

    public void shutdownSnapin() {
    }

    public Component getPage() {
        // Two grid rows give each list half of the page height.
        setLayout(new GridLayout(2, 1, 0, 10));
        // The page stays hidden until setActive(true) shows it.
        setVisible(false);
        String fullName = theObjects.getFirstElement().getFullName();
        // Start as empty arrays, so a failed lookup still shows two empty lists.
        String[] purchases = new String[0];
        String[] usages = new String[0];
        try {
            CommerceIdentity identity = CommerceGeneral.getIdentity(CommerceNameSpace.getTree(fullName));
            // If this call throws, both lists stay empty, because the usage lookup is skipped.
            purchases = identity.list(CommerceNameSpace.toNDS(fullName), "commercePurchase");
            usages = identity.list(CommerceNameSpace.toNDS(fullName), "commerceUsage");
        } catch (CommerceException ex) {
            // Shows the failure text under a fixed title; the page is still built afterwards.
            new NMsgBox(theShell.getShellFrame(), "Directory Commerce", ex.getMessage(), 3).launch();
        }
        add(list("Commerce_Audit_Purchases", purchases));
        add(list("Commerce_Audit_Usages", usages));
        return this;
    }

    /**
     * Puts a localized title, looked up by its resource key, above a scrolling list of the given
     * names.
     */
    private static Component list(String label, String[] dns) {
        JPanel panel = new JPanel(new BorderLayout());
        panel.add(new JLabel(CommerceResources.getString(label)), BorderLayout.NORTH);
        panel.add(new JScrollPane(new JList(dns)), BorderLayout.CENTER);
        return panel;
    }

    /**
     * An empty array means this page claims no attributes.
     */
    public String[] getHandledAttributeNames() {
        return new String[0];
    }

    public String getTabName() {
        return CommerceResources.getString("Commerce_Audit_Tabname");
    }

    public String getTabID() {
        return "CommerceAuditTabID";
    }

    public String getMenuName() {
        return CommerceResources.getString("Commerce_Audit_Tabname");
    }

    /**
     * setActive(false) does not hide the page again.
     */
    public void setActive(boolean active) {
        if (active)
            setVisible(true);
    }

    public boolean killActive() {
        return true;
    }

    public boolean canSave() {
        return true;
    }

    /**
     * Nothing is edited here, so saving always succeeds.
     */
    public boolean saveData() {
        return true;
    }

    public boolean hasHelp() {
        return false;
    }

    public void showHelp() {
    }
}
