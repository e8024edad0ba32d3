/*
 * Shows either literal text or the contents of a packaged file inside a wizard panel, rendered as
 * HTML or plain text. At build time build copies the file named by fileName, and optionally one
 * copy per selected locale, into the wizard resources under names prefixed with the bean id. At
 * run time initialize reads the matching resource back through getFileResource, turns CR LF pairs
 * into LF with examineBytes and hands the text to a TextDisplayComponent. contentType, showBorder,
 * textSource and fileName take effect only if set before initialize, since only setText updates a
 * component that already exists.
 */
package com.installshield.wizardx.panels;

import com.installshield.util.FileUtils;
import com.installshield.wizard.WizardBeanEvent;
import com.installshield.wizard.WizardBuilderSupport;
import com.installshield.wizardx.ui.TextDisplayComponent;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.Locale;

/**
 * The TextDisplayPanel displays text in any <i>WizardPanel</i>. Either text or file contents can be
 * displayed.
 *
 * In the case of File display, the file resource is given by the <i>fileName</i> property.
 * Windows line-ending sequences (CR LF) in the file are converted to LF.
 */
public class TextDisplayPanel extends ExtendedWizardPanel {
    /**
     * Content type for non-html text
     */
    public static final int TEXT_CONTENT_TYPE = 1;

    /**
     * Content type for html text
     */
    public static final int HTML_CONTENT_TYPE = 2;

    /**
     * Sets text to be displayed to the text property
     */
    public static final int TEXT_PROPERTY = 1;

    /**
     * Reads text from a local file
     */
    public static final int LOCAL_FILE = 2;


    /**
     * A $L resource reference, turned into display text by resolveString when shown.
     */
    private String text = "$L(com.installshield.wizardx.i18n.WizardXResources, TextDisplayPanel.text)";
    /**
     * Only LOCAL_FILE selects file display; any other value takes the literal-text branch in
     * initialize, and build then stores no file.
     */
    private int textSource = TEXT_PROPERTY;
    /**
     * Path used at build time to read the source file and, in both build and run time, to derive
     * the resource name.
     */
    private String fileName = "";
    private boolean includeLocalizedFiles = false;
    /**
     * HTML_CONTENT_TYPE maps to display type 1 on the component, anything else to display type 2.
     */
    private int contentType = HTML_CONTENT_TYPE;
    private boolean showBorder = false;
    /**
     * Stays null until initialize runs; setText checks for this before pushing text.
     */
    private TextDisplayComponent displayComponent = null;


    /**
     * Creates a TextDisplayPanel object and sets the description property.
     */
    public TextDisplayPanel() {
        setDescription("$L(com.installshield.wizardx.i18n.WizardXResources, TextDisplayPanel.description)");
    }


    /**
     * Initializes the GUI of the <i>TextDisplayPanel</i>.
     */
    protected void initialize() {
        super.initialize();

        // The HTML component starts empty and gets the border setting; the plain-text one is built
        // with the resolved text property and never receives showBorder.
        if (contentType == HTML_CONTENT_TYPE) {
            displayComponent = new TextDisplayComponent();
            displayComponent.setDisplayType(1);
            displayComponent.setShowBorder(showBorder);
        } else {
            displayComponent = new TextDisplayComponent(resolveString(getText()), false);
            displayComponent.setDisplayType(2);
        }

        if (getTextSource() == LOCAL_FILE) {
            //We need to read the text from a file
            if (fileName != null && !fileName.equals("")) {
                // Any IOException while locating or reading the resource is logged as a warning
                // and the panel is still shown without the file text.
                try {
                    InputStream in = getFileResource();
                    ByteArrayOutputStream byteOut = new ByteArrayOutputStream();
                    FileUtils.copy(in, byteOut);
                    // Bytes are decoded with the platform default charset after CR LF pairs are
                    // collapsed.
                    String fileContents = new String(examineBytes(byteOut.toByteArray()));
                    displayComponent.setText(fileContents);

                    in.close();
                    byteOut.close();
                } catch (IOException e) {
                    logEvent(this, "wrn", e);
                }

            }
        }
        else {
            displayComponent.setText(resolveString(getText()));
        }

        getContentPane().add(displayComponent, "Center");
    }


    /**
     * Lookup order for fileName "license.txt", bean id "p1" and default locale fr_CA:
     * "p1_license_fr_CA.txt", then "p1_license_fr.txt", then "p1_license.txt". Only an IOException
     * from openStream moves to the next step; a failure on the last step propagates to initialize.
     */
    private InputStream getFileResource() throws IOException {
        //User should not be responsible for localizing their own files.  Do it for them.
        if (includeLocalizedFiles) {
            //Find the file extension
            String fileNameLessExt;
            String ext;

            // Splitting at the last dot puts the locale suffix before the extension; with no dot
            // the suffix goes at the end.
            int pos = fileName.lastIndexOf('.');
            if (pos != -1) {
                fileNameLessExt = fileName.substring(0, pos);
                ext = fileName.substring(pos);
            } else {
                fileNameLessExt = fileName;
                ext = "";
            }

            //Create the localized resource name on the fly.
            Locale locale = Locale.getDefault();
            String storageName = getBeanId() + "_" + FileUtils.getName(fileNameLessExt + "_" + locale.toString() + ext);

            try {
                URL textResource = getResource(storageName);
                //openStream() throws IOException if the resource for the
                //current locale cannot be opened
                return textResource.openStream();
            } catch (IOException e) {
                //Language specific file doesn't exist, try again without country code
                logEvent(this, "wrn", "could not open resource for " + storageName + ".  Trying without country code.");
                // build stores localized copies only under Locale.toString names, so this
                // language-only name is found only if a language-only locale such as "fr" was
                // among the selected locales.
                storageName = getBeanId() + "_" + FileUtils.getName(fileNameLessExt + "_" + locale.getLanguage() + ext);
                try {
                    URL textResource = getResource(storageName);
                    return textResource.openStream();
                } catch (IOException ex) {
                    logEvent(this, "wrn", "could not open resource for " + storageName + ". Using default.");
                }
            }
        }

        //No localized files
        URL textResource = getResource(createStorageName(fileName, null));
        return textResource.openStream();
    }

    /**
     * Create the UI resources of the <i>TextDisplayPanel</i>.
     * @param evt   The WizardBeanEvent requesting creation of the UI resources of the <i>TextDisplayPanel</i>.
     */
    protected void createUI(WizardBeanEvent evt) {
        // Relies on initialize having created displayComponent first.
        super.createUI(evt);
        displayComponent.createComponentUI();
    }

    /**
     * Sets whether or not to display literal text or the contents of a file.
     * @param flag Whether or not to display literal text or the contents of a file.
     *
     * @see #getTextSource
     */
    public void setTextSource(int flag) {
        textSource = flag;
    }

    /**
     * Returns whether or not to display literal text or the contents of a file.
     * @return Whether or not to display literal text or the contents of a file.
     *
     * @see #setTextSource
     */
    public int getTextSource() {
        return textSource;
    }

    /**
     * Sets the text to display.
     * @param text The text to display.
     *
     * @see #getText
     */
    public void setText(String text) {
        this.text = text;
		// Before initialize only the field changes; initialize resolves it later.
		if (displayComponent != null) {
            displayComponent.setText(resolveString(text));
        }
    }

    /**
     * Returns the text to display.
     * @return The text to display.
     *
     * @see #setText
     */
    public String getText() {
        return text;
    }

    /**
     * Sets the name of the file to display.
     * @param fileName The name of the file to display.
     *
     * @see #getFileName
     */
    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    /**
     * Returns the name of the file to display.
     * @return The name of the file to display.
     *
     * @see #setFileName
     */
    public String getFileName() {
        return fileName;
    }

    /**
     * Sets whether or not to include language localized versions of fileName if
     * they exists. In the case of English, example files text_en.txt and
     * text_fr.txt can be added to indicate English and French specific text to
     * display for those languages.
     * @param flag Whether or not to include language localized versions of fileName.
     *
     * @see #getIncludeLocalizedFiles
     */
    public void setIncludeLocalizedFiles(boolean flag) {
        includeLocalizedFiles = flag;
    }

    /**
     * Returns whether or not to include language localized versions of fileName.
     * @return Whether or not to include language localized versions of fileName.
     *
     * @see #setIncludeLocalizedFiles
     */
    public boolean getIncludeLocalizedFiles() {
        return includeLocalizedFiles;
    }

    /**
     * Sets whether to display text or HTML
     * @param contentType Whether to display text or HTML
     */
    public void setContentType(int contentType) {
        // Only the two content-type constants are accepted; any other value throws and leaves the
        // current value as it was.
        if (contentType != TEXT_CONTENT_TYPE && contentType != HTML_CONTENT_TYPE) {
            throw new IllegalArgumentException("invalid content type");
        }

        this.contentType = contentType;
    }

    /**
     * Returns whether to display text or HTML
     * @return Whether to display text or HTML
     */
    public int getContentType() {
        return contentType;
    }

    /**
     * Sets whether to show a border around the display area
     * @param flag Whether to show a border around the display area
     */
    public void setShowBorder(boolean flag) {
        showBorder = flag;
    }

    /**
     * Returns whether to show a border around the display area
     * @return Whether to show a border around the display area
     */
    public boolean isShowBorder() {
        return showBorder;
    }

    /**
     * When this <i>TextDisplayPanel</i> is built, include the file to display
     * as a resource.
     * @param builder The support class used to perform the build operation.
     */
    public void build(WizardBuilderSupport builder) {
        super.build(builder);

        // The default file is always stored first; localized copies are added for every selected
        // locale only when includeLocalizedFiles is set.
        if (getTextSource() == LOCAL_FILE) {
            //Add the file to the resources
            buildFile(builder, fileName, null);
            if (includeLocalizedFiles) {
                //build all of the ones for all of the locales
                Locale locales[] = builder.getSelectedLocales();
                int i = 0;
                for (i = 0; i < locales.length; i++) {
                    this.buildFile(builder, fileName, locales[i]);
                }
            }
        }
    }

    /**
     * With a locale, the file read from disk and its storage name both use createLocalizedName, so
     * they match the first name getFileResource tries. A missing default file is logged as "err",
     * a missing localized one as "wrn".
     */
    private void buildFile(WizardBuilderSupport builder, String fileName, Locale locale) {
        try {
            File file;
            if (locale != null) {
                file = new File(createLocalizedName(fileName, locale));
            } else {
                file = new File(fileName);
            }

            if (file.exists()) {
                FileInputStream in = new FileInputStream(file);
                builder.putResource(in, createStorageName(fileName, locale));
            } else {
                //A missing default file is an error, a missing localized
                //file is only a warning
                builder.logEvent(this, locale == null ? "err" : "wrn", file + " does not exist");
            }
        } catch (IOException e) {
            logEvent(this, "wrn", e);
        }

    }

    /**
     * Example: "license.txt" with fr_CA gives "license_fr_CA.txt"; "README" gives "README_fr_CA".
     */
    private String createLocalizedName(String fileName, Locale locale) {
        int pos = fileName.lastIndexOf('.');

        String fileNameLessExt;
        String ext;

        if (pos != -1) {
            fileNameLessExt = fileName.substring(0, pos);
            ext = fileName.substring(pos);
        } else {
            fileNameLessExt = fileName;
            ext = "";
        }

        return fileNameLessExt + "_" + locale.toString() + ext;
    }

    /**
     * The bean id prefix keeps the resources of panels that use the same file name apart.
     */
    private String createStorageName(String fileName, Locale locale) {
        if (locale != null) {
            fileName = createLocalizedName(fileName, locale);
        }

        return getBeanId() + "_" + FileUtils.getName(fileName);
    }

    /**
     * Removes the CR of each CR LF pair and keeps a lone CR. Example: bytes a, CR, LF, b, CR give
     * a, LF, b, CR and count 4, since the final CR has no following byte.
     */
    private byte[] examineBytes(byte buf[]) {
        // The output is never longer than the input, so a buffer of equal length is enough; it is
        // trimmed to count below.
        byte[] data = new byte[buf.length];

        int count = 0;

        for (int i = 0; i < buf.length; i++) {
            if (buf[i] == '\r') {
                if ((i + 1) < buf.length) {
                    if (buf[i + 1] == '\n') {
                        i++;
                    }
                }
            }
            data[count++] = buf[i];
        }

        byte value[] = new byte[count];
        System.arraycopy(data, 0, value, 0, count);

        return value;
    }
}
