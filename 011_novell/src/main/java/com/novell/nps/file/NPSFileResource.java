package com.novell.nps.file;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;

/**
 * A file or directory that gadget files are kept in, on the local disk (LocalFileResource) or
 * on an SMB share (CIFSFileResource). Paths are slash-separated and relative to a resource base.
 */
public interface NPSFileResource {

    public String getName();

    public String getParent();

    public String getPath();

    public String getCanonicalPath();

    public boolean exists();

    public boolean canRead();

    public boolean canWrite();

    public boolean isDirectory();

    public boolean isFile();

    public boolean isHidden();

    public long lastModified();

    public long length();

    public String[] list();

    public NPSFileResource getChildResource(String name);

    public boolean renameTo(NPSFileResource dest);

    public boolean delete();

    public boolean mkdir();

    public boolean mkdirs();

    public URL toURL() throws MalformedURLException;

    public NPSFileResourceInputStream getInputStream() throws IOException;

    public NPSFileResourceOutputStream getOutputStream() throws IOException;

    public NPSFileResourceOutputStream getOutputStream(boolean append) throws IOException;
}
