package com.novell.nps.install.panels;

import com.installshield.product.SoftwareObjectKey;
import com.installshield.product.SoftwareVersion;
import com.installshield.product.service.product.ProductService;
import com.installshield.wizard.WizardBuilderSupport;
import com.installshield.wizardx.panels.ExtendedWizardPanel;
import com.novell.nps.configManager.NPSVersion;
import com.novell.nps.install.common.JRVUtilities;

import java.awt.BorderLayout;
import java.awt.Font;
import java.io.IOException;
import java.text.DecimalFormat;
import java.util.ResourceBundle;

public class ExtendedWelcomePanel extends ExtendedWizardPanel
{
    public static final java.lang.String S_URL = "S_URL";
    public static final java.lang.String S_COPYRIGHT = "S_COPYRIGHT";
    public static final java.lang.String BEAN_ID = "ExtendedWelcomePanel_beanId";
    private static final java.lang.String DISPLAY_NAME = "Welcome Panel";

    private String p_sURL = null;
    private String p_sCopyright = null;

    /**
     * ExtendedWelcomePanel constructor.
     */
    public ExtendedWelcomePanel() {
        super();

        String myClass = this.getClass().getName();
        String shortClassName = myClass.substring(myClass.lastIndexOf(".") +1);

        this.setBeanId(BEAN_ID);

        this.setDisplayName(DISPLAY_NAME);
        // Stores a lookup reference, not text, e.g. $L(...panels.ExtendedWelcomePanelBundle,
        // ExtendedWelcomePanel_title); because getClass() is the runtime class, a subclass points
        // at its own Bundle class and name prefix.
        this.setTitle("$L(" + this.getClass().getName() + "Bundle, "
                + shortClassName + "_title)");
        this.setDescription("$L(" + this.getClass().getName() + "Bundle, "
                + shortClassName + "_description)");
        this.setURL("$L(" + this.getClass().getName() + "Bundle, "
                + S_URL + ")");
        this.setCopyright("$L(" + this.getClass().getName() + "Bundle, "
                + S_COPYRIGHT + ")");
    }

    public String getURL() {
        return p_sURL;
    }

    public void setURL(String url) {
        this.p_sURL = url;
    }

    public java.lang.String getCopyright() {
        return p_sCopyright;
    }

    public void setCopyright(String copyright) {
        this.p_sCopyright = copyright;
    }

    /**
     * Initialize the panel.
     */
    protected void initialize() {
        // Find a suitable font for the panel.
        java.awt.Font font = getAppropriateFont(this.resolveString( getURL()) + this.resolveString( getCopyright()) +
                this.resolveString( getDescription()) + this.resolveString( getTitle()),
                 getContentPane().getFont());

        // If getAppropriateFont returned null, the pane has no font of its own and AWT uses its
        // parent's font; the font is set before the labels below are created, so they inherit it.
        getContentPane().setFont(font);

        try {
            NPSVersion npsv = NPSVersion.getPortalVersion();
            SoftwareVersion instversion = new SoftwareVersion();
            DecimalFormat f2 = new DecimalFormat("00");
            DecimalFormat f4 = new DecimalFormat("0000");
            instversion.setMajor(Integer.toString(npsv.getMajor()));
            // Minor is padded to two digits and revision to four, so minor 5 and revision 12
            // become "05" and "0012".
            instversion.setMinor(f2.format(npsv.getMinor()));
            instversion.setUpdate(f4.format(npsv.getRevision()));
            instversion.setMaintenance(npsv.getInformation());
            instversion.setFormatted(npsv.toString());
            ProductService ps = (ProductService) getService("productService");
            SoftwareObjectKey p = (SoftwareObjectKey) ps.getProductBeanProperty("/product.xml", "product", "key");
            p.setVersion(instversion);
            // The product key read from /product.xml is written back under the same bean path, so
            // the stored key carries the portal's version.
            ps.setProductBeanProperty("/product.xml", "product", "key", p);

            // Portal type 4 keeps the wizard title without the version
            if (NPSVersion.getPortalType() != 4) {
                String oldTitle = getWizard().getTitle();
                // A null title becomes empty, so the new title then starts with a space before the
                // version text.
                if (null == oldTitle)
                    oldTitle = "";
                String newTitle = oldTitle + " " + npsv.toString();
                getWizard().setTitle(newTitle);
            }
        } catch (Exception e) {
            logEvent(this, "err", e);
            logEvent(this, "err", "Couldn't set product version!");
        }

        super.initialize();

        java.awt.Panel p = new java.awt.Panel(new java.awt.BorderLayout());
        java.awt.Panel p2 = new java.awt.Panel(new java.awt.GridLayout(3, 1));

        p2.add(new java.awt.Label(resolveString( getURL()), java.awt.Label.LEFT));
        p2.add(new java.awt.Label(resolveString( getCopyright()), java.awt.Label.LEFT));
        p.add(p2, BorderLayout.SOUTH);

        this.getContentPane().add(p, BorderLayout.CENTER);
    }

    // Logical fonts tried in order when the panel's font can't display its text
    private static String[] m_saLogicalFonts =
    {
        // null here is for default font.
    null, "dialog", "sansserif", "serif", "dialoginput",
    "monospaced", "dialog.bold", "sansserif.bold", "serif.bold",
    "dialoginput.bold", "monospaced.bold", "dialog.italic", "sansserif.italic",
    "serif.italic", "dialoginput.italic", "monospaced.italic","dialog.bolditalic",
    "sansserif.bolditalic", "serif.bolditalic", "dialoginput.bolditalic", "monospaced.bolditalic"
    };
    /**
     * Returns an appropriate font for the given text. If the present font
     * can display all the text, returns the present font. Otherwise, steps
     * through the logical fonts in an order specified by m_saLogicalFonts,
     * until it finds a font that can display all the text. If that font is
     * the default font and the platform is not Windows, returns null. If it
     * doesn't find a suitable alternative font, returns the present font.
     */
    private Font getAppropriateFont(String text, Font presentFont)
    {
        // If its true font can display all the text, then use it
        if ((null == presentFont) ||
                ((-1 != presentFont.canDisplayUpTo(text)) &&
                        (text.length() != presentFont.canDisplayUpTo(text))))
        {
            // Reached when the present font is null or canDisplayUpTo gives a character index,
            // e.g. 3 when the fourth character has no glyph; candidates are then tried in array
            // order as 12-point plain fonts.
            for (int i = 0; i < m_saLogicalFonts.length; i++)
            {
                // Determine whether this logical font is more appropriate
                Font f = new Font(m_saLogicalFonts[i], Font.PLAIN, 12);
                if (null == f)
                {
                    continue;
                }

                // If this is an appropriate font, return it
                if ((-1 == f.canDisplayUpTo(text)) ||
                        (text.length() == f.canDisplayUpTo(text)))
                {
                    // If this is the default font for this platform, and
                    // we're not running on Windows, return null;
                    // otherwise return the font as expected
                    if ((null == m_saLogicalFonts[i]) &&
                            !JRVUtilities.isWindows())
                        return null;
                    else
                        return f;
                }
            }

            // No candidate covers the text, so the original font is kept, which is null if none
            // was given.
            return presentFont;
        }

        return presentFont;
    }

    //Create resource bundle
    static ResourceBundle resourceBundle =
            ResourceBundle.getBundle((ExtendedWelcomePanel.bundleClass == null ? (ExtendedWelcomePanel.bundleClass =
                    loadClass("com.novell.nps.install.panels.ExtendedWelcomePanelBundle")) :
                        ExtendedWelcomePanel.bundleClass).getName());
    /**
     * Has no initializer, so the class assigned while resourceBundle above is being initialized is
     * kept, not reset.
     */
    static Class bundleClass;

    /**
     * Build method.
     */
    public void build(WizardBuilderSupport support) {
        super.build(support);

        try {
            support.putClass(getClass().getName());
            // Registers the base bundle name, e.g. ExtendedWelcomePanelBundle, so the base bundle
            // and its translations are included rather than only the default locale's.
            support.putResourceBundles(bundleClass.getName());

            support.putPackage("com.installshield.wizardx.ui");
            support.putPackage("com.installshield.wizard.awt");
        } catch (IOException e) {
            // An IOException from any put is logged, and the puts after it are skipped.
            support.logEvent(this, "err", e);
        }

    }

    /**
     * Wraps Class.forName so the checked ClassNotFoundException becomes an Error, which lets the
     * static resourceBundle initializer call it; a missing class then makes class initialization
     * fail.
     */
    static Class loadClass(String class1) {
        try {
            return Class.forName(class1);
        } catch (ClassNotFoundException classnotfoundexception) {
            throw new NoClassDefFoundError(classnotfoundexception.getMessage());
        }
    }
    

}
