// Stand-in for the admin console's NTextArea (com.novell.application.console.widgets).
package com.novell.application.console.widgets;

import javax.swing.JTextArea;

public class NTextArea extends JTextArea {
}
