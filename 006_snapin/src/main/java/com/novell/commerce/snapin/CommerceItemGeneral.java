/*
 * Builds and runs a property-book page that edits one commerce item object in the directory: its
 * enable flag, display name, launch command, snap-in, description, catalog position, option text
 * and icon. initSnapin must run first, because it stores the shell, the property book, the first
 * selected object and the namespace object fetched with getDetails. getPage then lays out the form
 * and shows the stored icon. It reads the other attributes through CommerceAttributeRead and keeps
 * each original string so later edits can be compared against it. Listeners and key presses call
 * setModified on the property book. saveData then writes any icon change through the namespace
 * object, and sends the changed text attributes through CommerceAttributeModify.
 */
package com.novell.commerce.snapin;

import com.novell.admin.common.exceptions.AdminError;
import com.novell.admin.common.exceptions.SPIException;
import com.novell.admin.common.snapins.AttributeHandler;
import com.novell.admin.common.ui.ImageLoader;
import com.novell.admin.common.ui.NSPIExceptionMsgBox;
import com.novell.admin.ns.ComponentCreationException;
import com.novell.admin.ns.NSObject;
import com.novell.admin.ns.NamespaceException;
import com.novell.admin.ns.ObjectAttribute;
import com.novell.admin.ns.StreamValue;
import com.novell.admin.ns.ValueComponent;
import com.novell.admin.ns.nds.NDSAttributeDefinition;
import com.novell.admin.ns.nds.NDSNamespace;
import com.novell.admin.ns.nds.NDSObjectAttribute;
import com.novell.admin.ns.nds.NDSSyntax;
import com.novell.application.console.snapin.InitSnapinInfo;
import com.novell.application.console.snapin.ObjectEntry;
import com.novell.application.console.snapin.ObjectEntryCollection;
import com.novell.application.console.snapin.PageSnapin;
import com.novell.application.console.snapin.PropertyBook;
import com.novell.application.console.snapin.Shell;
import com.novell.application.console.snapin.SnapinVetoException;
import com.novell.application.console.snapin.context.PageSnapinContext;
import com.novell.application.console.widgets.NVerticalFlowLayout;
import com.novell.commerce.CommerceAttributeModify;
import com.novell.commerce.CommerceAttributeRead;
import com.novell.commerce.CommerceException;
import com.novell.commerce.CommerceIdentity;
import com.novell.commerce.CommerceItem;
import com.novell.commerce.CommerceNameSpace;
import com.novell.utility.localization.Loc;
import com.novell.utility.nmsgbox.NMsgBox;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Image;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.border.EmptyBorder;
import javax.swing.border.EtchedBorder;
import javax.swing.border.TitledBorder;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

/**
 * The panel is the page itself and is also its own listener. The icon button and the two clear
 * buttons report to actionPerformed, and the editable text components report to keyPressed.
 */
public class CommerceItemGeneral extends JPanel implements AttributeHandler, PageSnapin, ActionListener, KeyListener
{
   private Shell theShell = null;
   private PropertyBook propertyBook = null;
   private PageSnapin pageSnapin;
   private ObjectEntryCollection theObjects = null;
   /**
    * Set to this only when initSnapin succeeds. Every listener passes it to setModified so the
    * property book knows which page changed.
    */
   private Object pageRef = null;
   /**
    * Resolved in getPage and reused by saveData to build the CommerceItem. It stays null if
    * getPage stopped at the identity lookup.
    */
   private CommerceIdentity identity=null;
   private JFrame frameParent=null;

   /**
    * Holds the same first element of the object collection as oe. This field supplies the full
    * name and the dialog context, while oe is passed to namespace calls.
    */
   private ObjectEntry entry = null;
   /**
    * Error code given to AdminError when saveData meets a ComponentCreationException.
    */
   private final int COMPONENT_CREATION_EXCEPTION = 1;

   ObjectEntry oe;
   /**
    * Filled in by getDetails in initSnapin. Icon edits are applied to this object, and ns.update
    * in saveData sends it back.
    */
   private NSObject nsObj = null;
   private NDSNamespace ns;

   // Property Page components
   int fieldLength = 35;
   private JCheckBox checkEnable = new JCheckBox();
   private JTextField textName = new JTextField(fieldLength);
   private JTextField textLaunchCmd = new JTextField(fieldLength);
   private JTextField textSnapin = new JTextField(fieldLength);
   private JCheckBox checkClear = new JCheckBox();
   private JTextArea textareaDescription = new JTextArea();
   private JScrollPane descriptionScroller = new JScrollPane(textareaDescription);
   private JTextField textCatalog = new JTextField(fieldLength);
   private JTextArea textareaOption = new JTextArea(3,50);
   private JScrollPane optionScroller = new JScrollPane(textareaOption);
   /**
    * The strOrig values are snapshots taken in getPage. saveData writes an attribute only when its
    * field text differs from its snapshot, and skips all text writes while strOrigName is still
    * null.
    */
   private String strOrigName = null;
   private String strOrigGraphic = null;
   private String strOrigLaunchCmd = null;
   private String strOrigSnapin = null;
   private String strOrigDesc = null;
   private String strOrigCatalog = null;
   private String strOrigOption = null;
   private JButton iconBrowserButton;
   private JLabel applicationIcon;
   /**
    * Relative file name, so it resolves against the process working directory. The chooser branch
    * writes the chosen icon here and readIconData passes the name to the converter. saveData reads
    * the file back and deletes it.
    */
   private String iconTempFile = "CITemp.ico";
   /**
    * Null means the object currently has no commerceIcon attribute. In that case saveData must
    * create the attribute instead of replacing its value.
    */
   private NDSObjectAttribute iconAttribute = null;
   private boolean paintCalled = false;
   /**
    * False means the icon behind iconImage still has to be uploaded from the temp file. saveData
    * uploads only when this is false and iconImage is set.
    */
   private boolean bIconHasBeenSaved = false;
   /**
    * The icon currently shown. Null tells saveData to delete a stored commerceIcon attribute.
    */
   private Image iconImage;

   private JButton buttonLaunchCmdBrowse;
   private JButton buttonSnapinBrowse;
   private JButton buttonLaunchCmdDelete;
   private JButton buttonSnapinDelete;

   // PageSnapin Interface & Overloads
   public String getSnapinName()
   {
     return CommerceResources.getString("Commerce_Item_General");
   }

   public String getSnapinDescription()
   {
      return CommerceResources.getString("Commerce_Item_General");
   }

   public boolean initSnapin(InitSnapinInfo info)
   {
      // The shell frame is kept as a parent window for dialogs. The context is cast to
      // PageSnapinContext, so this snap-in relies on being started as a page.
      theShell = info.getShell();
      frameParent = theShell.getShellFrame();
      PageSnapinContext snapinContext = (PageSnapinContext)info.getSnapinContext();
      propertyBook = snapinContext.getPropertyBook();
      theObjects = snapinContext.getObjectCollection();
      entry = theObjects.getFirstElement();

      // Get the NDS object and the AdminNameSpace
      oe = snapinContext.getObjectCollection().getFirstElement();
      ns = (NDSNamespace)(oe.getObjectType().getNamespace());

      try
      {
        // Get a NSObject instance from the NS interface
        // The getDetails call will go to the server and get the fully filled
        // out with all the attributes.
        // This must be done before doing any update operations to the
        // namespace.

          nsObj = ns.getDetails(oe, propertyBook);
      }
      catch(SPIException e)
      {
         // On a read failure the page reports the error and returns false, leaving pageRef and
         // nsObj unset.
         NSPIExceptionMsgBox msgBox = new NSPIExceptionMsgBox(theShell,e,
            CommerceResources.getString("Commerce_Item_General_Unable_To_Read_Attribute"));
         msgBox.show();
         return false;
      }

      // Reached only after getDetails succeeds, so dirty marking has a valid page reference from
      // here on.
      pageRef = this;
      return true;
   }


   /**
    * Does no cleanup. The temp icon file is removed only in saveData.
    */
   public void shutdownSnapin()
   {

   }

   /**
    * Marks the page modified on any insert, removal or attribute change in a document. Because
    * setText also fires these events, getPage has to reset the modified flag after it loads the
    * stored values.
    */
   protected class TextDirty implements DocumentListener
   {
      public void insertUpdate(DocumentEvent e) {updateText(e);}
      public void removeUpdate(DocumentEvent e) {updateText(e);}
      public void changedUpdate(DocumentEvent e) {updateText(e);}
      private void updateText(DocumentEvent e)
      {
         propertyBook.setModified(true, (PageSnapin)pageRef);
      }
   }

   /**
    * Any selection change on a checkbox marks the page modified, including the setSelected call in
    * getPage.
    */
   class CheckDirty implements ItemListener
   {
      public void itemStateChanged(ItemEvent e)
      {
         propertyBook.setModified(true, (PageSnapin)pageRef);
      }
   }

   /**
    * Handles the icon button and the two clear buttons. The two browse buttons have their own
    * listener classes.
    */
   public void actionPerformed(ActionEvent event)
   {
     Object o = null;
     Object source = event.getSource();
     if (source==iconBrowserButton)
     {
        Icon selectedIcon = null;
        Image[] currImages = null;
        ImageConverter imageConverter = new ImageConverter(this);
        selectedIcon = applicationIcon.getIcon();
        // The icon currently shown is passed to the chooser as a one-element array, or as null
        // when the label has no icon. The cast assumes the label holds an ImageIcon.
        if (selectedIcon != null)
        {
            ImageIcon selectedImageIcon = (ImageIcon)selectedIcon;
            currImages = new Image[1];
            currImages[0] = selectedImageIcon.getImage();
        } // if
        ImageChooserDlg iconChooser = new ImageChooserDlg(this, currImages, "", 0, imageConverter);
        int intChoice = iconChooser.launch();
        // Only a return value of 0 changes anything. Any other value leaves the icon and the
        // modified flag as they were, and focus is still restored.
        if (intChoice == 0)
        {
            ImageIcon selectedIconImage = ( iconChooser.getImage());
            if (selectedIconImage != null)
            {
                iconImage = selectedIconImage.getImage();


                applicationIcon.setIcon(iconChooser.getImage());


                // The page is marked modified before the temp file is written, so the flag stays
                // set even if the write below fails.
                propertyBook.setModified(true, (PageSnapin)pageRef);
                try
                {
                    String filename = iconChooser.getPath();
                    int filenameIndex = iconChooser.getIndex();

                    File f = new File(iconTempFile);
                    FileOutputStream iconFileOutputStream = new FileOutputStream(f);
                    // Keeps the stream that was originally opened, so the finally block closes it
                    // even when getIconFromFile returns a different stream or null.
                    FileOutputStream tempFileStream = iconFileOutputStream;
                    try
                    {
                        // write the chosen icon into the temp file
                        iconFileOutputStream = imageConverter.getIconFromFile(filename, filenameIndex,
                                                 iconFileOutputStream);
                        // A non-null stream means the icon reached the temp file. Clearing the
                        // flag makes the next saveData upload it.
                        if (iconFileOutputStream != null)
                        {
                            bIconHasBeenSaved = false;
                            iconFileOutputStream.close();
                        }
                    }
                    finally
                    {
                        tempFileStream.close();
                    }

                }
                catch (IOException ioe)
                {
                   // Rolls back to the image shown before the chooser opened. Setting the saved
                   // flag stops saveData from uploading the temp file for this attempt.
                   System.out.println(CommerceResources.getString( "Commerce_Item_General_IO_Exception" ));
                   bIconHasBeenSaved = true;
                   iconImage = (currImages != null) ? currImages[0] : null;
                   applicationIcon.setIcon(selectedIcon);
                }
            }
            else
            {
                // we hit the "No Image" button
                if (iconAttribute != null)
                {
                   iconImage = null;
                   applicationIcon.setIcon(null);
                   propertyBook.setModified(true, (PageSnapin)pageRef);
                }
            }
        }
       fixFocus();
     }
     else if (source==buttonLaunchCmdDelete)
     {
        // The field is read-only, so this button and the browse dialog are the only ways to change
        // it. For example, if the original was "x", the empty text differs from it and saveData
        // removes commerceLaunchCmd; if the original was already "", nothing is written.
        textLaunchCmd.setText("");
        propertyBook.setModified(true, (PageSnapin)pageRef);
     }
     else if (source==buttonSnapinDelete)
     {
        textSnapin.setText("");
        propertyBook.setModified(true, (PageSnapin)pageRef);
     }
   }

   /**
    * Records that the first paint happened, then paints normally.
    */
   public void paint (Graphics g)
   {
      if (paintCalled == false)
      {
          paintCalled = true;
      }
      super.paint(g) ;
   }

   /**
    * Creates iconBrowserButton and applicationIcon as a side effect. It must therefore run before
    * readIconData, which sets the label's icon; getPage calls it while building pnlD, before
    * readIconData.
    */
   protected JPanel layoutIconPanel()
   {
      // Panel the icon sits on
      // Assume borders at the edge for a nice effect
      JPanel iconPanel = new JPanel(new BorderLayout(10,0));
      // Panel on iconPanel: graphic panel
      JPanel graphicPanel = new JPanel(new BorderLayout(10,0));
      // Putting Icon between two panels to let it frame in the view panel.
      JPanel leftPanel = new JPanel(new GridLayout(1,0));
      // Panel on graphicPanel: Button Panel
      JPanel buttonPanel = new JPanel(new NVerticalFlowLayout(true, 10));
      // The JPanel the Icon and the Choose Graphic Button sits on
      JPanel area = new JPanel(new BorderLayout(10,0));
      iconBrowserButton = new JButton();
      iconBrowserButton.addActionListener(this);
      Loc.setText(iconBrowserButton, CommerceResources.getString("Commerce_Item_General_Modify_Icon"));
      iconBrowserButton.getAccessibleContext().setAccessibleName(CommerceResources.getString("Commerce_Item_General_Modify_Icon_Accessible"));
      
      // The CommerceItemGeneralClosure instance is stored in a JLabel field, so the label calls
      // below apply to it.
      applicationIcon = new CommerceItemGeneralClosure(this);
      applicationIcon.setHorizontalAlignment(JLabel.CENTER);
      applicationIcon.setBorder(new EmptyBorder(5,5,5,5));
      // The titled border takes iconPanel's current border as its base.
      graphicPanel.setBorder(
                     new TitledBorder(
                         iconPanel.getBorder(),
                         CommerceResources.getString("Commerce_Package_General_Graphic")));
      area.setBorder(new EmptyBorder(5,5,5,5));
      leftPanel.setBorder(new EtchedBorder());
      leftPanel.add(applicationIcon);
      buttonPanel.add(iconBrowserButton,"Left");
      // Empty filler panel placed below the button in the vertical flow.
      buttonPanel.add(new JPanel(),"Left");
      area.add(leftPanel, BorderLayout.WEST);
      area.add(buttonPanel, BorderLayout.CENTER);
      graphicPanel.add(area, BorderLayout.CENTER);
      iconPanel.add(graphicPanel, BorderLayout.WEST);
      return iconPanel;
   }

   /**
    * Shows the stored icon, or the bundled item.gif when the object has no commerceIcon attribute.
    * After a successful decode the saved flag is cleared. As a result, saveData writes the icon
    * back from iconTempFile on the next save even if the user did not pick a new one.
    */
   protected void readIconData()
   {
       ImageConverter imageConverter;
       InputStream valInStream = null;
       DataInputStream dataIn = null;
       Image[] imageArr = null;

       imageConverter = new ImageConverter(this);
       iconAttribute = (NDSObjectAttribute)nsObj.getAttribute("commerceIcon");
       if (iconAttribute == null)
       {
           ImageLoader il = new ImageLoader("/com/novell/commerce/snapin/");
           Image i;
           i = il.get("item.gif");
           applicationIcon.setIcon(new ImageIcon(i));
       }

       if (iconAttribute != null)
       {
           try
           {
               java.util.Enumeration iconEnum =
                     ((ObjectAttribute)iconAttribute).getValueComponents();
               // Only the first value of the attribute is read, as a stream, and decoded as ICO
               // data. The first decoded image becomes both iconImage and the label icon.
               ValueComponent val = (ValueComponent)iconEnum.nextElement();
               valInStream = ((StreamValue)val).getValue();

               dataIn = new DataInputStream(valInStream);
               imageArr = imageConverter.getImagesFromICOStream(dataIn, iconTempFile);
               // A null result leaves the label without an icon and leaves iconImage null.
               if (imageArr != null)
               {
                   bIconHasBeenSaved = false;
                   iconImage = imageArr[0];
                   applicationIcon.setIcon(new ImageIcon(imageArr[0]));
               }
               valInStream.close();
               dataIn.close();
            }
            catch (SPIException spi_e)
            {
               // A namespace error is shown to the user, while an IOException is only printed.
               NSPIExceptionMsgBox msgBox = new NSPIExceptionMsgBox(theShell,spi_e);
               msgBox.setVisible(true);
               spi_e.printStackTrace();
            }
            catch(IOException ioe)
            {
                ioe.printStackTrace();
            }
        }
   }

   /**
    * Attempts to restore focus to the container of the PropertyBook after
    *  certain operations.  Properly compensates for focus problems since the
    *  PropertyBook and possibly it's dialogs are Heavy Weight Components.
    */
   protected void fixFocus()
   {
     propertyBook.getComponent().requestFocus();
   }

   /*
    * Add the components for the property page
    */
   public java.awt.Component getPage()
   {

      // Lays out the form, wires the listeners, shows the icon, then loads and snapshots the
      // attributes and clears the modified flag. Both CommerceException paths return the page with
      // empty fields and strOrigName null. In that case saveData still writes icon changes but
      // skips the attribute write.
      setLayout(new BorderLayout(10,10));
      // Hidden until setActive(true) is called.
      setVisible(false);
      setSize(640, 480);
      JLabel lblName = new JLabel();
      JLabel lblDescription = new JLabel();
      JLabel lblLaunchCmd = new JLabel();
      JLabel lblSnapin = new JLabel();
      JLabel lblCatalog = new JLabel();
      JLabel lblOption = new JLabel();

      // The browse buttons are CommerceItemGeneralClosure2 and CommerceItemGeneralClosure3
      // instances. Their click handlers are attached further down.
      buttonLaunchCmdBrowse = new CommerceItemGeneralClosure2(this, CommerceResources.getString("Dots"));
      buttonSnapinBrowse = new CommerceItemGeneralClosure3(this, CommerceResources.getString("Dots"));

      ImageLoader il = new ImageLoader("/com/novell/application/console/widgets/images/");
      // One delete.gif image is shared by both clear buttons, each wrapped in its own ImageIcon.
      Image bitmap = il.get("delete.gif");
      buttonLaunchCmdDelete = new CommerceItemGeneralClosure4(this, new ImageIcon(bitmap));
      buttonLaunchCmdDelete.getAccessibleContext().setAccessibleName(CommerceResources.getString("Commerce_Item_General_Clear_Launch_Accessible"));
      buttonSnapinDelete = new CommerceItemGeneralClosure5(this, new ImageIcon(bitmap));
      buttonSnapinDelete.getAccessibleContext().setAccessibleName(CommerceResources.getString("Commerce_Item_General_Clear_Snapin_Accessible"));
      buttonLaunchCmdDelete.addActionListener(this);
      buttonSnapinDelete.addActionListener(this);

      String strName = CommerceResources.getString("Commerce_Item_General_Display");
      String strLaunchCmd = CommerceResources.getString("Commerce_Item_General_LaunchCmd");
      String strSnapin = CommerceResources.getString("Commerce_Item_General_Snapin");
      String strCatalog = CommerceResources.getString("Commerce_Item_General_Catalog");
      String strClear = CommerceResources.getString("Commerce_Item_General_Allow");
      Loc.setText(checkEnable, strClear);
      Loc.setText(lblName, textName, strName);
      Loc.setText(lblLaunchCmd, textLaunchCmd, strLaunchCmd);
      Loc.setText(lblSnapin, textSnapin, strSnapin);
      Loc.setText(lblDescription, descriptionScroller, CommerceResources.getString("Commerce_Item_General_Description"));
      Loc.setText(lblCatalog, textCatalog, strCatalog);
      Loc.setText(lblOption, optionScroller, CommerceResources.getString("Commerce_Item_General_Option"));

      lblDescription.setVerticalAlignment(JLabel.TOP);
      // The scroll panes are pinned to their text areas' preferred sizes as they are now, before
      // any text is loaded. The option area therefore reserves 3 rows by 50 columns, and the
      // description area the size of an empty JTextArea.
      Dimension scrollerSize = textareaDescription.getPreferredSize();
      descriptionScroller.setPreferredSize( scrollerSize );
      descriptionScroller.setMinimumSize( scrollerSize );
      descriptionScroller.setAlignmentX( Component.LEFT_ALIGNMENT );

      Dimension scrollerOptionSize = textareaOption.getPreferredSize();
      optionScroller.setPreferredSize( scrollerOptionSize );
      optionScroller.setMinimumSize( scrollerOptionSize );
      optionScroller.setAlignmentX( Component.LEFT_ALIGNMENT );

      CheckDirty checkDirty = new CheckDirty();
      checkEnable.addItemListener(checkDirty);
      checkClear.addItemListener(checkDirty);
      // Name and catalog are marked dirty only through keyPressed. The text areas get both a
      // document listener and the key listener, and the key listener also handles focus moves.
      textName.addKeyListener(this);
      // Read-only, so launch command and snap-in change only through their browse and clear
      // buttons.
      textLaunchCmd.setEditable(false);
      textSnapin.setEditable(false);
      buttonLaunchCmdBrowse.addActionListener(new LaunchCmdBrowseListener());
      buttonSnapinBrowse.addActionListener(new SnapinBrowseListener());
      textareaDescription.getDocument().addDocumentListener(new TextDirty());
      textareaDescription.addKeyListener(this);
      textCatalog.addKeyListener(this);
      textareaOption.getDocument().addDocumentListener(new TextDirty());
      textareaOption.addKeyListener(this);

      JPanel pnlMain = new JPanel(new BorderLayout(10,10));

      // The four labels must stay in the same order as the four rows of pnlB so each label lines
      // up with its field.
      JPanel pnlA = new JPanel(new GridLayout(4, 1, 0, 8));
      pnlA.add(lblName);
      pnlA.add(lblLaunchCmd);
      pnlA.add(lblSnapin);
      pnlA.add(lblCatalog);

      JPanel pnlB = new JPanel(new GridLayout(0, 1, 0, 8));
      pnlB.add(textName);
      pnlB.add(getBrowsePanel(textLaunchCmd, buttonLaunchCmdBrowse, buttonLaunchCmdDelete));
      pnlB.add(getBrowsePanel(textSnapin, buttonSnapinBrowse, buttonSnapinDelete));
      pnlB.add(textCatalog);

      JPanel pnlC = new JPanel(new GridBagLayout());
      GridBagConstraints gbc = new GridBagConstraints();
      // Extra width is shared 0.25 to 1 between the label column cell and the field column cell.
      gbc.weightx = 0.25;
      pnlC.add(pnlA, gbc);
      gbc.weightx = 1;
      pnlC.add(pnlB, gbc);

      JPanel pnlD = new JPanel(new BorderLayout(3,0));
      pnlD.add(lblDescription, BorderLayout.WEST);
      pnlD.add(descriptionScroller , BorderLayout.CENTER);
      pnlD.add(layoutIconPanel(), BorderLayout.EAST);

      JPanel pnlE = new JPanel(new BorderLayout(3, 0));
      // The checkbox sits between two empty labels in a three-row grid, which keeps it vertically
      // centered with 8-pixel gaps.
      JPanel pnlEF = new JPanel(new GridLayout(3, 1, 0, 8));
      pnlEF.add(new JLabel(""));
      pnlEF.add(checkEnable);
      pnlEF.add(new JLabel(""));
      pnlE.add(pnlEF, BorderLayout.SOUTH);

      JPanel pnlF = new JPanel(new BorderLayout(3,0));
      pnlF.add(lblOption, BorderLayout.WEST);
      pnlF.add(optionScroller , BorderLayout.CENTER);
      pnlE.add(pnlF, BorderLayout.CENTER);

      /* Put it all together */
      pnlMain.add(pnlC, BorderLayout.NORTH);
      pnlMain.add(pnlD, BorderLayout.CENTER);
      pnlMain.add(pnlE, BorderLayout.SOUTH);
      add(pnlMain, BorderLayout.CENTER);


      // Runs after layoutIconPanel has created applicationIcon.
      readIconData();


      CommerceAttributeRead iRead = new CommerceAttributeRead();
      // request the attributes shown on this page
      iRead.request("commerceEnable");
      iRead.request("commerceDisplayName");
      iRead.request("description");
      iRead.request("commerceIcon");
      iRead.request("commerceLaunchCmd");
      iRead.request("commerceSnapin");
      iRead.request("commerceCatalogPosition");
      iRead.request("commerceOption");

      // The full name serves twice: to find the tree for the identity, and, converted to NDS form,
      // to address the read.
      String url = entry.getFullName(); // the identity of this object
      try
      {
         identity = CommerceGeneral.getIdentity(CommerceNameSpace.getTree(url));
      }
      catch(CommerceException ce)
      {
          NMsgBox msgBox = new NMsgBox(theShell.getShellFrame(),
           CommerceResources.getString("Commerce_Item_General_Directory_Commerce"), ce.getMessage(),
           3);
          msgBox.launch();
          return this;
      }

      // create an item object from the identity
      CommerceItem applObj = new CommerceItem(identity);

      try
      {
        //  read the configuration Information into this object
        applObj.read(CommerceNameSpace.toNDS(url), iRead);
      }
      catch(CommerceException ee)
      {
           NMsgBox msgBox = new NMsgBox(theShell.getShellFrame(),
            CommerceResources.getString("Commerce_Item_General_Directory Commerce"), ee.getMessage(),
            3);
           msgBox.launch();
           return this;
      }

      // Snapshot it
      checkEnable.setSelected((new Boolean(iRead.getBoolean("commerceEnable"))).booleanValue());
      // Each field is filled from its snapshot, so an untouched field compares equal to it in
      // saveData.
      strOrigName = iRead.getString("commerceDisplayName");
      textName.setText(strOrigName);
      strOrigDesc = iRead.getString("description");
      if (strOrigDesc.length() != 0)
      {
      }
      textareaDescription.setText(strOrigDesc);
      strOrigCatalog = iRead.getString("commerceCatalogPosition");
      textCatalog.setText(strOrigCatalog);
      strOrigOption = iRead.getString("commerceOption");
      textareaOption.setText(strOrigOption);
      strOrigLaunchCmd = iRead.getString("commerceLaunchCmd");
      textLaunchCmd.setText(strOrigLaunchCmd);
      strOrigSnapin = iRead.getString("commerceSnapin");
      textSnapin.setText(strOrigSnapin);
      // The setText and setSelected calls above fire the dirty listeners, so the flag is reset
      // only once loading is done.
      propertyBook.setModified(false, (PageSnapin)pageRef);
      return this;
   }

   /**
    * Places the text field, browse button and clear button in grid columns 0, 1 and 2. The first
    * add uses the default relative gridx and lands in column 0. The east, center and west anchors
    * plus a 2-pixel right inset pack the three together.
    */
   private JPanel getBrowsePanel(JTextField text, JButton button, JButton button2)
   {
      JPanel pnlBrowse = new JPanel(new GridBagLayout());
      int column = 0;
      GridBagConstraints gbc = new GridBagConstraints();
      gbc.anchor = GridBagConstraints.EAST;
      gbc.insets = new Insets(0, 0, 0, 2);

      pnlBrowse.add(text, gbc);
      gbc.gridx = ++column;
      gbc.anchor = GridBagConstraints.CENTER;
      pnlBrowse.add(button, gbc);
      gbc.gridx = ++column;
      gbc.anchor = GridBagConstraints.WEST;
      pnlBrowse.add(button2, gbc);
      return pnlBrowse;
   }

   /*
    * get the tab for this panel
    */
   public String getTabName()
   {
      // Tab name, tab ID and menu name all use the same resource string.
      return CommerceResources.getString("Commerce_Item_General_Tabname");
   }

   public String getTabID()
   {
      return CommerceResources.getString("Commerce_Item_General_Tabname");
   }

   /*
    * the context menu for this context menu item
    */
   public String getMenuName()
   {
      return CommerceResources.getString("Commerce_Item_General_Tabname");
   }

   /*
     * get called when pagecount focuses on this page
    * @param active, the page is active
    */
      public void setActive( boolean active )
      {
          // Only shows the page. Deactivation does not hide it again.
          if ( active )
              setVisible(true);
      }

   public boolean killActive()
   {
      // Leaving the page is never blocked, and canSave likewise returns true unconditionally.
      return true;
   }

   public boolean canSave()
   {
      return true;
   }

   /**
    * Runs in two phases. First, icon changes are applied to nsObj and ns.update is called. Then
    * any changed text attributes, plus the enable flag, are sent through CommerceAttributeModify.
    * A failure in the first phase returns false before the second phase runs.
    */
   public boolean saveData()
   {
      try
      {
         // Covers a new choice, or an icon loaded in readIconData that has not been written back
         // yet. An icon already written in this session is skipped.
         if ((iconImage != null) && (bIconHasBeenSaved == false))
         { // Icon was chosen, so this should be the most recent version
             ByteArrayOutputStream os = new ByteArrayOutputStream();
             DataOutputStream dos = new DataOutputStream(os);
             IconFile iconFile = new IconFile();
             // The temp file is read into memory and deleted right away. The saved flag then stops
             // a later save from reading the missing file.
             iconFile.saveIconsToStream(iconTempFile, dos);
             File theIconFile = new File(iconTempFile);
             theIconFile.delete();
             bIconHasBeenSaved = true;
             if (iconAttribute == null)
             {
                 // With no existing attribute, a new one is built from the NDS definition of
                 // commerceIcon for oe. It gets the bytes as its single stream value and is added
                 // to nsObj.
                 NDSAttributeDefinition defi =
                    (NDSAttributeDefinition)ns.getAttributeDefinition(oe, "commerceIcon");
                 iconAttribute = new NDSObjectAttribute(defi);

                 // construct the stream value and attach it to the attribute
                 ByteStreamFactory factory = new ByteStreamFactory(os.toByteArray());
                 ValueComponent valComp = NDSSyntax.SYN_STREAM.createValueComponent(factory);
                 ((ObjectAttribute)iconAttribute).addComponent(valComp);
                 nsObj.addAttribute(iconAttribute);
             }
             else
             {
                 ((ObjectAttribute)iconAttribute).removeAllComponents();
                 ByteStreamFactory factory = new ByteStreamFactory(os.toByteArray());
                 ValueComponent valComp = NDSSyntax.SYN_STREAM.createValueComponent(factory);
                 ((ObjectAttribute)iconAttribute).addComponent(valComp);
             }
         }
         else if (iconImage == null && iconAttribute != null)
         { // no icon chosen, so delete existing if necessary
             nsObj.deleteAttribute("commerceIcon");
             // Cleared so a later save does not delete again, and so a later icon choice creates
             // the attribute afresh.
             iconAttribute = null;
         }

          // Runs whether or not the icon changed, sending whatever nsObj now holds.
          ns.update(nsObj);
      }
      catch(SPIException spi_e)
      {
         NSPIExceptionMsgBox msgBox = new NSPIExceptionMsgBox(theShell,spi_e,
            CommerceResources.getString("Commerce_Item_General_Error_Writing_Changes"));
         msgBox.show();
         return false;
      }
      catch (NamespaceException ne)
      {
          NMsgBox msgBox = new NMsgBox(theShell.getShellFrame(),
            CommerceResources.getString("NameSpace_Exception"), ne.getMessage(),
            3);
          msgBox.launch();
          return false;
      }
      catch (SnapinVetoException sve)
      {
          NMsgBox msgBox = new NMsgBox(theShell.getShellFrame(),
            CommerceResources.getString("Commerce_Item_General_Changes_Vetoed"), CommerceResources.getString("Snapin_Veto_Exception"),
            1);
          msgBox.show();
          return false;
      }
      catch (ComponentCreationException ce)
      {
          // Turns the checked exception into an AdminError carrying the error code and this class
          // name.
          throw new AdminError(COMPONENT_CREATION_EXCEPTION, getClass().getName());
      }

      // A null snapshot means getPage returned before loading the attributes.
      if (strOrigName == null)
      {
          // attributes were not read, so there is nothing to compare against
          return true;
      }

      CommerceAttributeModify cMod = new CommerceAttributeModify();

      // Written on every save, unlike the text attributes, which are written only when changed.
      cMod.set("commerceEnable", checkEnable.isSelected());

      String strText = textName.getText();
      // Example: original "Sales". Unchanged text writes nothing, empty text removes
      // commerceDisplayName, and "Sales 2" is written with setStringCI. The fields below follow
      // the same rule.
      if (! strOrigName.equals(strText))
      {
          if (strText.length() == 0)
          {
              cMod.removeAttribute("commerceDisplayName");
          }
          else
          {
              cMod.setStringCI("commerceDisplayName", strText);
          }
      }

      strText = textLaunchCmd.getText();
      if (! strOrigLaunchCmd.equals(strText))
      {
          if (strText.length() == 0)
          {
              cMod.removeAttribute("commerceLaunchCmd");
          }
          else
          {
              cMod.setStringCI("commerceLaunchCmd", strText);
          }
      }
      strText = textSnapin.getText();
      if (! strOrigSnapin.equals(strText))
      {
          if (strText.length() == 0)
          {
              cMod.removeAttribute("commerceSnapin");
          }
          else
          {
              cMod.setStringCI("commerceSnapin", strText);
          }
      }

      // log description field changes
      strText = textareaDescription.getText();
      // The whole text area is compared, so a change in line breaks alone counts as a change.
      if (! strOrigDesc.equals(strText))
      {
          if (strText.length() == 0)
          {
              cMod.removeAttribute("description");
          }
          else
          {
              cMod.setStringCI("description", strText);
          }
      }
      // log catalog field changes
      strText = textCatalog.getText();
      if (! strOrigCatalog.equals(strText))
      {
          if (strText.length() == 0)
          {
              cMod.removeAttribute("commerceCatalogPosition");
          }
          else
          {
              cMod.setStringCI("commerceCatalogPosition", strText);
          }
      }
      // log option field changes
      strText = textareaOption.getText();
      if (! strOrigOption.equals(strText))
      {
          if (strText.length() == 0)
          {
              cMod.removeAttribute("commerceOption");
          }
          else
          {
              cMod.setStringCI("commerceOption", strText);
          }
      }


      // create an item object from the identity
      CommerceItem applObj = new CommerceItem(identity);
      // Uses the same first object as entry, converted to NDS form to address the write.
      String url = theObjects.getFirstElement().getFullName();
      try
      {
         applObj.modify(CommerceNameSpace.toNDS(url), cMod);
      }
      catch(CommerceException ee)
      {
           NMsgBox msgBox = new NMsgBox(theShell.getShellFrame(),
            CommerceResources.getString("Commerce_Item_General_Directory Commerce"), ee.getMessage(),
            3);
           msgBox.launch();
           // By now ns.update has already run, so a failure here still leaves the icon change
           // written.
           return false;
      }
      return true;
   }

   //  The attribute names that this handler can process.
   public String[] getHandledAttributeNames()
   {
           // Eight attribute names, in the same order getPage requests them. A new array is built
           // on each call.
           String[] pageAttrNames = new String[8];
           pageAttrNames[0] = "commerceEnable";
           pageAttrNames[1] = "commerceDisplayName";
           pageAttrNames[2] = "Description";
           pageAttrNames[3] = "commerceIcon";
           pageAttrNames[4] = "commerceLaunchCmd";
           pageAttrNames[5] = "commerceSnapin";
           pageAttrNames[6] = "commerceCatalogPosition";
           pageAttrNames[7] = "commerceOption";
           return pageAttrNames;
   }

   public boolean hasHelp()
   {
      return true;
   }

   public void showHelp()
   {
      // Opens this page's help topic with the shell frame as parent.
      theShell.launchHelp("novellondemand", "ondemanditemgen", theShell.getShellFrame());
   }

   /**
    * The dialog is seeded with the current launch command. Focus goes back to the parent before
    * the result is checked. Only button code 1 with a non-empty string updates the field and marks
    * the page modified, so this dialog never clears the field; the clear button does that.
    */
   class LaunchCmdBrowseListener implements ActionListener
   {
      public void actionPerformed(ActionEvent e)
      {
           URLDlg urlDlg = new URLDlg(theShell, entry, textLaunchCmd.getText());
           urlDlg.show();
           // Give focus to main tabbed pane
           getParent().requestFocus();

           // return if pressed cancel
           if (urlDlg.getPressedButton() != 1)
              return;

           String str = urlDlg.getString();
           if (str.equals(""))
              return;
           textLaunchCmd.setText(str);
           propertyBook.setModified(true, (PageSnapin)pageRef);

      }
   }

   /**
    * Same flow as the launch-command browser, except that the dialog is not seeded with the
    * current value.
    */
   class SnapinBrowseListener implements ActionListener
   {
      public void actionPerformed(ActionEvent e)
      {
           SnapinDlg snapinDlg = new SnapinDlg(theShell, entry);
           snapinDlg.show();
           // Give focus to main tabbed pane
           getParent().requestFocus();

           // return if pressed cancel
           if (snapinDlg.getPressedButton() != 1)
              return;

           String str = snapinDlg.getString();
           if (str.equals(""))
              return;

           textSnapin.setText(str);
           propertyBook.setModified(true, (PageSnapin)pageRef);
      }
   }

   /**
    * Any key press in the name, catalog, description or option fields marks the page modified,
    * including arrows and Tab. The switch compares the exact modifier mask, so Ctrl+Tab and
    * Shift+Tab move focus out of the two text areas, while Ctrl+Shift+Tab matches neither case.
    */
   public void keyPressed(KeyEvent e)
   {
      propertyBook.setModified(true, (PageSnapin)pageRef);
      int nCode = e.getKeyCode();
      int nModifiers = e.getModifiers();
      switch (nModifiers)
      {
         case KeyEvent.CTRL_MASK:
            if (e.getSource() == textareaDescription)
            {
               // Example: Ctrl+Tab in the description goes forward to the icon button, and
               // Shift+Tab goes back to the snap-in browse button.
               if (nCode == KeyEvent.VK_TAB)
                  iconBrowserButton.requestFocus();
            }
            else if(e.getSource() == textareaOption)
            {
               if (nCode == KeyEvent.VK_TAB)
                  checkEnable.requestFocus();
            }
            break;
         case KeyEvent.SHIFT_MASK:
            if (e.getSource() == textareaDescription)
            {
               if (nCode == KeyEvent.VK_TAB)
                  buttonSnapinBrowse.requestFocus();
            }
            else if(e.getSource() == textareaOption)
            {
               if (nCode == KeyEvent.VK_TAB)
                  iconBrowserButton.requestFocus();
            }
            break;

      }
   }
   /**
    * Required by KeyListener. The page reacts only to key presses.
    */
   public void keyTyped(KeyEvent e) {}
   public void keyReleased(KeyEvent e) {}

}
