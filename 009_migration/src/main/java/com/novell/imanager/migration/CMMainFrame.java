/*
 * Provides a Swing window that converts iManager 1.x custom tasks, packaged as zip files, into
 * entries of an iManager 2.0 custom.npm module. buildUI must run first because it creates the
 * fields, lists and buttons that every handler uses. Choosing a 1.x directory triggers
 * onUpdate1xDir, which starts load1xTasks on a background thread to fill the checkable 1.x list
 * from XML descriptors inside each zip. Choosing a 2.0 directory triggers onUpdate2xDir and
 * load2xTasks, which list the ids already in custom.npm. find2xNameCollisions then disables any
 * 1.x item whose name already exists in 2.0. Migrate Tasks runs each checked item through
 * extractHtt, httToJsp and migrate, writes the npm and reloads the 2.0 list; the directory strings
 * m_s1xDir and m_s2xDir are the state these steps share.
 */
package com.novell.imanager.migration;

import com.novell.emframe.fw.CustomNpmFile;
import com.novell.webaccess.common.ConvertToJsp;
import com.novell.webaccess.common.SnR;

import java.awt.Color;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.FieldPosition;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

import org.jdom.Document;
import org.jdom.Element;
import org.jdom.input.SAXBuilder;

/**
*  class CMMainFrame() - Main frame of the custom task migration utility.
*     Lets the user select the 1.x and 2.0 locations and migrate tasks.
*/
public class CMMainFrame extends JFrame implements ActionListener, FileSelectionListener
{

   /**
    * Path prefix inside the npm archive where each converted JSP is stored; migrate appends the
    * tag and ".jsp" directly, so the trailing slash is required.
    */
   static final String NPM_JSP_DIR =
          "currentwebapp/portal/modules/custom/skins/default/devices/default/";

   /**
    * Labels for the two buttons that share one grid cell; onBtnCheckAll and onBtnUncheckAll keep
    * exactly one of them visible, so they act as a single toggle.
    */
   static final String BTN_CHECKALL_TEXT = "Check All";
   static final String BTN_UNCHECKALL_TEXT = "Uncheck All";

   protected Container        m_contentPane       = null;

   /**
    * fileSelected routes events only from the first two fields; a selection in m_fldWorkDir
    * changes no path state here.
    */
   protected FileSelectorField m_fldTomcat1x       = null;
   protected FileSelectorField m_fldTomcat2x       = null;
   protected FileSelectorField m_fldWorkDir        = null;

   /**
    * m_taskList1x holds checkable items built from the 1.x zips; m_taskList2x only lists ids found
    * in the current custom.npm, and its names drive duplicate detection.
    */
   protected TaskList          m_taskList1x        = null;
   protected TaskList          m_taskList2x        = null;

   protected JButton           m_btnCheckAll       = null;
   protected JButton           m_btnUncheckAll     = null;
   protected JButton           m_btnRename         = null;
   protected JButton           m_btnMigrate        = null;

   /**
    * m_s1xDir is the packages directory scanned for zips and the parent of the "work" directory;
    * m_s2xDir holds the custom.npm to update or create. Starting as "" lets the equals checks in
    * the update handlers run before any selection.
    */
   protected String            m_s1xDir            = "";
   protected String            m_s2xDir            = "";
   protected String            m_sWorkDir          = "";

   /**
    * Incremented by migrate for each task added through addInstallXml and each page added through
    * addPluginXml; onBtnMigrate reports both and uses the task count to decide the module version
    * bump.
    */
   protected int               m_iTaskCount        = 0;
   protected int               m_iPluginCount      = 0;


   /**
    *  method frameInit   (Overrides JFrame for customization)
    */
   protected void frameInit()
   {
      super.frameInit();

      // With root pane checking on, add and setLayout calls made directly on the frame are
      // forwarded to the content pane instead of the root pane.
      rootPaneCheckingEnabled = true;

      // The frame keeps the fixed size that buildUI sets for its grid layout.
      setResizable(false);
   }


   /**
    *  method center()
    */
   public void center()
   {
      // center must run after buildUI has sized the frame; otherwise getSize is 0 by 0 and the
      // top-left corner lands at the screen center.
      Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
      Dimension frameSize  = this.getSize();

      // Example: a 1024x768 screen and the 622x301 frame give x = 201 and y = 233.
      int x = (screenSize.width - frameSize.width) / 2;
      int y = (screenSize.height - frameSize.height) / 2;

      // A frame larger than the screen would give a negative offset; clamping to 0 keeps its title
      // bar on screen.
      if (x < 0) x = 0;
      if (y < 0) y = 0;

      setLocation(x, y);
   }


   /**
    *  method buildUI()
    */
   void buildUI()
   {
      // Grid rows are assigned in order: 0 is the title banner, 1 the directory fields, 2 the task
      // lists and 3 the buttons.
      int iRow = 0;

      // create our custom components
      m_fldTomcat1x = new FileSelectorField(20, "iManager 1.x Directory");
      m_fldTomcat2x = new FileSelectorField(20, "iManager 2.0 Custom Module");
      m_fldWorkDir = new FileSelectorField(20, "Location for new or updated module");

      // customize our components
      m_fldTomcat1x.setDirsOnly(true);
      m_fldTomcat2x.setDirsOnly(true);
      m_fldTomcat1x.setOpenBtnText("eMFrame Directory");
      m_fldTomcat2x.setOpenBtnText("NPS Packages Directory");
      m_fldTomcat1x.setOpenBtnToolTip("Example: \"C:\\tomcat\\webapps\\emframe\"");
      m_fldTomcat2x.setOpenBtnToolTip("Example: \"E:\\tomcat\\webapps\\nps\\portal\\packages\"");
      m_fldWorkDir.setDirsOnly(true);

      m_fldTomcat1x.setToolTipText("Location (directory) of the iManager 1.x eMFrame directory");
      m_fldTomcat2x.setToolTipText("Location (directory) of the custom.npm file to update (if any)");
      m_fldWorkDir.setToolTipText("Location where the new custom.npm file will be created.");

      // This frame receives selections from all three fields through fileSelected.
      m_fldTomcat1x.addFileSelectionListener(this);
      m_fldTomcat2x.addFileSelectionListener(this);
      m_fldWorkDir.addFileSelectionListener(this);

      m_taskList1x = new TaskList(20, "iManager 1.x Tasks");
      m_taskList2x = new TaskList(20, "iManager 2.0 Tasks");

      // The 2.0 list shows plain entries because its tasks are only compared by name, never
      // migrated.
      m_taskList2x.useCheckBoxes(false);

      m_taskList1x.setToolTipText("List of Custom tasks created in iManager 1.x");
      m_taskList2x.setToolTipText("List of Custom tasks in iManager 2.0");

      // frame title and icon
      setTitle("iManager Custom Task Migration Utility");
      setIconImage((new ImageIcon(getClass().getResource("/images/iManager_Logo16.gif"))).getImage());

      getContentPane().setLayout(new GridBagLayout());

      GridBagConstraints gbc = new GridBagConstraints();
      Insets insNormal = new Insets(2, 5, 2, 5);
      gbc.anchor = GridBagConstraints.NORTHWEST;

      Insets insTitle = new Insets(5, 5, 8, 5);

      JPanel titlePnl = new JPanel();
      titlePnl.setBackground( new Color(255, 255, 102) );
      titlePnl.setBorder(BorderFactory.createLineBorder(Color.BLACK));
      JLabel statusLabel =
         new JLabel(">>  This utility converts custom tasks created in iManager 1.x so they can be installed in iManager 2.0  <<");

      Font orgfont = statusLabel.getFont();
      // The banner text is drawn one point smaller than the label's default font.
      Font newfont = new Font(orgfont.getName(), orgfont.getStyle(), orgfont.getSize() - 1);
      statusLabel.setFont(newfont);

      titlePnl.add(statusLabel);
      gbc.insets = insTitle;
      gbc.gridx = 0;
      gbc.gridy = iRow;
      // The banner spans all six columns, and fill value 2 is GridBagConstraints.HORIZONTAL, so it
      // stretches across the frame.
      gbc.gridwidth = 6;
      gbc.weightx = 1.0;
      gbc.fill = 2; // HORIZONTAL;
      gbc.anchor = GridBagConstraints.NORTH;
      getContentPane().add(titlePnl, gbc);
      iRow++;

      // Add the controls
      gbc.anchor = GridBagConstraints.NORTHWEST;
      gbc.insets = insNormal;
      gbc.gridx = 0;
      gbc.gridy = iRow;
      // Each directory field and each list takes three columns, 1.x on the left in columns 0-2 and
      // 2.0 on the right in columns 3-5.
      gbc.gridwidth = 3;
      gbc.weightx = 1.0;
      getContentPane().add(m_fldTomcat1x, gbc);
      gbc.gridx = 3;
      gbc.gridy = iRow;
      getContentPane().add(m_fldTomcat2x, gbc);
      iRow++;

      gbc.gridx = 0;
      gbc.gridy = iRow;
      gbc.gridwidth = 3;
      gbc.weightx = 1.0;
      // Giving weighty 1.0 to the list row lets the lists take any extra height; the button row
      // resets it to 0.
      gbc.weighty = 1.0;
      getContentPane().add(m_taskList1x, gbc);
      gbc.gridx = 3;
      gbc.gridy = iRow;
      gbc.weighty = 1.0;
      getContentPane().add(m_taskList2x, gbc);
      iRow++;

      m_btnUncheckAll = new JButton(BTN_UNCHECKALL_TEXT);
      m_btnUncheckAll.addActionListener(this);

      m_btnCheckAll = new JButton(BTN_CHECKALL_TEXT);
      m_btnCheckAll.addActionListener(this);

      // The unncheck all button is bigger so it represents both.. Use
      // the preferred sizes from the uncheck all button
      m_btnCheckAll.setPreferredSize(m_btnUncheckAll.getPreferredSize());
      m_btnCheckAll.setMinimumSize(m_btnUncheckAll.getPreferredSize());
      m_btnCheckAll.setMaximumSize(m_btnUncheckAll.getPreferredSize());
      m_btnUncheckAll.setMinimumSize(m_btnUncheckAll.getPreferredSize());
      m_btnUncheckAll.setMaximumSize(m_btnUncheckAll.getPreferredSize());

      gbc.gridx = 0;
      gbc.gridy = iRow;
      gbc.gridwidth = 1;
      gbc.weightx = 0.0;
      gbc.weighty = 0.0;
      gbc.fill = GridBagConstraints.HORIZONTAL;
      gbc.anchor = GridBagConstraints.SOUTHEAST;
      // Check All and Uncheck All are placed in the same cell at column 0, row 3.
      getContentPane().add(m_btnCheckAll, gbc);
      m_btnCheckAll.setVisible(true);

      gbc.gridx = 0;
      gbc.gridy = iRow;
      gbc.gridwidth = 1;
      gbc.weightx = 0.0;
      gbc.fill = GridBagConstraints.HORIZONTAL;
      getContentPane().add(m_btnUncheckAll, gbc);
      // Uncheck All starts hidden, so at first only Check All shows in the shared cell.
      m_btnUncheckAll.setVisible(false);

      m_btnRename = new JButton("Rename...");
      m_btnRename.addActionListener(this);
      gbc.gridx = 1;
      gbc.gridy = iRow;
      gbc.gridwidth = 1;
      gbc.weightx = 0.0;
      gbc.fill = GridBagConstraints.HORIZONTAL;
      getContentPane().add(m_btnRename, gbc);

      m_btnMigrate = new JButton("Migrate Tasks");
      m_btnMigrate.addActionListener(this);
      gbc.gridx = 2;
      gbc.gridy = iRow;
      // Migrate Tasks spans columns 2 and 3.
      gbc.gridwidth = 2;
      gbc.weightx = 0.0;
      gbc.fill = GridBagConstraints.HORIZONTAL;
      getContentPane().add(m_btnMigrate, gbc);

      Dimension frameSize = new Dimension(622, 266);

      // The height gets 35 extra pixels, giving a 622x301 frame, and frameInit keeps it from being
      // resized.
      setSize(frameSize.width, frameSize.height + 35);

   }  //  end method buildUI

   /**
    *  ActionListener interface methods
    */
   public void actionPerformed(ActionEvent evt)
   {
      // get the control which fired this event
      Object evtSource = evt.getSource();

      // Handlers are chosen by comparing the event source to each button's identity; events from
      // any other source are ignored.
      if (evtSource == m_btnRename)
      {
         onBtnRename(evt);
      }
      else if (evtSource == m_btnMigrate)
      {
         onBtnMigrate(evt);
      }
      else if (evtSource == m_btnCheckAll)
      {
         onBtnCheckAll(evt);

      }
      else if (evtSource == m_btnUncheckAll)
      {
         onBtnUncheckAll(evt);
      }
   }

   protected void onBtnCheckAll(ActionEvent evt)
   {
      // Checks every 1.x item except those marked duplicate, so Check All never selects a name
      // that already exists in the 2.0 module.
      CheckBoxListItem[] aElements = m_taskList1x.getElements();

      for (int index = 0; index < aElements.length; index++)
      {
         CheckBoxListItem elem = aElements[index];

         if (!elem.isDuplicate())
         {
            elem.setChecked(true);
         }
      }

      // Swaps the toggle and moves focus onto the newly visible button.
      m_btnCheckAll.setVisible(false);
      m_btnUncheckAll.setVisible(true);
      m_btnUncheckAll.grabFocus();
      // invalidate and repaint make the list redraw the changed check states.
      m_taskList1x.invalidate();
      m_taskList1x.repaint();

   }

   protected void onBtnUncheckAll(ActionEvent evt)
   {
      // Clears every item, duplicates included; duplicates are already unchecked by
      // find2xNameCollisions.
      CheckBoxListItem[] aElements = m_taskList1x.getElements();
      for (int index = 0; index < aElements.length; index++)
      {
         CheckBoxListItem elem = aElements[index];
         elem.setChecked(false);
      }

      m_btnCheckAll.setVisible(true);
      m_btnUncheckAll.setVisible(false);
      m_btnCheckAll.grabFocus();
      m_taskList1x.invalidate();
      m_taskList1x.repaint();
   }

   protected void onBtnRename(ActionEvent evt)
   {
      // Rename acts on the selected 1.x item; with nothing selected the button does nothing.
      CheckBoxListItem elem = m_taskList1x.getSelectedElement();
      if (elem == null)
      {
         return;
      }

      String newName = JOptionPane.showInputDialog("Please enter the new name:",
                                                           elem.getName());
      // A null result means the dialog was cancelled; an empty string is accepted and becomes the
      // name.
      if (newName == null)
      {
         return;
      }

      // The new name becomes the id written into the XML by migrate and the base of the JSP file
      // name in httToJsp.
      elem.setName(newName);
      m_taskList1x.invalidate();
      m_taskList1x.repaint();
      // Rerunning the name check disables the item if it now matches a 2.0 id and re-enables it if
      // it no longer does, without re-checking it.
      find2xNameCollisions();
   }

   protected void onBtnMigrate(ActionEvent evt)
   {
      //  First, get the location of the custom.npm file
      boolean bExistingNpm = true;
      // With no 2.0 location chosen, the 1.x packages directory is used and bExistingNpm records
      // that a new module is being created.
      if ((m_s2xDir == null) || (m_s2xDir.length() == 0))
      {
         m_s2xDir = m_s1xDir;
         bExistingNpm = false;
      }

      File fleExisting = new File(m_s2xDir + File.separatorChar + "custom.npm");

      // In that fallback case a custom.npm already present would be replaced, so it is loaded
      // instead and shown in the 2.0 field. Clicking Migrate again then finds m_s2xDir set and
      // skips this branch.
      if (fleExisting.exists() && (bExistingNpm == false))
      {
         JOptionPane.showMessageDialog(this,
                                       "* * *  Custom Module already exists in default location  * * *\n" +
                                       "Migration did not start because it would overwrite and corrupt\n" +
                                       "an existing custom.npm file. The existing custom.npm file will\n" +
                                       "now be loaded. You may then migrate the selected tasks into the\n" +
                                       "existing custom.npm, or you may choose a different custom.npm\n" +
                                       "file by selecting a different location in the field labelled\n" +
                                       "\"iManager 2.0 Custom Module\"",
                                       "Default Migration Module Exists",
                                       1);
         m_fldTomcat2x.setDir(m_s2xDir, false, false);
         load2xTasks();
         return;
      }

      CustomNpmFile theNpm = null;
      // An empty 2.0 list is taken to mean a new custom.npm; that is also the case when the file
      // exists but lists no tasks or pages.
      CheckBoxListItem[] aElements = m_taskList2x.getElements();
      // if we are creating a new custom.npm file
      // Warn the user first
      if (aElements.length == 0)
      {
         String sPrompt;
         sPrompt = "* * * * * * * * *   W A R N I N G   * * * * * * * * *\n\n";
         sPrompt += "** You are about to create a  N E W  custom.npm file. **\n";
         sPrompt += "If you have custom tasks or property book pages for iManager 2.0\n";
         sPrompt += "They will be lost if you install this custom.npm module.\n\n";
         sPrompt += "To avoid losing your 2.0 tasks and property book pages,\n";
         sPrompt += "click No below, then choose the location of the custom.npm file\n(webapps";
         sPrompt += File.separatorChar + "nps" + File.separatorChar + "packages). Your tasks and pages will appear in\n";
         sPrompt += "the iManager 2.0 Tasks box.\n\n";
         sPrompt += "Do you wish to create a custom.npm file?";
         int response = JOptionPane.showConfirmDialog(this,
                                                      (Object)sPrompt,
                                                      "New custom.npm Warning",
                                                      JOptionPane.YES_NO_OPTION);

         // The content pane is repainted after the dialog closes.
         getContentPane().invalidate();
         getContentPane().repaint();

         // Only an explicit No aborts; closing the dialog returns CLOSED_OPTION and the migration
         // continues.
         if (response == JOptionPane.NO_OPTION)
         {
            return;
         }
      }

      // Open (or create) the custom.npm in the 2.0 location
      File fleWork = new File(m_s2xDir);

      try
      {
         theNpm = new CustomNpmFile(fleWork, "custom.npm");
      }
      catch (Exception e)
      {
         // If the npm cannot be opened, the migration ends before any item is converted.
         e.printStackTrace();
         return;
      }

      // aChecked holds every 1.x item; only checked ones are migrated.
      CheckBoxListItem[] aChecked = m_taskList1x.getElements();
      boolean bError = false;

      int iMigrateCount = 0;
      // The loop stops at the first item that fails. Items already added stay in theNpm and are
      // still written below.
      for (int index = 0; (index < aChecked.length) && (!bError); index++)
      {
         CheckBoxListItem elem = aChecked[index];
         if (elem.isChecked())
         {
            if (!migrate(elem, theNpm))
            {
               bError = true;
            }
            else
            {
               iMigrateCount++;
            }
         }
      }

      // Only added tasks bump the install module version; a run that adds only property book pages
      // leaves it unchanged.
      if (m_iTaskCount > 0)
      {
         theNpm.incrementInstallModuleVersion();
      }

      try
      {
         // If the write fails, the stack trace is printed and the 2.0 list is not reloaded.
         theNpm.writeFile();
      }
      catch (IOException e)
      {
         e.printStackTrace();
         return;
      }

      // The 2.0 field is pointed at the written location and the list reloaded; the reload also
      // reruns the name check, so the migrated names become duplicates in the 1.x list.
      m_fldTomcat2x.setDir(m_s2xDir, false, false);
      load2xTasks();
      // The summary dialog appears only when this run migrated at least one item, and it reports
      // the two count fields.
      if (iMigrateCount > 0)
      {
         JOptionPane.showMessageDialog(this,
                                       Integer.toString(m_iTaskCount) +
                                       " tasks and " +
                                       Integer.toString(m_iPluginCount) +
                                       " property book pages have been added\n" +
                                       "to custom.npm. Install this custom.npm module to iManager 2.0\n" +
                                       "by selecting the \"Configure\" icon at the top of the iManager 2.0\n" +
                                       "browser page. Then select \"Module Configure | Install Module Package\"\n" +
                                       "When it prompts you for a file to upload, you should upload the\n" +
                                       "following file:\n" +
                                       m_s2xDir + File.separatorChar + "custom.npm\n" +
                                       "Then select \"RBS Configuration | Configure iManager\" and " +
                                       "\"Upgrade collections.\"",
                                       "Udpated custom.npm",
                                       1);
      }
   }

   protected boolean migrate(CheckBoxListItem elem, CustomNpmFile theNpm)
   {
      // httToJsp returns the path of the converted, renamed JSP, or null when any conversion step
      // failed.
      String sJspFile = httToJsp(elem);

      if (sJspFile == null)
      {
         return false;
      }

      try
      {
         FileInputStream fleInStream = new FileInputStream(sJspFile);

         // the tag is the last dotted part of the file name without its extension
         String sTag = sJspFile.substring(sJspFile.lastIndexOf(File.separatorChar) + 1);
         // Example: for a file named Show.Users_T.jsp, with T the timestamp, the extension is
         // dropped and the part after the last dot gives the tag Users_T. A name with no dot keeps
         // its whole stem, because lastIndexOf returns -1 and the substring starts at 0.
         sTag = sTag.substring(0, sTag.lastIndexOf('.'));
         sTag = sTag.substring(sTag.lastIndexOf('.') + 1);

         // The archive path uses the same tag as the merge-template value "custom." + tag set
         // below, so the two refer to the same JSP.
         theNpm.addNpmEntry(NPM_JSP_DIR + sTag + ".jsp", fleInStream);

         String sId = elem.getName();

         // Now the xml elements
         Element xmlElem = elem.getXmlElement();
         // An install document carries the task in its "task" child; any other root, such as page
         // or private-page, is itself the entry to update.
         Element eltTemp = xmlElem.getChild("task");
         if (eltTemp != null)
         {
            // The id and merge-template are set on the item's own element, then a copy is added;
            // JDOM's clone returns a copy with no parent, which an element must have before it can
            // join another document.
            eltTemp.getChild("id").setText(sId);
            eltTemp.getChild("merge-template").setText("custom." + sTag);
            theNpm.addInstallXml( (Element)eltTemp.clone());
            m_iTaskCount++;
         }
         else
         {
            // A missing id or merge-template child makes getChild return null, and the resulting
            // exception is caught below as a failure.
            xmlElem.getChild("id").setText(sId);
            xmlElem.getChild("merge-template").setText("custom." + sTag);
            theNpm.addPluginXml( (Element)xmlElem.clone());
            m_iPluginCount++;
         }
      }
      catch (Exception e)
      {
         // Any failure makes migrate return false, which stops the loop in onBtnMigrate.
         e.printStackTrace();
         return false;
      }

      return true;
   }

   /**
    *  pass in the list item (with its zip file name) and out comes the Jsp file name
    */
   private String httToJsp(CheckBoxListItem elem)
   {
      // Copies SnR.properties from the classpath into a file of the same name, relative to the
      // working directory, so the name passed to loadParameterFile below resolves to it.
      String sParamFile = "SnR.properties";
      try
      {
         byte[] bArray;
         bArray = new byte[1000];
         InputStream theStream = getClass().getClassLoader().getResourceAsStream(sParamFile);
         FileOutputStream fleStream = new FileOutputStream(sParamFile);

         // Copies in 1000-byte chunks until read returns -1 at end of stream.
         int iRead = theStream.read(bArray);
         while (iRead > 0)
         {
            fleStream.write(bArray, 0, iRead);
            iRead = theStream.read(bArray);
         }

         theStream.close();
         fleStream.close();
      }
      catch (IOException e)
      {
         e.printStackTrace();
         return null;
      }

      // The .htt template is unpacked from the item's zip into m_s1xDir/work.
      String sHttFile = extractHtt(elem.getZipFilename());
      if (sHttFile == null)
      {
         return null;
      }

      File fleHtt = new File(sHttFile);
      StringBuffer sFramePath = new StringBuffer(m_s1xDir);
      sFramePath.append(File.separatorChar);
      // The same m_s1xDir/work directory that extractHtt writes into.
      String workDirName = sFramePath.toString() + "work";
      File workDir = new File(workDirName);

      workDir.mkdirs();

      // convert to jsp
      ConvertToJsp.convert(workDir, fleHtt, true, true);
      // After conversion the .htt copy is deleted; later steps expect a .jsp with the same stem in
      // the same directory.
      fleHtt.delete();

      // convert special tokens
      SnR theSnR = new SnR();
      // The search-and-replace log is written next to the .htt path.
      theSnR.setLogFile(sHttFile + ".snr.log");
      if (!theSnR.loadParameterFile(sParamFile))
      {
         System.out.println("Could not load parameter file: " + sParamFile);
         return null;
      }

      // Example: .../work/foo.htt gives .../work/foo.jsp, and the replaced output goes to
      // .../work/foo.jsp_snr.
      String sJspStub = sHttFile.substring(0, sHttFile.lastIndexOf('.'));
      String sJspFile = sJspStub + ".jsp";

      theSnR.searchReplaceFile(sJspFile, sJspFile + "_snr");

      // rename it
      SimpleDateFormat formatter = new SimpleDateFormat( "yyyyMMdd_hhmmss\'.jsp\'" );
      FieldPosition fp = new FieldPosition(0);
      StringBuffer timestamp = new StringBuffer();
      formatter.format( new Date(), timestamp, fp );

      String sBaseDir = sJspFile.substring(0, sJspFile.lastIndexOf(File.separatorChar));
      String sJspName = elem.getName();
      int iLen = sJspName.length();
      char[] aChar = new char[iLen];
      sJspName.getChars(0, iLen, aChar, 0);
      // Every character that is not an ASCII letter, digit or dot becomes '_', so "Add User-2"
      // becomes "Add_User_2". Dots are kept, which matters because migrate takes the part after
      // the last dot as the tag.
      for (int index = 0; index < iLen; index++)
      {
         if ( !((aChar[index] >= '0') && (aChar[index] <= '9') ||
                ((aChar[index] >= 'a') && (aChar[index] <= 'z')) ||
                ((aChar[index] >= 'A') && (aChar[index] <= 'Z')) ||
                (aChar[index] == '.')) )
         {
            aChar[index] = '_';
         }
      }
      sJspName = new String(aChar);

      // The result is the work directory, the sanitized item name, an underscore and the stamp
      // ending in .jsp.
      String sNewJspFile = sBaseDir + File.separatorChar + sJspName + "_" + timestamp.toString();

      File fleNewJsp = new File(sNewJspFile);
      // Whether File.renameTo succeeds over an existing target depends on the platform, so any
      // file with the new name is removed first.
      fleNewJsp.delete();

      File fleJsp = new File(sJspFile + "_snr");
      fleJsp.renameTo(fleNewJsp);

      return sNewJspFile;
   }

   /**
    *  extract one file from a zip file and store it in the work folder
    *  return the name
    */
   protected String extractHtt(String sZipFile)
   {
      // extractHtt keeps only the first entry ending in .htt or .HTT. It returns null when the zip
      // cannot be opened or has no such entry.
      ZipFile theZipFile = null;
      try
      {
         theZipFile = new ZipFile(sZipFile);
      }
      catch (IOException e)
      {
         e.printStackTrace();
         return null;
      }

      Enumeration enEntries = theZipFile.entries();

      ZipEntry fileEntry = null;
      String sZipEntry = null;

      while (enEntries.hasMoreElements())
      {
         fileEntry = (ZipEntry)enEntries.nextElement();
         sZipEntry = fileEntry.getName();
         if (sZipEntry.endsWith(".htt") || sZipEntry.endsWith(".HTT"))
         {
            break;
         }
         // fileEntry is reset on each non-matching entry, so it is null after the loop when
         // nothing matched.
         fileEntry = null;
      }

      if (fileEntry == null)
      {
         return null;
      }

      // Ensure the work dir is there
      String sWorkDir = m_s1xDir + File.separatorChar + "work";
      File workDir = new File(sWorkDir);
      workDir.mkdirs();

      //    Store the HTT file in our work area
      String sFileName = sZipEntry;
      // Zip entry names use '/' as the separator, so the directory part inside the archive is
      // stripped.
      int iFound = sFileName.lastIndexOf('/');
      if (iFound != -1)
         sFileName = sFileName.substring(iFound + 1);

      // A file with the same name already in the work directory is overwritten.
      sFileName = sWorkDir + File.separatorChar + sFileName;
      File fleHttFile = null;
      try
      {
         byte[] bArray = new byte[1000];
         InputStream theStream = theZipFile.getInputStream(fileEntry);

         fleHttFile = new File(sFileName);
         FileOutputStream fleStream = new FileOutputStream(fleHttFile);

         int iRead = theStream.read(bArray);
         while (iRead > 0)
         {
            fleStream.write(bArray, 0, iRead);
            iRead = theStream.read(bArray);
         }

         theStream.close();
         fleStream.close();
      }
      catch (IOException e)
      {
         e.printStackTrace();
         return null;
      }

      // The absolute path is returned so httToJsp can derive the .jsp name and the base directory
      // from it.
      return fleHttFile.getAbsolutePath();
   }


   /**
    * Selections in the work-directory field match neither branch and are ignored.
    */
   public void fileSelected(FileSelectionEvent feEvt)
   {
      Object src = feEvt.getSource();

      if (src == m_fldTomcat1x)
      {
         onUpdate1xDir(feEvt);
      }
      else if (src == m_fldTomcat2x)
      {
         onUpdate2xDir(feEvt);
      }
   }

   void onUpdate1xDir(FileSelectionEvent feEvt)
   {
      // Example: ".../webapps" becomes ".../webapps/eMFrame/packages", and ".../eMFrame" becomes
      // ".../eMFrame/packages". The "eMFrame" match is case-sensitive.
      String sNewPath = feEvt.getFileName();

      // Check for webapps or eMFrame append
      if (sNewPath.endsWith("webapps"))
      {
         sNewPath += (File.separatorChar + "eMFrame" + File.separatorChar + "packages");
      }
      else if (sNewPath.endsWith(File.separatorChar + "eMFrame"))
      {
         sNewPath += (File.separatorChar + "packages");
      }

      // Reselecting the current path does not reload the list.
      if (m_s1xDir.equals(sNewPath))
      {
         return;
      }

      m_s1xDir = sNewPath;
      // A placeholder line is shown without a checkbox until the background load replaces it.
      m_taskList1x.clear();
      m_taskList1x.useCheckBoxes(false);
      m_taskList1x.addElement("Loading iManager 1.x tasks...");

      // load the 1.x tasks in the background
      new Thread() {
         public void run() {
            load1xTasks();
         }
      }.start();
      // The field is updated to show the normalized path rather than the one the user picked.
      m_fldTomcat1x.setDir(m_s1xDir, true, false);
   }

   void onUpdate2xDir(FileSelectionEvent feEvt)
   {
      String sCandidate = feEvt.getFileName();

      // A webapps directory with no custom.npm of its own is extended to webapps/nps/packages, but
      // only if that directory exists.
      if (sCandidate.endsWith("webapps"))
      {
         //   Is there a nps folder there? There better be!
         if ( !( (new File(sCandidate + File.separatorChar + "custom.npm")).exists()))
         {
            if ((new File(sCandidate + File.separatorChar + "nps" + File.separatorChar + "packages")).exists())
            {
               sCandidate += (File.separatorChar + "nps" + File.separatorChar + "packages");
            }
         }
      }

      // Likewise, an nps directory with no custom.npm is extended to nps/packages when that
      // exists.
      if (sCandidate.endsWith(File.separatorChar + "nps"))
      {
         if ( !( (new File(sCandidate + File.separatorChar + "custom.npm")).exists()))
         {
            //   Is there a packages folder there? There better be
            if ((new File(sCandidate + File.separatorChar + "packages")).exists())
            {
               sCandidate += (File.separatorChar + "packages");
            }
         }
      }
      String sNewPath = sCandidate;

      // Always add a migrate folder to the 2.0 packages directory
      if (sCandidate.endsWith("webapps" + File.separatorChar + "nps" + File.separatorChar + "packages"))
      {
         sCandidate += File.separatorChar + "migrate";


         (new File(sCandidate)).mkdirs();
         File fleOld = new File(sNewPath + File.separatorChar + "custom.npm");
         String sDest = sCandidate + File.separatorChar + "custom.npm";
         File fleNew = new File(sDest);
         if (fleOld.exists() && !fleNew.exists())
         {
            try
            {
               FileInputStream fleInStream = new FileInputStream(sNewPath + File.separatorChar + "custom.npm");
               FileOutputStream fleOutStream = new FileOutputStream(sDest);

               byte[] bArray = new byte[1000];
               int iRead = fleInStream.read(bArray);
               while (iRead > 0)
               {
                  fleOutStream.write(bArray, 0, iRead);
                  iRead = fleInStream.read(bArray);
               }
               fleInStream.close();
               fleOutStream.close();
            }
            catch (IOException e)
            {
               e.printStackTrace();
               // A failed copy returns before m_s2xDir changes, so the previous 2.0 location stays
               // in effect.
               return;
            }
         }
      }

      // An unchanged target does not reload the 2.0 list.
      if (m_s2xDir.equals(sCandidate))
      {
         return;
      }

      m_s2xDir = sCandidate;

      // load the 2.0 tasks in the background
      new Thread() {
         public void run() {
            load2xTasks();
         }
      }.start();
      m_fldTomcat2x.setDir(sCandidate, true, false);
   }

   protected void load1xTasks()
   {
      File fleTheDir = new File(m_s1xDir);
      // list returns null when the path is not a readable directory; the loop guard then leaves
      // the list empty.
      String[] asDirList = fleTheDir.list();

      //   Open each file and see if there is an .xml file there
      m_taskList1x.useCheckBoxes(true);
      m_taskList1x.clear();
      for (int iIndex = 0; asDirList != null && iIndex < asDirList.length; iIndex++)
      {
         String sEntry = asDirList[iIndex];
         // Every XML entry in a zip becomes its own item, so a zip with two descriptors yields two
         // items pointing at the same zip.
         if (sEntry.endsWith(".zip") || sEntry.endsWith(".ZIP"))
         {
            try
            {
               String sFileName = fleTheDir.getPath() + File.separatorChar + sEntry;
               ZipFile theZip = new ZipFile(sFileName);
               Enumeration en = theZip.entries();
               while (en.hasMoreElements())
               {
                  ZipEntry ze = (ZipEntry)en.nextElement();
                  String sZipEntry = ze.getName();
                  if (sZipEntry.endsWith(".xml") || sZipEntry.endsWith(".XML"))
                  {
                     InputStream in = theZip.getInputStream(ze);
                     SAXBuilder builder = new SAXBuilder(false);
                     // External general and parameter entities are turned off, so the parser does
                     // not fetch outside content named in the descriptor.
                     builder.setFeature("http://xml.org/sax/features/external-general-entities", false);
                     builder.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
                     Document doc = builder.build(in);
                     in.close();

                     Element elemRoot = doc.getRootElement();
                     String sElemRoot = elemRoot.getName();
                     Element elemTemp = null;
                     String sTitle = null;

                     // The title comes from task/id for an install root, or from the id child for
                     // page and private-page roots; the item is added whatever the root.
                     if (sElemRoot.equals("install"))
                     {
                        elemTemp = elemRoot.getChild("task");
                        if (elemTemp != null)
                        {
                           sTitle = elemTemp.getChildText("id");
                        }
                     }
                     else if (sElemRoot.equals("private-page") || sElemRoot.equals("page"))
                     {
                        elemTemp = elemRoot.getChild("id");
                        sTitle = elemRoot.getChildText("id");
                     }

                     CheckBoxListItem theNewItem = m_taskList1x.addElement(sTitle);
                     theNewItem.setZipFilename(sFileName);
                     // The whole root element is stored on the item; migrate later edits it in
                     // place.
                     theNewItem.setXmlElement(elemRoot);
                  }
               }
            }
            catch (Exception e)
            {
               e.printStackTrace();
            }
         }
      }

      // Duplicate marks are recomputed against whatever the 2.0 list currently holds.
      find2xNameCollisions();

   }

   protected void load2xTasks()
   {
      // The list is cleared first, so a missing custom.npm leaves it empty, which onBtnMigrate
      // reads as creating a new module.
      m_taskList2x.clear();

      try
      {

         //   Open the custom.npm and look for "install.xml" and "plugins.xml" entries
         String sNpmFileName = m_s2xDir + File.separatorChar + "custom.npm";
         ZipFile theZip = null;

         try
         {
            theZip = new ZipFile(sNpmFileName);
         }
         catch (IOException e)
         {
            // File just isn't there
            return;
         }

         Enumeration en = theZip.entries();
         while (en.hasMoreElements())
         {
            ZipEntry ze = (ZipEntry)en.nextElement();
            String sZipEntry = ze.getName();
            // Entries are matched by suffix, so any path ending in install.xml or plugins.xml is
            // read.
            if (sZipEntry.endsWith("install.xml") ||
                sZipEntry.endsWith("plugins.xml"))
            {
               InputStream in = theZip.getInputStream(ze);
               SAXBuilder builder = new SAXBuilder(false);
               builder.setFeature("http://xml.org/sax/features/external-general-entities", false);
               builder.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
               Document doc = builder.build(in);
               in.close();

               Element xmlDoc = doc.getRootElement();
               List lstIds = null;
               List lstPpPageIds = null;

               // install.xml lists "task" elements; plugins.xml lists both "private-page" and
               // "page" elements.
               if (sZipEntry.endsWith("install.xml"))
               {
                  lstIds = xmlDoc.getChildren("task");
               }
               else
               {
                  // Is it a plugins.xml file?
                  lstIds = xmlDoc.getChildren("private-page");
                  lstPpPageIds = xmlDoc.getChildren("page");
               }

               Iterator taskIds = lstIds.iterator();
               while (taskIds.hasNext())
               {
                  Element xmlEntry = (Element)taskIds.next();
                  String sId = xmlEntry.getChildText("id");
                  CheckBoxListItem theNewItem = m_taskList2x.addElement(sId);
                  theNewItem.setZipFilename(sNpmFileName);
                  // Each item stores the whole document root rather than its own entry; only the
                  // names from this list are used elsewhere.
                  theNewItem.setXmlElement(xmlDoc);
               }

               if (lstPpPageIds != null)
               {
                  taskIds = lstPpPageIds.iterator();
                  while (taskIds.hasNext())
                  {
                     Element xmlEntry = (Element)taskIds.next();
                     String sId = xmlEntry.getChildText("id");
                     CheckBoxListItem theNewItem = m_taskList2x.addElement(sId);
                     theNewItem.setZipFilename(sNpmFileName);
                     theNewItem.setXmlElement(xmlDoc);
                  }
               }
            }
         }
      }
      catch (Exception e)
      {
         e.printStackTrace();
      }

      find2xNameCollisions();
   }

   /**
    * Compares every 1.x name with every 2.0 name, exactly and case-sensitively.
    */
   protected void find2xNameCollisions()
   {
      CheckBoxListItem[] aTasks1x = m_taskList1x.getElements();
      CheckBoxListItem[] aTasks2x = m_taskList2x.getElements();

      for (int i=0; i < aTasks1x.length; i++)
      {
         String sName1x = aTasks1x[i].getName();
         int j;
         for (j=0; j < aTasks2x.length; j++)
         {
            if (sName1x.equals(aTasks2x[j].getName()))
            {
               // A match disables the 1.x row, marks it duplicate and unchecks it.
               m_taskList1x.setEnabled(i, false);
               aTasks1x[i].setDuplicate(true);
               aTasks1x[i].setChecked(false);
               break;
            }
         }

         // j equals the length only when the inner loop ran to the end without a match. The item
         // is then re-enabled and unmarked but not re-checked.
         if (j == aTasks2x.length)
         {
             m_taskList1x.setEnabled(i, true);
             aTasks1x[i].setDuplicate(false);
         }
      }

      // The list is redrawn to show the changed enabled and duplicate states.
      m_taskList1x.invalidate();
      m_taskList1x.repaint();

   }

}
