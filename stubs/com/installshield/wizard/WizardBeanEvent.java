// Stand-in for the installer framework's bean event (com.installshield.wizard.WizardBeanEvent):
// handed to each bean the wizard enters, exits or executes.
package com.installshield.wizard;

import java.util.EventObject;

public class WizardBeanEvent extends EventObject {
    private final Wizard wizard;

    public WizardBeanEvent(WizardBean source, Wizard wizard) { super(source); this.wizard = wizard; }
    public Object getUserInterface() { return wizard.getUI(); }
}
