/*
 * Serves a file-browsing gadget: it lists the current directory of a network file provider as XML
 * and handles directory changes, uploads with duplicate resolution, downloads, deletes, directory
 * creation and directory shortcuts. The provider is created by reflection from the gadget
 * configuration on first use and cached in currentProvider, so every render method and action
 * handler works on the same provider and its current path. init must run first: it loads the
 * resource bundle that every message lookup needs, registers the action names, loads shortcuts,
 * and tries to authenticate and set a home path. Action handlers record problems in per-operation
 * error fields and in tempFiles and filesNotAllowed. The matching render methods write those
 * values into the XML and then clear them, so each message is shown once.
 */
package com.novell.nps.gadgets.file;

import com.novell.nps.WebappUtil;
import com.novell.nps.authentication.AuthenticationEventListener;
import com.novell.nps.authentication.AuthenticationManager;
import com.novell.nps.authentication.BasicCredentials;
import com.novell.nps.authentication.LDAPCredentials;
import com.novell.nps.authentication.PortalConnection;
import com.novell.nps.authentication.PortalDirectoryException;
import com.novell.nps.debug.Debug;
import com.novell.nps.gadgetManager.BaseSSGadgetInstance;
import com.novell.nps.gadgetManager.GadgetInstanceException;
import com.novell.nps.gadgetManager.XmlUtil;
import com.novell.nps.gadgets.file.provider.DirectoryNotEmptyException;
import com.novell.nps.gadgets.file.provider.InsufficientAccessException;
import com.novell.nps.gadgets.file.provider.InvalidNameException;
import com.novell.nps.gadgets.file.provider.InvalidPathException;
import com.novell.nps.gadgets.file.provider.NFSObject;
import com.novell.nps.gadgets.file.provider.NetworkFileProvider;
import com.novell.nps.gadgets.file.provider.NetworkFileProviderException;
import com.novell.nps.gadgets.file.provider.ObjectNotFoundException;
import com.novell.nps.gadgets.file.provider.njcl.NjclNetworkFileProvider;
import com.novell.nps.sessionManager.PortalSession;
import com.oreilly.servlet.multipart.FilePart;
import com.oreilly.servlet.multipart.MultipartParser;
import com.oreilly.servlet.multipart.Part;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.BufferedWriter;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URLEncoder;
import java.text.DateFormat;
import java.text.MessageFormat;
import java.util.Collection;
import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Locale;
import java.util.Properties;
import java.util.ResourceBundle;

import javax.servlet.ServletContext;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.w3c.dom.Document;

/**
 * Acts as the interface bewteen the NetworkFileGadget graphical user interface
 * and the NetworkFileProvider implementation, if available.
 */
public class NetworkFileGadgetInstance extends BaseSSGadgetInstance
                                       implements AuthenticationEventListener {

    /**
     * Renders the compact listing inside the gadget root tag, which carries the stored state, and
     * passes false as the provider's detail flag. If writing the directory contents raises a
     * SecurityException, the provider's destination entity and prompt text for the current path
     * feed an inherited credential form instead. The root end tag is written on both paths, so the
     * response stays one element.
     */
    public void getNormalData(HttpServletRequest req, BufferedWriter out, Document domDocument)
        throws GadgetInstanceException
    {
        Debug.log(DT, Debug.LOG_LOW, "NetworkFileGadgetInstance.getNormalData() entered.");

        try {
            writeGadgetXMLStartTagWithState(out);
            try {
                // The common data is written before the listing, so an error string that
                // writeCurrentDirectoryContents stores while failing is only printed by the next
                // render.
                writeCommonData(out);
                // Every SecurityException that writeCurrentDirectoryContents throws is raised
                // before it opens its CurrentDirectory tag, so the credential form never lands
                // inside a half-written listing.
                writeCurrentDirectoryContents(req, out, false);
            }
            catch (SecurityException e) {
                // If the prompt data cannot be built, the failure is only logged, and the response
                // then holds the common data with neither a listing nor a form.
                NetworkFileProvider provider = getCurrentProvider();
                if (provider != null) {
                    try {
                        String currentPath = provider.getCurrentPath();
                        String destinationEntity = provider.getDestinationEntity(currentPath);
                        String authMessage = provider.getAuthenticationPrompt(destinationEntity);
                        displayGetCredentials(out, authMessage, destinationEntity, false, false, null);
                    }
                    catch (NetworkFileProviderException ne) {
                        Debug.log(DT, Debug.LOG_HIGH, ne);
                    }
                }
            }
            writeGadgetXMLEndTag(out);
        }
        catch (IOException e) {
            Debug.log(DT, Debug.LOG_MED, e);
            throw new GadgetInstanceException(e.getLocalizedMessage());
        }
    }

    /**
     * Default data requests are served as the detail view, so they also get the no-service check
     * that only getDetailData performs.
     */
    public void getData(HttpServletRequest req, BufferedWriter out, Document domDocument)
        throws GadgetInstanceException
    {
        getDetailData(req, out, domDocument);
    }

    /**
     * Same flow as getNormalData, but the provider is asked for detailed objects and the
     * no-service case is handled first.
     */
    public void getDetailData(HttpServletRequest req, BufferedWriter out, Document domDocument)
        throws GadgetInstanceException
    {
        Debug.log(DT, Debug.LOG_LOW, "NetworkFileGadgetInstance.getDetailData() entered.");

        try {
            // m_noService is set by init when creating the provider throws. The error element is
            // written alone, without the gadget root tag, and nothing else is rendered.
            if (m_noService) {
                XmlUtil.writeStartTag("com.novell.nps.ErrorMessage", out);
                XmlUtil.writeCDataTag("ErrorCode", "51", out);
                XmlUtil.writeEndTag("com.novell.nps.ErrorMessage", out);
                return;
            }

            writeGadgetXMLStartTagWithState(out);
            try {
                writeCommonData(out);
                writeCurrentDirectoryContents(req, out, true);
            }
            catch (SecurityException e) {
                NetworkFileProvider provider = getCurrentProvider();
                if (provider != null) {
                    try {
                        String path = provider.getCurrentPath();
                        String destEntity = provider.getDestinationEntity(path);
                        String authMsg = provider.getAuthenticationPrompt(destEntity);
                        displayGetCredentials(out, authMsg, destEntity, false, false, null);
                    }
                    catch (NetworkFileProviderException ne) {
                        Debug.log(DT, Debug.LOG_HIGH, ne);
                    }
                }
            }
            writeGadgetXMLEndTag(out);
        }
        catch (IOException e) {
            Debug.log(DT, Debug.LOG_MED, e);
            throw new GadgetInstanceException(e.getLocalizedMessage());
        }
    }

    /**
     * Writes the current path and its parent twice, once raw in CDATA and once passed through
     * encode, for use in links. When the provider reports no parent, the current path doubles as
     * the parent, so the up link stays put. With a null provider, writer or path, no
     * CurrentDirectory element is written.
     */
    private void writeCurrentDirectoryTag(NetworkFileProvider provider, BufferedWriter out)
        throws IOException
    {
        if (provider != null && out != null) {
            String currentPath = provider.getCurrentPath();
            if (currentPath != null) {
                XmlUtil.writeStartTag(TAG_CURRENT_DIRECTORY, out);
                XmlUtil.writeCDataTag("path", currentPath, out);
                // encode escapes only '&', '+' and '%', so a path such as a&b becomes a%26b while
                // other characters pass through unchanged.
                XmlUtil.writeTag("epath", encode(currentPath), out);
                String parentPath = provider.parseParentPath(currentPath);
                if (parentPath != null) {
                    XmlUtil.writeCDataTag("parent", parentPath, out);
                    XmlUtil.writeTag("eparent", encode(parentPath), out);
                }
                else {
                    XmlUtil.writeCDataTag("parent", currentPath, out);
                    XmlUtil.writeTag("eparent", encode(currentPath), out);
                }
                XmlUtil.writeEndTag(TAG_CURRENT_DIRECTORY, out);
            }
        }
    }

    /**
     * Shows the upload form only if the current directory accepts writes; otherwise it renders the
     * upload result view with a no-rights message.
     */
    public void getUploadFilesData(HttpServletRequest req, BufferedWriter out, Document domDocument)
        throws GadgetInstanceException
    {
        try {
            // Write access is probed by creating, closing and deleting a fixed test file in the
            // current directory. Any exception counts as missing rights, including the
            // NullPointerException raised when there is no provider and a failing delete.
            NetworkFileProvider provider = getCurrentProvider();
            OutputStream os = provider.writeFile(provider.getCurrentPath() + "/NPSTestFile.txt");
            os.close();
            provider.deleteFile(provider.getCurrentPath(), "NPSTestFile.txt");
        }
        catch (Exception e) {
            Debug.log(DT, Debug.LOG_HIGH, e);
            uploadFilesErrorString = (new StringBuffer(m_res.getString("ErrorNoRights")))
                                     .append("\r\n")
                                     .toString();
            // The result view is rendered in place of the form. While tempFiles is still set, that
            // view shows the duplicate list instead, and the no-rights message waits for a later
            // result render.
            getUploadFilesResultData(req, out, domDocument);
            return;
        }

        try {
            // The temporary state only labels this response's root tag. The stored state from
            // getState is left unchanged for later normal or detail renders.
            writeGadgetXMLStartTagWithTemporaryState(STATE_UPLOAD_FILES, out);
            writeCurrentDirectoryTag(getCurrentProvider(), out);
            writeGadgetXMLEndTag(out);
        }
        catch (IOException e) {
            Debug.log(DT, Debug.LOG_MED, e);
            throw new GadgetInstanceException(e.getLocalizedMessage());
        }
    }

    /**
     * Lists each pending duplicate as FILENAME, the name already on the server, and TEMPFILENAME,
     * the name the upload was stored under, so the user can choose which files to replace.
     * tempFiles must be non-null; the upload result view calls this only in that case.
     */
    public void getHandleFileDupsData(HttpServletRequest req, BufferedWriter out, Document domDocument)
        throws GadgetInstanceException
    {
        try {
            writeGadgetXMLStartTagWithTemporaryState(STATE_HANDLE_DUPS, out);
            XmlUtil.writeStartTag("ExistingFiles", out);
            Enumeration enumeration = tempFiles.propertyNames();
            while (enumeration.hasMoreElements()) {
                String fileName = (String)enumeration.nextElement();
                XmlUtil.writeCDataTag("FILENAME", fileName, out);
                XmlUtil.writeCDataTag("TEMPFILENAME", (String)tempFiles.get(fileName), out);
            }
            XmlUtil.writeEndTag("ExistingFiles", out);
            writeGadgetXMLEndTag(out);
        }
        catch (IOException e) {
            Debug.log(DT, Debug.LOG_MED, e);
            throw new GadgetInstanceException(e.getLocalizedMessage());
        }
    }

    /**
     * Shows the outcome of the last upload. While duplicates are pending, the duplicate list
     * replaces this view, and the upload error string stays stored until a result render after
     * tempFiles has been cleared.
     */
    public void getUploadFilesResultData(HttpServletRequest req, BufferedWriter out, Document domDocument)
        throws GadgetInstanceException
    {
        try {
            if (tempFiles != null) {
                getHandleFileDupsData(req, out, domDocument);
                return;
            }

            writeGadgetXMLStartTagWithTemporaryState(STATE_UPLOAD_FILES_RESULT, out);
            writeCurrentDirectoryTag(getCurrentProvider(), out);
            // The message is written without CDATA or escaping, so resource text and MessageFormat
            // output go straight into the XML. It is cleared afterwards so it appears in only one
            // response.
            if (uploadFilesErrorString != null) {
                out.write("<");
                out.write(TAG_ERROR_STRING);
                out.write(">");
                out.write(uploadFilesErrorString);
                out.write("</");
                out.write(TAG_ERROR_STRING);
                out.write(">");
                uploadFilesErrorString = null;
                // Names rejected for size are written, and cleared, only together with an error
                // string. The size-limit path in onUploadAction always sets one.
                if (filesNotAllowed != null) {
                    XmlUtil.writeStartTag("FilesNotAllowed", out);
                    Enumeration enumeration = filesNotAllowed.keys();
                    while (enumeration.hasMoreElements()) {
                        String fileName = (String)enumeration.nextElement();
                        XmlUtil.writeCDataTag("fileName", fileName, out);
                    }
                    XmlUtil.writeEndTag("FilesNotAllowed", out);
                    filesNotAllowed = null;
                }
            }
            writeGadgetXMLEndTag(out);
        }
        catch (IOException e) {
            Debug.log(DT, Debug.LOG_MED, e);
            throw new GadgetInstanceException(e.getLocalizedMessage());
        }
    }

    /**
     * Builds a confirmation page that echoes the selected file parameters as NFSObject name
     * elements; nothing is deleted here. A missing or empty selection gives no DeleteFiles
     * element, and null entries are skipped.
     */
    public void getDeleteFilesData(HttpServletRequest req, BufferedWriter out, Document domDocument)
        throws GadgetInstanceException
    {
        try {
            writeGadgetXMLStartTagWithTemporaryState(STATE_DELETE_FILES, out);
            writeCurrentDirectoryTag(getCurrentProvider(), out);
            String files[] = req.getParameterValues(PARAM_FILE);
            if (files != null && files.length > 0) {
                out.write("<DeleteFiles>");
                for (int i = 0; i < files.length; i++) {
                    if (files[i] != null) {
                        XmlUtil.writeStartTag(TAG_NFS_OBJECT, out);
                        XmlUtil.writeCDataTag("name", files[i], out);
                        XmlUtil.writeEndTag(TAG_NFS_OBJECT, out);
                    }
                }
                out.write("</DeleteFiles>");
            }
            writeGadgetXMLEndTag(out);
        }
        catch (IOException e) {
            Debug.log(DT, Debug.LOG_MED, e);
            throw new GadgetInstanceException(e.getLocalizedMessage());
        }
    }

    /**
     * Shows the current directory and, once, the message stored by onDeleteFilesAction. Without a
     * stored message, the view reports nothing and the deletes are taken to have succeeded.
     */
    public void getDeleteFilesResultData(HttpServletRequest req, BufferedWriter out, Document domDocument)
        throws GadgetInstanceException
    {
        try {
            writeGadgetXMLStartTagWithTemporaryState(STATE_DELETE_FILES_RESULT, out);
            writeCurrentDirectoryTag(getCurrentProvider(), out);
            if (deleteFilesErrorString != null) {
                out.write("<");
                out.write(TAG_ERROR_STRING);
                out.write(">");
                out.write(deleteFilesErrorString);
                out.write("</");
                out.write(TAG_ERROR_STRING);
                out.write(">");
                deleteFilesErrorString = null;
            }
            writeGadgetXMLEndTag(out);
        }
        catch (IOException e) {
            Debug.log(DT, Debug.LOG_MED, e);
            throw new GadgetInstanceException(e.getLocalizedMessage());
        }
    }

    /**
     * Applies the same write probe as getUploadFilesData before showing the create-directory form.
     * On failure it renders the result view with the no-rights message instead.
     */
    public void getCreateDirectoryData(HttpServletRequest req, BufferedWriter out, Document domDocument)
        throws GadgetInstanceException
    {
        try {
            NetworkFileProvider provider = getCurrentProvider();
            OutputStream os = provider.writeFile(provider.getCurrentPath() + "/NPSTestFile.txt");
            os.close();
            provider.deleteFile(provider.getCurrentPath(), "NPSTestFile.txt");
        }
        catch (Exception e) {
            Debug.log(DT, Debug.LOG_HIGH, e);
            createDirectoryErrorString = (new StringBuffer(m_res.getString("ErrorNoRights")))
                                         .append("\r\n")
                                         .toString();
            getCreateDirectoryResultData(req, out, domDocument);
            return;
        }

        try {
            writeGadgetXMLStartTagWithTemporaryState(STATE_CREATE_DIRECTORY, out);
            writeCurrentDirectoryTag(getCurrentProvider(), out);
            writeGadgetXMLEndTag(out);
        }
        catch (IOException e) {
            Debug.log(DT, Debug.LOG_MED, e);
            throw new GadgetInstanceException(e.getLocalizedMessage());
        }
    }

    /**
     * Shows the current directory and prints, then clears, the message that
     * onCreateDirectoryAction or the write probe stored.
     */
    public void getCreateDirectoryResultData(HttpServletRequest req, BufferedWriter out, Document domDocument)
        throws GadgetInstanceException
    {
        try {
            writeGadgetXMLStartTagWithTemporaryState(STATE_CREATE_DIRECTORY_RESULT, out);
            writeCurrentDirectoryTag(getCurrentProvider(), out);
            if (createDirectoryErrorString != null) {
                out.write("<");
                out.write(TAG_ERROR_STRING);
                out.write(">");
                out.write(createDirectoryErrorString);
                out.write("</");
                out.write(TAG_ERROR_STRING);
                out.write(">");
                createDirectoryErrorString = null;
            }
            writeGadgetXMLEndTag(out);
        }
        catch (IOException e) {
            Debug.log(DT, Debug.LOG_MED, e);
            throw new GadgetInstanceException(e.getLocalizedMessage());
        }
    }

    /**
     * Emits only the add-shortcut state and the current directory; the client pre-fills the
     * shortcut path from that directory data.
     */
    public void getAddShortcutData(HttpServletRequest req, BufferedWriter out, Document domDocument)
        throws GadgetInstanceException
    {
        try {
            writeGadgetXMLStartTagWithTemporaryState(STATE_ADD_SHORTCUT, out);
            writeCurrentDirectoryTag(getCurrentProvider(), out);
            writeGadgetXMLEndTag(out);
        }
        catch (IOException e) {
            Debug.log(DT, Debug.LOG_MED, e);
            throw new GadgetInstanceException(e.getLocalizedMessage());
        }
    }

    /**
     * Prints and clears the message from onAddShortcutAction. When the add succeeded, the view
     * holds only the current directory.
     */
    public void getAddShortcutResultData(HttpServletRequest req, BufferedWriter out, Document domDocument)
        throws GadgetInstanceException
    {
        try {
            writeGadgetXMLStartTagWithTemporaryState(STATE_ADD_SHORTCUT_RESULT, out);
            writeCurrentDirectoryTag(getCurrentProvider(), out);
            if (addShortcutErrorString != null) {
                out.write("<");
                out.write(TAG_ERROR_STRING);
                out.write(">");
                out.write(addShortcutErrorString);
                out.write("</");
                out.write(TAG_ERROR_STRING);
                out.write(">");
                addShortcutErrorString = null;
            }
            writeGadgetXMLEndTag(out);
        }
        catch (IOException e) {
            Debug.log(DT, Debug.LOG_MED, e);
            throw new GadgetInstanceException(e.getLocalizedMessage());
        }
    }

    /**
     * Prints and clears the message that onRemoveShortcutsAction stores when no shortcut name was
     * sent.
     */
    public void getRemoveShortcutResultData(HttpServletRequest req, BufferedWriter out, Document domDocument)
        throws GadgetInstanceException
    {
        try {
            writeGadgetXMLStartTagWithTemporaryState(STATE_DELETE_SHORTCUTS_RESULT, out);
            writeCurrentDirectoryTag(getCurrentProvider(), out);
            if (removeShortcutErrorString != null) {
                out.write("<");
                out.write(TAG_ERROR_STRING);
                out.write(">");
                out.write(removeShortcutErrorString);
                out.write("</");
                out.write(TAG_ERROR_STRING);
                out.write(">");
                removeShortcutErrorString = null;
            }
            writeGadgetXMLEndTag(out);
        }
        catch (IOException e) {
            Debug.log(DT, Debug.LOG_MED, e);
            throw new GadgetInstanceException(e.getLocalizedMessage());
        }
    }

    /**
     * Writes data shared by both directory views: the general error string, written once, followed
     * by the shortcut list. Nothing is written for a null writer.
     */
    void writeCommonData(BufferedWriter out)
        throws IOException
    {
        if (out != null) {
            //write the error string, if any
            if (errorString != null) {
                out.write("<");
                out.write(TAG_ERROR_STRING);
                out.write(">");
                out.write(errorString);
                out.write("</");
                out.write(TAG_ERROR_STRING);
                out.write(">");
                // Clearing the field after writing means each general error shows in exactly one
                // response, even if the page is reloaded.
                errorString = null;
            }
            writeDirectoryShortcuts(out);
        }

    }

    /**
     * The allowUserShortcuts attribute is copied verbatim from the configuration, defaulting to
     * false, so the client can hide the add control. The wrapper element is written even when
     * there are no shortcuts.
     */
    void writeDirectoryShortcuts(BufferedWriter out)
        throws IOException
    {
        String allowUserShortcuts = getConfigSetting(CONFIG_SETTING_ALLOW_USER_SHORTCUTS, "false");
        out.write("<");
        out.write(TAG_DIRECTORY_SHORTCUTS);
        out.write(" allowUserShortcuts=\"");
        out.write(allowUserShortcuts);
        out.write("\">");

        //write all the shortcuts
        Enumeration enumeration = directoryShortcuts.propertyNames();
        // Properties enumerates in hash-table order rather than insertion or configuration order,
        // so shortcuts may appear in any order.
        while (enumeration.hasMoreElements()) {
            String shortcutName = (String)enumeration.nextElement();
            if (shortcutName != null) {
                String shortcutPath = directoryShortcuts.getProperty(shortcutName);
                if (shortcutPath != null) {
                    out.write("<");
                    out.write(TAG_DIRECTORY_SHORTCUT);
                    out.write(">");
                    XmlUtil.writeCDataTag("name", shortcutName, out);
                    XmlUtil.writeCDataTag("path", shortcutPath, out);
                    out.write("</");
                    out.write(TAG_DIRECTORY_SHORTCUT);
                    out.write(">");
                }
            }
        }
        out.write("</");
        out.write(TAG_DIRECTORY_SHORTCUTS);
        out.write(">");
    }

    /**
     * Writes the CurrentDirectory element with the path, the parent and one NFSObject per entry.
     * Before that, it lazily authenticates to the destination entity that owns the path. Every
     * refusal is signalled with a SecurityException, which the caller turns into a credential
     * prompt.
     */
    private void writeCurrentDirectoryContents(HttpServletRequest req, BufferedWriter out, boolean bWriteDetail)
        throws IOException, SecurityException
    {
        Debug.log(DT, Debug.LOG_LOW, "Entered writeCurrentDirectoryContents()");
        if (out != null) {
            NetworkFileProvider provider = getCurrentProvider();
            if (provider != null) {
                Debug.log(DT, Debug.LOG_LOW, "Trying to get current path from the provider!");
                String currentPath = provider.getCurrentPath();
                // No path has been set on the provider yet. An invalid-path message plus the
                // provider's example path is stored for a later render, and the caller is told to
                // prompt.
                if (currentPath == null) {
                    Debug.log(DT, Debug.LOG_LOW, "The provider COULD NOT give us a current path!");
                    //uh-oh.. we haven't set the current path on the provider yet..
                    errorString = (new StringBuffer())
                                   .append(m_res.getString("ERR_STR_INVALID_PATH"))
                                   .append("\n")
                                   .append(m_res.getString("ERR_STR_PATH_EXAMPLE"))
                                   .append(currentProvider.getPathExample())
                                   .toString();
                    throw new SecurityException();
                }
                if (Debug.getLoggingFlag()) {
                    Debug.log(DT, Debug.LOG_LOW, "Current path: " + currentPath);
                }
                //if we haven't authenticated to this path yet, try to do so now.
                //if that fails throw a SecurityException and the caller will show the auth prompt
                if (provider.requiresAuthentication(currentPath)) {
                    Debug.log(DT, Debug.LOG_LOW, "This is a path where we haven't already authenticated!");
                    String destinationEntity = null;
                    try {
                        destinationEntity = provider.getDestinationEntity(currentPath);
                    }
                    catch (NetworkFileProviderException e) {
                        Debug.log(DT, Debug.LOG_HIGH, e);
                    }
                    if (destinationEntity == null) {
                        errorString = m_res.getString("UnknownDestinationEntity");
                        Debug.log(DT, Debug.LOG_LOW, errorString);
                        throw new SecurityException();
                    }
                    //look up the user credentials for the corresponding destination entity,
                    //falling back to the logged-in user's credentials
                    BasicCredentials credentials = null;
                    try {
                        credentials = getUserInformation(req,
                                                         destinationEntity,
                                                         null);
                    }
                    catch (GadgetInstanceException e) {
                        //we couldn't get credentials for this user so use cred used for net acct
                        LDAPCredentials ldapCreds =
                            AuthenticationManager.getCurrentCredentials(session);
                        if (ldapCreds != null) {
                            credentials = new BasicCredentials(ldapCreds.getFullLdapUserName(),
                                                               ldapCreds.getPassword());
                        }
                    }
                    // If no credentials were found, or the provider rejects them below, the caller
                    // shows the credential prompt instead of the listing.
                    if (credentials == null) {
                        throw new SecurityException();
                    }
                    try {
                        provider.authenticate(destinationEntity, credentials);
                    }
                    catch (NetworkFileProviderException e) {
                        throw new SecurityException();
                    }
                }
                //write current dir, parent dir, and the directory contents
                XmlUtil.writeStartTag(TAG_CURRENT_DIRECTORY, out);
                XmlUtil.writeCDataTag("path", currentPath, out);
                XmlUtil.writeTag("epath", encode(currentPath), out);
                // The parent fallback matches writeCurrentDirectoryTag, so a path with no parent
                // lists itself as its parent.
                String parentPath = provider.parseParentPath(currentPath);
                if (parentPath != null) {
                    XmlUtil.writeCDataTag("parent", parentPath, out);
                    XmlUtil.writeTag("eparent", encode(parentPath), out);
                }
                else {
                    XmlUtil.writeCDataTag("parent", currentPath, out);
                    XmlUtil.writeTag("eparent", encode(currentPath), out);
                }
                Enumeration enumeration = null;
                // If the listing fails, the error is only logged, and the element is closed with
                // no children, which the client sees as an empty directory.
                try {
                    enumeration = provider.getCurrentPathObjects(bWriteDetail);
                }
                catch (NetworkFileProviderException e) {
                    Debug.log(DT, Debug.LOG_HIGH, e);
                }
                if (enumeration != null) {
                    while (enumeration.hasMoreElements()) {
                        NFSObject nfsObject = (NFSObject)enumeration.nextElement();
                        writeNFSObjectXML(out, nfsObject);
                    }
                }
                out.write("</");
                out.write(TAG_CURRENT_DIRECTORY);
                out.write(">");
            }
            else {
                // With no provider, only the error string is stored. No element and no exception
                // are produced, and the message appears on the next render.
                errorString = m_res.getString("ERR_STR_NO_PROVIDER");
                Debug.log(DT, Debug.LOG_HIGH, errorString);
            }
        }
    }

    /**
     * Writes one entry as a start tag with attributes plus name and ename children. For example, a
     * 3000-byte read-only file gives type, size="2 KB", readOnly="1" and lastModified attributes.
     * Each optional attribute is written as a closing quote followed by name="value, which leaves
     * the final quote to the line that closes the tag.
     */
    void writeNFSObjectXML(BufferedWriter out, NFSObject nfsObject)
        throws IOException
    {
        if (out != null && nfsObject != null) {
            out.write("<");
            out.write(TAG_NFS_OBJECT);

            out.write(" type=\"");
            String objType = nfsObject.getType();
            if (objType != null) {
                // A null type falls back to the literal NFSObject, so the type attribute is never
                // empty.
                out.write(objType);
            } else {
                out.write(TAG_NFS_OBJECT);
            }

            out.write("\" size=\"");
            // The size passes through getReadableSize, so a negative size yields an empty
            // attribute value.
            out.write(getReadableSize(nfsObject.getSize()));

            // one attribute flag per attribute the object has
            Collection attribs = nfsObject.getAttributes();
            // Attribute names must match these exact, case-sensitive strings. Any other provider
            // attribute is dropped, and Sharable is emitted under the spelling shareable.
            if (attribs != null && attribs.size() > 0) {
                if (attribs.contains("Archive")) {
                    out.write("\" archive=\"");
                    out.write("1");
                }
                if (attribs.contains("CopyInhibit")) {
                    out.write("\" copyInhibit=\"");
                    out.write("1");
                }
                if (attribs.contains("DeleteInhibit")) {
                    out.write("\" deleteInhibit=\"");
                    out.write("1");
                }
                if (attribs.contains("Hidden")) {
                    out.write("\" hidden=\"");
                    out.write("1");
                }
                if (attribs.contains("PurgeImmediate")) {
                    out.write("\" purgeImmediate=\"");
                    out.write("1");
                }
                if (attribs.contains("ReadOnly")) {
                    out.write("\" readOnly=\"");
                    out.write("1");
                }
                if (attribs.contains("RenameInhibit")) {
                    out.write("\" renameInhibit=\"");
                    out.write("1");
                }
                if (attribs.contains("Sharable")) {
                    out.write("\" shareable=\"");
                    out.write("1");
                }
                if (attribs.contains("Transactional")) {
                    out.write("\" transactional=\"");
                    out.write("1");
                }
            }

            Hashtable timestamps = nfsObject.getTimestamps();
            if (timestamps != null && timestamps.size() > 0) {
                // Only the Modified timestamp is used. It is read as milliseconds for Date and
                // formatted with short date and time styles in the server's default locale, not
                // the gadget locale.
                Long lastModified = (Long)timestamps.get("Modified");
                if (lastModified != null) {
                    String lastModifiedStr = "";
                    DateFormat df = DateFormat.getDateTimeInstance(DateFormat.SHORT, DateFormat.SHORT, Locale.getDefault());
                    Date date = new Date(lastModified.longValue());
                    if (df != null && date != null)
                        lastModifiedStr = df.format(date);

                    out.write("\" lastModified=\"");
                    if (lastModifiedStr != null)
                        out.write(lastModifiedStr);
                }
            }

            // Closes the last open attribute value and the start tag.
            out.write("\">");

            XmlUtil.writeCDataTag("name", nfsObject.getName(), out);
            // encode calls toCharArray, so an entry with a null name throws a NullPointerException
            // here.
            XmlUtil.writeTag("ename", encode(nfsObject.getName()), out);


            XmlUtil.writeEndTag(TAG_NFS_OBJECT, out);

        }
    }  // writeNFSObjectXML


    /**
     * Rounds down to whole kilobytes but shows any non-empty file as at least 1 KB. Examples: 0
     * gives "0 KB", 500 gives "1 KB", 1536 gives "1 KB", 5000 gives "4 KB", and a negative size
     * gives an empty string.
     */
    private static final String getReadableSize( long sizeInBytes )
    {
        final long ONE_K = 1024;
        StringBuffer sb = new StringBuffer();
        if( sizeInBytes < 0 )
            return "";

        if( sizeInBytes == 0 )
            sb.append( "0" );
        else if( sizeInBytes < ONE_K )
            sb.append( "1" );
        else
            sb.append( Long.toString( sizeInBytes / ONE_K ) );

        sb.append( " KB" );

        return sb.toString();
    }


    /**
     * Writes a short entry with the type, falling back the same way as the other overload, an ext
     * attribute when the object reports an extension, and the name elements. It writes no size,
     * attributes or timestamps.
     */
    void writeNFSObjectXML(BufferedWriter out, NFSObject nfsObject,
                           boolean writeAttributes, boolean writeTimestamps, boolean writeAccessRights)
        throws IOException
    {
        if (out != null && nfsObject != null) {
            out.write("<");
            out.write(TAG_NFS_OBJECT);
            out.write(" type=\"");
            String objType = nfsObject.getType();
            if (objType != null) {
                out.write(objType);
            }
            else {
                out.write(TAG_NFS_OBJECT);
            }
            String extension = nfsObject.getExtension();
            if (extension != null) {
                out.write("\" ext=\"");
                out.write(extension);
            }
            out.write("\">");
            XmlUtil.writeCDataTag("name", nfsObject.getName(), out);
            XmlUtil.writeTag("ename", encode(nfsObject.getName()), out);
            XmlUtil.writeEndTag(TAG_NFS_OBJECT, out);
        }
    }

    /**
     * Creates the provider on first use from the configured class name and caches it in
     * currentProvider. If the setting is missing or creation fails, it returns null and tries
     * again on the next call.
     */
    private NetworkFileProvider getCurrentProvider() {
        if (currentProvider == null) {
            String providerClassName = getConfigSetting(CONFIG_SETTING_NETWORK_FILE_PROVIDER_CLASS_NAME);
            if (providerClassName != null) {
                currentProvider = createNetworkFileProviderInstance(providerClassName);
            }
        }
        return currentProvider;
    }

    /**
     * Instantiates the provider by reflection and hands it the gadget's resource bundle. m_res
     * must already be loaded, which init ensures by loading it first. Lookup, access and
     * instantiation failures are logged and yield null.
     */
    NetworkFileProvider createNetworkFileProviderInstance(String providerClassName) {
        NetworkFileProvider provider = null;
        if (providerClassName != null) {
            try {
                Class providerClass = Class.forName(providerClassName);
                if (providerClass != null) {
                    // The class needs an accessible no-argument constructor. A class that does not
                    // implement NetworkFileProvider throws ClassCastException here, which escapes
                    // this method; in init, that exception puts the gadget into no-service mode.
                    provider = (NetworkFileProvider)providerClass.newInstance();
                    provider.setResourceBundle(m_res);
                }
            }
            catch (ClassNotFoundException e) {
                Debug.log(DT, Debug.LOG_HIGH, e);
            }
            catch (IllegalAccessException e) {
                Debug.log(DT, Debug.LOG_HIGH, e);
            }
            catch (InstantiationException e) {
                Debug.log(DT, Debug.LOG_HIGH, e);
            }
        }
        return provider;
    }

    /**
     * Builds the root start tag as a string using the fully qualified class name as the tag name.
     * Unlike the writer below, it always includes the state attribute, so a null state appears as
     * the text null.
     */
    public String getGadgetXMLStartTagWithState() {
        StringBuffer xmlTag = new StringBuffer();
        xmlTag.append("<").append(this.getClass().getName());
        xmlTag.append(" state=").append("\"");
        xmlTag.append(getState());
        xmlTag.append("\"").append(">");
        return xmlTag.toString();
    }

    /**
     * Writes the root start tag with the stored state and omits the attribute when the state is
     * null. The end tag from writeGadgetXMLEndTag must follow to close the element.
     */
    public void writeGadgetXMLStartTagWithState(BufferedWriter out)
        throws IOException
    {
        StringBuffer xmlTag = new StringBuffer();
        xmlTag.append("<").append(this.getClass().getName());
        String state = getState();
        if (state != null) {
            xmlTag.append(" state=").append("\"");
            xmlTag.append(state).append("\"");
        }
        xmlTag.append(">");
        out.write(xmlTag.toString());
    }

    /**
     * Labels only this response with the given state and does not call setState, so the next
     * normal or detail render still uses the stored state. A null writer writes nothing.
     */
    public void writeGadgetXMLStartTagWithTemporaryState(String temporaryState, BufferedWriter out)
        throws IOException
    {
        if (out != null) {
            StringBuffer xmlTag = new StringBuffer();
            xmlTag.append("<").append(this.getClass().getName());
            if (temporaryState != null) {
                xmlTag.append(" state=").append("\"");
                xmlTag.append(temporaryState).append("\"");
            }
            xmlTag.append(">");
            out.write(xmlTag.toString());
        }
    }

    public void init(String initArgs[])
    {
        // Load resource file
        Locale loc = getLocale();
        // The bundle is loaded before anything else because provider creation passes it on and
        // every message lookup in this class reads it.
        m_res = ResourceBundle.getBundle("com.novell.nps.gadgets.file.NetworkFileGadgetRes", loc);

        //set the initial state
        setState(STATE_DETAIL);
        //now add action listeners
        addActionListener(this, PARAM_CHANGE_DIRECTORY);
        addActionListener(this, "upload");
        addActionListener(this, "showNormal");
        addActionListener(this, "showDetail");
        addActionListener(this, "addShortcut");
        addActionListener(this, "removeShortcuts");
        addActionListener(this, "deleteFiles");
        addActionListener(this, "createDirectory");
        addActionListener(this, "handleDups");
        // Configured shortcuts are loaded before the home path is found below, so the home path
        // entry replaces any configured shortcut that uses the same name.
        setupDirectoryShortcuts();
        // Any Throwable from provider creation switches the gadget into no-service mode. The early
        // return skips authentication and listener registration.
        try {
            currentProvider = getCurrentProvider();
        }
        catch (Throwable t) {
            t.printStackTrace();
            Debug.log(DT, Debug.LOG_HIGH, t.getLocalizedMessage());
            m_noService = true;
            return;
        }

        getConfigSetting(CONFIG_SETTING_ALLOW_USER_SHORTCUTS, "false");
        Debug.log(DT, Debug.LOG_LOW, "Got a provider!");

        // Authentication at startup happens only when the configuration names an initial
        // destination entity. Otherwise it is deferred to the first listing, which prompts through
        // writeCurrentDirectoryContents.
        String initialDestinationEntity = getConfigSetting(CONFIG_SETTING_INITIAL_DESTINATION_ENTITY);
        if (currentProvider != null) {
            if (initialDestinationEntity != null) {
                if (Debug.getLoggingFlag()) {
                    Debug.log(DT, Debug.LOG_LOW, "NDS Tree specified in gadget config: " +
                              initialDestinationEntity);
                }
                String productionTreeCtx = null;

                // Find the user's production tree context, if needed
                String userDN = session.getUserName();
                // The production context is an optional user attribute, with a fixed default
                // attribute name. If the read fails, it stays null and the login name is used
                // unchanged.
                PortalConnection pc = AuthenticationManager.getConnection(session);
                try {
                    String userAttrName = getConfigSetting(CONFIG_SETTING_PRODUCTION_CONTEXT_ATTR,
                                                           "bhProductionCtx");
                    productionTreeCtx = pc.readStringAttribute(userDN, userAttrName);
                    if (Debug.getLoggingFlag()) {
                        Debug.log(DT, Debug.LOG_LOW, "Using a Production Tree Context: " +
                                  productionTreeCtx);
                    }
                }
                catch (PortalDirectoryException e) {
                }

                BasicCredentials userCreds = null;
                try {
                    //check to see if the user has set credentials for this nds tree
                    userCreds = getUserInformation(initialDestinationEntity);
                }
                catch (GadgetInstanceException e) {
                    //we couldn't get credentials for this user so use cred used for net acct
                    LDAPCredentials ldapCreds =
                        AuthenticationManager.getCurrentCredentials(session);
                    if (ldapCreds != null) {
                        // If using a Production Context
                        String username = ldapCreds.getFullLdapUserName();
                        // With a production context, the login name is reduced to the text between
                        // the first '=' and the first comma, then joined to the context with a
                        // dot. For example, cn=user1,o=org with context Prod.Org becomes
                        // user1.Prod.Org, and a context already starting with '.' is appended
                        // without an extra dot.
                        if (productionTreeCtx != null) {
                            int comma = username.indexOf(',');
                            String cn =
                                username.substring(username.indexOf('=') + 1,
                                                   comma >= 0 ? comma : username.length());
                            if (productionTreeCtx.charAt(0) == '.') {
                                username = cn + productionTreeCtx;
                            }
                            else {
                                username = cn + "." + productionTreeCtx;
                            }
                            if (Debug.getLoggingFlag()) {
                                Debug.log(DT, Debug.LOG_LOW, "Changed username to: " +
                                          username);
                            }
                        }

                        userCreds = new BasicCredentials(username, ldapCreds.getPassword());
                    }
                }
                // Without credentials, nothing more is set up; no home path or current path is
                // chosen, so the first listing reports an invalid path.
                if (userCreds != null) {
                    try {
                        Debug.log(DT, Debug.LOG_LOW, "About to try to authenticate with the "
                                                                           + "provider as user: ");
                        Debug.log(DT, Debug.LOG_LOW, userCreds.getUserName());
                        currentProvider.authenticate(initialDestinationEntity, userCreds);
                        Debug.log(DT, Debug.LOG_LOW, "AUTHENTICATED! :)");

                        try {
                            //cache user credentials so I don't have to authenticate again
                            setUserInformation(userCreds.getUserName(),
                                               userCreds.getPassword(),
                                               initialDestinationEntity);
                        }
                        catch (GadgetInstanceException e) {
                            //no biggie if we can't cache user cred at this point
                        }

                        //if supported, ask the provider to set the current path as the user's home dir
                        boolean bDefaultPathUsed = false;
                        // Only for an NjclNetworkFileProvider are both the home path and the
                        // current path set to the entity itself. bDefaultPathUsed then keeps the
                        // looked-up home path from replacing the current path below.
                        if (currentProvider instanceof NjclNetworkFileProvider) {
                            try {
                                currentProvider.setUserHomePath(initialDestinationEntity);
                                bDefaultPathUsed = true;
                                //request a valid current path for the provider
                                currentProvider.setCurrentPath(initialDestinationEntity);
                            }
                            catch (InvalidPathException e) {
                            }
                        }

                        Debug.log(DT, Debug.LOG_LOW, "Looking for user's home path from NDS.");
                        // Whatever home path the provider now reports becomes the current path,
                        // unless the entity was already used, and is added as a shortcut.
                        String userHomePath = currentProvider.getUserHomePath();
                        if (userHomePath == null) {
                            userHomePath = currentProvider.getUserHomePath();
                        }
                        if (userHomePath != null) {
                            if (Debug.getLoggingFlag()) {
                                Debug.log(DT, Debug.LOG_LOW, "User's home path: " + userHomePath);
                            }
                            try {
                                if (!bDefaultPathUsed) {
                                    currentProvider.setCurrentPath(userHomePath);
                                }
                                directoryShortcuts.put(USER_HOME_PATH_SHORTCUT_NAME, userHomePath);
                            }
                            catch (InvalidPathException e) {
                            }
                        }
                        else {
                            Debug.log(DT, Debug.LOG_LOW, "Couldn't find user's home path!");
                            //we couldn't find the user's home path.. so try to construct it
                            //using the destination entity and gadget config
                            userHomePath = initialDestinationEntity;
                            if(initialDestinationEntity.charAt(initialDestinationEntity.length() - 1) == '/') {
                                userHomePath += getConfigSetting("UserHomeDirectory", session.getUserName());
                            }
                            else {
                                userHomePath += ("/" + getConfigSetting("UserHomeDirectory",
                                                                        session.getUserName()));
                            }
                            if (Debug.getLoggingFlag()) {
                                Debug.log(DT, Debug.LOG_LOW, "Setting user home path to: " + userHomePath);
                            }
                            try {
                                // The constructed path only becomes the user home path. The
                                // current path is left as it was, and a rejected path stores an
                                // error for the next render.
                                currentProvider.setUserHomePath(userHomePath);
                            }
                            catch (InvalidPathException e) {
                                //uh-oh.. counldn't even set the user home path
                                //NOT GOOD.. this is a real error
                                errorString = m_res.getString("ERR_NO_USER_HOME_PATH");
                            }
                        }
                    }
                    catch (NetworkFileProviderException e) {
                        // Authentication failures during init are only logged. The gadget still
                        // registers its listener, and the first listing tries again with a prompt.
                        Debug.log(DT, Debug.LOG_LOW, "COULDN'T AUTHENTICATE DURING INIT OF NETWORKFILEGADGET.");
                    }
                    catch (Exception e) {
                        Debug.log(DT, Debug.LOG_LOW, e);
                    }
                }
            }
            else {
                //the config will have to be fixed to support this
                Debug.log(DT, Debug.LOG_LOW, "There is no NDS tree specified in the gadget config!");
            }
        }
        else {
            Debug.log(DT, Debug.LOG_LOW, "No provider!");
        }
        //register the authentication listener
        AuthenticationManager.addAuthenticationListener(this);
    }

    /**
     * Parses configuration entries of the form name=path into directoryShortcuts. For example,
     * Docs=VOL/docs maps Docs to VOL/docs. Entries of two characters or fewer, and entries without
     * a name before '=', are skipped. An entry such as ab= stores an empty path.
     */
    void setupDirectoryShortcuts() {
        String[] shortcutsList = getConfigSettings(CONFIG_SETTING_DIRECTORY_SHORTCUTS);
        if (shortcutsList != null && shortcutsList.length > 0) {
            for (int i = 0, j = shortcutsList.length; i < j; i++) {
                String shortcutString = shortcutsList[i];
                if (shortcutString != null && shortcutString.length() > 2) {
                    int equalPos = shortcutString.indexOf('=');
                    if (equalPos > 0) {
                        String shortcutName = shortcutString.substring(0, equalPos);
                        String shortcutPath = shortcutString.substring(equalPos + 1, shortcutString.length());
                        if (shortcutName != null && shortcutPath != null) {
                            directoryShortcuts.setProperty(shortcutName, shortcutPath);
                        }
                    }
                }
            }
        }

    }

    /**
     * Moves the provider to the requested path. A rejected path stores a general invalid-path
     * message for the next render. A missing parameter or provider is ignored.
     */
    public void onCdAction(HttpServletRequest req)
        throws GadgetInstanceException
        {
        String newDirectory = req.getParameter(PARAM_CHANGE_DIRECTORY);
        NetworkFileProvider provider = getCurrentProvider();
        if (newDirectory != null && provider != null) {
            try {
                Debug.log(Debug.LOG_LOW, DT, "Setting directory to: " + newDirectory);
                provider.setCurrentPath(newDirectory);
            }
            catch (NetworkFileProviderException e) {
                errorString = m_res.getString("ERR_STR_INVALID_PATH");
            }
        }
    }

    /**
     * Resolves duplicates left by onUploadAction. For each name in ReplaceFile, the server file is
     * renamed aside to a millisecond-based name, the upload's temporary file takes the real name,
     * and the renamed-aside file is deleted. Uploads that were not chosen are then deleted, and
     * tempFiles is cleared, which ends the duplicate view. Individual failures are only logged.
     */
    public void onHandleDupsAction(HttpServletRequest req)
        throws GadgetInstanceException
        {
        NetworkFileProvider provider = getCurrentProvider();
        if (provider != null && tempFiles != null) {
            String curPath = provider.getCurrentPath();
            String filesToReplace[] = req.getParameterValues("ReplaceFile");
            if (filesToReplace != null) {
                //append a "/" onto the path if we need one
                if (! curPath.endsWith("/")) {
                    curPath = curPath + "/";
                }
                //try to replace all the files specified in filesToReplace
                for (int i = 0; i < filesToReplace.length; i++) {
                    String tempName = String.valueOf(System.currentTimeMillis());
                    try {
                        //rename the file on the server to move it out of the way
                        provider.renameFile(curPath + filesToReplace[i],
                                            curPath + tempName);
                    }
                    catch (Exception e) {
                        Debug.log(DT, e);
                    }
                    // A name whose swap succeeds is removed from tempFiles, so the cleanup loop
                    // below does not delete the file just moved into place.
                    String uploadName = (String)tempFiles.get(filesToReplace[i]);
                    if (uploadName != null) {
                        try {
                            //rename the file on the server to its real name
                            provider.renameFile(curPath + uploadName,
                                                curPath + filesToReplace[i]);
                            //temporary file gets deleted
                            provider.deleteFile(tempName);
                            //remove the file name from the list of files we haven't handled yet
                            tempFiles.remove(filesToReplace[i]);
                        }
                        catch (Exception e) {
                            Debug.log(DT, e);
                        }
                    }
                }
            }

            //delete any remaining duplicates
            Enumeration enumeration = tempFiles.elements();
            // The values are temporary upload names. Any that remain belong to duplicates the user
            // chose not to replace and are deleted.
            while (enumeration.hasMoreElements()) {
                String fileName = (String)enumeration.nextElement();
                try {
                    provider.deleteFile(fileName);
                }
                catch (Exception e) {
                    Debug.log(DT, e);
                }
            }

            //clear temp files
            tempFiles = null;
        }
    }

    /**
     * Streams multipart file parts into the current directory. A name that already exists is
     * stored under a millisecond-prefixed temporary name and recorded in tempFiles for the
     * duplicate view. Files over the size limit are deleted and recorded in filesNotAllowed. Every
     * problem ends up in uploadFilesErrorString.
     */
    public void onUploadAction(HttpServletRequest req)
        throws GadgetInstanceException
        {
        NetworkFileProvider provider = getCurrentProvider();
        if (provider != null) {
            try {
                // The limit is in megabytes and defaults to 10, which is compared as 10485760
                // bytes after each file is written.
                int uploadSizeLimit = getIntConfigSetting(CONFIG_SETTING_UPLOAD_SIZE_LIMIT, 10);
                String sIncomingSize = req.getHeader("Content-Length");
                // A missing or non-numeric Content-Length header makes parseInt throw
                // NumberFormatException, which is reported below as a generic upload error.
                int iIncoming = Integer.parseInt(sIncomingSize);
                // The parser's size cap is the declared request length plus 2048 bytes. For
                // example, a Content-Length of 5000 allows 7048 bytes.
                MultipartParser mp =
                    new MultipartParser(req, iIncoming + (1024 * 2), true, true); // overflow size, eatHeaders
                Part part = null;
                int filesUploaded = 0;
                while ((part = mp.readNextPart()) != null) {
                    part.getName();
                    if (part.isParam()) {
                    }
                    else if (part.isFile()) {
                        FilePart filePart = (FilePart)part;
                        // Only the last path component of the client's file name is kept. Empty,
                        // "." and ".." names give null, and those parts are skipped without
                        // counting as uploads.
                        String fileName = baseFileName(filePart.getFileName());
                        if (fileName != null) {
                            // test to see if a file with the same name already exists
                            try {
                                // The existence test is a read attempt. Success means the name is
                                // taken, so the upload is redirected to a temporary name. Any
                                // exception is taken to mean the file does not exist, and the
                                // original name is used.
                                InputStream is = provider.readFile(provider.getCurrentPath() + "/" + fileName);
                                //if we've made it this far then uh-oh a file with this name already exists
                                // so rename the one that is being uploaded and put it in the temp file list
                                String tempFileName = String.valueOf(System.currentTimeMillis()) + fileName;
                                if (tempFiles == null) {
                                    tempFiles = new Properties();
                                }
                                tempFiles.put(fileName, tempFileName);
                                fileName = tempFileName;

                                is.close();
                            }
                            catch (Exception e) {
                            }

                            OutputStream out = null;
                            try {
                                // The provider stream is closed in the finally block even if
                                // copying the part fails, and the size is read back from the
                                // provider only after closing.
                                out = provider.writeFile(provider.getCurrentPath() + "/" + fileName);
                                // stuff the contents of the file to the output filename
                                try {
                                    filePart.writeTo(out);
                                }
                                finally {
                                    out.close();
                                }
                                // Oversized files are recorded for the result view, removed from
                                // tempFiles by value so they are not offered as duplicates, and
                                // deleted.
                                int fileSize = provider.getFileSize(provider.getCurrentPath() + "/" + fileName);
                                if (fileSize > uploadSizeLimit * 1024 * 1024) {
                                    Debug.log(DT, Debug.LOG_HIGH, "Upload Size Limit Exceeded");
                                    uploadFilesErrorString =
                                        MessageFormat.format(m_res.getString("MaxUploadSizeExceeded"),
                                                             Integer.toString(uploadSizeLimit));
                                    if (filesNotAllowed == null) {
                                        filesNotAllowed = new Properties();
                                    }
                                    filesNotAllowed.put(fileName, "");
                                    if (tempFiles != null) {
                                        tempFiles.values().remove(fileName);
                                    }
                                    provider.deleteFile(fileName);
                                }
                                // The counter also includes files that were then rejected for
                                // size, so the empty-upload message appears only when no file part
                                // was written at all.
                                filesUploaded++;
                            }
                            catch (NetworkFileProviderException e) {
                                Debug.log(DT, Debug.LOG_HIGH, e);
                                uploadFilesErrorString =
                                    (new StringBuffer(m_res.getString("ERR_STR_UPLOAD_FILE")))
                                     .append("\r\n")
                                     .toString();
                                // The first provider failure ends the whole upload. Files already
                                // written stay on the server, and the remaining parts are not
                                // read.
                                return;
                            }
                        }
                    }
                }
                // A request with no usable file part, such as one with an empty file field, is
                // reported as an empty upload.
                if (filesUploaded == 0) {
                    uploadFilesErrorString = m_res.getString("ERR_STR_UPLOAD_FILE_EMPTY");
                }
            }
            catch (IOException e) {
                Debug.log(DT, Debug.LOG_HIGH, e);
                uploadFilesErrorString =
                    (new StringBuffer(m_res.getString("ERR_STR_UPLOAD_FILE")))
                     .append("\r\n")
                     .toString();
            }
            catch (NumberFormatException e) {
                Debug.log(DT, Debug.LOG_HIGH, e);
                uploadFilesErrorString =
                    (new StringBuffer(m_res.getString("ERR_STR_UPLOAD_FILE")))
                     .append("\r\n")
                     .toString();
            }
        }
        else {
            uploadFilesErrorString = m_res.getString("ERR_STR_NO_PROVIDER");
        }
    }

    // reduces a client-supplied file name to its last path component
    private static String baseFileName(String name) {
        if (name == null) {
            return null;
        }
        int sep = Math.max(name.lastIndexOf('/'), name.lastIndexOf('\\'));
        String base = name.substring(sep + 1);
        if (base.length() == 0 || base.equals(".") || base.equals("..")) {
            return null;
        }
        return base;
    }

    public void onShowNormalAction(HttpServletRequest req)
        throws GadgetInstanceException
    {
        // Changes the stored state, so later renders that use writeGadgetXMLStartTagWithState
        // label the root tag Normal.
        setState(STATE_NORMAL);
    }

    public void onShowDetailAction(HttpServletRequest req)
        throws GadgetInstanceException
    {
        // Changes the stored state back to Detail, the state init sets.
        setState(STATE_DETAIL);
    }

    /**
     * Only the exact value false, in any case, blocks user shortcuts. Any other configured value
     * allows them.
     */
    public void onAddShortcutAction(HttpServletRequest req)
        throws GadgetInstanceException
    {
        //first see if the admin allows users to add shortcuts
        String allowUserShortcuts = getConfigSetting(CONFIG_SETTING_ALLOW_USER_SHORTCUTS, "false");
        if (allowUserShortcuts.equalsIgnoreCase("false")) {
            //not allowed to add shortcuts
            addShortcutErrorString = m_res.getString("ERR_STR_ADD_SHORTCUT_NO_RIGHTS");
        }
        else {
            String shortcutName = req.getParameter(PARAM_SHORTCUT_NAME);
            String path = req.getParameter(PARAM_PATH);
            if (shortcutName != null && shortcutName.length() > 0) {
                if (path != null && path.length() > 0) {
                    // An existing shortcut with the same name is overwritten, and the whole set is
                    // written back to the gadget configuration at once.
                    directoryShortcuts.setProperty(shortcutName, path);
                    updateDirectoryShortCuts();
                }
                else {
                    addShortcutErrorString = m_res.getString("ReadShortcutPathError");
                }
            }
            else {
                addShortcutErrorString = m_res.getString("NoShortcutSpecified");
            }
        }
    }

    /**
     * Lists every shortcut with its name and path for the removal page. An IOException is only
     * logged and not rethrown, so the output may end partway through.
     */
    public void getShortcutListData(HttpServletRequest req, BufferedWriter out, Document ds)
            throws GadgetInstanceException {
                
        try {
            writeGadgetXMLStartTagWithTemporaryState(STATE_DELETE_SHORTCUTS, out);
            Enumeration enumeration = directoryShortcuts.keys();
            while (enumeration.hasMoreElements()) {
                String sName = (String)enumeration.nextElement();
                
                XmlUtil.writeStartTag("shortcut", out);                                
                XmlUtil.writeCDataTag("name", sName, out);
                XmlUtil.writeCDataTag("path", directoryShortcuts.getProperty(sName), out);
                XmlUtil.writeEndTag("shortcut", out);
            }
            writeGadgetXMLEndTag(out);
            
        } catch (IOException ioe) {
            Debug.log(DT, Debug.LOG_HIGH, ioe);
        }
        
    }
        
    /**
     * Removes each named shortcut; names that are not present are ignored. The remaining set is
     * then saved. A request with no names stores a message for the removal result view.
     */
    public void onRemoveShortcutsAction(HttpServletRequest req)
        throws GadgetInstanceException
    {
        String sNames[] = req.getParameterValues("ShortcutName");
        if (sNames != null) {
            for (int i = 0, j = sNames.length; i < j; i++)
                directoryShortcuts.remove(sNames[i]);
            updateDirectoryShortCuts();
        }
        else {
            removeShortcutErrorString = m_res.getString("NoShortcutSpecified");
        }
    }

    /**
     * Serializes the shortcuts back to name=path strings, the inverse of setupDirectoryShortcuts,
     * and saves the configuration. The home path shortcut added in init is included as well. The
     * index advances for every key, so an entry with a null name or value leaves its slot null. A
     * failure to save is only logged.
     */
    private void updateDirectoryShortCuts() {
        Enumeration enumeration = directoryShortcuts.propertyNames();
        if (enumeration != null) {
            String[] shortcutsA = new String[directoryShortcuts.size()];
            int i = 0;
            while (enumeration.hasMoreElements()) {
                String name = (String)enumeration.nextElement();
                if (name != null) {
                    String value = directoryShortcuts.getProperty(name);
                    if (value != null) {
                        StringBuffer sb = new StringBuffer();
                        sb.append(name);
                        sb.append("=");
                        sb.append(value);
                        shortcutsA[i] = sb.toString();
                    }
                }
                i++;
            }
            setConfigSetting(CONFIG_SETTING_DIRECTORY_SHORTCUTS, shortcutsA);
            try {
                writeConfig();
            }
            catch (GadgetInstanceException gie) {
                Debug.log(DT, Debug.LOG_HIGH, gie);
            }
        }
    }
    /**
     * Deletes each selected name through the provider and stops at the first failure. Files
     * deleted before the failure stay deleted, and the exception's type chooses the message shown
     * by the delete result view.
     */
    public void onDeleteFilesAction(HttpServletRequest req)
        throws GadgetInstanceException
    {
        String[] filenames = req.getParameterValues(PARAM_FILE);
        if (filenames != null && filenames.length > 0) {
            NetworkFileProvider provider = getCurrentProvider();
            if (provider != null) {
                for (int i = 0; i < filenames.length; i++) {
                    if (filenames[i] != null && filenames[i].length() > 0) {
                        try {
                            provider.deleteFile(filenames[i]);
                        }
                        catch (DirectoryNotEmptyException e) {
                            deleteFilesErrorString = m_res.getString("ErrorDirNotEmpty");
                            break;
                        }
                        catch (InsufficientAccessException e) {
                            deleteFilesErrorString = m_res.getString("ErrorDeleteFilesNoRights");
                            break;
                        }
                        catch (InvalidPathException e) {
                            deleteFilesErrorString = m_res.getString("ErrorInvalidPath");
                            break;
                        }
                        catch (ObjectNotFoundException e) {
                            deleteFilesErrorString = m_res.getString("ErrorDeleteFilesNotFound");
                            break;
                        }
                        catch (NetworkFileProviderException e) {
                            deleteFilesErrorString = m_res.getString("ErrorDeleteFiles");
                            break;
                        }
                    }
                }
            }
            else {
                // A missing provider is reported as an exception rather than a stored message, so
                // no result message is recorded.
                throw new GadgetInstanceException(m_res.getString("ErrorNoProviderDeleteAction"));
            }
        }
        else {
            //do nothing - they clicked the delete button without selecting anything
        }
    }

    /**
     * Creates a directory under the given path. The path is checked before the name, and a
     * provider failure is mapped to a specific message by the exception's type. The message is
     * shown by the create-directory result view.
     */
    public void onCreateDirectoryAction(HttpServletRequest req)
        throws GadgetInstanceException
    {
        String directoryName = req.getParameter(PARAM_DIRECTORY_NAME);
        String path = req.getParameter(PARAM_PATH);

        if (path != null && path.length() > 0) {
            if (directoryName != null) {
                NetworkFileProvider provider = getCurrentProvider();
                if (provider != null) {
                    try {
                        provider.createDirectory(path, directoryName);
                    }
                    catch (NetworkFileProviderException e) {
                        if (e instanceof InsufficientAccessException) {
                            createDirectoryErrorString = m_res.getString("ErrorCreateDirNoRights");
                        }
                        else if (e instanceof InvalidNameException) {
                            createDirectoryErrorString = m_res.getString("ErrorCreateDirInvalidName");
                        }
                        else if (e instanceof InvalidPathException) {
                            createDirectoryErrorString = m_res.getString("ErrorCreateDirInvalidParent");
                        }
                        else {
                            createDirectoryErrorString = m_res.getString("ErrorCreateDirProblem");
                        }
                    }
                }
                else {
                    throw new GadgetInstanceException(m_res.getString("ErrorNoProviderCreateDirAction"));
                }
            }
            else {
                createDirectoryErrorString = m_res.getString("ErrorCreateDirNoNameSpecified");
            }
        }
        else {
            createDirectoryErrorString = m_res.getString("ErrorCreateDirNoPathSpecified");
        }
    }

    /**
     * A request with a file parameter streams that file as the response. Any failure is logged and
     * turned into a localized GadgetInstanceException. Without the parameter, nothing is written.
     */
    public void processRequest(HttpServletRequest req, HttpServletResponse resp)
        throws GadgetInstanceException {
        String filePath = req.getParameter(PARAM_FILE);
        if (filePath != null && filePath.length() > 0) {
            try {
                downloadFile(filePath, req, resp);
            }
            catch (Exception e) {
                Debug.log(DT, Debug.LOG_HIGH, e);
                throw new GadgetInstanceException(m_res.getString("ERR_STR_DOWNLOAD_FILE"));
            }
        }
    }

    /**
     * Streams a provider file to the HTTP response with its MIME type, length and disposition
     * headers. If the file cannot be opened, nothing is written and no exception is raised.
     */
    private void downloadFile(String filePath, HttpServletRequest req, HttpServletResponse res)
        throws FileNotFoundException, SecurityException, IOException {

        NetworkFileProvider provider = getCurrentProvider();
        if (provider != null) {
            InputStream is = null;
            int fileSize = -1;
            try {
                // The size is read before opening. If getFileSize throws, readFile is skipped, so
                // a stream only exists when a size was obtained and the -1 default never reaches
                // setContentLength.
                fileSize = provider.getFileSize(filePath);
                is = provider.readFile(filePath);
            }
            catch (NetworkFileProviderException e) {
                Debug.log(DT, Debug.LOG_HIGH, e);
            }

            if ( null != is ) {
                BufferedInputStream bis = new BufferedInputStream(is);
                try {
                if ( null != bis ) {

                    // Set the content type of response
                    String   contentType = getContentType(filePath);
                    // The download name is the part after the last '/', so VOL/dir/a.txt is
                    // offered as a.txt. A path without '/' is used whole.
                    String realFileName = filePath.substring(filePath.lastIndexOf('/') + 1); // get the name of the file we are downloading
                    res.setContentType( contentType );
                    res.setContentLength(fileSize);
                    // If the browser is IE, set the content-disposition header differently
                    String userAgentString = session.getCurrentBrowser();
                    boolean bBrowserIE = false;
                    // The user agent is tested case-insensitively for msie. Such agents get an
                    // inline disposition, unless the string also contains 5.5, in which case they
                    // get an attachment. All others get an attachment plus Cache-Control no-cache.
                    if (userAgentString.toLowerCase().indexOf("msie") != -1){
                        bBrowserIE = true;
                    }
                    if (bBrowserIE) {
                        if (userAgentString.indexOf("5.5") == -1){
                            res.setHeader( "Content-Disposition", new StringBuffer( "inline; filename=\"" ).append( realFileName ).append("\";").toString());
                        }else {
                            res.setHeader( "Content-Disposition", new StringBuffer( "attachment; filename=\"" ).append( realFileName ).append("\";").toString());
                        }
                    } else {
                            res.setHeader( "Content-Disposition", new StringBuffer( "attachment; filename=\"" ).append( realFileName ).append("\";").toString());
                            res.setHeader( "Cache-Control", "no-cache");
                    }
                    BufferedOutputStream bos = new BufferedOutputStream( res.getOutputStream() );
                    try {
                    if ( null != bos ) {
                        int read;
                        // Copies one byte at a time; the buffered streams on both sides keep this
                        // from turning into one provider or socket call per byte.
                        while ( (read = bis.read()) != -1 ) {
                            bos.write( read );
                        }
                    }
                    }
                    finally {
                        // The response stream is closed in its own finally block before the outer
                        // finally closes the provider stream, so both are closed even when the
                        // copy fails.
                        bos.close();
                    }
                }
                }
                finally {
                    bis.close();
                }
            }
        }
        return;
    }



    /**
     * Percent-encodes only '&', '+' and '%' so that paths survive as link parameters. For example,
     * 50%+x becomes 50%25%2Bx. oldValue must be non-null.
     */
    private String encode(String oldValue) {
        char cArray[] = oldValue.toCharArray();
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < cArray.length; i++) {
            switch ( cArray[i] ) {
            case '&' :
                sb.append(URLEncoder.encode("&"));
                break;
            case '+' :
                sb.append(URLEncoder.encode("+"));
                break;
            case '%' :
                sb.append(URLEncoder.encode("%"));
                break;
            default  :
                sb.append(cArray[i]);
            }
        }
        return sb.toString();
    }

    // determines the mime type of the given file
    private String getContentType(String fileName) {
          // The servlet context maps the file name to a MIME type. When no context or mapping is
          // available, a generic binary type is used, so the download still works.
          String mimeType = "application/octet-stream";
        ServletContext sc = WebappUtil.getStaticServletContext();
        if (sc != null) {
            String tempMimeType = sc.getMimeType(fileName);
            if (tempMimeType != null) {
                mimeType = tempMimeType;
            }
          }
        return mimeType;
    }

    /////////////////////////////////////
    ////Authentication Events
    /////////////////////////////////////

    public void loginEvent(PortalSession session) {
    }

    /**
     * Drops the provider's authentication before the portal session ends; a failure is only
     * logged.
     */
    public void preLogoutEvent(PortalSession session) {
        NetworkFileProvider provider = getCurrentProvider();
        if (provider != null) {
            try {
                provider.unauthenticate();
            }
            catch (NetworkFileProviderException e) {
                Debug.log(DT, Debug.LOG_HIGH, e);
            }
        }
    }

    /**
     * Undoes the registration made at the end of init.
     */
    public void postLogoutEvent(PortalSession session) {
        //unregister ourselves as an authentication listener
        AuthenticationManager.removeAuthenticationListener(this);
    }

    /////////////////////////////////////
    ////Authentication Events - END
    /////////////////////////////////////

    private String errorString =
        null;
    /**
     * The add-shortcut, remove-shortcut, upload, delete and create-directory messages below are
     * each set by their action handler or write probe, then printed and reset to null by the
     * matching result view.
     */
    private String addShortcutErrorString =
        null;
    private String removeShortcutErrorString =
        null;
    private String uploadFilesErrorString =
        null;
    private String deleteFilesErrorString =
        null;
    private String createDirectoryErrorString =
        null;
    private static final String STATE =
        "State";
    /**
     * The state names below label the gadget root tag; the client picks which page to show from
     * this value.
     */
    private static final String STATE_NORMAL =
        "Normal";
    private static final String STATE_DETAIL =
        "Detail";
    private static final String STATE_UPLOAD_FILES =
        "UploadFiles";
    private static final String STATE_UPLOAD_FILES_RESULT =
        "UploadFilesResult";
    private static final String STATE_DELETE_FILES =
        "DeleteFiles";
    private static final String STATE_DELETE_FILES_RESULT =
        "DeleteFilesResult";
    private static final String STATE_CREATE_DIRECTORY =
        "CreateDirectory";
    private static final String STATE_CREATE_DIRECTORY_RESULT =
        "CreateDirectoryResult";
    private static final String STATE_HANDLE_DUPS =
        "HandleDups";
    private static final String STATE_HANDLE_DUPS_RESULT =
        "HandleDupsResult";
    private static final String STATE_ADD_SHORTCUT =
        "AddShortcut";
    private static final String STATE_ADD_SHORTCUT_RESULT =
        "AddShortcutResult";
    private static final String STATE_DELETE_SHORTCUTS =
        "DeleteShortCuts";
    private static final String STATE_DELETE_SHORTCUTS_RESULT =
        "DeleteShortCutsResult";
    /**
     * Tag passed to every Debug.log call in this class.
     */
    private static final String DT =
        "NetworkFileGadgetInstance";

    Hashtable networkFileProviders =
        new Hashtable();

    /**
     * Shared by every render method and action handler. It is filled lazily by getCurrentProvider
     * and stays null while the provider cannot be created.
     */
    NetworkFileProvider currentProvider =
        null;
    private String defaultPath =
        null;
    /**
     * Maps each shortcut name to its path. It is filled from the configuration, by user actions
     * and by the home path found in init, and saved back by updateDirectoryShortCuts.
     */
    private Properties directoryShortcuts =
        new Properties();
    /**
     * Key under which init stores the discovered home path as a shortcut, replacing any configured
     * shortcut with this name.
     */
    public static final String USER_HOME_PATH_SHORTCUT_NAME = "User Home Path";
    /**
     * XML element names shared with the client rendering.
     */
    public static final String TAG_CURRENT_DIRECTORY =
        "CurrentDirectory";
    public static final String TAG_DIRECTORY_SHORTCUTS =
        "DirectoryShortcuts";
    public static final String TAG_DIRECTORY_SHORTCUT =
        "DirectoryShortcut";
    public static final String TAG_NFS_OBJECT =
        "NFSObject";
    public static final String TAG_ERROR_STRING =
        "ErrorString";
    /**
     * Request parameter names read by the action handlers and processRequest.
     */
    public static final String PARAM_CHANGE_DIRECTORY =
        "cd";
    public static final String PARAM_FILE =
        "file";
    public static final String PARAM_SHORTCUT_NAME =
        "shortcutName";
    public static final String PARAM_YES_BUTTON =
        "yesButton";
    public static final String PARAM_NO_BUTTON =
        "noButton";
    public static final String PARAM_DIRECTORY_NAME =
        "directoryName";
    public static final String PARAM_PATH =
        "path";
    /**
     * Gadget configuration keys read through getConfigSetting and getConfigSettings.
     */
    public static final String CONFIG_SETTING_NETWORK_FILE_PROVIDER_CLASS_NAME =
        "Network File Provider";
    public static final String CONFIG_SETTING_DEFAULT_PATH =
        "Default Path";
    public static final String CONFIG_SETTING_DIRECTORY_SHORTCUTS =
        "Directory Shortcuts";
    public static final String CONFIG_SETTING_INITIAL_DESTINATION_ENTITY =
        "Initial Destination Entity";
    public static final String CONFIG_SETTING_ALLOW_USER_SHORTCUTS =
        "Allow User Shortcuts";
    public static final String CONFIG_SETTING_UPLOAD_SIZE_LIMIT =
        "Upload Size Limit";
    // For NDS production tree logins
    public static final String CONFIG_SETTING_PRODUCTION_CONTEXT_ATTR =
        "Production Tree Context Attribute";
    private static final String USER_HOME_PATH = "Home Directory";
    /**
     * Maps each original file name to the temporary name its upload was stored under. Non-null
     * means duplicates are pending, which routes the upload result view to the duplicate list
     * until onHandleDupsAction clears it.
     */
    private Properties tempFiles =
        null;
    /**
     * Keys are the names of files rejected for size; the values are empty. The upload result view
     * writes and then clears it.
     */
    private Properties filesNotAllowed =
        null;
    /**
     * Set once by init when provider creation throws; getDetailData then renders only the service
     * error.
     */
    private boolean m_noService = false;
    /**
     * Loaded in init for the gadget locale and also passed to the provider. Every message lookup
     * uses it, so methods called before init would fail.
     */
    private ResourceBundle m_res =
        null;
}
