// Stand-in for the admin console's NSizedTextField (com.novell.application.console.widgets).
package com.novell.application.console.widgets;

import javax.swing.JTextField;

public class NSizedTextField extends JTextField {
}
