/*
 * Runs a scripted installation. main reads install.xml from the working directory and passes it to
 * install(), which parses the file into the paths and copy flag, fills in defaults, and prints
 * them. install() then launches doinstall.bat in the image's npi/install directory with those
 * values as arguments. The child's standard error is collected on a separate thread while standard
 * output is echoed line by line, and the child is destroyed as soon as its output contains the
 * engine's end marker.
 */
package com.novell.pi.tibco;

import com.novell.xis.xml.DOMUtil;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

import javax.xml.parsers.DocumentBuilder;

import org.apache.soap.util.xml.XMLParserUtils;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

public class TibcoInstaller {
    /**
     * Filled by install() from the configuration file and then passed to the install script.
     */
    private String imagePath = null;
    private String jdkPath = null;
    private String cyPath = null;
    private String rvPath = null;
    private String webAppPath = null;
    private String webAppType = null;
    private String webServerPath = null;
    private String categoryType = null;
    private String doCopy = null;

    private String fileSep = null;
    private String pathSep = null;
    private String lineSep = null;

    public TibcoInstaller() {
        fileSep = System.getProperty("file.separator");
        pathSep = System.getProperty("path.separator");
        lineSep = System.getProperty("line.separator");
    }

    /**
     * Removes at most one trailing slash or backslash, so "C:\cy\" becomes "C:\cy" and "a//"
     * becomes "a/". Null and empty input are returned unchanged, which lets callers still test the
     * result for null.
     */
    public static String stripPath(String path) {
        if(path==null || path.length()==0)
            return path;
        if (path.charAt(path.length() - 1) != '\\'&&
                path.charAt(path.length() - 1) != '/')
            return path;
        else
            return path.substring(0, path.length() - 1);
    } // End: stripPath

    public static void main(String[] args) {
        try {
            TibcoInstaller installer = new TibcoInstaller();
            // Stripping the trailing separator first keeps the file separator from being doubled
            // when the working directory ends with one.
            String configFileName = stripPath(System.getProperty("user.dir")) +
                    System.getProperty("file.separator") +
                  "install.xml";
            installer.fileDirectedInstall(configFileName);
        }
        catch(Exception e) {
            System.out.println("Error: " +e+"\n");
            e.printStackTrace();
        }
    }

    public void fileDirectedInstall(String configFile) {
        FileReader configParser = null;

        try {
            configParser = new FileReader(configFile);
            install(configParser);
        }
        catch(FileNotFoundException e) {
            System.out.println("installation configuration file not found: "+e);
        }
        finally {
            // The reader is closed whether or not install() succeeded, and errors from close are
            // ignored.
            if(configParser!=null) {
                try {
                    configParser.close();
                }
                catch(IOException cE) {}
            }
        }
    }

    public void install(InputStreamReader installConfig) {
        try {
            // parse config file
            // create DOM Doc
            DocumentBuilder xdb = XMLParserUtils.getXMLDocBuilder();
            // An I/O error or a SAXException from parsing or reading the settings prints a message
            // and ends install() before anything is executed.
            Document doc = xdb.parse(new InputSource(installConfig));
            Element rootElem = doc.getDocumentElement();

            // If no image path is read, the current working directory is used.
            imagePath = stripPath(DOMUtil.getString(rootElem, "ImagePath"));
            if(imagePath==null)
                imagePath = System.getProperty("user.dir");

            // If no JDK path is read, the java.home of the running JVM is used.
            jdkPath = stripPath(DOMUtil.getString(rootElem, "JDKPath"));
            if(jdkPath==null)
                jdkPath = System.getProperty("java.home");

            // CYPath and RVPath have no default and are checked before the script is launched.
            cyPath = stripPath(DOMUtil.getString(rootElem, "CYPath"));

            rvPath = stripPath(DOMUtil.getString(rootElem, "RVPath"));

           // Defaults to the string "false", which is passed verbatim to the script.
           doCopy = stripPath(DOMUtil.getString(rootElem, "DoCopy"));
            if(doCopy==null)
                doCopy = "false";
        }
        catch (IOException e) {
            System.out.println("Error gettings settings from installation configuration: "+e);
            return;
        }
        catch (SAXException sE) {
            System.out.println("Error gettings settings from installation configuration: "+sE);
            return;
        }

        System.out.print("\nImage Path: ");
        if(imagePath!=null)
            System.out.print(imagePath);
        System.out.print("\nJDK Path: ");
        if(jdkPath!=null)
            System.out.print(jdkPath);
        System.out.print("\nCY Path: ");
        if(cyPath!=null)
            System.out.print(cyPath);
        System.out.print("\nRV Path: ");
        if(rvPath!=null)
            System.out.print(rvPath);
       System.out.print("\nDo Copy: ");
        if(doCopy!=null)
            System.out.print(doCopy);
        System.out.print("\n\n");

        Runtime rt = Runtime.getRuntime();
        try {
            String[] cmdLine;
            if(cyPath==null || rvPath==null) {
                System.out.println("TibcoInstaller.doInstall()- error: CYPath and RVPath must be set in the installation configuration");
                return;
            }
                // The argument order is JDK path, CY path, RV path, then the copy flag.
                cmdLine = new String[] {"doinstall.bat",jdkPath,cyPath,rvPath,doCopy};

            // Passing null for the environment makes the child inherit this process's environment.
            // The working directory is <imagePath>/npi/install.
            Process proc = rt.exec(cmdLine,null,new File(stripPath(imagePath) +"/npi/install"));

            final InputStream err = proc.getErrorStream();
            final StringBuffer errBuffer = new StringBuffer();
            // Standard error is drained on its own thread so that a full error pipe cannot stall
            // the child while this thread reads standard output.
            Thread errPump = new Thread() {
                public void run() {
                    try {
                        InputStreamReader errReader = new InputStreamReader(err);
                        for(int data = errReader.read();data!=-1; data=errReader.read())
                            errBuffer.append((char)data);
                    }
                    catch (IOException e) {}
                }
            };
            errPump.start();

            InputStream in = proc.getInputStream();
            InputStreamReader reader = new InputStreamReader(in);
            StringBuffer buffer = new StringBuffer();
            // echo the subprocess output line by line until the install engine reports completion
            for(int data = reader.read();data!=-1;data=reader.read()) {
                // Character 10 is '\n'. At each newline the collected line is printed and the
                // buffer is reset, while any '\r' stays in the printed text.
                if(data!=10)
                    buffer.append((char)data);
                else{
                    System.out.println(buffer.toString());
                    buffer = new StringBuffer();
                }
                // The marker is checked after every character, so the child is destroyed as soon
                // as the marker text appears, even before its newline. That final partial line is
                // never printed.
                if(buffer.toString().indexOf("TibcoInstallerEngine.install()-End")!=-1) {
                    System.out.println("Subprocess is complete, killing...");
                    proc.destroy();
                    break;
                }
            }

            try {
                // Joining the thread ensures errBuffer holds all collected error output before it
                // is printed.
                errPump.join();
            }
            catch(InterruptedException iE) {}
            System.out.print(errBuffer);

            try {
                // exitValue throws IllegalThreadStateException while the process is still running,
                // so this wait comes first.
                proc.waitFor();
            }
            catch(InterruptedException iE) {}
            System.out.println("Subprocess returned: " +proc.exitValue());
        }
        catch (IOException e) {
            System.out.println("TibcoInstaller.doInstall()- error: " + e);
        }
    } // install
}
