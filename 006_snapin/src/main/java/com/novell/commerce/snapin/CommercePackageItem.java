/*
 * A property page that edits the multi-valued commerceItems attribute of a package, holding each
 * item as a distinguished name. initSnapin loads the object's details and must succeed before
 * getPage, which reads nsObj. getPage builds the controls, copies the stored values into the list
 * model and clears the modified flag. actionPerformed adds the DN of a typed object name or
 * removes the selected entries, marking the page modified. saveData replaces every value of the
 * attribute with the model's contents and updates the directory.
 */
package com.novell.commerce.snapin;

import com.novell.admin.common.exceptions.SPIException;
import com.novell.admin.common.snapins.AttributeHandler;
import com.novell.admin.common.ui.NSPIExceptionMsgBox;
import com.novell.admin.ns.AdminNamespace;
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
import com.novell.utility.localization.Loc;
import com.novell.utility.nmsgbox.NMsgBox;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Enumeration;

import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;

/**
 * Snapin - CommercePackageItem: the items of a package (its commerceItems, the items' DNs).
 */
public class CommercePackageItem extends JPanel
    implements AttributeHandler, PageSnapin, ActionListener
{
    /**
     * Set in initSnapin from the page context and used by all later calls.
     */
    private Shell theShell = null;
    private PropertyBook thePropertyBook = null;
    private ObjectEntry oe = null;
    private NDSNamespace ns = null;
    private NSObject nsObj = null;

    /**
     * Working copy of the item DNs; listItems displays it and saveData writes it back in this
     * order.
     */
    private DefaultListModel items = new DefaultListModel();
    private JList listItems = new JList(items);
    private JTextField textItem = new JTextField();
    private JButton buttonAdd = new JButton();
    private JButton buttonRemove = new JButton();

    public String getSnapinName() {
        return CommerceResources.getString("Commerce_Package_Item");
    }

    public String getSnapinDescription() {
        return CommerceResources.getString("Commerce_Package_Item");
    }

    public boolean initSnapin(InitSnapinInfo info) {
        theShell = info.getShell();
        PageSnapinContext context = (PageSnapinContext)info.getSnapinContext();
        thePropertyBook = context.getPropertyBook();
        oe = context.getObjectCollection().getFirstElement();
        // The namespace is cast to NDSNamespace here and to AdminNamespace where its details and
        // updates are needed.
        ns = (NDSNamespace)oe.getObjectType().getNamespace();
        try {
            // Reads the object's attributes; on failure an error box is shown and false tells the
            // console the snapin could not start.
            nsObj = ((AdminNamespace)ns).getDetails(oe, thePropertyBook);
        } catch (SPIException ex) {
            new NSPIExceptionMsgBox(theShell, ex, "Unable to read the object's attributes from NDS.").show();
            return false;
        }
        return true;
    }

    public void shutdownSnapin() {
    }

    public Component getPage() {
        setLayout(new BorderLayout(10, 10));
        setVisible(false);
        JLabel labelItem = new JLabel();
        // Loc.setText pairs the label with the text field, which it describes.
        Loc.setText(labelItem, textItem, CommerceResources.getString("Commerce_Package_Item_Name"));
        Loc.setText(buttonAdd, CommerceResources.getString("Commerce_Package_Item_Add"));
        Loc.setText(buttonRemove, CommerceResources.getString("Commerce_Package_Item_Remove"));
        // One listener serves both buttons; actionPerformed tells them apart by the event source.
        buttonAdd.addActionListener(this);
        buttonRemove.addActionListener(this);

        JPanel addPanel = new JPanel(new BorderLayout(10, 0));
        addPanel.add(labelItem, BorderLayout.WEST);
        addPanel.add(textItem, BorderLayout.CENTER);
        addPanel.add(buttonAdd, BorderLayout.EAST);
        JPanel removePanel = new JPanel(new BorderLayout());
        removePanel.add(buttonRemove, BorderLayout.EAST);
        add(addPanel, BorderLayout.NORTH);
        add(new JScrollPane(listItems), BorderLayout.CENTER);
        add(removePanel, BorderLayout.SOUTH);

        ObjectAttribute attr = nsObj.getAttribute("commerceItems");
        // With no attribute the enumeration is null and the loop never runs, so the list starts
        // empty.
        for (Enumeration e = attr == null ? null : attr.getValueComponents(); e != null && e.hasMoreElements();)
            items.addElement(((StringValue)e.nextElement()).getValue());
        // Filling the model is not a user edit, so the flag is reset after loading.
        thePropertyBook.setModified(false, this);
        return this;
    }

    /** Add puts the named item's DN in the list, Remove takes the selected items out. */
    public void actionPerformed(ActionEvent ev) {
        // Any source other than buttonAdd is handled as Remove.
        if (ev.getSource() == buttonAdd) {
            try {
                // The typed name is resolved through the namespace and the entry's DN is stored,
                // not the typed text; adding the same object twice gives two equal entries.
                items.addElement(ns.getObjectEntry(textItem.getText()).getDN());
                textItem.setText("");
            } catch (SPIException ex) {
                new NMsgBox(theShell.getShellFrame(), CommerceResources.getString("Commerce_Directory_Commerce_Title"), ex.getMessage(), 3).launch();
                // A failed lookup keeps the typed text and returns before the page is marked
                // modified.
                return;
            }
        } else {
            // Each selected value removes the first equal entry from the model.
            for (Object item : listItems.getSelectedValuesList()) items.removeElement(item);
        }
        // Reached after a Remove even with nothing selected, so the flag is set either way.
        thePropertyBook.setModified(true, this);
    }

    public String[] getHandledAttributeNames() {
        // Declares commerceItems as the attribute this page edits.
        return new String[]{ "commerceItems" };
    }

    public String getTabName() {
        return CommerceResources.getString("Commerce_Package_Item_Tabname");
    }

    public String getTabID() {
        return "CommercePackageItemTabID";
    }

    public String getMenuName() {
        return CommerceResources.getString("Commerce_Package_Item_Tabname");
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
     * Returns true only after the update succeeds; each caught error shows its own box and returns
     * false.
     */
    public boolean saveData() {
        try {
            ObjectAttribute attr = nsObj.getAttribute("commerceItems");
            // Creates the attribute from its definition when the object has none yet, so the first
            // save can still store items.
            if (attr == null) {
                attr = new NDSObjectAttribute(((AdminNamespace)ns).getAttributeDefinition(oe, "commerceItems"));
                nsObj.addAttribute(attr);
            }
            // Clears all old values so the stored set matches the model exactly; an empty model
            // saves the attribute with no values.
            attr.removeAllComponents();
            for (Enumeration e = items.elements(); e.hasMoreElements();)
                attr.addComponent(new StringValue(NDSSyntax.SYN_DIST_NAME, (String)e.nextElement()));
            ((AdminNamespace)ns).update(nsObj);
            return true;
        } catch (NamespaceException e) {
            new NMsgBox(theShell.getShellFrame(), "NameSpace Exception", e.getMessage(), 3).launch();
        } catch (SnapinVetoException e) {
            // A veto gets a fixed explanation instead of the exception text.
            new NMsgBox(theShell.getShellFrame(), "Changes Vetoed", "Another snapin has vetoed the changes to this object.", 1).show();
        } catch (SPIException e) {
            new NSPIExceptionMsgBox(theShell, e, "Unable to write the object's attributes to NDS.").show();
        }
        return false;
    }

    public boolean hasHelp() {
        return false;
    }

    public void showHelp() {
    }
}
