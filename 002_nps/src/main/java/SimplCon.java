/*
 * Command-line tool that exports a portal configuration from an LDAP directory into a zip file,
 * re-creates it in the directory from such a zip, renders a zip into a report, or extends the
 * directory schema. main parses the arguments with a small state machine, then validates the
 * chosen mode. For read, write and extend it loads Server, User and Password from a properties
 * file and logs in through PortalConnection. It then runs exactly one of readPortalCfg,
 * writePortalCfg, viewPortalCfg or extendSchema, and logs out only if the login succeeded. All
 * progress and errors go through DumpLog, whose output targets are set by the -l option.
 */
import com.novell.nps.authentication.LoginException;
import com.novell.nps.authentication.LogoutException;
import com.novell.nps.authentication.PortalConnection;
import com.novell.nps.authentication.PortalDirectoryException;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.util.Properties;
import java.util.zip.ZipFile;
import java.util.zip.ZipOutputStream;

public class SimplCon
{
  public static final String    DEFAULT_PROP_FILE = "NPSDump.properties";
  public static final String    DEFAULT_OP_FILE = "NPSDump.zip";

  /**
   * Parser states naming which value the next bare argument fills; 0 means no value is pending.
   * They share numbers with the MODE_ constants but are kept in a separate variable.
   */
  public static final int       CMD_STATE_READ = 1;
  public static final int       CMD_STATE_WRITE = 2;
  public static final int       CMD_STATE_PROPERTIES = 3;
  public static final int       CMD_STATE_FILE = 4;
  public static final int       CMD_STATE_LOG = 5;

  /**
   * The operation selected by -r, -w, -v or -x; only one may be given per run.
   */
  public static final int       MODE_READ = 1;
  public static final int       MODE_WRITE = 2;
  public static final int       MODE_VIEW = 3;
  public static final int       MODE_EXTEND = 4;

  public SimplCon()
  {
  }

  public static void main(String args[])
  {
    String                      sTemp = null;

    String                      sPortalObject = null;
    String                      sPortalPassword = null;
    String                      sPropFile = DEFAULT_PROP_FILE;
    String                      sOpFile = DEFAULT_OP_FILE;
    int                         iCmdState = 0;
    int                         iMode = 0;
    int                         iOptions = 0;

    String                      sDir = null;

    sDir = System.getProperty("user.dir");
    // Each flag that takes a value sets iCmdState, the following non-flag argument is consumed by
    // the switch below, and the state is reset to 0. Because -p, -f and -l also demand state 0,
    // "-r -p x" is rejected, since the portal name was never supplied.
    for(int i=0;i < args.length;i++)
    {
      sTemp = args[i];
      if(sTemp.equalsIgnoreCase("/?") || sTemp.equalsIgnoreCase("?") || sTemp.equalsIgnoreCase("-?") || sTemp.equalsIgnoreCase("/h") || sTemp.equalsIgnoreCase("-h"))
      {
        displayUsage();
        return;
      }
      else if(sTemp.equalsIgnoreCase("-r"))
      {
        // Every mode flag rejects a pending value from an earlier flag and a second mode, so "-r a
        // -w b" fails at -w.
        if(iCmdState != 0)
        {
          DumpLog.log("Invalid syntax: Check the order of parameters");
          displayUsage();
          return;
        }
        else if(iMode != 0)
        {
          DumpLog.log("Invalid syntax: Another mode has already been specified.");
          displayUsage();
          return;
        }
        else
        {
          iCmdState = CMD_STATE_READ;
          iMode = MODE_READ;
        }
      }
      else if(sTemp.equalsIgnoreCase("-w"))
      {
        if(iCmdState != 0)
        {
          DumpLog.log("Invalid syntax: Check the order of parameters");
          displayUsage();
          return;
        }
        else if(iMode != 0)
        {
          DumpLog.log("Invalid syntax: Another mode has already been specified.");
          displayUsage();
          return;
        }
        else
        {
          iCmdState = CMD_STATE_WRITE;
          iMode = MODE_WRITE;
        }
      }
      else if(sTemp.equalsIgnoreCase("-v"))
      {
        if(iCmdState != 0)
        {
          DumpLog.log("Invalid syntax: Check the order of parameters");
          displayUsage();
          return;
        }
        else if(iMode != 0)
        {
          DumpLog.log("Invalid syntax: Another mode has already been specified.");
          displayUsage();
          return;
        }
        else
        {
          // -v and -x leave iCmdState at 0, so a bare argument right after them falls to the
          // default case and is reported as invalid.
          iMode = MODE_VIEW;
        }
      }
      else if(sTemp.equalsIgnoreCase("-x"))
      {
        if(iCmdState != 0)
        {
          DumpLog.log("Invalid syntax: Check the order of parameters");
          displayUsage();
          return;
        }
        else if(iMode != 0)
        {
          DumpLog.log("Invalid syntax: Another mode has already been specified.");
          displayUsage();
          return;
        }
        else
        {
          iMode = MODE_EXTEND;
        }
      }
      else if(sTemp.equalsIgnoreCase("-p"))
      {
        if(iCmdState != 0)
        {
          DumpLog.log("Invalid syntax: Check the order of parameters");
          displayUsage();
          return;
        }
        else
          iCmdState = CMD_STATE_PROPERTIES;
      }
      else if(sTemp.equalsIgnoreCase("-f"))
      {
        if(iCmdState != 0)
        {
          DumpLog.log("Invalid syntax: Check the order of parameters");
          displayUsage();
          return;
        }
        else
          iCmdState = CMD_STATE_FILE;
      }
      else if(sTemp.equalsIgnoreCase("-l") || sTemp.equalsIgnoreCase("-log"))
      {
        if(iCmdState != 0)
        {
          DumpLog.log("Invalid syntax: Check the order of parameters");
          displayUsage();
          return;
        }
        else
          iCmdState = CMD_STATE_LOG;
      }
      else if(sTemp.equalsIgnoreCase("+rw"))
      {
        // The option bits are ORed and do not touch iCmdState, so "-r +rw name" still assigns name
        // to the portal object; "+rw +ss" gives iOptions 3.
        iOptions |= DumpPortal.OPTION_RW;   // process read/write records
      }
      else if(sTemp.equalsIgnoreCase("+ss"))
      {
        iOptions |= DumpPortal.OPTION_SS;   // process secret store records
      }
      else
      {
        switch(iCmdState)
        {
          case CMD_STATE_READ:
            {
              sPortalObject = sTemp;
              break;
            }
          case CMD_STATE_WRITE:
            {
              sPortalPassword = sTemp;
              break;
            }
          case CMD_STATE_PROPERTIES:
            {
              sPropFile = sTemp;
              break;
            }
          case CMD_STATE_FILE:
            {
              sOpFile = sTemp;
              break;
            }
          case CMD_STATE_LOG:
            {
              // Matching is by case-insensitive substring, so "-l Err,FILE" yields 1|4 = 5, and a
              // single word such as "outfile" turns on both standard out and the log file.
              String       sLog = sTemp.toLowerCase();
              int          iLogOptions = 0;

              if(sLog.indexOf("out") != -1)
              {
                iLogOptions |= DumpLog.LOG_OUT;   // standard out
              }
              if(sLog.indexOf("err") != -1)
              {
                iLogOptions |= DumpLog.LOG_ERR;   // standard error
              }

              if(sLog.indexOf("file") != -1)
              {
                iLogOptions |= DumpLog.LOG_FILE;   // log file
              }

              // Logging is configured only when the -l value is parsed, so messages logged earlier
              // in the loop use whatever setup DumpLog already had.
              DumpLog.init(iLogOptions);
              break;
            }
          default:
            {
              // Reaches here when a bare argument arrives with no pending flag. It prints straight
              // to standard out rather than through DumpLog, so it shows regardless of the log
              // options.
              System.out.println("Invalid argument: [" + sTemp + "]");
              displayUsage();
              return;
            }
        }
        // Resetting the state lets each flag take exactly one value; a second bare argument is
        // rejected by the default case.
        iCmdState = 0;
      }
    }

    // Called after parsing so it reflects any -l setting. A trailing flag with no value, such as a
    // final "-p", is not an error: its default stays in force.
    DumpLog.printState();

    if(iMode == 0)
    {
      System.out.println("Invalid command, you must specify read or write.");
      displayUsage();
      return;
    }
    else if(iMode == MODE_READ)
    {
      // A trailing "-r" with no name leaves sPortalObject null and ends here.
      if(sPortalObject == null)
      {
        System.out.println("Missing parameter: [portalObjectName]");
        displayUsage();
        return;
      }
      else
      {
        DumpLog.log("Reading portal configuration:");
        DumpLog.log("  Portal object: [" + sPortalObject + "]");
        DumpLog.log("  Output file: [" + sOpFile + "]");
      }
    }
    else if(iMode == MODE_WRITE)
    {
      if(sPortalPassword == null)
      {
        System.out.println("Missing parameter: [portalPassword]");
        displayUsage();
        return;
      }
      else
      {
        DumpLog.log("Writing portal configuration:");
        DumpLog.log("  Input file: [" + sOpFile + "]");
        DumpLog.log("  Portal password: [********]");
      }
    }
    else if(iMode == MODE_VIEW)
    {
      DumpLog.log("View portal report:");
      DumpLog.log("  Input file: [" + sOpFile + "]");
    }
    else if(iMode == MODE_EXTEND)
    {
      DumpLog.log("Extend Schema:");
    }

    Properties             prop = null;
    String                 sServer = null;
    String                 sUser = null;
    String                 sPassword = null;
    String                 sPath = null;
    PortalConnection       pc = null;
    boolean                bAuthenticated = false;

    // View mode works only on the local zip, so it skips the properties file and the login, and pc
    // stays null.
    if((iMode == MODE_READ) || (iMode == MODE_WRITE) || (iMode == MODE_EXTEND))
    {
      // Use only the supplied properties file if it is a path name.
      // Prepend the directory the program was started in if it is only a file name.
      if(sPropFile.indexOf(File.separator) == -1)
        sPath = sDir + File.separator + sPropFile;
      else
        sPath = sPropFile;

      // For example, "-p my.properties" started from /opt/tool resolves to
      // /opt/tool/my.properties, while "-p conf/my.properties" is used as given, relative to the
      // working directory.
      DumpLog.log("  Directory configuration: [" + sPath + "]");
      try
      {
        prop = DumpPortal.loadProperties(new FileInputStream(sPath));
        sServer = prop.getProperty("Server");
        sUser = prop.getProperty("User");
        sPassword = prop.getProperty("Password");
      }
      catch(FileNotFoundException e)
      {
        // Both failures write a template with empty Server, User and Password values to the same
        // path and end the run, so the user must fill it in and run again.
        DumpLog.log(e.getLocalizedMessage());
        createDefaultPropertiesFile(sPath);
        DumpLog.log("A default properties file has been created.");
        return;
      }
      catch(IOException ex)
      {
        DumpLog.log(ex.getLocalizedMessage());
        createDefaultPropertiesFile(sPath);
        DumpLog.log("A default properties file has been created.");
        return;
      }

      // A freshly created template has an empty Server, so the next run stops here until the file
      // is edited.
      if((sServer == null) || (sServer.length() == 0))
      {
        DumpLog.log("You must specify a server name in [" + sPath + "]");
        DumpLog.log("Include the DNS name or IP address of the LDAP server under Server=");
        return;
      }

      // User and Password are passed as read and may be null if the keys are absent; only Server
      // is checked.
      pc = new PortalConnection(sServer, sUser, sPassword);
      DumpLog.log();
      DumpLog.log("Authenticating to [" + sServer + "] as [" + sUser + "]...");

      try
      {
        pc.login();
        // Set only after a successful login, so the cleanup below never calls logout on a failed
        // login or on view mode's null connection.
        bAuthenticated = true;
      }
      catch(LoginException e)
      {
        String errMsg = e.getLocalizedMessage();
        DumpLog.log(errMsg);
        DumpLog.log(e);
        return;
      }
      DumpLog.log("done!");
      DumpLog.log();
    }

    try
    {
      if(iMode == MODE_READ)
      {
        // sTemp now holds a phrase naming the operation, so the shared catch below can tell which
        // step raised PortalDirectoryException.
        sTemp = "reading portal configuration: ";
        readPortalCfg(pc, sPortalObject, sOpFile, iOptions);
      }
      else if(iMode == MODE_WRITE)
      {
        sTemp = "writing portal configuration: ";
        writePortalCfg(pc, sPortalPassword, sOpFile, iOptions);
      }
      else if(iMode == MODE_VIEW)
      {
        // Relative name, so the report lands in the current working directory.
        String sRptFile = "npsdump.xml";
        sTemp = "generating portal configuration report: ";
        viewPortalCfg(sOpFile, sRptFile, iOptions);
      }
      else if(iMode == MODE_EXTEND)
      {
        sTemp = "extending portal schema: ";
        extendSchema(pc, iOptions);
      }
    }
    catch(PortalDirectoryException e)
    {
      DumpLog.log("Error while " + sTemp);
      DumpLog.log(e);
    }

    if(bAuthenticated)
    {
      try
      {
        pc.logout();
        bAuthenticated = false;
      }
      catch(LogoutException e)
      {
        String errMsg = e.getLocalizedMessage();
        DumpLog.log(errMsg);
        DumpLog.log(e);
      }
    }
  }

  /**
   * Template writer used when the properties file cannot be read. It stores three empty keys, and
   * any failure is logged with the path rather than thrown.
   */
  public static void createDefaultPropertiesFile(String sPropFile)
  {
    try
    {
      Properties        prop = new Properties();
      prop.setProperty("Server", "");
      prop.setProperty("User", "");
      prop.setProperty("Password", "");
      FileOutputStream  fos = new FileOutputStream(sPropFile);
      try
      {
        prop.store(fos, null);
      }
      finally
      {
        fos.close();
      }
    }
    catch(FileNotFoundException e)
    {
      DumpLog.log("File: " + sPropFile);
      DumpLog.log(e.getLocalizedMessage());
    }
    catch(IOException ex)
    {
      DumpLog.log("File: " + sPropFile);
      DumpLog.log(ex.getLocalizedMessage());
    }
  }

  /**
   * Handles every directory and I/O failure itself and returns early, so nothing reaches main's
   * catch from here. The zip is written only after the whole portal has been read, so a read
   * failure leaves an existing output file untouched.
   */
  public static void readPortalCfg(PortalConnection pc, String sPortalObject, String sOpFile, int iOptions)
  {
    try
    {
      String   sClass = pc.getObjectType(sPortalObject);
      // Only objects whose directory class is bhPortal, compared case-insensitively, are exported;
      // any lookup exception is reported as the portal not being found.
      if(!sClass.equalsIgnoreCase("bhPortal"))
      {
        DumpLog.log("Object: [" + sPortalObject + "] is not a portal object.");
        return;
      }
    }
    catch(PortalDirectoryException e)
    {
      DumpLog.log("Portal [" + sPortalObject + "] not found.");
      return;
    }

    DumpPortal          dp = null;
    try
    {
      DumpLog.log("Reading portal information from the directory...");
      dp = new DumpPortal(pc, sPortalObject, iOptions);
      DumpLog.log("Finished reading portal information.");
      DumpLog.log();
    }
    catch(PortalDirectoryException e)
    {
      DumpLog.log("Unable to read portal configuration: [" + sPortalObject + "]");
      DumpLog.log(e.getLocalizedMessage());
      return;
    }

    try
    {
      File zipFile = new File(sOpFile);
      // The existing file is removed before the new zip is opened; if it does not exist, the
      // result of delete is ignored.
      zipFile.delete();

      ZipOutputStream zipStream = new ZipOutputStream(new FileOutputStream(zipFile));
      try
      {
        DumpLog.log("Writing portal information file: [" + sOpFile + "]");
        dp.writeZip(zipStream, iOptions);
      }
      finally
      {
        // Closing the stream writes the zip's central directory; without it the file would not be a
        // readable archive.
        zipStream.close();
      }
      DumpLog.log("Finished creating portal information file: [" + sOpFile + "]");
    }
    catch(IOException ioe)
    {
      String errMsg = ioe.getLocalizedMessage();
      DumpLog.log("Error writing to output file: ");
      DumpLog.log(errMsg);
      DumpLog.log(ioe);
    }
  }

  /**
   * Loads the whole portal from the zip, then creates it in the directory with the given portal
   * password. I/O errors are logged here, while PortalDirectoryException from writeObject
   * propagates to main, which adds "Error while writing portal configuration".
   */
  public static void writePortalCfg(PortalConnection pc, String sPortalPassword, String sOpFile, int iOptions) throws PortalDirectoryException
  {
    try
    {
      File zipFile = new File(sOpFile);
      ZipFile zf = new ZipFile(zipFile);
      try
      {
        DumpLog.log("Reading portal information file: [" + sOpFile + "]");
        DumpPortal dp = new DumpPortal(zf, iOptions);
        DumpLog.log("Finished reading portal information file.");

        DumpLog.log();
        DumpLog.log("Creating portal in the directory...");
        dp.writeObject(pc, sPortalPassword, iOptions);
      }
      finally
      {
        zf.close();
      }
      DumpLog.log("Finished creating portal.");
    }
    catch(IOException ioe)
    {
      String errMsg = ioe.getLocalizedMessage();
      DumpLog.log("Error writing to output file: ");
      DumpLog.log(errMsg);
      DumpLog.log(ioe);
    }
  }

  /**
   * Reads the zip the same way as writePortalCfg but writes a UTF-8 report instead of touching the
   * directory. It needs no connection, which is why main skips the login for this mode.
   */
  public static void viewPortalCfg(String sOpFile, String sRptFile, int iOptions) throws PortalDirectoryException
  {
    try
    {
      File                  zipFile = new File(sOpFile);
      ZipFile               zf = new ZipFile(zipFile);
      try
      {
        DumpLog.log("Reading portal information file: [" + sOpFile + "]");
        DumpPortal            dp = new DumpPortal(zf, iOptions);
        DumpLog.log("Finished reading portal information file.");

        DumpLog.log();
        DumpLog.log("Creating portal report in [" + sRptFile + "]...");
        BufferedWriter        bw = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(sRptFile), "UTF8"));
        try
        {
          dp.writeReport(bw, iOptions);
        }
        finally
        {
          // Closing the writer flushes the buffered report text to disk; a report cut short would be
          // missing its end.
          bw.close();
        }
      }
      finally
      {
        zf.close();
      }
      DumpLog.log("Finished creating portal report.");
    }
    catch(IOException ioe)
    {
      String errMsg = ioe.getLocalizedMessage();
      DumpLog.log("Error writing to output file: ");
      DumpLog.log(errMsg);
      DumpLog.log(ioe);
    }
  }

  /**
   * Delegates to the connection; any PortalDirectoryException goes to main's catch, and iOptions
   * is passed through unused.
   */
  public static void extendSchema(PortalConnection pc, int iOptions) throws PortalDirectoryException
  {
    DumpLog.log("Extending portal schema");
    pc.extendSchema();
    DumpLog.log("Finished extending portal schema.");
  }

  /**
   * Prints directly to standard out, not through DumpLog, so the help text appears whatever the
   * log options are. Every parse or validation error calls it before returning.
   */
  public static void displayUsage()
  {
    System.out.println();
    System.out.println("NPSDump v1.0 (20010621)");
    System.out.println();
    System.out.println("  A directory data import/export utility for Novell Portal Services.");
    System.out.println();
    System.out.println("Usage:");
    System.out.println("  NPSDump -r portalObjectName [-p propertiesFile] [-f file] [+rw] [+ss]");
    System.out.println("  NPSDump -w portalPassword [-p propertiesFile] [-f file] [+rw] [+ss]");
    System.out.println("  NPSDump -v [-f file]");
    System.out.println("  NPSDump -x [-p propertiesFile]");
    System.out.println("    -r portalObjectName - read the portal configuration starting with the portal object specified.");
    System.out.println("      portalObjectName - name of portal object to read.");
    System.out.println("    -w portalPassword - write the portal configuration to the directory.");
    System.out.println("      portalPassword - password to set on the portal object.");
    System.out.println("    -v - view portal report.");
    System.out.println("      Report file name: npsdump.html");
    System.out.println("    -x - extend portal schema.");
    System.out.println("    Note: -r, -w, -v, or -x must be specified.");
    System.out.println("    -p propertiesFile - name of properties file to use.");
    System.out.println("      propertiesFile must contain the following settings:");
    System.out.println("      Server=, User=, and Password=.  These settings are used to authenticate to the directory.");
    System.out.println("      Default is: " + DEFAULT_PROP_FILE + ".");
    System.out.println("    -f file - file to use for reading or writing.");
    System.out.println("      Default is " + DEFAULT_OP_FILE);
    System.out.println("    -l \"logOptions\" - log message to file, standard error, or standard out.");
    System.out.println("      logOptions - any combination of file, err, or out");
    System.out.println("        Note: The file out is recorded in npsdump.log");
    System.out.println("    +rw - process read/write records.");
    System.out.println("    +ss - process secret store records.");
    System.out.println();
  }

}
