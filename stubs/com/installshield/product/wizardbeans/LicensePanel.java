// Stand-in for the installer framework's licence text panel (com.installshield.product.wizardbeans.LicensePanel):
// a text display panel, as the part's own TextDisplayPanel shows it.
package com.installshield.product.wizardbeans;

import com.installshield.wizardx.panels.TextDisplayPanel;

public class LicensePanel extends TextDisplayPanel {
}
