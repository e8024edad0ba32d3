// Stand-in for the admin console's PropertyBook (com.novell.application.console.snapin): the tabbed book of
// property pages opened on an object; OK saves each page.
package com.novell.application.console.snapin;

import java.awt.Component;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JTabbedPane;

public class PropertyBook {
    private final JTabbedPane tabs = new JTabbedPane();
    private final List<PageSnapin> pages = new ArrayList<PageSnapin>();
    private final List<PageSnapin> modified = new ArrayList<PageSnapin>();

    public Component getComponent() {
        return tabs;
    }

    public void addPage(PageSnapin page) {
        pages.add(page);
        tabs.addTab(page.getTabName(), page.getPage());
        page.setActive(true);
    }

    public void setModified(boolean isModified, PageSnapin page) {
        modified.remove(page);
        if (isModified) modified.add(page);
    }

    public boolean isModified(PageSnapin page) {
        return modified.contains(page);
    }

    /** OK: saves the changed pages that can save; false when one fails. */
    public boolean save() {
        for (PageSnapin p : pages)
            if (modified.contains(p) && (!p.canSave() || !p.saveData())) return false;
        modified.clear();
        return true;
    }
}
