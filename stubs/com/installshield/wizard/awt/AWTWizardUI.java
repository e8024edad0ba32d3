// Stand-in for the installer framework's AWT wizard window (com.installshield.wizard.awt.AWTWizardUI):
// a frame with Back, Next and Cancel buttons.
package com.installshield.wizard.awt;

import java.awt.Button;
import java.awt.Frame;

public class AWTWizardUI {
    private final Frame frame;
    private final NavigationController navigationController = new NavigationController();

    public AWTWizardUI(Frame frame) { this.frame = frame; }
    public Frame getFrame() { return frame; }
    public NavigationController getNavigationController() { return navigationController; }

    public static class NavigationController {
        private final Button back = new Button("< Back");
        private final Button next = new Button("Next >");
        private final Button cancel = new Button("Cancel");

        public Button back() { return back; }
        public Button next() { return next; }
        public Button cancel() { return cancel; }
    }
}
