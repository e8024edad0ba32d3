/*
 * Edits the multi-valued commerceSecretStore attribute as a list of iChainListNode entries, each
 * built from an address and a password entered in a ProxyDlg. The nodes vector is the working
 * copy. readData fills it from the attribute, and Add and Remove change it. showNodes redraws the
 * NList from it and marks the page modified, and saveData writes every node back as one value
 * each. The owning page calls layoutControls, then readData, and saveData when saving.
 */
package com.novell.commerce.snapin;

import com.novell.admin.common.exceptions.SPIException;
import com.novell.admin.common.ui.NSPIExceptionMsgBox;
import com.novell.admin.ns.NSObject;
import com.novell.admin.ns.NamespaceException;
import com.novell.admin.ns.ObjectAttribute;
import com.novell.admin.ns.StringValue;
import com.novell.admin.ns.nds.NDSNamespace;
import com.novell.admin.ns.nds.NDSObjectAttribute;
import com.novell.admin.ns.nds.NDSSyntax;
import com.novell.application.console.snapin.InitSnapinInfo;
import com.novell.application.console.snapin.ObjectEntry;
import com.novell.application.console.snapin.PageSnapin;
import com.novell.application.console.snapin.PropertyBook;
import com.novell.application.console.snapin.Shell;
import com.novell.application.console.snapin.SnapinVetoException;
import com.novell.application.console.snapin.context.PageSnapinContext;
import com.novell.application.console.widgets.NList;
import com.novell.utility.nmsgbox.NMsgBox;

import java.awt.BorderLayout;
import java.awt.GridLayout;
import java.util.Enumeration;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * The page of AuxSnapinRefreshiChain: the access gateways (address and password, one commerceSecretStore
 * value each) that a purchase refreshes.
 */
class AuxPanelRefreshiChain extends JPanel {
    private final Shell shell;
    private final PropertyBook propertyBook;
    private final NSObject nsObj;
    private final PageSnapin page;
    private final ObjectEntry entry;
    /**
     * Always rebuilt from nodes in order, so a list index is also the matching index in nodes.
     */
    private final NList list = new NList();
    /**
     * Raw vector that holds iChainListNode objects; saveData casts each element back to that type.
     */
    private final Vector nodes = new Vector();

    AuxPanelRefreshiChain(InitSnapinInfo info, NSObject nsObj, PageSnapin page) {
        super(new BorderLayout(10, 10));
        this.shell = info.getShell();
        PageSnapinContext context = (PageSnapinContext) info.getSnapinContext();
        this.propertyBook = context.getPropertyBook();
        this.entry = context.getObjectCollection().getFirstElement();
        this.nsObj = nsObj;
        this.page = page;
    }

    void layoutControls() {
        removeAll();
        JButton add = new JButton(CommerceResources.getString("Commerce_Aux_iChain_Add"));
        JButton remove = new JButton(CommerceResources.getString("Commerce_Aux_iChain_Remove"));
        add.addActionListener(e -> {
            ProxyDlg dlg = new ProxyDlg(shell, entry);
            dlg.show();
            // Any pressed-button value other than 1 leaves the list unchanged.
            if (dlg.getPressedButton() != 1) return;
            // The new node is appended at the end, after the stored values.
            nodes.add(new iChainListNode(dlg.getIPAddress(), dlg.getPassword()));
            showNodes();
        });
        remove.addActionListener(e -> {
            // With no selection the index is -1 and nothing is removed.
            if (list.getSelectedIndex() < 0) return;
            // Removes the same position from nodes, which works because the list mirrors nodes
            // index for index.
            nodes.remove(list.getSelectedIndex());
            showNodes();
        });
        // Two grid rows stack the buttons; putting them in the NORTH of the east panel keeps them
        // at the top and at their natural height.
        JPanel buttons = new JPanel(new GridLayout(2, 1, 0, 8));
        buttons.add(add);
        buttons.add(remove);
        JPanel east = new JPanel(new BorderLayout());
        east.add(buttons, BorderLayout.NORTH);
        add(new JLabel(CommerceResources.getString("Commerce_Aux_iChain_Proxy_Address")), BorderLayout.NORTH);
        add(list, BorderLayout.CENTER);
        add(east, BorderLayout.EAST);
    }

    /**
     * Used only after user edits, because it also sets the modified flag; readData redraws the
     * list without it.
     */
    private void showNodes() {
        list.removeAllNodes();
        list.addNodes(nodes);
        propertyBook.setModified(true, page);
    }

    void readData() {
        // Cleared first, so calling readData again does not duplicate the entries.
        nodes.clear();
        ObjectAttribute attr = nsObj.getAttribute("commerceSecretStore");
        if (attr != null)
            for (Enumeration e = attr.getValueComponents(); e.hasMoreElements();)
                nodes.add(new iChainListNode(e.nextElement().toString().getBytes()));
        // No setModified here, so loading stored values does not count as a change.
        list.removeAllNodes();
        list.addNodes(nodes);
    }

    void setActive(boolean active) {
        setVisible(active);
    }

    boolean saveData() {
        NDSNamespace ns = (NDSNamespace) entry.getObjectType().getNamespace();
        try {
            // The attribute is deleted and then rebuilt; an empty list leaves it removed on the
            // update.
            nsObj.deleteAttribute("commerceSecretStore");
            if (!nodes.isEmpty()) {
                ObjectAttribute attr = new NDSObjectAttribute(ns.getAttributeDefinition(entry, "commerceSecretStore"));
                for (Object n : nodes)
                    attr.addComponent(new StringValue(NDSSyntax.SYN_CI_STRING, new String(((iChainListNode) n).getSecret())));
                nsObj.addAttribute(attr);
            }
            ns.update(nsObj);
            return true;
        } catch (SPIException e) {
            new NSPIExceptionMsgBox(shell, e).show();
        } catch (NamespaceException | SnapinVetoException e) {
            new NMsgBox(shell.getShellFrame(), CommerceResources.getString("NameSpace_Exception"), e.getMessage(), 3).launch();
        }
        return false;
    }
}
