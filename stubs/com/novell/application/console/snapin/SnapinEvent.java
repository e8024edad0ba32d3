// Stand-in for the admin console's SnapinEvent (com.novell.application.console.snapin): a named console event.
package com.novell.application.console.snapin;

public class SnapinEvent {
    private final String event;

    public SnapinEvent(String event) {
        this.event = event;
    }

    public String getEvent() {
        return event;
    }
}
