/*
 * Edits the commerceCurrentBudgetHolder attribute of the object shown in the property book, using
 * one text field and a browse button that picks a User object. The owning page first calls
 * layoutControls to build the row, then readData to fill the field from nsObj, and later saveData
 * to write the field back. A key press or a browse choice marks the page modified in the property
 * book, so the console offers to save. saveData deletes the attribute and adds it again only when
 * the trimmed text is not empty. It then sends both changes in one namespace update.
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
import com.novell.application.console.util.objectentryselector.ObjectEntrySelector;
import com.novell.commerce.CommerceNameSpace;
import com.novell.utility.localization.Loc;
import com.novell.utility.nmsgbox.NMsgBox;

import java.awt.BorderLayout;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * The page of AuxSnapinBudgetHolder: the budget holder (commerceCurrentBudgetHolder) of a budget holder role.
 */
class AuxPanelBudgetHolder extends JPanel {
    /**
     * Used for the browse dialog's parent frame and for error message boxes.
     */
    private final Shell shell;
    private final PropertyBook propertyBook;
    private final NSObject nsObj;
    private final PageSnapin page;
    private final ObjectEntry entry;
    private final JTextField textBudgetHolder = new JTextField(35);

    /**
     * Takes the shell, the property book and the first selected entry from the snapin's page
     * context; nsObj is the already loaded object that readData and saveData work on.
     */
    AuxPanelBudgetHolder(InitSnapinInfo info, NSObject nsObj, PageSnapin page) {
        super(new BorderLayout(10, 10));
        this.shell = info.getShell();
        PageSnapinContext context = (PageSnapinContext) info.getSnapinContext();
        this.propertyBook = context.getPropertyBook();
        // Only the first object of the collection is edited; saveData uses it to find the
        // namespace and the attribute definition.
        this.entry = context.getObjectCollection().getFirstElement();
        this.nsObj = nsObj;
        this.page = page;
    }

    void layoutControls() {
        // Clears earlier children, so a repeated call rebuilds the row instead of stacking a
        // second one under it.
        removeAll();
        JLabel label = new JLabel();
        Loc.setText(label, textBudgetHolder, CommerceResources.getString("Commerce_User_Purchases_BudgetHolder"));
        JButton browse = new JButton(CommerceResources.getString("Dots"));
        browse.getAccessibleContext().setAccessibleName(CommerceResources.getString("Accessible_Browse"));
        browse.addActionListener(e -> {
            ObjectEntrySelector selector = new ObjectEntrySelector(shell.getShellFrame());
            selector.setFilter("*", new String[] {"User"});
            selector.show();
            ObjectEntry[] selected = selector.getSelectedObjectEntries();
            // A cancelled or empty selection leaves the text and the modified flag as they were.
            if (selected == null || selected.length == 0) return;
            // Only the first selected entry counts; its full name goes through
            // CommerceNameSpace.toNDS because saveData stores the text as a distinguished name.
            textBudgetHolder.setText(CommerceNameSpace.toNDS(selected[0].getFullName()));
            propertyBook.setModified(true, page);
        });
        // Any key press marks the page modified, including keys such as arrows that leave the text
        // unchanged.
        textBudgetHolder.addKeyListener(new java.awt.event.KeyAdapter() {
            public void keyPressed(java.awt.event.KeyEvent e) {
                propertyBook.setModified(true, page);
            }
        });
        JPanel row = new JPanel(new BorderLayout(5, 0));
        row.add(label, BorderLayout.WEST);
        row.add(textBudgetHolder, BorderLayout.CENTER);
        row.add(browse, BorderLayout.EAST);
        add(row, BorderLayout.NORTH);
    }

    void readData() {
        ObjectAttribute attr = nsObj.getAttribute("commerceCurrentBudgetHolder");
        // With no attribute on the object the field is empty; otherwise it shows the attribute's
        // toString.
        textBudgetHolder.setText(attr == null ? "" : attr.toString());
    }

    void setActive(boolean active) {
        setVisible(active);
    }

    /**
     * Returns true only after the namespace update succeeds; any caught error shows a box and
     * returns false.
     */
    boolean saveData() {
        NDSNamespace ns = (NDSNamespace) entry.getObjectType().getNamespace();
        try {
            // Deleting first means an emptied field removes the value instead of leaving the old
            // holder in place.
            nsObj.deleteAttribute("commerceCurrentBudgetHolder");
            String holder = textBudgetHolder.getText().trim();
            // Whitespace-only text counts as empty, so "  " is saved as no budget holder at all.
            if (holder.length() > 0) {
                ObjectAttribute attr = new NDSObjectAttribute(ns.getAttributeDefinition(entry, "commerceCurrentBudgetHolder"));
                // The trimmed text is stored as a single distinguished-name value.
                attr.addComponent(new StringValue(NDSSyntax.SYN_DIST_NAME, holder));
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
