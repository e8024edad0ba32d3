/*
 * Installs a gadget package that an administrator uploads through a multipart form post. The host
 * calls getTaskList to register the single install task, then setObjectInfo and performTask to
 * reset state. After that it calls processRequest for each post and getData to render XML for the
 * current state. processRequest parses the upload by hand and saves the package under the web
 * app's packages directory, then compares its version with the directory object's version before
 * installing through UnZipGadget. Fields such as packageName, the versions, m_error and
 * currentState persist between requests, so an upgrade confirmation reuses the package from the
 * previous upload.
 */
package com.novell.nps.gadgets.admin;

import com.novell.nps.PortalServlet;
import com.novell.nps.authentication.AuthenticationManager;
import com.novell.nps.authentication.PortalConnection;
import com.novell.nps.authentication.PortalDirectoryException;
import com.novell.nps.configManager.NPSVersion;
import com.novell.nps.debug.Debug;
import com.novell.nps.gadgetManager.BaseGadgetInstance;
import com.novell.nps.gadgetManager.GadgetInstanceException;
import com.novell.nps.gadgetManager.XmlUtil;
import com.novell.nps.serviceProviders.UnZipGadget;
import com.novell.nps.sessionManager.PortalSession;

import java.io.BufferedOutputStream;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashSet;
import java.util.ResourceBundle;
import java.util.Vector;

import javax.servlet.ServletInputStream;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpUtils;

import org.w3c.dom.Document;

public class GadgetInstaller
        extends BaseGadgetInstance
        implements ManagementGadget {

    /**
     * Localized message source; setAdminResourceBundle must run before getTaskList, performTask or
     * any error path, since each reads it without a null check.
     */
    private ResourceBundle m_res = null;

    /**
     * Form values and paths collected from the current upload; performTask clears them for each
     * new install task.
     */
    String container = null;
    String object = null;
    String packageName = null;
    String webAppBase = null;
    String m_error = null;
    public static final int INSTALL_GADGET_ID = 1;
    /**
     * Directory object name given by setObjectInfo; it is checked for an existing version, passed
     * to installGadget and echoed as DN on success.
     */
    String m_currentObject = null;
    String m_currentType = null;
    int m_currentTaskID = 0;
    String m_currentPCO = null;
    /**
     * Admin host captured in getTaskList; getData asks it for the instance ID, so getData depends
     * on getTaskList having run.
     */
    private LegacyAdmin m_AdminGadget = null;

    /**
     * Versions of the existing object and of the uploaded package; both are set only when the
     * object already exists, and the upgrade screen in getData needs both.
     */
    NPSVersion objectVersion = null;
    NPSVersion packageVersion = null;

    public static final int INITIAL_SCREEN = 1;
    public static final int STATUS_SUCCESS = 2;
    public static final int STATUS_ERROR = 3;
    public static final int CONFIRM_UPGRADE = 4;

    protected static final String ATTR_BH_OBJECT_GUID = "bhObjectGUID";
    protected static final String ATTR_BH_CONFIG = "bhConfig";
    protected static final String ATTR_BH_CLASS_NAME = "bhClassName";
    protected static final String BH_GADGET_CLASS_NAME = "bhGadget";
    protected static final String ATTR_BH_OBJECT_LIST = "bhObjectList";
    protected static final String ATTR_OBJECT_NAME = "cn";
    protected static final String ATTR_BH_INSTANCE_CLASS_NAME =
            "bhInstanceClassName";
    protected static final String ATTR_BH_ARGS = "bhArguments";
    protected static final String ATTR_BH_INSTANCE_ARGS =
            "bhInstanceArguments";
    public static final int REC_TYPE_AGC = 6;
    public static final int RIGHTS_READ = 2;

    /**
     * Selects which XML fragment getData writes.
     */
    private int currentState = INITIAL_SCREEN;

    /**
     * Returns a one-element list holding the install task, a creation-type task for bhGadget
     * objects whose gadget and management handler are both this instance.
     */
    public Vector getTaskList(LegacyAdmin ag) {

        m_AdminGadget = ag;
        Vector taskList = new Vector();
        Task tempTask = null;

        tempTask = new Task();
        tempTask.setGadgetInstance(this);
        tempTask.setManagementGadget(this);
        tempTask.setObjectType(BH_GADGET_CLASS_NAME);

        tempTask.setTaskDescription(m_res.getString("Install_Gadget"));

        tempTask.setIsCreationType(true);
        tempTask.setTaskID(INSTALL_GADGET_ID);
        taskList.addElement(tempTask);

        return taskList;
    }


    public void setObjectInfo(String sObject, String sObjectType) {
        m_currentObject = sObject;
        m_currentType = sObjectType;
    }


    /**
     * Accepts only INSTALL_GADGET_ID; for it, all upload and version state from a prior run is
     * cleared and the screen returns to the initial form, otherwise the localized exception is
     * thrown.
     */
    public void performTask(int taskID,
                            String sPCO,
                            PortalSession session,
                            int type)

            throws
            CannotPerformTaskException {

        m_currentTaskID = taskID;
        m_currentPCO = sPCO;
        currentState = INITIAL_SCREEN;

        if (m_currentTaskID == INSTALL_GADGET_ID) {

            container = null;
            object = null;
            packageName = null;
            webAppBase = null;
            m_error = null;
            objectVersion = null;
            packageVersion = null;

            currentState = INITIAL_SCREEN;
        } else {
            throw new CannotPerformTaskException(m_res.getString("Could_not_perform_the1"));
        }

    }


    /**
     * Line reader over the raw request body, used because the multipart body is parsed by hand;
     * totalRead counts the bytes consumed.
     */
    class NPSMultipartStreamHandler {
        ServletInputStream in;
        int totalRead = 0;
        byte[] buf = new byte[8192];

        public NPSMultipartStreamHandler(ServletInputStream in) {
            this.in = in;
        }

        /**
         * Joins chunks until a read returns less than a full 8192-byte buffer, so a longer line is
         * read in pieces. ISO-8859-1 maps each byte to one char. The last two chars are dropped as
         * the line terminator: "abc\r\n" gives "abc", a blank "\r\n" gives "", and only end of
         * stream gives null.
         */
        public String readLine()
                throws IOException {
            StringBuffer sbuf = new StringBuffer();
            int result;
            do {
                result = readLine(buf, 0, buf.length);
                if (result != -1) {
                    sbuf.append(new String(buf, 0, result, "ISO-8859-1"));
                }
            } while (result == buf.length);

            if (sbuf.length() == 0)
                return null;
            sbuf.setLength(sbuf.length() - 2);
            return sbuf.toString();
        }

        /**
         * Maps both end of stream and a zero-length read to -1, which ends both readLine loops and
         * the file copy loop.
         */
        public int readLine(byte[] b, int off, int len)
                throws IOException {
            int result = in.readLine(b, off, len);
            if (result > 0)
                totalRead += result;
            else
                return -1;
            return result;
        }
    }

    /**
     * Takes everything after "boundary=" (nine characters) and prefixes "--", the form the
     * delimiter lines take in the body; "multipart/form-data; boundary=XYZ" gives "--XYZ".
     */
    private String extractBoundary(String line) {
        int index = line.indexOf("boundary=");
        if (index == -1)
            return null;
        String boundary = line.substring(index + 9);
        boundary = "--".concat(String.valueOf(String.valueOf(boundary)));
        return boundary;
    }

    /**
     * Streams one file part up to the next boundary line into filename + ".tmp", then replaces any
     * existing file at filename with a copy and deletes the temporary file.
     */
    private void readAndSaveFile(NPSMultipartStreamHandler in, String boundary, String filename)

            throws IOException {

        String tmpFilename = String.valueOf(String.valueOf(filename)).concat(".tmp");
        boolean rnflag;
        File f = new File(tmpFilename);
        FileOutputStream fos = new FileOutputStream(f);
        BufferedOutputStream out = new BufferedOutputStream(fos, 8192);
        byte bbuf[] = new byte[102400];
        rnflag = false;
        int result;
        try {
        while ((result = in.readLine(bbuf, 0, bbuf.length)) != -1) {
            // 45 is '-'; only lines starting with "--" are decoded and tested against the
            // boundary, so ordinary binary lines skip the string conversion.
            if (result > 2 && bbuf[0] == 45 && bbuf[1] == 45) {
                String line = new String(bbuf, 0, result, "ISO-8859-1");
                if (line.startsWith(boundary))
                    break;
            }
            // The CRLF ending each line is held back and written only when another content line
            // follows, so the CRLF before the closing boundary stays out of the file. Example:
            // lines "AB\r\n", "CD\r\n", "--XYZ" write "AB\r\nCD".
            if (rnflag) {
                out.write(13);
                out.write(10);
                rnflag = false;
            }
            if (result >= 2 &&
                    bbuf[result - 2] == 13 && bbuf[result - 1] == 10) {
                out.write(bbuf, 0, result - 2);
                rnflag = true;
            } else {
                out.write(bbuf, 0, result);
            }
        }
        out.flush();
        } catch (IOException ioe) {
            // A failed read closes and deletes the partial temporary file before the error
            // propagates, leaving any existing target untouched.
            try {
                out.close();
            } catch (IOException ignore) {
            }
            f.delete();
            throw ioe;
        }
        out.close();
        fos.close();
        fos = null;
        // The existing target is deleted before the copy so the new package replaces it.
        File df = new File(filename);
        df.delete();
        FileInputStream fis = null;
        try {
            fis = new FileInputStream(f);
            fos = new FileOutputStream(df);
            int bytes_read;
            while ((bytes_read = fis.read(bbuf)) != -1) {
                fos.write(bbuf, 0, bytes_read);
            }
        }

        finally {
            if (fis != null) try {
                fis.close();
            }
            catch (IOException ioe) {
            }
            if (fos != null) try {
                fos.flush();
                fos.close();
            }
            catch (IOException ioe) {
            }
            // The temporary file is removed whether or not the copy succeeded.
            f.delete();
        }
    }


    /**
     * Rejects posts that are not multipart/form-data or lack a boundary, then consumes parts until
     * the stream ends, filling the fields through fillInValue.
     */
    private void extractInfo(HttpServletRequest req)
            throws IOException {

        String type = req.getContentType();

        if (type == null ||
                !type.toLowerCase().startsWith("multipart/form-data")) {
            throw new IOException(m_res.getString("Posted_content_type"));
        } else {

            String boundary = extractBoundary(type);

            if (boundary == null) {
                throw new IOException(m_res.getString("Separation_boundary"));
            } else {

                NPSMultipartStreamHandler in = new NPSMultipartStreamHandler(req.getInputStream());
                while (extractEntry(in, boundary)) {
                }
            }
        }
    }

    /**
     * Takes the quoted value after filename=" (ten characters) and keeps only what follows the
     * last slash or backslash, so "C:\dir\g.zip" becomes "g.zip"; ".", ".." and a missing
     * attribute give null.
     */
    private String getFileName(String line) {
        int start = line.indexOf("filename=\"");
        int end = line.indexOf("\"", start + 11);
        if (start != -1 && end != -1) {
            String name = line.substring(start + 10, end);
            int index = Math.max(name.lastIndexOf("\\"), name.lastIndexOf("/")) + 1;
            name = name.substring(index);
            if (name.equals(".") || name.equals(".."))
                return null;
            return name;
        } else
            return null;
    }

    /**
     * Returns the quoted value after the first name=" (six characters) in a Content-Disposition
     * line, or null.
     */
    private String getName(String line) {
        if (line != null) {
            int start = line.indexOf("name=\"");
            int end = line.indexOf("\"", start + 7);
            if (start != -1 && end != -1) {
                return line.substring(start + 6, end);
            }
        }
        return null;
    }

    /**
     * Skips a boundary line so that line holds the part's header; returns false at end of stream,
     * which stops the loop in extractInfo.
     */
    private boolean extractEntry(NPSMultipartStreamHandler in, String boundary)
            throws IOException {
        String line = in.readLine();
        if (line == null)
            return false;
        if (line.indexOf(boundary) != -1)
            line = in.readLine();
        if (line == null)
            return false;
        fillInValue(line, in, boundary);
        return true;
    }

    /**
     * Expects the header layout of a browser post: for a plain field the line after the header is
     * blank and the next is the value; for a file part that line is Content-Type, so one more line
     * is consumed before the content.
     */
    private void fillInValue(String line, NPSMultipartStreamHandler in, String boundary)
            throws IOException {

        String name = getName(line);
        String test = in.readLine();

        if ("CONTAINER".equals(name)) {
            container = in.readLine();
        } else if ("GADGETOBJECT".equals(name)) {
            object = in.readLine();
        } else if ("GADGETPACKAGE".equals(name)) {
            // For a file part, test holds Content-Type, so the blank line after it still has to be
            // skipped.
            if (test.length() > 0)
                in.readLine();
            packageName = getFileName(line);
            if (packageName == null || packageName.length() == 0) {
                throw new IOException(m_res.getString("No_gadget_package"));
            }

            // The package is saved at webAppBase + "packages" + separator + name, the same path
            // processRequest later opens with UnZipGadget.
            readAndSaveFile(in, boundary, String.valueOf(String.valueOf(new StringBuffer(String.valueOf(String.valueOf(webAppBase))).append("packages").append(java.io.File.separator).append(packageName))));
        } else {
            // Unknown fields have their single value line read and discarded to keep the reader
            // aligned with the parts.
            in.readLine();
        }
    }


    /**
     * Writes one XML fragment for currentState, rendered by the stylesheets listed below; write
     * errors are only logged.
     */
    public void getData(HttpServletRequest req, BufferedWriter out, Document domTree) {
        try {
            if (currentState == INITIAL_SCREEN) {
                XmlUtil.writeStartTag("GADGETINSTALL", out);
                XmlUtil.writeCDataTag("GI_ID",
                                      m_AdminGadget.getGadgetInstanceID(),
                                      out);

                XmlUtil.writeCDataTag("GADGETID",
                                      m_AdminGadget.getGadgetInstanceID(),
                                      out);
                XmlUtil.writeEndTag("GADGETINSTALL", out);
            }

            if (currentState == CONFIRM_UPGRADE) {
                XmlUtil.writeStartTag("GADGETUPGRADE", out);
                XmlUtil.writeCDataTag("GI_ID",
                                      m_AdminGadget.getGadgetInstanceID(),
                                      out);
                XmlUtil.writeCDataTag("GADGETID",
                                      m_AdminGadget.getGadgetInstanceID(),
                                      out);
                XmlUtil.writeCDataTag("OLDVERSION",
                                      objectVersion.toString(),
                                      out);
                XmlUtil.writeCDataTag("NEWVERSION",
                                      packageVersion.toString(),
                                      out);
                XmlUtil.writeCDataTag("GADGETPACKAGENAME",
                                      packageName,
                                      out);
                XmlUtil.writeEndTag("GADGETUPGRADE", out);
            }

            if (currentState == STATUS_SUCCESS) {
                XmlUtil.writeStartTag("GADGETINSTALLSUCCESS", out);
                XmlUtil.writeCDataTag("GI_ID",
                                      m_AdminGadget.getGadgetInstanceID(),
                                      out);
                XmlUtil.writeCDataTag("DN", m_currentObject, out);
                XmlUtil.writeEndTag("GADGETINSTALLSUCCESS", out);

            }
            if (currentState == STATUS_ERROR) {
                XmlUtil.writeStartTag("GADGETINSTALLERROR", out);
                XmlUtil.writeCDataTag("GI_ID",
                                      m_AdminGadget.getGadgetInstanceID(),
                                      out);
                XmlUtil.writeStartTag("ERROR", out);
                XmlUtil.writeCDataTag("Message", m_error, out);
                XmlUtil.writeEndTag("ERROR", out);
                XmlUtil.writeEndTag("GADGETINSTALLERROR", out);
                // Cleared after rendering so a message is shown once.
                m_error = null;
            }
        } catch (java.io.IOException io) {
            Debug.log("GadgetInstall", io);
        }
    }


    /**
     * Handles one post. A cancel ends in STATUS_ERROR, a confirmation skips parsing and reuses
     * packageName from the earlier upload, and any other multipart post is parsed first. If the
     * target object exists, the versions are compared and the call stops at an error or
     * CONFIRM_UPGRADE; otherwise the package is installed.
     */
    public void processRequest(HttpServletRequest req)
            throws GadgetInstanceException {
        boolean bUpgradeConfirmed = false;

        // Root path of the web app, the prefix of the packages directory.
        webAppBase = PortalServlet.getRealPath("/");

        String contentType = req.getContentType();
        req.getServletPath();

        String upgradeParam = getParam(req, "UPGRADESUBMIT");

        if (upgradeParam != null) {
            bUpgradeConfirmed = true;
        }

        String cancelUpgradeParam = getParam(req, "UPGRADECANCEL");

        if (cancelUpgradeParam != null) {
            m_error = m_res.getString("Gadget_install_has");
            currentState = STATUS_ERROR;
            return;
        }

        // Requests that are neither a confirmation nor multipart leave currentState unchanged.
        if (bUpgradeConfirmed || contentType != null &&
                contentType.indexOf("multipart/form-data") != -1) {

            if (!bUpgradeConfirmed) {
                try {
                    extractInfo(req);
                } catch (Exception exp) {
                    m_error = exp.getLocalizedMessage();
                    currentState = STATUS_ERROR;
                }
            }

            if (currentState != STATUS_ERROR) {
                try {
                    StringBuffer urlStringBuffer;
                    urlStringBuffer = HttpUtils.getRequestURL(req);
                    String absoluteServletContext = new String(urlStringBuffer);
                    String servletPath = req.getServletPath();
                    int servletPathLoc = absoluteServletContext.lastIndexOf(servletPath);
                    int hostLoc = absoluteServletContext.indexOf("://");
                    if (hostLoc == -1)
                        hostLoc = 0;
                    absoluteServletContext = absoluteServletContext.substring(hostLoc + 3, servletPathLoc);

                    PortalConnection pc = AuthenticationManager.getConnection(session);

                    boolean bObjectExists = false;

                    String sVersion = null;

                    // On a confirmed upgrade the existence check is skipped, so bObjectExists
                    // stays false and control goes straight to installGadget.
                    if (!bUpgradeConfirmed) {
                        try {
                            // A failed lookup counts as the object not existing, which leads to a
                            // fresh install.
                            String sType = pc.getObjectType(m_currentObject);
                            if (sType != null) {
                                bObjectExists = true;
                            }
                        } catch (PortalDirectoryException ignore) {
                        }

                    }

                    if (bObjectExists) {
                        try {
                            sVersion = pc.readStringAttribute(m_currentObject,
                                    "bhVersion");

                            objectVersion = new NPSVersion(sVersion);

                        } catch (PortalDirectoryException ignore) {
                        }

                        // objectVersion stays null when the version attribute cannot be read,
                        // since performTask cleared it.
                        if (objectVersion == null) {
                            m_error = m_res.getString("ERROR_The_object");
                            currentState = STATUS_ERROR;
                            return;
                        }
                    }

                    UnZipGadget gad = new UnZipGadget(String.valueOf(String.valueOf(new StringBuffer(String.valueOf(String.valueOf(webAppBase))).append("packages").append(java.io.File.separator).append(packageName))));
                    if (bObjectExists) {
                        sVersion = gad.getGadgetVersion();
                        if (sVersion == null) {
                            m_error = m_res.getString("ERROR_Unable_to_read");
                            currentState = STATUS_ERROR;
                            return;

                        }

                        packageVersion = new NPSVersion(sVersion);

                        // Equal versions and a package that compares greater both end in an error;
                        // only a package that compares lower asks for confirmation, and the
                        // confirming post then installs it.
                        if (packageVersion.compareTo(objectVersion) == 0) {
                            m_error = m_res.getString("This_package_has_the");
                            currentState = STATUS_ERROR;
                            return;
                        } else if (packageVersion.compareTo(objectVersion) > 0) {
                            m_error = m_res.getString("This_package_has_an");
                            currentState = STATUS_ERROR;
                            return;
                        } else {
                            currentState = CONFIRM_UPGRADE;
                            return;
                        }
                    }

                    gad.installGadget(pc, webAppBase,
                                      absoluteServletContext,
                                      m_currentObject, m_currentPCO, true);

                } catch (Exception e) {

                    Debug.log("GadgetInstaller", e);
                    m_error = e.getLocalizedMessage();

                    // Some exceptions carry no message, so a generic one keeps m_error non-null,
                    // which also blocks the success state below.
                    if (m_error == null)
                        m_error = m_res.getString("ERROR_Unexpected");

                    currentState = STATUS_ERROR;
                }

                // Success is set only when no step above recorded a message.
                if (m_error == null) {
                    currentState = STATUS_SUCCESS;
                }
            }
        }
    }


    /**
     * Names the two stylesheets that render the XML from getData.
     */
    public HashSet getContainedGadgetInstanceStylesheets(HttpServletRequest req) {
        HashSet containedGadgetInstanceStylesheets = new HashSet();
        containedGadgetInstanceStylesheets.add("GadgetInstall.xsl");
        containedGadgetInstanceStylesheets.add("GadgetInstall_lang.xsl");
        return containedGadgetInstanceStylesheets;
    }


    /**
     * Must be called before any other method that reads m_res.
     */
    public void setAdminResourceBundle(ResourceBundle res) {
        m_res = res;
    }

}
