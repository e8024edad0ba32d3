/*
 * Parses a multipart/form-data servlet request by hand, line by line through the inner stream
 * wrapper, and keeps the form values and one uploaded package file. processRequest sets the web
 * app root and calls extractInfo, which checks the content type and boundary. extractInfo then
 * calls extractEntry until the stream ends, and extractEntry passes each part header to
 * fillInValue. fillInValue stores the CONTAINER and GADGETOBJECT values in fields. For
 * GADGETPACKAGE it streams the body into WEB-INF/outbox through readAndSaveFile, and the getters
 * later return the client's name and the saved path.
 */
package com.novell.nps.gadgets.webmail;

import com.novell.nps.PortalServlet;
import com.novell.nps.debug.Debug;
import com.novell.nps.gadgetManager.GadgetInstanceException;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Locale;
import java.util.ResourceBundle;

import javax.servlet.ServletInputStream;
import javax.servlet.http.HttpServletRequest;

public class FileUploader {

	private ResourceBundle m_res = null;
	String container = null;
	String object = null;
	String packageName = null;
	String webAppBase = null;
	/**
	 * The client's file name with any directory part removed, set by getFileName(String).
	 */
	String m_FileName = null;
	/**
	 * Path of the file actually written; it is cleared again if saving throws.
	 */
	String m_TempFileName = null;

	public static final String INSTALL_GADGET = new String("Install Gadget");
	public static final int INSTALL_GADGET_ID = 1;

	String m_currentObject = null;
	String m_currentType = null;
	int m_currentTaskID = 0;
	String m_currentPCO = null;
	public static final int INITIAL_SCREEN = 1;
	public static final int STATUS_SUCCESS = 2;
	public static final int STATUS_ERROR = 3;
	/**
	 * Starts at INITIAL_SCREEN and changes only when processRequest sees a multipart request.
	 */
	private int currentState = INITIAL_SCREEN;

	public FileUploader(Locale locale) {
		this.m_res = ResourceBundle.getBundle("com.novell.nps.gadgets.webmail.WebMailGadgetRes", locale);//$NON-NLS-1$
	}


	class NPSMultipartStreamHandler {
		ServletInputStream in;
		int totalRead = 0;

		byte[] buf = new byte[8 * 1024];

		public NPSMultipartStreamHandler(ServletInputStream in) {
			this.in = in;
		}

		/**
		 * Joins chunks while each read fills the 8 KB buffer exactly, so a 10000-byte line arrives
		 * as 8192 plus 1808 bytes and the loop stops on the shorter chunk. Bytes map one-to-one to
		 * chars via ISO-8859-1. The last two chars, taken as CRLF, are dropped, and null means end
		 * of stream.
		 */
		public String readLine() throws IOException {
			StringBuffer sbuf = new StringBuffer();
			int result;
			do {
				result = readLine(buf, 0, buf.length); // This read deletes
														// CRLF
				if (result != -1) {
					sbuf.append(new String(buf, 0, result, "ISO-8859-1"));
				}
			} while (result == buf.length);

			if (sbuf.length() == 0) {
				return null;
			}
			sbuf.setLength(sbuf.length() - 2);
			return sbuf.toString();
		}

		/**
		 * Folds zero and negative results into -1 so callers test a single end marker.
		 */
		public int readLine(byte b[], int off, int len) throws IOException {
			int result = in.readLine(b, off, len); // This read leaves CRLF
			if (result > 0) {
				totalRead += result;
			} else {
				result = -1;
			}

			return result;
		}
	}

	private String extractBoundary(String ct) {
		int index = ct.indexOf("boundary=");
		if (index == -1) {
			return null;
		}
		// For "multipart/form-data; boundary=abc" this yields "--abc", the delimiter as it appears
		// in the body.
		String boundary = ct.substring(index + 9); // 9 for "boundary="
		return ("--" + boundary);
	}

	public String getFileName() {
		if (m_FileName != null)
			return new String(m_FileName);
		else
			return null;
	}

	public String getTempFileName() {
		if (m_TempFileName != null)
			return new String(m_TempFileName);
		else
			return null;
	}

	/**
	 * Each line's trailing CRLF is held back until another data line follows, so the CRLF before
	 * the boundary line, which belongs to the delimiter, never reaches the file. The boundary line
	 * itself is consumed here.
	 */
	private void readAndSaveFile(NPSMultipartStreamHandler min, String boundary, String fname) throws IOException {
		File outFile = new File(fname);
		FileOutputStream fileOut = new FileOutputStream(outFile);
		m_TempFileName = fname;
		BufferedOutputStream out = new BufferedOutputStream(fileOut, 8 * 1024); // Prepare for fast saving.
		int c;
		byte b[] = new byte[100 * 1024];
		boolean seenCR = false;
		boolean saved = false;

		try {
			while ((c = min.readLine(b, 0, b.length)) != -1) {
				// Testing the two dashes first avoids building a String for every data line.
				if (c > 2 && b[0] == '-' && b[1] == '-' && (new String(b, 0, c, "ISO-8859-1")).startsWith(boundary)) {
					break;
				}

				// It's the previously read CRLF, which we need to reprint
				if (seenCR) {
					out.write('\r');
					out.write('\n');
					seenCR = false;
				}

				// Are we ending on a CRLF?
				if (c >= 2 && b[c - 2] == '\r' && b[c - 1] == '\n') {
					out.write(b, 0, c - 2); // Don't write the CRLF
					seenCR = true;
				} else {
					out.write(b, 0, c); // Then nothing to withhold
				}
			}

			out.flush();
			saved = true;
		} finally {
			out.close(); // Also closes fileOut
			fileOut.close();
			// Any exception from reading or writing leaves saved false, so the partial file is
			// deleted.
			if (!saved) {
				outFile.delete();
				m_TempFileName = null;
			}
		}
	}

	private void extractInfo(HttpServletRequest req) throws IOException {
		String contentType = req.getContentType();
		if ((contentType == null) || !contentType.toLowerCase().startsWith("multipart/form-data")) {
			throw new IOException(m_res.getString("Posted_content_type")); //$NON-NLS-1$
		}

		String boundary = extractBoundary(contentType);
		if (boundary == null) {
			throw new IOException(m_res.getString("Separation_boundary"));//$NON-NLS-1$
		}

		NPSMultipartStreamHandler nps = new NPSMultipartStreamHandler(req.getInputStream());

		// Any parsing failure is logged and rethrown as an IOException that keeps the original
		// cause.
		try {
			while (extractEntry(nps, boundary)) {

			}
		} catch (Exception ignored) {
			Debug.log("InstallGadget", ignored);
			IOException ioe = new IOException(ignored.getMessage());
			ioe.initCause(ignored);
			throw ioe;
		}
	}

	/**
	 * For filename="C:\dir\pkg.zip" the text between the quotes is cut after the last slash or
	 * backslash, giving "pkg.zip". The offset 10 is the length of filename=".
	 */
	private String getFileName(String line) {
		int filenameBegin = line.indexOf("filename=\"");
		int filenameEnd = line.indexOf("\"", filenameBegin + 10);
		if ((filenameBegin == -1) || (filenameEnd == -1)) {
			return null;
		}
		String filename = line.substring(filenameBegin + 10, filenameEnd); // 10 for filename="
		int slashPos = Math.max(filename.lastIndexOf("\\"), filename.lastIndexOf("/"));
		filename = filename.substring(slashPos + 1); // past last slash
		m_FileName = filename;
		return filename;
	}

	private String getName(String line) {
		if (line != null) {
			int nameBegin = line.indexOf("name=\"");
			int nameEnd = line.indexOf("\"", nameBegin + 7);
			if ((nameBegin == -1) && (nameEnd == -1)) {
				return null;
			}
			return line.substring(nameBegin + 6, nameEnd);
		}
		return null;
	}

	/**
	 * A boundary line is skipped, so the next line is the part header. The closing "--abc--" also
	 * contains the boundary, and the null read after it returns false, which ends the loop.
	 */
	private boolean extractEntry(NPSMultipartStreamHandler nps, String boundary) throws IOException {
		String line;
		line = nps.readLine();

		if (line == null) {
			return false;
		}
		if (line.indexOf(boundary) != -1) {
			line = nps.readLine();
		}

		if (line != null) {
			fillInValue(line, nps, boundary);
			return true;
		} else {
			return false;
		}
	}

	private void fillInValue(String line, NPSMultipartStreamHandler nps, String boundary) throws IOException {

		String name = getName(line);
		nps.readLine(); // ie blank space

		if (name.equals("CONTAINER")) //$NON-NLS-1$
		{
			container = nps.readLine();
			return;
		}

		if (name.equals("GADGETOBJECT")) { //$NON-NLS-1$
			object = nps.readLine();
			return;
		}

		if (name.equals("GADGETPACKAGE")) { //$NON-NLS-1$
			nps.readLine();
			packageName = getFileName(line);
			File outbox = new File(webAppBase + "WEB-INF/outbox/");
			outbox.mkdirs();
			// The millisecond suffix keeps repeated uploads of one name from overwriting each
			// other.
			String target = webAppBase + "WEB-INF/outbox/" + packageName + System.currentTimeMillis();
			// Names containing ".." that resolve outside the outbox are rejected before anything
			// is written.
			if (!isInsideFolder(outbox, new File(target))) {
				throw new IOException("Invalid file name: " + packageName);
			}
			readAndSaveFile(nps, boundary, target);
			return;

		}
		// Unknown fields are skipped by reading a single value line.
		nps.readLine();
	}

	private static boolean isInsideFolder(File folder, File file) throws IOException {
		String base = folder.getCanonicalPath();
		// Adding the separator keeps a sibling such as "/x/outbox2/f" from matching the base
		// "/x/outbox".
		if (!base.endsWith(File.separator)) {
			base = base + File.separator;
		}
		return file.getCanonicalPath().startsWith(base);
	}

	public void processRequest(HttpServletRequest request) throws GadgetInstanceException {
		// This must run before parsing, because fillInValue builds the outbox path from it.
		webAppBase = PortalServlet.getRealPath("/");

		String contentType = request.getContentType();
		request.getParameter("GADGETPACKAGE");
		request.getServletPath();

		if (contentType != null && contentType.indexOf("multipart/form-data") != -1) {
			try {
				extractInfo(request);
			} catch (Exception ioEx) {
				// Once set, STATUS_ERROR stays because the check below never overwrites it.
				currentState = FileUploader.STATUS_ERROR;
			}
			if (currentState != FileUploader.STATUS_ERROR) {
				currentState = FileUploader.STATUS_SUCCESS;
			}
		}

	}
}
