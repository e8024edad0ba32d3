package com.novell.nps.gadgets.admin;

import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.Locale;
import java.util.ResourceBundle;

import javax.servlet.ServletInputStream;
import javax.servlet.http.HttpServletRequest;

/**
  A class to handle multi-part input-streams, reading text lines as UTF-8
  and file contents as binary data.
 */
class NPSMultipartStreamHandler
{
    public NPSMultipartStreamHandler (ServletInputStream in, Locale locale)
    {
    
        this.in = in;
        m_res = ResourceBundle.getBundle(
                    "com.novell.nps.gadgets.admin.AdminGadgetRes", locale);
    }
    
    //-------------------------------------------------------------------------

    /**
      Retrieves and parses the boundary string from the Content-Type.
     */
    public String getBoundary(HttpServletRequest request)

        throws IOException
    {
    
        String type = request.getContentType();
        if (type == null || !type.toLowerCase().startsWith("multipart/form-data"))
            throw new IOException(m_res.getString("Posted_content_type"));
    
        String boundary = extractBoundary(type);
        if (boundary == null)
            throw new IOException(m_res.getString("Separation_boundary"));
    
        return boundary;
    }

    private String extractBoundary (String contentType)
    {
    
        int index = contentType.indexOf("boundary=");
        if (index == -1)
        {
            return null;
        }
        
        String boundary = contentType.substring(index+9);  // 9 for "boundary="
            // The real boundary is always preceded by an extra "--"
        return "--" + boundary;
    }

    //-------------------------------------------------------------------------

    public String readLine()
    
        throws IOException
    {
    
        StringBuffer sbuf = new StringBuffer();
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        int result;
        
        do
        {
            result = readLine(buf, 0, buf.length);  // this blocks
            if (result != -1)
            {
                bytes.write(buf, 0, result);
            }
        } while (result == buf.length); // loop only if the buffer was filled
        sbuf.append(bytes.toString("UTF-8"));

        // If nothing was read, return null
        if (sbuf.length() == 0)
        {
             return null;
        }
        
        // Cut off the trailing \r\n before returning the string
        if (sbuf.length() >= 2 && sbuf.charAt(sbuf.length() - 2) == '\r'
                && sbuf.charAt(sbuf.length() - 1) == '\n')
        {
            sbuf.setLength(sbuf.length() - 2);
        }
        
        return sbuf.toString();
    }

    //-------------------------------------------------------------------------

    /**
      Reads a binary line from the stream; returns -1 if nothing was read.
     */
    public int readLine(byte b[], int off, int len)
    
        throws IOException
    {
    
        int result = in.readLine(b, off, len);  // this blocks
        if (result > 0) {
            totalRead += result;
            return result;
        }
        return -1;
    }
    
    //--------------------------------------------------------------------------
    
    public String getFileName(String header)
    {
    
        // The header line will be a string of the format:
        //
        //     _ _ _ _ _ _ _ _ _ _filename="The filename.txt"
        //
        // The fields are delimited with spaces. The values are quoted.
    
        // Isolate the filename value
        int findex = header.indexOf("filename=\"");
        int lindex = header.indexOf("\"", findex + 11);
        if (findex == -1 || lindex == -1) return null;  // no filename attribute
        String filename = header.substring(findex + 10, lindex);
    
        // Remove the path preceding the filename, if any
        int lastSlash = filename.lastIndexOf("\\") + 1;   // 0 if no "\"
        if (lastSlash == 0) {
            lastSlash = filename.lastIndexOf("/") + 1;   // 0 if no "/"
        }
        filename = filename.substring(lastSlash);
    
        return filename;
    }
    
    //--------------------------------------------------------------------------
    
    public String getName(String header)
    {
        if (header == null) return null;

        int findex = header.indexOf("name=\"");
        int lindex = header.indexOf("\"", findex + 7);
        if (findex == -1 || lindex == -1) return null;
        return header.substring(findex + 6, lindex);
    }
    
    //--------------------------------------------------------------------------
    
    public byte[] readAndSaveFileToBuffer(String sBoundary)
    
        throws IOException
    {
        ByteArrayOutputStream baStream = new ByteArrayOutputStream();
        BufferedOutputStream out = new BufferedOutputStream(baStream, 8 * 1024);
    
        byte[] buf = new byte[100 * 1024];  // 100K buffer
        int read;
        boolean needsCRLF = false;
    
        // Read the first line
        read = readLine(buf, 0, buf.length);
    
        while ((read != -1) &&
            (read <= 2 ||
             buf[0] != '-' || buf[1] != '-' ||
             !(new String(buf, 0, read, "UTF-8").startsWith(sBoundary))))
        {
    
            if (needsCRLF) {
                // The previous line ended with a CRLF which is now known to
                // be part of the file, not of the multipart separation,
                // so write it out before continuing.
                out.write('\r');
                out.write('\n');
                needsCRLF = false;
            }
    
            // Write the line
            // If it was \r\n terminated, cut the \r\n from the file's data
            // and remember it; it is written out later only if the next
            // line turns out not to be the boundary.
            if (read >= 2 &&
                buf[read - 2] == '\r' && buf[read - 1] == '\n') {
                out.write(buf, 0, read - 2);
                needsCRLF = true;
            }
            else {
                out.write(buf, 0, read);
            }
        
            // Read the next line to see if it's the boundary
            read = readLine(buf, 0, buf.length); // this blocks
        }
       
        out.flush();
        out.close();
      
        byte[] bufOut = baStream.toByteArray(); 
        baStream.close();
        return bufOut;
    }
    
    //--------------------------------------------------------------------------
    
    ServletInputStream in;
    int totalRead = 0;

    byte[] buf = new byte[8 * 1024];  // line buffer; longer lines are read in several chunks

    private ResourceBundle m_res = null;

}
