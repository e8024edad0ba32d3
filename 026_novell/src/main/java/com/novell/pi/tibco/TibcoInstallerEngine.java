/*
 * Installs the portal integration by reading install.xml, storing the web app type and paths it
 * names, deleting a portal lock file, then having a TibcoConfig create a category group, an admin
 * category and pages and register a plugin, in that order. install finishes by writing an
 * "installcomplete" marker and exiting the JVM. runtimeInstall performs the same four TibcoConfig
 * steps without reading the config, touching the lock file or exiting.
 * modifyAppServerConfiguration patches three app server config files for the "iplanet" type, each
 * edit skipped when its entry is already there. It reads webAppType and webServerPath, which only
 * install assigns.
 */
package com.novell.pi.tibco;

import com.novell.xis.xml.DOMUtil;
import com.tibco.portal.APPortal;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;

import javax.xml.parsers.DocumentBuilder;

import org.apache.soap.util.xml.XMLParserUtils;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.xml.sax.InputSource;

public class TibcoInstallerEngine
{
    /**
     * Holds the portal asset logic; each of the four create and register methods here only logs a
     * line and delegates to it.
     */
    private TibcoConfig bean = null;
    /**
     * These three are null until install fills them from install.xml, each passed through
     * TibcoInstaller.stripPath.
     */
    private String webAppType = null;
    private String webServerPath = null;
    private String webAppPath = null;

    /**
     * Platform separators read once in the constructor; pathSep joins classpath entries, for
     * example ";" on Windows and ":" on Unix.
     */
    private String fileSep = null;
    private String pathSep = null;
    private String lineSep = null;

    public TibcoInstallerEngine()
    {
        //Default constructor
        bean = new TibcoConfig();
        fileSep = System.getProperty("file.separator");
        pathSep = System.getProperty("path.separator");
        lineSep = System.getProperty("line.separator");
    }

    public void registerPlugins()
    {
        System.out.println("** Registering NPI Content Plugin");
        bean.registerNPSPlugin();
    }

    public void createNPSCategoryGroup()
    {
        System.out.println("** Creating npisystem Category Group");
        bean.createNPSCategoryGroup();
    }

    public void createNPSAdminCategory()
    {
        System.out.println("** Creating npisystem_admin Category");
        bean.createNPSAdminCategory();
    }

    public void createNPSPages()
    {
        System.out.println("** Creating NPI Pages");
        bean.createNPSPages();
    }

    /**
     * Copies in 32 KB chunks after deleting any existing destination. Both streams are closed in
     * the finally block, and IOExceptions from reading or writing go to the caller.
     */
    public static void copyFile(File srcfile, File destfile)
        throws IOException
    {
        byte[] buffer = new byte[ 32768 ];
        int len = 0;

        if(destfile.exists())
        {
            destfile.delete();
        }
        FileInputStream input = new FileInputStream(srcfile);
        FileOutputStream output = new FileOutputStream (destfile);
        try
        {
            // read returns -1 at end of file; only len bytes are written because the last chunk is
            // usually shorter than the buffer.
            while( (len = input.read(buffer)) != -1)
            {
                output.write(buffer,0,len);
            }
        }
        catch(FileNotFoundException exc)
        {
            return;
        }
        catch(SecurityException exc)
        {
            return;
        }
        finally
        {
            // Clean up
            input.close();
            output.close();
        }
    }

    /**
     *
     *  This methods opens and reads an entire file into a string.
     *
     */
    public String readFile(String filename)
        throws FileNotFoundException, IOException
    {

        // FileReader decodes with the platform default charset; the loop appends 6000-char chunks
        // until read returns -1, so an empty file yields an empty string.
        FileReader reader = new FileReader(filename);
        StringBuffer stringBuffer = new StringBuffer();
        char[] buffer = new char[6000];
        int len=0;
        while(true)
        {
            len = reader.read(buffer);
            if(len == -1) // we are done
            {
                break;
            }
            stringBuffer.append(buffer,0,len);
        }
        return stringBuffer.toString();
    }

    /**
     *  This method edits the app server's jvm classpath, servlets.properties
     *   and rules.properties to set up the npi servlet.
     */
    public void modifyAppServerConfiguration()
    {
        System.out.println("** Modifying app server configuration");
        // Only "iplanet" changes files; "tomcat" only logs, and any other value does nothing.
        if(webAppType.equals("iplanet"))
        {
                  System.out.println("  configuring iPlanet");
                  //
                  // first modify jvm.conf and servlets.properties
                  //
                   try
                   {
                     // backup the configuration files
                       copyFile(new File(webServerPath+"/config/jvm12.conf"),new File(webServerPath+"/config/jvm12.conf.npi"));
                       // Backups get a ".npi" suffix and are taken before any edit; copyFile
                       // replaces an existing backup, so a second run backs up the file as it
                       // stands then, edits included.
                       copyFile(new File(webServerPath+"/config/servlets.properties"),new File(webServerPath+"/config/servlets.properties.npi"));
                       copyFile(new File(webServerPath+"/config/rules.properties"),new File(webServerPath+"/config/rules.properties.npi"));

                       String jvmconfStr = readFile(webServerPath+fileSep+"config"+fileSep+"jvm12.conf");
                       // loc is where the key starts; loc plus the key length is the index just
                       // after "=", where the new entry goes.
                       int loc = jvmconfStr.indexOf("jvm.classpath=");
                       if(loc == -1)
                       {
                           System.out.println(" jvm.classpath= key not found");
                       }
                       else
                       {
                           //
                           // FIRST, DETERMINE IF XERCES.JAR IS ALREADY THE FIRST JAR ON THE CLASS PATH.
                           // IF NOT, THEN INSERT THE PATH TO XERCES.JAR RIGHT AFTER THE KEY.
                           //
                           boolean haveFixedClassPath = false;
                           // The first path separator is searched in the whole file, and
                           // xerces.jar counts as first only if the first "xerces.jar" ends
                           // exactly there. Example on Unix: "jvm.classpath=/w/xerces.jar:/x.jar"
                           // has "xerces.jar" ending at the ":" index, so the file is left alone.
                           int nextPathLoc = jvmconfStr.indexOf(pathSep);
                           if (nextPathLoc != -1)
                           {
                              int xercesLoc = jvmconfStr.indexOf("xerces.jar");
                              if ( (xercesLoc != -1) &&  (xercesLoc+"xerces.jar".length() == nextPathLoc) )
                              {
                                  haveFixedClassPath = true;
                              }
                           }

                           if (haveFixedClassPath) //already in jvm.conf
                           {
                               System.out.println("    "+"xerces.jar is already first jar on class path. Not modifying jvm12.conf.");
                           }
                           else
                           {
                               // Opening the FileWriter truncates jvm12.conf, so the text read
                               // above is written back around the insert. Example:
                               // "jvm.classpath=/x.jar" becomes
                               // "jvm.classpath=<webServerPath>/npi/WEB-INF/lib/xerces.jar:/x.jar"
                               // on Unix.
                               FileWriter jvmConfFile = new FileWriter(webServerPath+fileSep+"config"+fileSep+"jvm12.conf");
                               int keyLen = "jvm.classpath=".length();
                               int buffLen = jvmconfStr.length();
                               jvmConfFile.write(jvmconfStr, 0, loc+keyLen);
                               jvmConfFile.write(webServerPath+fileSep+"npi"+fileSep+"WEB-INF"+fileSep+"lib"+fileSep+"xerces.jar"+pathSep);
                               // Writes the remainder, buffLen - (loc + keyLen) characters,
                               // starting right after the key.
                               jvmConfFile.write(jvmconfStr, loc+keyLen,(buffLen - (loc+keyLen)));
                               jvmConfFile.flush();
                               jvmConfFile.close();
                           }
                      }
                   //
                   // now modify servlets.properties
                   //
                      String serveltPropStr = readFile(webServerPath+fileSep+"config"+fileSep+"servlets.properties");
                      // Any occurrence of "servlet.npi.code=" is treated as the servlet already
                      // being set up; otherwise the old content is written back, then a blank
                      // line, the classpath entry and the servlet class entry.
                      int servletLoc = serveltPropStr.indexOf("servlet.npi.code=");
                      if(servletLoc != -1)//already in servlets.properties
                      {
                        System.out.println("    "+"servlets.properties file already has npi servlet. Not modifying servlets.properties.");
                      }
                      else
                      {
                        // Truncates servlets.properties, which is why its full content was read
                        // beforehand and is written first.
                        FileWriter servletPropFile = new FileWriter(webServerPath+fileSep+"config"+fileSep+"servlets.properties");
                        String classPath =
                           "servlet.npi.classpath="+webServerPath+"/npi/WEB-INF/lib/xerces.jar"+pathSep
                                                   +webServerPath+"/npi/WEB-INF/classes"+pathSep
                                                   +webServerPath+"/npi/WEB-INF/lib/npi.jar"+pathSep
                                                   +webServerPath+"/npi/WEB-INF/lib/mail.jar"+pathSep
                                                   +webServerPath+"/npi/WEB-INF/lib/soap.jar"+pathSep
                                                   +webServerPath+"/npi/WEB-INF/lib/xis.jar"+pathSep
                                                   +webServerPath+"/npi/WEB-INF/lib/xalan.jar"
                                                   +"\n";
                        String servletClass = "servlet.npi.code=com.novell.pi.PIServlet\n"
                                                   +"\n";

                        servletPropFile.write(serveltPropStr);
                        servletPropFile.write("\n");
                        servletPropFile.write(classPath);
                        servletPropFile.write(servletClass);
                        servletPropFile.flush();
                        servletPropFile.close();
                      }

                   //
                   // now modify rules.properties
                   //
                      String rulesPropStr = readFile(webServerPath+fileSep + "config" + fileSep + "rules.properties");
                      // Same pattern: if "/npi=npi" appears anywhere nothing changes; otherwise
                      // the file is rewritten with that rule appended as its last line.
                      int rulesLoc = rulesPropStr.indexOf("/npi=npi");
                      if(rulesLoc != -1) //already in rules.properties
                      {
                         System.out.println("    "+"npi servlet already configured in rules.properties. Not modifying rules.properties.");
                      }
                      else
                      {
                        FileWriter rulesPropFile = new FileWriter(webServerPath+fileSep + "config" + fileSep + "rules.properties");
                        rulesPropFile.write(rulesPropStr);
                        rulesPropFile.write("/npi=npi"+"\n");
                        rulesPropFile.flush();
                        rulesPropFile.close();
                      }
                   }
                   catch(FileNotFoundException fileNotFoundException)
                   {
                      // A failure is logged and ends the method; edits made before it stay in
                      // place, so some files may be changed and others not.
                      System.out.println("TibcoInstaller.modifyAppServerConfiguration()- FileNotFoundException"+fileNotFoundException.toString());
                      fileNotFoundException.printStackTrace();
                   }
                   catch(IOException ioException)
                   {
                      System.out.println("TibcoInstaller.modifyAppServerConfiguration()- IOException"+ioException.toString());
                      ioException.printStackTrace();
                   }
        }
        else if(webAppType.equals("tomcat"))
        {
            System.out.println("  configuring Tomcat");
        }
    }


    public static void main(String[] args)
    {
        // install ends with System.exit, so main never returns normally.
        new TibcoInstallerEngine().install();
    }

    public void install()
    {
          System.out.println("TibcoInstallerEngine.install()-Begin");
          try
          {
            // install.xml is looked for in the working directory first, then under npi/install in
            // the portal installation directory; only the first is checked for existence.
            String configFile = TibcoInstaller.stripPath(System.getProperty("user.dir")) + "/install.xml";
            File file = new File(configFile);
            if( !file.exists())
            {
               configFile = TibcoInstaller.stripPath(APPortal.getPortalInstallationDirectory()) + "/npi/install/install.xml";
               file = new File(configFile);
            }
            DocumentBuilder builder = XMLParserUtils.getXMLDocBuilder();
            Document doc =  builder.parse(new InputSource(configFile));
            Element rootElem = doc.getDocumentElement();
            // DOMUtil.getString reads the named values from under the root element; the three
            // results are stored for modifyAppServerConfiguration.
            webAppType = TibcoInstaller.stripPath(DOMUtil.getString(rootElem, "WebAppType"));
            webServerPath = TibcoInstaller.stripPath(DOMUtil.getString(rootElem, "WebServerPath"));
            webAppPath = TibcoInstaller.stripPath(DOMUtil.getString(rootElem, "WebAppPath"));

            boolean validConfig = true;

            if(validConfig == true)
            {
               //delete api_writer.lck
               File lockFile = new File(TibcoInstaller.stripPath(APPortal.getPortalInstallationDirectory()) + "/api_writer.lck");
               // api_writer.lck under the portal installation directory is removed before the
               // asset calls.
               if(lockFile.exists())
                   {
                   lockFile.delete();
               }

                // Same four calls in the same order as runtimeInstall: group, then admin category,
                // then pages, then plugin registration.
                createNPSCategoryGroup();
                createNPSAdminCategory();
                createNPSPages();
                registerPlugins();
            }

         }
         catch(Exception e)
         {
             // Any exception, including a parse failure or a missing file, is logged here, and
             // execution still falls through to write the completion marker.
             System.out.println("Installation Error: " + e);
         }

         System.out.println("TibcoInstallerEngine.install()-End (ctrl-c to exit)");
         try
         {
            //create an installcomplete file
              FileWriter file = new FileWriter("installcomplete");
              file.write("complete");
              file.close();
         }
         catch (IOException e)
         {
         }
          // Ends the JVM whether or not installation succeeded.
          System.exit(0);
    }


    /**
     * Runs the asset steps with no config read, lock file removal or exit; an exception is logged
     * and the method returns normally, leaving any steps already done in place.
     */
    public void runtimeInstall()
    {
          System.out.println("TibcoInstallerEngine.runtimeInstall()-Begin");
          try
          {
            // perform the actual asset imports
            createNPSCategoryGroup();
            createNPSAdminCategory();
            createNPSPages();
            registerPlugins();
         }
         catch( Exception e )
         {
             System.out.println( "Installation Error: " + e );
         }
         System.out.println("TibcoInstallerEngine.runtimeInstall()-End");
    }

};
