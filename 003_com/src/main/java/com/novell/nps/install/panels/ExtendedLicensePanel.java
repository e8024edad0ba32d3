/*
 * Shows a license text on an installer wizard page and keeps the wizard's Next button disabled
 * until the user selects the approve radio button. At build time, build copies the default license
 * file and any per-locale variants (name_locale.ext) into the wizard's resources, under keys
 * prefixed with the bean ID. At run time, initialize calls loadResource, which asks for the same
 * keys in the order full default locale, then its language, then the default file, and decodes the
 * text as UTF-8. buildHTMLView removes a META Content-Type element from the text and uses its
 * content value as the editor's MIME type. The approval flag set by itemStateChanged is shared
 * with entered, which reapplies it each time the panel is shown, while exited re-enables Next for
 * later panels.
 */
package com.novell.nps.install.panels;

import com.installshield.util.FileUtils;
import com.installshield.wizard.WizardBeanEvent;
import com.installshield.wizard.WizardBuilderSupport;
import com.installshield.wizard.awt.AWTWizardUI;
import com.installshield.wizardx.panels.ExtendedWizardPanel;

import java.awt.BorderLayout;
import java.awt.Checkbox;
import java.awt.CheckboxGroup;
import java.awt.Component;
import java.awt.GridLayout;
import java.awt.Panel;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.util.Locale;
import java.util.ResourceBundle;
import java.util.StringTokenizer;

import javax.swing.JComponent;
import javax.swing.JEditorPane;
import javax.swing.JScrollPane;

/**
 * A wizard panel that displays the contents of a license file and enables
 * the Next button only while the user has chosen to accept the license.
 */
public class ExtendedLicensePanel extends ExtendedWizardPanel
  implements ItemListener
{

  /**
   * unique bean ID
   */
  public static final String BEAN_ID = "ExtendedLicensePanel_beanId";

  private static final String DISPLAY_NAME = "Extended License Panel";

  /** bean properties */
  static final String PROP_FILE_NAME           = "fileName";
  static final String PROP_CAPTION_APPROVE     = "approveCaption";
  static final String PROP_CAPTION_DISAPPROVE  = "disapproveCaption";
 
  /** internal component names for approve/disapprove radio buttons */
  private static final String  NAME_CHOICE_APPROVE    = "APPROVE";
  /**
   * itemStateChanged compares names only against NAME_CHOICE_APPROVE, so any other name, this one
   * included, counts as disapproval.
   */
  private static final String  NAME_CHOICE_DISAPPROVE = "DISAPPROVE";
  
  /** html tokens required to determine if there is a content tag */
  private static final String HTML_TAG_META = "META";
  /**
   * getContentElement needs the exact, case-sensitive text http-equiv=Content-Type and content=
   * with no spaces around '='; only the META tag name is matched ignoring case.
   */
  private static final String HTML_ATTR_HTTP_EQUIV = "http-equiv";
  private static final String HTML_VAL_CONTENT_TYPE = "Content-Type";
  private static final String HTML_ATTR_CONTENT = "content";
  /** default content type for HTML template */
  private static final String DEFAULT_CONTENT_TYPE = "text/html; charset=utf-8";

  /** marker that indicates a UTF-8 file */
  public static final String UTF_8_MARKER = "\uFEFF";
  
  /**
   * Set in entered only when the UI is an AWTWizardUI; otherwise it keeps its old value, which
   * starts as null, and every use checks for null. Being transient, it is skipped by Java
   * serialization.
   */
  private transient AWTWizardUI.NavigationController m_navigationController = null;
  /**
   * Starts false to match the disapprove button, which initialize creates already selected; the
   * two must agree or Next could be enabled with no acceptance.
   */
  private boolean   m_bApproved                   = false;

  /**
   * Path of the default license file, opened with new File at build time, so a relative path is
   * resolved against the builder's working directory. It must be set before build, because
   * createLocalizedName calls lastIndexOf on it.
   */
  String p_sFileName          = null;
  /**
   * Passed through resolveString in initialize before being used as a radio-button label.
   */
  String p_sApproveCaption    = null;
  String p_sDisapproveCaption = null;
  
  /**
   * Loads the bundle once, when the class is initialised. bundleClass caches the Class, so
   * loadClass runs only while it is null. A missing bundle class surfaces as NoClassDefFoundError
   * during class initialisation.
   */
  static ResourceBundle resourceBundle = ResourceBundle.getBundle((ExtendedLicensePanel.bundleClass == null ? (ExtendedLicensePanel.bundleClass = loadClass("com.novell.nps.install.panels.ExtendedLicensePanelBundle")) : ExtendedLicensePanel.bundleClass).getName()); static Class bundleClass;

  /**
   * Construct a panel.
   */
  public ExtendedLicensePanel()
    { // .ctor()
      String strResourceKey = getClass().getName();
      // For a class a.b.C the short key is C (lastIndexOf('.') + 1); for a class with no package,
      // -1 + 1 = 0 keeps the whole name.
      String strShortResourceKey = strResourceKey.substring( strResourceKey.lastIndexOf( '.' ) + 1 );

      setBeanId( BEAN_ID );
      setDisplayName( DISPLAY_NAME );

      // Builds a $L(bundle, key) reference for the wizard to resolve, for example bundle
      // ExtendedLicensePanelBundle with key ExtendedLicensePanel_title. Because getClass() is the
      // runtime class, a subclass refers to its own bundle and key.
      setTitle( "$L(" + getClass().getName() + "Bundle, " + strShortResourceKey + "_title" + ")" );
      setDescription("$L(com.installshield.product.i18n.ProductResources, LicensePanel.description)");
    } // .ctor()


//------------------------------------------------------------------
  public String getFileName()
  {
    return p_sFileName;
  }

  public void setFileName(String p_sFileName)
  {
    this.p_sFileName = p_sFileName;
  }

  public String getApproveCaption()
  {
    return p_sApproveCaption;
  }
  
  public void setApproveCaption(String p_sApproveCaption)
  {
    this.p_sApproveCaption = p_sApproveCaption;
  }

  public String getDisapproveCaption()
  {
   return p_sDisapproveCaption; 
  }
  
  public void setDisapproveCaption(String p_sDisapproveCaption)
  {
    this.p_sDisapproveCaption = p_sDisapproveCaption; 
  }

  /**
   * @param event com.installshield.wizard.WizardBeanEvent
   * @return boolean
   */
  public boolean entered(WizardBeanEvent event)
    { // entered()
      // Only AWT-based UIs expose a navigation controller, so the cast is guarded.
      if (event.getUserInterface() instanceof AWTWizardUI) {
        // Save the navigation controller
        m_navigationController = ((AWTWizardUI)event.getUserInterface()).getNavigationController();
      }
      boolean result = true;
      // Reapplies the stored choice on every visit: returning through Back after accepting keeps
      // Next enabled, while a fresh visit keeps it disabled.
      if (null != m_navigationController) { m_navigationController.next().setEnabled(m_bApproved); }
      return result;
    } // entered()

  /**
   * @param event com.installshield.wizard.WizardBeanEvent
   */
  public void exited(WizardBeanEvent event)
    { // exited()
      // The Next button is shared by the whole wizard; without this, leaving through Back without
      // accepting would leave Next disabled on the panels that follow.
      if (null != m_navigationController) { m_navigationController.next().setEnabled(true); }
    } // exited()

  /**
   * Initialize the panel
   */
  protected void initialize()
    { // initialize()
      super.initialize();

      // Place the license in an HTML editor pane
      String strContent = loadResource();
      // loadResource returns an empty string when no license can be read, so the pane shows no
      // text instead of failing.
      getContentPane().add(buildHTMLView(strContent), BorderLayout.CENTER);

      // Create a panel for radio buttons
      Panel radioPanel = new Panel(new GridLayout(2, 1));
      // Putting both Checkboxes in one group makes AWT show them as mutually exclusive radio
      // buttons.
      CheckboxGroup choiceGroup = new CheckboxGroup(); // a check box group

      // create the approve button
      Checkbox approveCheckbox = new Checkbox(resolveString(this.getApproveCaption()), choiceGroup, false);
      // itemStateChanged inspects this component name to tell the two buttons apart.
      approveCheckbox.setName(NAME_CHOICE_APPROVE);
      approveCheckbox.addItemListener(this);
      radioPanel.add(approveCheckbox);

      // create the disapprove button
      Checkbox disapproveCheckbox = new Checkbox(resolveString(this.getDisapproveCaption()), choiceGroup, true);
      // Created selected (third argument true), so the panel opens with the license declined,
      // matching m_bApproved = false.
      disapproveCheckbox.setName(NAME_CHOICE_DISAPPROVE);
      disapproveCheckbox.addItemListener(this);
      radioPanel.add(disapproveCheckbox);

      getContentPane().add(radioPanel, BorderLayout.SOUTH);
    } // initialize()

  /**
   * Invoked when an item has been selected or deselected.
   * The code written for this method performs the appropriate 
   * action depending upon the source of the event.
   * @param event the event that has occurred
   */
  public void itemStateChanged( ItemEvent event )
    { // itemStateChanged()
      // The cast relies on this listener being registered only on the two Checkboxes, as
      // initialize does.
      String strComponentName = ((Checkbox) event.getSource()).getName();
      // Approval needs both a selected state and the approve name. Clicking APPROVE gives state
      // true and name APPROVE, so the flag becomes true. Any event from DISAPPROVE, or a deselect
      // event from APPROVE, sets it to false.
      if (((Checkbox) event.getSource()).getState() && strComponentName.equals(NAME_CHOICE_APPROVE))
        { // approval
          m_bApproved = true;
        } // approval
      else // assume result is DISAPPROVAL if nothing else
        { // disapproval
          m_bApproved = false;
        } // disapproval
      // Next follows the flag at once while the panel is showing; if no controller was captured,
      // the flag is still kept for entered to apply.
      if (null != m_navigationController) { m_navigationController.next().setEnabled(m_bApproved); }
    } // itemStateChanged()

  /**
   * Method to build the HTML Content. A META content-type element, if
   * present, is removed from the text and its type is used for the editor.
   * @return the scrollable, read-only view of the content
   */
  private Component buildHTMLView(String strContent)
    { // buildHTMLView()
      JComponent content;

      // retrieve the specified or assumed html content type
      String strContentElement = getContentElement(strContent);
      // Used when the text has no qualifying META element, so such text is rendered as HTML.
      String strType = DEFAULT_CONTENT_TYPE;
      if (null != strContentElement)
        { // have content element
          // Remove the META element from the content
          int i = strContent.indexOf( strContentElement);
          // Cuts the element's first occurrence out of the text; for example, "a<META ...>b"
          // becomes "ab".
          strContent = strContent.substring( 0, i) + strContent.substring( i + strContentElement.length());

          // get the content attribute value which is the mime type
          int start = strContentElement.indexOf('"', strContentElement.indexOf(HTML_ATTR_CONTENT + "=")) + 1;
          // start is just past the first double quote after content=, and end is the next double
          // quote. For content="text/html; charset=iso-8859-1" the result is text/html;
          // charset=iso-8859-1. Single-quoted values are not recognised.
          int end = strContentElement.indexOf('"', start);
          strType = strContentElement.substring(start, end);
        } // have content element

      // Create a JEditorPane to show the content.
      JEditorPane editor = new JEditorPane( strType, strContent);

      // disable edit access.
      editor.setEditable(false);

      // The scroll pane lets a long license scroll inside the centre area of the content pane.
      content = new JScrollPane(editor);

      return content;
    } // buildHTMLView()

  /**
   * Method to identify the META Content-Type element (most likely
   * but not necessarily first) in the HTML text.
   * @param strSpec HTML text to search
   * @return String with the content tag element or null if not found.
   */
  private String getContentElement(String strSpec)
    { // getContentElement()
      // Stays null when no qualifying element is found, and buildHTMLView then falls back to
      // DEFAULT_CONTENT_TYPE.
      String strElement = null;

      // split on the start of element marker, returning the markers as tokens
      StringTokenizer st = new StringTokenizer(strSpec, "<", true); // search for start of element marker

      // handle situations that have non-standard dangling tags by inserting a trailing '>' to
      // ensure that the tokenizer returns something
      while (st.hasMoreTokens())
        { // while there are more tokens
          // Because '<' is a returned delimiter, each '<' arrives as its own token, and the text
          // up to the next '<' follows as another token.
          String strToken = st.nextToken().trim();

          // if this token is the start and does not have an ending tag
          // get the next token and concatenate them until an ending
          // tag can be found 
          while (!strToken.endsWith(">"))
            { // while not ending tag
              // Joins the following tokens until the text ends with '>'. At the end of input a '>'
              // is appended, so the loop always ends. Example: the tokens "<" and "META
              // http-equiv=Content-Type content="text/html">" join into the full element.
              if (st.hasMoreTokens()) { strToken = strToken + st.nextToken().trim(); }
              else { strToken = strToken + ">"; } // if
            } // while not ending tag

          // validate that this is the Content_Type element

          // no element delimiters in this element
          String strElementText = strToken.substring(1, strToken.length() - 1).trim();            

          // first token should be the element name
          // The result of the test is only true if this is a
          // content-type element
          if (strElementText.regionMatches(true,0,HTML_TAG_META, 0, HTML_TAG_META.length()))
            { // valid start to element
              // this contains the http-equiv=Content-Type value
              // and a content attribute
              if ( (strElementText.indexOf(HTML_ATTR_HTTP_EQUIV + "=" + HTML_VAL_CONTENT_TYPE) 
                  >= 0) && (strElementText.indexOf(HTML_ATTR_CONTENT + "=") >= 0))
                { // assume this is the content element
                  // Keeps the whole token, including the angle brackets, so buildHTMLView can find
                  // it in the text and cut it out.
                  strElement = strToken;
                  // Only the first matching element is used.
                  break;
                } // assume this is the content element
            } // valid start to element
        } // while there are more tokens

      return strElement;
    } // getContentElement()

  /**
   * {@inheritDoc}
   */
  public void build( WizardBuilderSupport builder )
    { // build()
    	super.build( builder );
    	try { // to add service

    	// add class and resources to the install set
    	builder.putClass( getClass().getName() );
    	// The base bundle is registered, not the class actually loaded for the build machine's
    	// default locale, which may be a locale-specific subclass.
    	builder.putResourceBundles( resourceBundle.getBaseBundleName() ); // for beans and wizard

    	// store license resource in wizard beans resource namespace

    	// store default license
    	storeResource( builder, getFileName(), null );

    	// locale-specific license if any
    	Locale asLocale[] = builder.getSelectedLocales(); // for all chosen locales
    	for (int i = 0; i < asLocale.length; i++)
    	{ // each selected locale
    		storeResource( builder, getFileName(), asLocale[ i] );
    	} // each selected locale
    	builder.putRequiredService( "productService" );
    	} // to add service
    	catch ( IOException f_eIO) { builder.logEvent( this, "err", f_eIO); } // if exception // catch
    } // build()

  /**
   * store the default or locale-specific license file as a resource
   * @param f_sFileName name of the default license
   * @param f_Locale for which to retrieve locale-specific license, or null for the default
   */
  private void storeResource( final WizardBuilderSupport f_Container, final String f_sFileName, final Locale f_Locale)
    { // storeResource()
    	try
    	{ // try
    	// get the file name from the bean property
    	final File fileLicense = (null != f_Locale ? new File( createLocalizedName( f_Locale)) : new File( f_sFileName ) ); 

    	// A missing file is not fatal: it is logged as "err" for the default and "wrn" for a
    	// locale, and the build goes on.
    	if (fileLicense.exists())
    	{ // if exists
    	  // The stream is handed to putResource and is not closed here.
    	  final InputStream isLicense = new FileInputStream( fileLicense ); // throwing IOException
    	  // Stored under the bean ID, an underscore and FileUtils.getName of the localized path;
    	  // loadResource rebuilds the same key through createStorageName.
    	  f_Container.putResource( isLicense, createStorageName( f_Locale));
    	} // if exists
    	else { f_Container.logEvent(this, (null == f_Locale ? "err" : "wrn"), fileLicense.getAbsolutePath() + " does not exist"); }
    	} // try
    	catch ( IOException f_eIO) { logEvent(this, "wrn", f_eIO); } // if exception // catch
    } // storeResource()

  /**
   * Construct proper name for localized file
   * @param f_Locale for which custom file desired
   */
  private String createLocalizedName( final Locale f_Locale)
    { // createLocalizedName()
      // Delegates to the String form using Locale.toString, such as fr or pt_BR. A null locale
      // gives the unchanged default file name.
      String strName = (null != f_Locale ? createLocalizedName( f_Locale.toString()) : getFileName()); 
      return strName;
    } // createLocalizedName()

  /**
   * Construct proper name for localized file
   * @param f_sLocale String form of locale for which custom file desired
   */
  private String createLocalizedName( final String f_sLocale)
    { // createLocalizedName()
    	String strName = getFileName();
    	if (null != f_sLocale)
    	{ // locale specified
    	  // Only '/' is treated as a path separator.
    	  int iPath = strName.lastIndexOf( '/');
    	  int iExtension = strName.lastIndexOf( '.');
    	  // A '.' starts an extension only if it comes after the last '/'. For dir.v2/license it
    	  // does not, so the result is dir.v2/license_fr. For lic/license.txt the locale goes
    	  // before .txt, giving lic/license_fr.txt.
    	  String strRoot = strName;
    	  String strExt = "";
    	  // assume extension only if '.' after iPath
    	  if (iExtension > iPath) { strRoot = strName.substring( 0, iExtension); strExt = strName.substring( iExtension); }
    	  // insert locale before '.' or at end of name
    	  strName = strRoot + "_" + f_sLocale + strExt;
    	} // locale specified
    	// A null locale string returns fileName unchanged, which is the key under which build
    	// stored the default license.
    	return strName;
    } // createLocalizedName()

  /**
   * create with name of resource
   */
  private String createStorageName( final Locale f_Locale)
    { // createStorageName()
    	// For a given locale this gives the same key as the String overload, because
    	// Locale.toString is the text that overload receives. Keys stored by build and keys
    	// requested by loadResource therefore match.
    	return getBeanId() + "_" + FileUtils.getName( createLocalizedName( f_Locale));
    } // createStorageName()


  /**
   * create with name of resource
   */
  private String createStorageName( final String f_sLocale)
    { // createStorageName()
    	// loadResource calls this with a language code alone, such as fr, or with null to form the
    	// fallback keys.
    	return getBeanId() + "_" + FileUtils.getName( createLocalizedName( f_sLocale));
    } // createStorageName()

  /**
   * Method to determine the license to use based upon the current locale
   * and return the String representation of that license
   * @return String variable with the license terms
   */
  private String loadResource()
    { // loadResource()
      final String strIfNone = ""; // in case of trouble

      // get the file name from the bean property
      String strFileName = getFileName();

      // The result stays empty when no resource opens, or when decoding fails before the first
      // chunk is appended.
      String strLicense = strIfNone;
      InputStream isLicense = null;
      // Lookup order is full locale (fr_FR), then language (fr), then the default file. Each
      // attempt swallows IOException and leaves isLicense null, so the next one is tried.
      try { isLicense = getResource( createStorageName( Locale.getDefault())).openStream(); } catch(IOException f_eIO) {} // if not available, default is null

      if (null == isLicense)
        { // if no license
          try { isLicense = getResource( createStorageName( Locale.getDefault().getLanguage())).openStream(); } catch(IOException f_eIO) {} // if not available, default is null
        } // if no license
      if (null == isLicense)
        { // if no license
          // The cast selects the String overload; null makes createLocalizedName return the plain
          // fileName, the key used for the default license.
          try { isLicense = getResource( createStorageName( (String)null)).openStream(); } catch(IOException f_eIO) {} // if not available, default is null
        } // if no license

      if (null != isLicense)
        { // if have license
          Reader isrLicense = null;
          try // to load license
          { // try
          	// Decodes as UTF-8 whatever the platform default is, so license files need to be saved
          	// as UTF-8 or plain ASCII.
          	isrLicense = new java.io.InputStreamReader(isLicense, "UTF8");

          	final char acBuffer[] = new char[ 4096]; // read in size of buffer 
        	  int iLength = isrLicense.read( acBuffer);
        	  // Appends up to 4096 characters per read until read returns -1 at end of stream; for
        	  // example, a 10,000-character file can arrive as 4096 + 4096 + 1808.
        	  for (;iLength != -1; iLength = isrLicense.read( acBuffer))
        	    { // while not EOF
        		  strLicense += new String( acBuffer, 0, iLength);
        	    } // while not EOF

                // strip a leading UTF-8 byte order mark so it is not displayed
                if (strLicense.startsWith( UTF_8_MARKER))
                  { // marker detected
                    // Java's UTF-8 decoder passes a byte order mark through as the character
                    // U+FEFF, which is why this check is needed after reading.
                    strLicense = strLicense.substring( UTF_8_MARKER.length());
                  } // marker detected
          } // try
          catch (Exception f_eException1) { /* ignore, use what was read */ } // if exception // catch
        } // if have license

      return strLicense;
    } // loadResource()

  /**
   * Loads a class by name, rethrowing a missing class as NoClassDefFoundError.
   * @param f_sClassName String variable with the name of the class that is to be loaded
   * @return Class variable with the loaded class definition
   * @exception NoClassDefFoundError if the class cannot be found
   */
static Class loadClass(String f_sClassName)
    { // loadClass()
      // Class.forName uses the defining loader of this class.
      try { return Class.forName( f_sClassName); } catch ( ClassNotFoundException f_eException ) // if exception
      { // if exception
    	  throw new NoClassDefFoundError(f_eException.getMessage()); 
      } // if exception

    } // loadClass()


} // ExtendedLicensePanel
