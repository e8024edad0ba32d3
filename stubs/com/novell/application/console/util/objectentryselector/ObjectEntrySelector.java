// Stand-in for the admin console's object browser dialog (com.novell.application.console.util.objectentryselector):
// the stand-in has no tree to browse; the dialog closes with nothing selected.
package com.novell.application.console.util.objectentryselector;

import com.novell.application.console.snapin.ObjectEntry;

import javax.swing.JFrame;

public class ObjectEntrySelector {
    public ObjectEntrySelector(JFrame parent) {
    }

    public void setFilter(String namePattern, String[] classNames) {
    }

    public void show() {
    }

    public ObjectEntry[] getSelectedObjectEntries() {
        return null;
    }
}
