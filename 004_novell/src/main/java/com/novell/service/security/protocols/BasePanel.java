/*
 * Abstract Swing form that lays out up to six label and input rows over a background image, or
 * over a blank label sized from text when no image loads. Subclasses pass rows of resource keys,
 * prefill the fields and implement the name, domain, password and readiness accessors by field
 * index. BasePanel supplies focus selection, image loading and the scope-chain domain parser.
 * Typed keys go to the owning BasicUserInterface, whose exception field getException exposes.
 */
package com.novell.service.security.protocols;

import com.novell.java.security.AuthenticatorException;
import com.novell.java.security.Identity;
import com.novell.service.security.BinderyIdentityScope;
import com.novell.service.security.NdsIdentityScope;
import com.novell.service.security.Password;
import com.novell.service.security.protocols.nls.I2L;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Image;
import java.awt.Point;
import java.awt.Toolkit;
import java.awt.image.ImageObserver;
import java.awt.image.ImageProducer;
import java.net.URL;

import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JTextField;

abstract class BasePanel extends JPanel implements NameDomainPasswordReady {
    JLabel graphic, labels[];
    JTextField fields[];

    final int TOP_BORDER = 55;
    final int BOTTOM_BORDER = 33;
    final int LEFT_BORDER = 40;
    final int RIGHT_BORDER = 50;
    final int VERTICAL_SPACING_FOR_INPUT = 8;
    final int NUMBER_OF_CELLS = 6;
    BasicUserInterface bui;

    public BasePanel(BasicUserInterface bui, String resourceName, String resourceArgs[][]) {
	super(false);
	this.bui = bui;
	GridBagLayout gbl = new GridBagLayout();
	GridBagConstraints gbc = new GridBagConstraints();

	gbc.insets.top = gbc.insets.bottom = 4;
	gbc.anchor = gbc.WEST;

	JPanel panel = new JPanel(gbl);  // for holding the input fields
	try {
	    // getImage returns null for a missing or unreadable resource, and wrapping null in
	    // ImageIcon raises the NullPointerException handled by the catch below.
	    graphic = new JLabel(new ImageIcon(getImage(I2L.getString(resourceName))));
	    Dimension dimension = graphic.getPreferredSize();
	    // Shrinks the input area to the artwork minus its borders, so a 400x300 image gives a
	    // 310x212 panel.
	    dimension.height -= (TOP_BORDER + BOTTOM_BORDER);
	    dimension.width -= (LEFT_BORDER + RIGHT_BORDER);
	    panel.setSize(dimension);
	    Point point = graphic.getLocation();
	    // Offsets the panel by the left and top borders so that the fields sit inside the image's
	    // frame.
	    point.x += LEFT_BORDER;
	    point.y += TOP_BORDER;
	    panel.setLocation(point);
	}
	catch (NullPointerException npe) {
	    graphic = new JLabel();
	    // compute the length of the longest string using the graphic label font
	    FontMetrics fontMetrics = graphic.getFontMetrics(graphic.getFont());
	    // The width is twice the longest localized label plus 10, or the title width plus 20 if
	    // that is larger, and the height is fixed at 150. For example, an 80px label and a 200px
	    // title give max(170, 220) = 220.
	    int x = 2 * fontMetrics.stringWidth(getMaxSizeMessage(resourceArgs)) + 10;
	    int y = fontMetrics.stringWidth(bui.getTitle()) + 20;
	    if (y > x) {
		x = y;
	    }
	    Dimension dimension = new Dimension(x, 150);
	    graphic.setPreferredSize(dimension);
	    panel.setSize(dimension);
	    Point point = graphic.getLocation();
	    point.x += 3;
	    point.y += 3;
	    panel.setLocation(point);
	}
	// One hidden, disabled label and field pair fills every slot past resourceArgs.length, so the
	// arrays always hold NUMBER_OF_CELLS entries.
	JLabel label = new JLabel();
	label.setVisible(false);
	JTextField field = new JTextField();
	field.setVisible(false);
	field.setEnabled(false);
	labels = new JLabel[NUMBER_OF_CELLS];
	fields = new JTextField[NUMBER_OF_CELLS];
	for (int i = 0; i < NUMBER_OF_CELLS; i++) {
	    // Column 0 is the label key and column 1 the mnemonic key, of which only the first
	    // character is used; column 2 is not read here.
	    if (i < resourceArgs.length) {
		labels[i] = new JLabel(I2L.getString(resourceArgs[i][0]));  // e.g. NDS_TREE
		labels[i].setDisplayedMnemonic(I2L.getString(resourceArgs[i][1]).charAt(0));  // e.g. NDS_TREE_MNEMONIC
		// Any key containing PASSWORD, such as NEW_PASSWORD or CONFIRM_PASSWORD, gets a masked
		// field in a fixed-width font.
		if (resourceArgs[i][0].indexOf("PASSWORD") != -1) {
		    fields[i] = new JPasswordField();
		    fields[i].setFont(new Font("Courier", Font.PLAIN, 12));
		}
		else {
		    fields[i] = new JTextField();
		}
		labels[i].setLabelFor(fields[i]);
		labels[i].setOpaque(false);
		// Every real field reports keystrokes to the owning dialog.
		fields[i].addKeyListener(bui);
	    }
	    else {
		labels[i] = label;
		fields[i] = field;
	    }
	    // The label cell ends before the last column, with no stretch and a 5px gap; the field
	    // cell then ends the row and takes all extra width.
	    gbc.fill = gbc.NONE;
	    gbc.gridwidth = gbc.RELATIVE;
	    gbc.weightx = 0;
	    gbc.insets.right = 5;
	    gbl.setConstraints(labels[i], gbc);
	    panel.add(labels[i]);
	    gbc.fill = gbc.HORIZONTAL;
	    gbc.gridwidth = gbc.REMAINDER;
	    gbc.weightx = 1;
	    gbc.insets.right = 0;
	    gbl.setConstraints(fields[i], gbc);
	    panel.add(fields[i]);
	}
	panel.setOpaque(false);
	// The input panel is a child of the graphic label, so the fields are drawn on top of the
	// image.
	graphic.add(panel);
	add(graphic);
    }

    /**
     * Scans the fields in order and returns the first empty enabled index; if none is empty it falls back
     * to the subclass's getLastField().
     */
    int getFirstFocusFieldNumber() {
	int fieldNumber = getLastField();
	for (int i = 0; i < fields.length; i++) {
	    if (fields[i].isEnabled() && fields[i].getText().length() == 0) {
		fieldNumber = i;
		break;
	    }
	}
	return fieldNumber;
    }

    /**
    Returns the first field without text (or the last field if all the fields have text).
    */
    public Component getFirstFocusComponent() {
	return fields[getFirstFocusFieldNumber()];
    }

    public boolean isFocusTraversible() {
	return true;
    }

    private int maxMessageSize(String[][] stringIdArray) {
	int maxSize = 0;
	for (int i = 0; i < stringIdArray.length; i++) {
	    if (stringIdArray[i][0].length() > maxSize) {
		maxSize = stringIdArray[i][0].length();
	    }
	}
	return maxSize;
    }
    
    /**
     * Compares localized texts, not keys; ties keep the earlier row, and an empty array yields
     * null.
     */
    private String getMaxSizeMessage(String[][] stringIdArray) {
	String maxSizeMessage = null;
	for (int i = 0; i < stringIdArray.length; i++) {
	    if (I2L.getString(stringIdArray[i][0]).length() > (((maxSizeMessage != null) ? maxSizeMessage.length() : 0))) {
		maxSizeMessage = I2L.getString(stringIdArray[i][0]);
	    }
	}
	return maxSizeMessage;
    }
    
    public Image getImage(String filename) {
	Image image = null;
	// A resource that is not found gives a null url, and a content object that is not an
	// ImageProducer fails its cast; both land in the catch and return null.
	URL url = getClass().getResource(filename);
	try {
	    ImageProducer ip = (ImageProducer)url.getContent();
	    image = Toolkit.getDefaultToolkit().createImage(ip);
	}
	catch (Exception e) {
	    return null;
	}
	ImageObserver io = new ImageObserver() {
	    public boolean imageUpdate(Image img, int infoFlags, 
				       int x, int y, int width, int height) {
		// Returning false on ERROR or ABORT tells the toolkit to stop sending updates for this
		// image.
		return ((infoFlags & (ERROR | ABORT)) > 0) ? false : true;
	    }
	};  
	// wait for the image to be prepared (prefetched)
	while (image != null && 
	    !Toolkit.getDefaultToolkit().prepareImage(image, -1, -1, io)) {
	    // Polls prepareImage every 15 ms on the calling thread until the image is fully prepared;
	    // interrupts are swallowed.
	    try {Thread.sleep(15);} catch (InterruptedException e) {}
	}  
	return image;
    }

    /**
     * True only for either scope's administrative domain name, compared case-insensitively; null
     * is false.
     */
    static boolean isAdministrativeDomain(String domain) {
	if (domain == null) return false;
	if (!domain.equalsIgnoreCase(NdsIdentityScope.ADMINISTRATIVE_DOMAIN_NAME) &&
	    !domain.equalsIgnoreCase(BinderyIdentityScope.ADMINISTRATIVE_DOMAIN_NAME)) {
	    return false;
	}
	return true;
    }

    abstract String parseName(Identity identity);
    
    /**
     * Walks up the scope chain. With no scope, the identity itself is the domain, blanked if
     * administrative. With one level, the scope is the domain, unless it is administrative, in
     * which case the identity's own name is used. Deeper chains recurse on the scope. For example,
     * U under T under an administrative A recurses to T, which yields T.
     */
    static String parseDomain(Identity identity) {
	Identity scope = identity.getScope();
	if (scope == null) {  // domain == keyword
	    String scopeName = identity.getName();
	    if (isAdministrativeDomain(scopeName)) {
		return "";
	    }
	    return scopeName;
	}
	else if (scope.getScope() == null) {  // domain == name
	    String scopeName = scope.getName();
	    if (isAdministrativeDomain(scopeName)) {
		scopeName = identity.getName();
	    }
	    return scopeName;
	}
	else {  // domain == FQDN
	    return parseDomain(scope);
	}
    }

    /**
     * The panel keeps no error of its own and reports whatever the owning dialog last recorded.
     */
    public AuthenticatorException getException() {
	return bui.exception;
    }

    public abstract String getName();

    public abstract String getDomain();

    public abstract Password getPassword();

    public abstract Password getNewPassword();

    public abstract boolean isReady();

    public abstract int getLastField();

}
