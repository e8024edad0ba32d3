/*
 * Runs a portal gadget that lets community members browse, download, upload, delete and create
 * directories in a per-gadget file store rooted at m_sBaseFilePath. The directory being browsed is
 * kept in currentPath. init resolves community mode and write permission, creates the store and
 * registers this instance for five action names. The on...Action handlers change currentPath or
 * the store and leave an error string behind; the matching get...ResultData render writes that
 * string once and clears it. getDeleteFilesData saves the requested names in files, and
 * onDeleteFilesAction deletes exactly that array, so the confirmation render has to come before
 * the delete action.
 */
package com.novell.nps.gadgets.cmFileSharing;

import com.novell.nps.WebappUtil;
import com.novell.nps.configManager.CmConfigManager;
import com.novell.nps.configManager.ConfigManager;
import com.novell.nps.configManager.GadgetAssignment;
import com.novell.nps.configManager.Scheme;
import com.novell.nps.debug.Debug;
import com.novell.nps.file.NPSFile;
import com.novell.nps.file.NPSFileInputStream;
import com.novell.nps.file.NPSFileOutputStream;
import com.novell.nps.gadgetManager.BaseSSGadgetInstance;
import com.novell.nps.gadgetManager.GadgetInstanceException;
import com.novell.nps.gadgetManager.XmlUtil;
import com.oreilly.servlet.multipart.FilePart;
import com.oreilly.servlet.multipart.MultipartParser;
import com.oreilly.servlet.multipart.Part;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.BufferedWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.net.URLEncoder;
import java.text.DateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Properties;
import java.util.ResourceBundle;

import javax.servlet.ServletContext;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.w3c.dom.Document;

/**
 * Instance fields carry state from an action request to the render that follows it, so each
 * instance keeps its own current directory, pending file list and pending error messages.
 */
public class CmFileSharingGadget extends BaseSSGadgetInstance {
    /**
     * Loaded in init; every handler that reads a message calls getString on it, so init must run
     * before any action.
     */
    private ResourceBundle m_res = null;
    /**
     * Set only when init fails to create the store directory; getData then writes nothing but a
     * fixed error code.
     */
    private boolean bErrorNoStore = false;

    /**
     * Writes the Detail view: the gadget start tag, the still-open CurrentDirectory element, one
     * NFSObject per entry inside it, then the AllowChanges flag and the gadget end tag.
     */
    public void getData(HttpServletRequest request, BufferedWriter out, Document stateData) throws GadgetInstanceException {
        try {
            // Only the error element is written here, without the gadget start tag.
            if(bErrorNoStore) {
                XmlUtil.writeStartTag("com.novell.nps.ErrorMessage", out);
                XmlUtil.writeCDataTag("ErrorCode", "51", out);
                XmlUtil.writeEndTag("com.novell.nps.ErrorMessage", out);
                return;
            }
            writeGadgetXMLStartTagWithTemporaryState(STATE_DETAIL, out);
            // Outside community mode only a marker element is written inside the gadget element,
            // with no listing.
            if(!bInCommunityMode) {
                XmlUtil.writeTag("ErrorNotCommunity", null, out);
                XmlUtil.writeEndTag("com.novell.nps.gadgets.cmFileSharing.CmFileSharingGadget", out);
                return;
            }
            writeCurrentDirectoryTag(out, false);
            // Listing failures are logged and swallowed so the closing tags below are still
            // written.
            try {
                getDirectoryContents(out);
            }
            catch(Exception e) {
                if(Debug.getLoggingFlag())
                    Debug.log(DT, e);
            }
            XmlUtil.writeEndTag("CurrentDirectory", out);
            // The tag appears only when changes are allowed, so its absence means read-only.
            if(bAllowChanges)
                XmlUtil.writeTag("AllowChanges", String.valueOf(bAllowChanges), out);
            XmlUtil.writeEndTag("com.novell.nps.gadgets.cmFileSharing.CmFileSharingGadget", out);
        }
        catch(Exception e) {
            // Tries to close the gadget element on failure before logging the original exception.
            try {
                XmlUtil.writeEndTag("com.novell.nps.gadgets.cmFileSharing.CmFileSharingGadget", out);
            } catch(Exception e2) {
                Debug.log(DT, e2);
            }
            Debug.log(DT, e);
        }
    }
    
    /**
     * Writes path, the &-encoded path and the parent directory. The parent comes from the last
     * slash: "/a/b" has pos 2 and gives "/a"; "/a" has pos 0 and gives "/"; "/" and "docs" also
     * give "/". With closingTag false the caller must close the element. If currentPath is null,
     * nothing is written.
     */
    private void writeCurrentDirectoryTag(BufferedWriter out, boolean closingTag) throws IOException {
        if(currentPath != null) {
            XmlUtil.writeStartTag("CurrentDirectory", out);
            XmlUtil.writeCDataTag("path", currentPath, out);
            XmlUtil.writeTag("epath", encode(currentPath), out);
            String parent = "/";
            if(currentPath.length() > 1) {
                int pos = currentPath.lastIndexOf("/");
                // pos > 1 skips the leading slash, so a first-level directory such as "/a" keeps
                // "/" as its parent.
                if(pos > 1) {
                    parent = currentPath.substring(0, pos);
                }
            }
            if(parent != null) {
                XmlUtil.writeCDataTag("parent", parent, out);
                XmlUtil.writeTag("eparent", encode(parent), out);
            }
            else {
                XmlUtil.writeCDataTag("parent", currentPath, out);
                XmlUtil.writeTag("eparent", encode(currentPath), out);
            }
            if(closingTag) XmlUtil.writeEndTag("CurrentDirectory", out);
       }
    }

    /**
     * Renders the upload form view with the closed current-directory element.
     */
    public void getUploadFilesData(HttpServletRequest request, BufferedWriter out, Document stateData) throws GadgetInstanceException {
        try {
            writeGadgetXMLStartTagWithTemporaryState(STATE_UPLOAD_FILES, out);
            writeCurrentDirectoryTag(out, true);
            writeGadgetXMLEndTag(out);
        } catch (IOException e) {  
            Debug.log(DT, Debug.LOG_MED, e);
            throw new GadgetInstanceException(e.getLocalizedMessage());
        } 
  
    }
    
    /**
     * Renders the upload result; any error left by onUploadAction is written once.
     */
    public void getUploadFilesResultData(HttpServletRequest request, BufferedWriter out, Document stateData) throws GadgetInstanceException {
        try {
            writeGadgetXMLStartTagWithTemporaryState(STATE_UPLOAD_FILES_RESULT, out);
            writeCurrentDirectoryTag(out, true);
            if(uploadFilesErrorString != null) {
                XmlUtil.writeCDataTag(TAG_ERROR_STRING, uploadFilesErrorString, out);
                // Cleared after writing so the message shows on this render only.
                uploadFilesErrorString = null;
            }
            writeGadgetXMLEndTag(out);
        } catch (IOException e) {  
            Debug.log(DT, Debug.LOG_MED, e);
            throw new GadgetInstanceException(e.getLocalizedMessage());
        } 
    }    
    
    /**
     * Renders the delete confirmation. It stores the "file" parameter values in the files field,
     * the same array that onDeleteFilesAction later deletes, then lists each non-null name both
     * raw and &-encoded.
     */
    public void getDeleteFilesData(HttpServletRequest request, BufferedWriter out, Document stateData) throws GadgetInstanceException {
        try {
            writeGadgetXMLStartTagWithTemporaryState(STATE_DELETE_FILES, out);
            writeCurrentDirectoryTag(out, true);
            files = request.getParameterValues(PARAM_FILE);
            if(files != null && files.length > 0) {
                out.write("<"+STATE_DELETE_FILES+">");
                for(int i=0;i<files.length;i++) {
                    if(files[i] != null) {
                        XmlUtil.writeStartTag(TAG_NFS_OBJECT, out);
                        XmlUtil.writeCDataTag("name", files[i], out);
                        XmlUtil.writeCDataTag("ename", encode(files[i]), out);
                        XmlUtil.writeEndTag(TAG_NFS_OBJECT, out);
                    }
				}
				out.write("</DeleteFiles>");
            }
            writeGadgetXMLEndTag(out);
        } catch (IOException e) {  
            Debug.log(DT, Debug.LOG_MED, e);
            throw new GadgetInstanceException(e.getLocalizedMessage());
        } 
    }
    /**
     * Renders the delete result; the error string is written as plain element text, not CDATA, and
     * then cleared.
     */
    public void getDeleteFilesResultData(HttpServletRequest request, BufferedWriter out, Document stateData) throws GadgetInstanceException {
        try {
            writeGadgetXMLStartTagWithTemporaryState(STATE_DELETE_FILES_RESULT, out);
            writeCurrentDirectoryTag(out, true);
            if(deleteFilesErrorString != null) {
                out.write("<");out.write(TAG_ERROR_STRING);out.write(">");out.write(deleteFilesErrorString);out.write("</");out.write(TAG_ERROR_STRING);out.write(">");
                deleteFilesErrorString = null;
            }
            writeGadgetXMLEndTag(out);
        } catch (IOException e) {  
            Debug.log(DT, Debug.LOG_MED, e);
            throw new GadgetInstanceException(e.getLocalizedMessage());
        } 
    }
    
    public void getCreateDirectoryData(HttpServletRequest request, BufferedWriter out, Document stateData) throws GadgetInstanceException {
        try {
            writeGadgetXMLStartTagWithTemporaryState(STATE_CREATE_DIRECTORY, out);
            writeCurrentDirectoryTag(out, true);
            writeGadgetXMLEndTag(out);
        } catch (IOException e) {  
            Debug.log(DT, Debug.LOG_MED, e);
            throw new GadgetInstanceException(e.getLocalizedMessage());
        } 
        
    }
    /**
     * Renders the create-directory result and consumes createDirectoryErrorString the same way.
     */
    public void getCreateDirectoryResultData(HttpServletRequest request, BufferedWriter out, Document stateData) throws GadgetInstanceException {
        try {
            writeGadgetXMLStartTagWithTemporaryState(STATE_CREATE_DIRECTORY_RESULT, out);
            writeCurrentDirectoryTag(out, true);
            if(createDirectoryErrorString != null) {
                out.write("<");out.write(TAG_ERROR_STRING);out.write(">");out.write(createDirectoryErrorString);out.write("</");out.write(TAG_ERROR_STRING);out.write(">");
                createDirectoryErrorString = null;
            }
            writeGadgetXMLEndTag(out);
        } catch (IOException e) {  
            Debug.log(DT, Debug.LOG_MED, e);
            throw new GadgetInstanceException(e.getLocalizedMessage());
        } 
    }
    
    /**
     * Loads messages for the gadget locale, then uses the assignment's scheme to decide community
     * mode. A community GUID turns community mode on. Changes are then allowed for the community
     * owner, or when the AllowChanges setting equals "true" ignoring case; for example, a
     * non-owner with "TRUE" is allowed. Without an assignment or scheme, both flags keep their
     * field defaults.
     */
    public void init(String[] args) {
        m_res = ResourceBundle.getBundle("com.novell.nps.gadgets.cmFileSharing.cmFileSharingGadgetRes", getLocale());
        GadgetAssignment gadgetAssignment = getGadgetAssignment();
        if(gadgetAssignment != null) {
            Scheme scheme = gadgetAssignment.getScheme();
            if(scheme != null) {
                String communityId = scheme.getCommunityGUID();
                if(communityId != null) {
                    CmConfigManager communityConfigManager = ConfigManager.getCommunity(communityId);
                    bInCommunityMode = true;
                    if(communityConfigManager.isOwner(session) == true || getConfigSetting("AllowChanges","false").equalsIgnoreCase("true")){
                        bAllowChanges = true;
                    }
                    else {
                        bAllowChanges = false;
                    }
                }
                else
                {
                    bInCommunityMode = false;
                }

            }
        }
        // At init currentPath is "/", so this gives "/files//" with the default base.
        String path = m_sBaseFilePath + "/" + currentPath;
        try {
            // A failure here sets bErrorNoStore, which reduces getData to the error element.
            NPSFile backupFile = new NPSFile(this,path);
            backupFile.mkdirs();
        } catch(Exception e) {
            Debug.log(DT, Debug.LOG_LOW, e);
            bErrorNoStore = true;
        }
        // Registers this instance for five action names; the dispatch from name to handler lives
        // in the base class.
        addActionListener(this, "GetFile");
        addActionListener(this, PARAM_CHANGE_DIRECTORY);
        addActionListener(this, "upload");
        addActionListener(this, "deleteFiles");
        addActionListener(this, "createDirectory");
    }
    
    /**
     * Streams the file named by the "file" parameter; without that parameter nothing is written to
     * the response.
     */
    public void processRequest(HttpServletRequest request, HttpServletResponse response) {
        String file = request.getParameter("file");
        if(file != null)
            downloadFile(file, request, response);
    }

    /**
     * Deletes each name in files, the array saved by getDeleteFilesData. A failure on one file is
     * printed and the loop goes on. deleteFile sets the error string itself, so the last failing
     * file decides the message.
     */
    public void onDeleteFilesAction(HttpServletRequest request) {
        if(!bAllowChanges) {
            deleteFilesErrorString = m_res.getString("ErrorDeleteFiles");
            return;
        }
	    // files is null when no delete confirmation was rendered or no names were sent.
	    if(files != null) {
	        for(int i=0; i<files.length; i++) {
	            try {
	                deleteFile(files[i]);
                }
                catch(Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * The cancel button returns before any checks. A name with a ".." segment is refused. The
     * directory path is base + currentPath + "/" + name + "/", so currentPath "/docs" and name
     * "new" give "/files/docs/new/", and at the root "/files//new/".
     */
    public void onCreateDirectoryAction(HttpServletRequest request) {
        if (getParam(request,"CancelBTTN") != null)
            return;
        if(!bAllowChanges) {
            createDirectoryErrorString = m_res.getString("ErrorCreateDirProblem");
            return;
        }
        String dirName = request.getParameter(PARAM_DIRECTORY_NAME);      

        // A missing or empty name gets the separate no-name message.
        if(dirName != null && dirName.length() > 0 ) {
            if(containsParentSegment(dirName)) {
                createDirectoryErrorString = m_res.getString("ErrorCreateDirProblem");
                return;
            }
            try {	
				NPSFile newDir = new NPSFile(this,m_sBaseFilePath + currentPath +"/"+dirName +"/");
				newDir.mkdirs();
            } catch(Exception e) {
            	createDirectoryErrorString = m_res.getString("ErrorCreateDirProblem");
                e.printStackTrace();
            }              
        } else
            createDirectoryErrorString = m_res.getString("ErrorCreateDirNoNameSpecified");
    }

    /**
     * ".." moves up one level. Any other non-empty value replaces currentPath as a whole, unless
     * it has a ".." segment, in which case it is ignored without an error. A missing or empty
     * parameter leaves the path unchanged.
     */
    public void onCdAction(HttpServletRequest request) {
        String directory = request.getParameter(PARAM_CHANGE_DIRECTORY);

	    if(directory != null && !directory.equals("")) {
            if(directory.equals("..")) {
                // "/a/b" has pos 2 and becomes "/a"; "/a" has pos 0 and falls to "/"; a value
                // without a slash such as "docs" also falls to "/".
                int pos = currentPath.lastIndexOf("/"); 
                if(pos >= 1) {
                    currentPath = currentPath.substring(0,pos);
				}
				else {
                    currentPath = "/";
                }
			}
			else if(!containsParentSegment(directory)) {
                currentPath = directory;
            }		    
        }
    }

    /**
     * Refuses null names and names with a ".." segment. It joins base, currentPath and name with
     * slashes, so "r.txt" at the root becomes "/files///r.txt".
     */
    private void deleteFile(String file) {
        if(file == null || containsParentSegment(file)) {
            deleteFilesErrorString = m_res.getString("ErrorDeleteFiles");
            return;
        }
        String filepath = m_sBaseFilePath + "/" + currentPath + "/" + file;
        NPSFile delnpsfile = new NPSFile(this, filepath);
        // When delete returns false, isDirectory picks the not-empty message for a directory;
        // anything else gets the generic message. The unbraced else belongs to the inner if.
        if ( !delnpsfile.delete())
            if(delnpsfile.isDirectory())
                deleteFilesErrorString = m_res.getString("ErrorDirNotEmpty");
            else 
                deleteFilesErrorString = m_res.getString("ErrorDeleteFiles");
    }
    
    /**
     * mkdirs runs before listing, so browsing to a path that does not exist creates it empty. A
     * null listing writes no entries.
     */
    private void getDirectoryContents(BufferedWriter out) throws Exception {
        String path = m_sBaseFilePath + "/" + currentPath;
        NPSFile npsfile = new NPSFile(this,path);
        npsfile.mkdirs();
        NPSFile[] content = npsfile.listFiles(); 
        if (content==null) return;
        for(int i=0; i<content.length; i++) {
            Date d = new Date(content[i].lastModified());
            String date = "";
            if(df != null && d != null)
                date = df.format(d);
            // Size is length/1000 + 1 in integer math: 0 bytes gives 1, 999 gives 1, 1500 gives 2.
            if(content[i].isDirectory())
                out.write("<NFSObject type=\"NFSDirectory\"" + " size=\"" + (content[i].length()/1000+1) + "\"" + "  lastModified=\"" +date + "\"" + ">");
            else
                out.write("<NFSObject type=\"NFSFile\"" + " size=\"" + (content[i].length()/1000+1) + "\"" + "  lastModified=\"" +date + "\"" + ">");
            // The raw name goes in CDATA for display; ename has & encoded for use in request
            // parameters.
            XmlUtil.writeCDataTag("name", content[i].getName(), out);
            XmlUtil.writeCDataTag("ename", encode(content[i].getName()), out);
            XmlUtil.writeEndTag(TAG_NFS_OBJECT, out); 
        }
    }
    
    /**
     * Resolves the name as base + fileName with no separator and without currentPath, so callers
     * pass a path with its own leading slash: "/docs/a.pdf" becomes "/files/docs/a.pdf". A ".."
     * segment, or any failure while opening, sends an access-denied HTML page instead.
     */
    private void downloadFile(String fileName, HttpServletRequest request, HttpServletResponse response)
    {
        String METHOD  = "File Download" ;
        NPSFileInputStream in    = null;
        BufferedOutputStream out = null;
        long   length  = 0;
        String completePath = "";

        completePath = m_sBaseFilePath + fileName;


        Debug.log(  Debug.LOG_HIGH, METHOD, "Downloading File: " + completePath);

        // open the file
        try
        {
            // Throwing here reuses the catch block, so a refused path gets the same access-denied
            // page.
            if(containsParentSegment(fileName))
                throw new IOException(fileName);
            NPSFile npsfile = new NPSFile(this, completePath);
            length = npsfile.length();
            in = new NPSFileInputStream(npsfile);
        }
        catch ( Exception e)
        {
            try {
                PrintWriter  writer = response.getWriter();
                writer.write("<HTML><BODY>");
                writer.write(m_res.getString("Access_Denied"));
                writer.write("</BODY></HTML>");
                }
            catch (Exception exc) {}
            return;
        }


        if( null != in )
        {
            BufferedInputStream  _in  = new BufferedInputStream(  in   );

            if( null != _in )
            {
                // Uses the servlet context's MIME mapping and falls back to
                // application/octet-stream.
                String contentType = getContentType(fileName);
                Debug.log(  Debug.LOG_HIGH, METHOD, "Content Type: " + contentType);
                // set up http header
                String fName = fileName.substring( fileName.lastIndexOf('/') + 1);
                boolean bBrowserIsIE = false;
                response.setContentType(contentType);
                // A zero length sets no Content-Length header.
                if(length != 0)
                    response.setContentLength((int)length);
                // MSIE browsers other than 5.5 get an inline disposition, MSIE 5.5 gets
                // attachment, and all other browsers get attachment plus no-cache.
                String browser = session.getCurrentBrowser();
                if(browser.toLowerCase().indexOf("msie") != -1)
                    bBrowserIsIE = true;
                if(bBrowserIsIE)
                {
                    if(browser.indexOf("5.5") == -1)
                        response.setHeader("Content-Disposition", "inline; filename=\"" + fName + "\";");
                    else
                        response.setHeader("Content-Disposition", "attachment; filename=\"" + fName + "\";");
                }
                else
                {
                    response.setHeader("Content-Disposition", "attachment; filename=\"" + fName + "\";");
                    response.setHeader("Cache-Control", "no-cache");
                }

                try {
                    out = new BufferedOutputStream( response.getOutputStream() );

                    if( null != out )
                    {
                        // Copies byte by byte; the buffered streams on both sides keep this from
                        // becoming one I/O call per byte.
                        int ch;
                        while( (ch=_in.read()) != -1)
                        {
                            out.write(ch);
                        }
                    }
                    out.close();
                } catch(Exception ex) 
                {
                    System.err.println(ex.getLocalizedMessage());
                    ex.printStackTrace();
                }

            }
            // The input is closed here whether or not the copy succeeded.
            try{ _in.close(); }catch( Exception e ) { e.printStackTrace();}
        }
    }

    /**
     * Parses the multipart request and writes each file part into currentPath. Plain parameter
     * parts are ignored. The first write failure sets the upload error and returns, leaving files
     * written before it in place.
     */
    public void onUploadAction( HttpServletRequest request ) throws GadgetInstanceException
    {
        try
        {
            // the limit is in megabytes; the request may exceed it by its part headers
            int limitSize = getIntConfigSetting("limitSize", 10);
            // With the default limit of 10 the cap is 10*1024*1024+2048 = 10487808 bytes. Parse
            // failures arrive as IOException and get the generic upload error.
            MultipartParser mp = new MultipartParser(request, limitSize * 1024 * 1024 + 2048, true, true);
            Part part = null;
            int count = 0;

                while((part = mp.readNextPart()) != null)
                {
                    part.getName();
                    if (part.isParam())
                    {

                    }
                    else if (part.isFile())
                    {

                        FilePart filepart = (FilePart)part;
                        String filename = filepart.getFileName();
                        // Parts with a null name or a ".." segment are skipped and not counted.
                        if(filename != null && !containsParentSegment(filename))
                        {
                            NPSFileOutputStream fout = null;
                            try {
                                // Same path shape as deleteFile: "a.txt" at the root becomes
                                // "/files///a.txt".
                                fout = new NPSFileOutputStream(this, m_sBaseFilePath + "/" + currentPath + "/" + filename);
                                filepart.writeTo(fout);
                                fout.close();
                                // Nulling after close keeps the finally block from closing the
                                // stream twice.
                                fout = null;
                                count++;
                            } catch (Exception e) {
                                Debug.log("Uploader Error",Debug.LOG_HIGH,e);
                                uploadFilesErrorString = m_res.getString("ERR_STR_UPLOAD_FILE");
                                return;
                            } finally {
                                if(fout != null) {
                                    try { fout.close(); } catch (Exception e) { Debug.log("Uploader Error",Debug.LOG_HIGH,e); }
                                }
                            }
                        }
                    }
            }
            // Zero also results when every part was skipped, so a request whose names were all
            // refused reports "empty".
            if(count == 0) {
                uploadFilesErrorString = m_res.getString("ERR_STR_UPLOAD_FILE_EMPTY");
            }

        }
        catch (java.io.IOException iox) {
            Debug.log("File Uploader",Debug.LOG_HIGH,iox);
            uploadFilesErrorString = m_res.getString("ERR_STR_UPLOAD_FILE");
        }

    }

    /**
     * Replaces only "&" with its URL-encoded form and leaves every other character as it is: "a&b"
     * becomes "a%26b" and "a&" becomes "a%26". A string without & is returned unchanged.
     */
    private String encode(String s) {
        String tempstr = "";
        int begin = 0;
        int end = s.indexOf("&");
        try {
            if (end != -1)  {
                while(end != -1) {
                    tempstr = tempstr + s.substring(begin, end) + URLEncoder.encode("&");
                    begin = end+1;
                    end = s.indexOf("&", begin);
                    // Stops when the & was the last character, so there is no tail to append.
                    if(begin >= s.length())
                        break;
                }
                // Appends the text after the last &.
                if(begin < s.length())
                    tempstr = tempstr.concat(s.substring(begin, s.length()));
            }
            else {
                return s;
            }
		}catch (Exception e) {
            System.out.println("Begin:"+begin+" End:"+end);
            e.printStackTrace();
            return s;
        }
        return tempstr;

    }

    /**
     * Turns backslashes into slashes, splits on "/" and checks each trimmed segment: "a/../b",
     * "..\\x" and " .. /x" match, while "a..b" and "..." do not.
     */
    private static boolean containsParentSegment(String path) {
        String[] segments = path.replace('\\', '/').split("/");
        for(int i = 0; i < segments.length; i++) {
            if("..".equals(segments[i].trim()))
                return true;
        }
        return false;
    }

    private String getContentType(String fName)
    {
        String contentType = "application/octet-stream";

        // A missing servlet context leaves the octet-stream default.
        ServletContext ctx = WebappUtil.getStaticServletContext();
        if ( null != ctx)
        {
            String temp  = ctx.getMimeType(fName);
            if (null != temp)
            {

                contentType = temp;

            }
        }



        return contentType;
    }

    /** Writes the XML tag for the gadget instance that includes the state of the gadget.
     * This includes the the tag with gadget state info. It is a very useful way of adding state to info to XML that is sent
     * to the browser. The <code>getData</code> method is a good place to call this.
     * @param out The <code>BufferedWriter</code> used to write data.
     * @throws IOException Generic write failure.
     */
    public void writeGadgetXMLStartTagWithState(BufferedWriter out) throws IOException {
        // The element name is the runtime class name, while getData closes it with a literal class
        // name, so the two match only for this exact class.
        StringBuffer sb = new StringBuffer();
        sb.append("<");
        sb.append(getClass().getName());
        String gadgetState = getState();
        if (gadgetState != null) {
            sb.append(" state=\"");
            sb.append(gadgetState);
            sb.append("\"");
        }
        sb.append(">");
        out.write(sb.toString());
    }
    
    /** Writes the XML tag for the gadget instance with the given state in place of the gadget's own state.
     * The <code>getData</code> method is a good place to call this.
     * @param temporaryState The gadget state written for this request; no state attribute is written when it is null.
     * @param out The <code>BufferedWriter</code> used to write data.
     * @throws IOException Generic write failure.
     */
    public void writeGadgetXMLStartTagWithTemporaryState(String temporaryState, BufferedWriter out) throws IOException {
        // A null writer writes nothing and raises no error.
        if (out != null) {
            // For "UploadFiles" this gives
            // <com.novell.nps.gadgets.cmFileSharing.CmFileSharingGadget state="UploadFiles">; the
            // value is added without XML escaping.
            StringBuffer sb = new StringBuffer();
            sb.append("<");
            sb.append(getClass().getName());
            if (temporaryState != null) {
				sb.append(" state=\"");
				sb.append(temporaryState);
				sb.append("\"");
            }
            sb.append(">");
			out.write(sb.toString());
        }
    }
    
    private String errorString = null;

    /**
     * Each error field is set by its action handler and cleared by its result render after
     * writing.
     */
    private String uploadFilesErrorString = null;
    private String deleteFilesErrorString = null;
	private String createDirectoryErrorString = null;
    private static final String STATE               = "State";
	private static final String STATE_NORMAL        = "Normal";
    private static final String STATE_DETAIL 	    = "Detail";
    private static final String STATE_UPLOAD_FILES  = "UploadFiles";    
    private static final String STATE_UPLOAD_FILES_RESULT = "UploadFilesResult";    
    private static final String STATE_DELETE_FILES  = "DeleteFiles";
    private static final String STATE_DELETE_FILES_RESULT  = "DeleteFilesResult";
    private static final String STATE_CREATE_DIRECTORY = "CreateDirectory";
    private static final String STATE_CREATE_DIRECTORY_RESULT = "CreateDirectoryResult";
    private static final String STATE_ADD_SHORTCUT = "AddShortcut";
    private static final String STATE_ADD_SHORTCUT_RESULT = "AddShortcutResult";
    private static final String STATE_SHOW_DOWNLOADS = "ShowDownLoads";
    public static final String TAG_CURRENT_DIRECTORY = "CurrentDirectory";
    public static final String TAG_DIRECTORY_SHORTCUTS = "DirectoryShortcuts";
    public static final String TAG_DIRECTORY_SHORTCUT = "DirectoryShortcut";
    public static final String TAG_NFS_OBJECT = "NFSObject";
    public static final String TAG_ERROR_STRING  = "ErrorString";
    /**
     * The same text is also registered as an action name in init.
     */
    public static final String PARAM_CHANGE_DIRECTORY ="cd";
    public static final String PARAM_FILE = "file";
    public static final String PARAM_SHORTCUT_NAME = "shortcutName";
    public static final String PARAM_YES_BUTTON = "yesButton";
    public static final String PARAM_NO_BUTTON = "noButton";
    public static final String PARAM_DIRECTORY_NAME = "directoryName";
    public static final String PARAM_PATH = "path";
    /**
     * Always appended after m_sBaseFilePath. onCdAction can set it to a value without a leading
     * slash.
     */
    private String currentPath = "/";
    /**
     * Short date with full time in the JVM default locale, not the gadget locale used for
     * messages.
     */
    private DateFormat df = DateFormat.getDateTimeInstance(DateFormat.SHORT,DateFormat.FULL,Locale.getDefault());
    /**
     * Filled by getDeleteFilesData and read by onDeleteFilesAction.
     */
    private String files[];
    /**
     * Prefix for every store path; downloadFile appends the requested name directly to it.
     */
    public String m_sBaseFilePath = "/files";
    public static String m_sBaseHistoryFilePath = "/history";
    /**
     * Stays true unless init finds a community assignment and the checks there fail.
     */
    private boolean bAllowChanges = true;
    private static String DT = "cmFileGadget";
    private boolean bInCommunityMode = false;
    private static Properties owner = new Properties();

}
