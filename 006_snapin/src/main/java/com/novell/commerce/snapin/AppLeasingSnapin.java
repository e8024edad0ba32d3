/*
 * Adds a console property page that shows and edits two attributes of the selected object's
 * commerce item: commerceEnable as a check box and commerceDisplayName as a text field. The
 * console calls initSnapin to hand over the shell, property book and selected objects, then
 * getPage, which builds the controls, logs in for the object's tree, reads both attributes and
 * fills the controls. Edits mark the book modified, and saveData writes both values back through
 * the identity that getPage opened. Directory errors are shown in a message box.
 */
package com.novell.commerce.snapin;

import com.novell.admin.common.snapins.AttributeHandler;
import com.novell.application.console.snapin.InitSnapinInfo;
import com.novell.application.console.snapin.ObjectEntryCollection;
import com.novell.application.console.snapin.PageSnapin;
import com.novell.application.console.snapin.PropertyBook;
import com.novell.application.console.snapin.Shell;
import com.novell.application.console.snapin.context.PageSnapinContext;
import com.novell.commerce.CommerceAttributeModify;
import com.novell.commerce.CommerceAttributeRead;
import com.novell.commerce.CommerceException;
import com.novell.commerce.CommerceIdentity;
import com.novell.commerce.CommerceItem;
import com.novell.commerce.CommerceNameSpace;
import com.novell.utility.localization.Loc;
import com.novell.utility.nmsgbox.NMsgBox;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * Snapin - AppLeasingSnapin: an application's commerce item settings (enabled, display name).
 */
public class AppLeasingSnapin extends JPanel
    implements AttributeHandler, PageSnapin
{
    /**
     * Set by initSnapin; getPage and saveData use these fields, so initSnapin must run first.
     */
    private Shell theShell = null;
    private PropertyBook thePropertyBook = null;
    private ObjectEntryCollection theObjects = null;
    /**
     * Opened by getPage and reused by saveData; it stays null when the login in getPage fails.
     */
    private CommerceIdentity identity = null;

    private JCheckBox checkEnable = new JCheckBox();
    private JTextField textName = new JTextField();

    public String getSnapinName() {
        return CommerceResources.getString("Commerce_App_Leasing");
    }

    public String getSnapinDescription() {
        return CommerceResources.getString("Commerce_App_Leasing");
    }

    public boolean initSnapin(InitSnapinInfo info) {
        theShell = info.getShell();
        PageSnapinContext context = (PageSnapinContext)info.getSnapinContext();
        thePropertyBook = context.getPropertyBook();
        theObjects = context.getObjectCollection();
        return true;
    }

    public void shutdownSnapin() {
    }

    public Component getPage() {
        setLayout(new BorderLayout(10, 10));
        // The page stays hidden until setActive(true) shows it.
        setVisible(false);
        JLabel labelName = new JLabel();
        Loc.setText(checkEnable, CommerceResources.getString("Commerce_Item_General_Allow"));
        Loc.setText(labelName, textName, CommerceResources.getString("Commerce_Item_General_Display"));
        JPanel namePanel = new JPanel(new BorderLayout(10, 0));
        namePanel.add(labelName, BorderLayout.WEST);
        namePanel.add(textName, BorderLayout.CENTER);
        add(checkEnable, BorderLayout.NORTH);
        add(namePanel, BorderLayout.CENTER);

        CommerceAttributeRead iRead = new CommerceAttributeRead();
        iRead.request("commerceEnable");
        iRead.request("commerceDisplayName");
        // Only the first selected object is read and later written; its full name gives both the
        // tree and the directory name.
        String url = theObjects.getFirstElement().getFullName();
        try {
            identity = CommerceGeneral.getIdentity(CommerceNameSpace.getTree(url));
            new CommerceItem(identity).read(CommerceNameSpace.toNDS(url), iRead);
        } catch (CommerceException ce) {
            new NMsgBox(theShell.getShellFrame(), "Directory Commerce", ce.getMessage(), 3).launch();
            // On a failed login or read, the page is returned with empty controls and no change
            // listeners.
            return this;
        }
        checkEnable.setSelected(iRead.getBoolean("commerceEnable"));
        textName.setText(iRead.getString("commerceDisplayName"));

        checkEnable.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                thePropertyBook.setModified(true, AppLeasingSnapin.this);
            }
        });
        textName.addKeyListener(new KeyAdapter() {
            // Any key press counts as a change, even one that leaves the text the same.
            public void keyPressed(KeyEvent e) {
                thePropertyBook.setModified(true, AppLeasingSnapin.this);
            }
        });
        // Clears the modified flag so that only the user's edits after loading count as changes.
        thePropertyBook.setModified(false, this);
        return this;
    }

    /**
     * Names the two attributes that this page reads and writes.
     */
    public String[] getHandledAttributeNames() {
        return new String[]{ "commerceEnable", "commerceDisplayName" };
    }

    public String getTabName() {
        return CommerceResources.getString("Commerce_App_Leasing_Tabname");
    }

    public String getTabID() {
        return "AppLeasingTabID";
    }

    public String getMenuName() {
        return CommerceResources.getString("Commerce_App_Leasing_Tabname");
    }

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

    public boolean saveData() {
        CommerceAttributeModify cMod = new CommerceAttributeModify();
        cMod.set("commerceEnable", checkEnable.isSelected());
        // An empty field removes the display name instead of writing an empty value.
        if (textName.getText().length() == 0)
            cMod.removeAttribute("commerceDisplayName");
        else
            cMod.setStringCI("commerceDisplayName", textName.getText());
        try {
            // The enable flag is always written, as TRUE or FALSE, together with the display-name
            // change.
            new CommerceItem(identity).modify(CommerceNameSpace.toNDS(theObjects.getFirstElement().getFullName()), cMod);
        } catch (CommerceException ce) {
            new NMsgBox(theShell.getShellFrame(), "Directory Commerce", ce.getMessage(), 3).launch();
            // Returning false tells the console that the save failed.
            return false;
        }
        return true;
    }

    public boolean hasHelp() {
        return false;
    }

    public void showHelp() {
    }
}
