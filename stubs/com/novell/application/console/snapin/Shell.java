// Stand-in for the admin console's Shell (com.novell.application.console.snapin): the console itself as its
// snap-ins see it: its frame, the selected objects, help, and the vetoable events it sends to listeners.
package com.novell.application.console.snapin;

import java.awt.Component;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.JFrame;

public class Shell {
    public static final String SNAPIN_PAGE = "Page Snapin Type";
    public static final String SNAPIN_DISPLAYICON = "Display Icon Snapin Type";
    public static final String SNAPIN_DISPLAYNAME = "Display Name Snapin Type";
    public static final String SNAPIN_SERVICE = "Service Snapin Type";
    private final JFrame frame;
    private ObjectEntryCollection selections;
    private final List<Object[]> listeners = new ArrayList<Object[]>();

    public Shell(JFrame frame, ObjectEntryCollection selections) {
        this.frame = frame;
        this.selections = selections;
    }

    public JFrame getShellFrame() {
        return frame;
    }

    public ObjectEntryCollection getCurrentSelections() {
        return selections;
    }

    public ObjectEntry getTreeSelection() {
        return selections.getFirstElement();
    }

    public void launchHelp(String book, String topic, Component parent) {
        System.out.println("help: " + book + "/" + topic);
    }

    public void addVetoableSnapinListener(VetoableSnapinListener listener, String[] events) {
        listeners.add(new Object[] {listener, Arrays.asList(events)});
    }

    public void removeVetoableSnapinListener(VetoableSnapinListener listener) {
        listeners.removeIf(l -> l[0] == listener);
    }

    /** Sends a vetoable event to the listeners registered for it; a listener vetoes by throwing. */
    public void fireVetoableSnapinEvent(SnapinEvent event) throws SnapinVetoException {
        for (Object[] l : new ArrayList<Object[]>(listeners))
            if (((List) l[1]).contains(event.getEvent())) ((VetoableSnapinListener) l[0]).vetoableSnapinListener(event);
    }
}
