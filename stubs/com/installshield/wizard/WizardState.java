// Stand-in for the installer framework's wizard state (com.installshield.wizard.WizardState):
// holds the status line the running action shows.
package com.installshield.wizard;

public class WizardState {
    private String statusDescription;

    public String getStatusDescription() { return statusDescription; }
    public void setStatusDescription(String s) { statusDescription = s; Wizard.log(this, "msg", s); }
}
