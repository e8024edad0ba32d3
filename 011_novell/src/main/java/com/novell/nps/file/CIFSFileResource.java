/*
 * Represents a file or directory on an SMB share as an NPSFileResource, backed by a jcifs SmbFile.
 * Each constructor builds the SmbFile and records the resource base and a slash-separated path
 * relative to it. Before that, it rejects any path whose ".." segments would climb above the base.
 * Query methods forward to the SmbFile and turn SmbException into false, 0 or null, some of them
 * after logging at level 1. Children come from getChildResource, which carries the base and path
 * forward, and streams are opened by the CIFS stream classes given this object.
 */
package com.novell.nps.file;

import com.novell.nps.debug.Debug;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;

import jcifs.smb.SmbException;
import jcifs.smb.SmbFile;

public class CIFSFileResource implements NPSFileResource {
    static final String DT = "CIFSFileResource";

    static final char         separatorChar = '/';
    static final String       separator     = "/";

    SmbFile                   smbFile;
    /**
     * parent and child are set only by the two-argument and parent-child constructors; the
     * three-argument constructor leaves them null.
     */
    String                    child;
    String                    parent;
    /**
     * path is the slash-separated location under resourceBase, such as "/docs/a.txt"; mkdirs
     * derives parent locations from the stored parent string rather than from the SmbFile.
     */
    String                    path;
    String                    resourceBase;

    /** Initialize a CIFSFileResource based on a resource base, 
     * a subpath, and a filename.
     * @param resourceBase
     * @param subPath
     * @param name
     */
    public CIFSFileResource(String resourceBase, String subPath, String name) {
        // Any failure here, including a rejected path or an SMB error, is logged and swallowed, so
        // the object can come back with smbFile and path still null.
        try {
            // The base folder is created on demand; SmbFile.mkdir makes only its last level.
            SmbFile smbFile = new SmbFile(resourceBase);
            if (!smbFile.exists()) {
                smbFile.mkdir();
            }
            // The check runs before the target SmbFile is built, so "a/../../x" is rejected: depth
            // goes 1, 0, -1 and throws.
            String joined = ((subPath != null) ? subPath : "") + name;
            checkRelativePath(joined);
            // resourceBase, subPath and name are joined with no separator added, so callers supply
            // the slashes in subPath themselves.
            this.smbFile = new SmbFile(resourceBase + joined);

            this.resourceBase = resourceBase;
            String parentPath = (subPath != null) ? subPath : separator;
            if (name == null) {
                throw new NullPointerException();
            }
            // Unlike the other constructors, this one does not set parent or child.
            this.path = parentPath + separator + name;
        } catch (Exception e) {
            Debug.log(DT, e);
        }
    }

    /** Initialize a CIFSFileResource based on a resource base, and a 
     * relative path.
     * @param resourceBase
     * @param path
     */
    public CIFSFileResource(String resourceBase, String path) {
        // As in the other string constructor, every exception is logged and swallowed.
        try {
            SmbFile smbFile = new SmbFile(resourceBase);
            if (!smbFile.exists()) {
                smbFile.mkdir();
            }
            checkRelativePath(path);
            // substring(1) drops the leading separator so the path resolves beneath the base
            // SmbFile; for example "/docs/a.txt" becomes "docs/a.txt", which means path must start
            // with a separator.
            this.smbFile = new SmbFile(smbFile, path.substring(1));

            this.resourceBase = resourceBase;
            this.path = (path != null) ? path : separator;
            // parent is everything before the last separator: "/docs/a.txt" gives "/docs", and
            // "/a.txt" gives the empty string.
            this.parent = path.substring(0, path.lastIndexOf(separatorChar));
            this.child = this.smbFile.getName();
        } catch (Exception e) {
            Debug.log(DT, e);
        }
    }

    /** Initialize a CIFSFileResource based on a parent FileResource 
     *  and a child name.
     * @param parent
     * @param child
     */
    public CIFSFileResource(CIFSFileResource parent, String child) {
        // Only IOException is caught here, so the IllegalArgumentException from the path check
        // reaches the caller, unlike in the two string constructors.
        try {
            // The check covers the parent's whole path plus the child, so a child of ".." under
            // "/docs" passes (depth 1, then 0) but under "/" it fails at once.
            checkRelativePath(parent.getPath() + separator + child);
            // The child SmbFile is resolved against the parent's SmbFile, while path is rebuilt by
            // joining the parent path and the child with one separator.
            this.smbFile = new SmbFile(parent.getSmbFile(), child);

            this.resourceBase = parent.getResourceBase();
            this.parent = parent.getPath();
            this.child = child;
            this.path = this.parent + separator + this.child;
        } catch (IOException e) {
            Debug.log(DT, e);
        }
    }

    /** Get the internal SmbFile.
     * @return the internal SmbFile
     */
    public SmbFile getSmbFile() {
        return this.smbFile;
    }

    /**
     * The child inherits this resource base and extends this path, so its escape check sees the
     * full chain.
     */
    public NPSFileResource getChildResource(String name) {
        return new CIFSFileResource(this, name);
    }

    public String getName() {
        return this.smbFile.getName();
    }

    public String getParent() {
        return this.parent;
    }

    public String getPath() {
        return this.path;
    }

    public String getCanonicalPath() {
        return this.smbFile.getCanonicalPath();
    }

    /**
     * An SMB error counts as "does not exist", with no logging.
     */
    public boolean exists() {
        try {
            return this.smbFile.exists();
        } catch (SmbException e) {
            return false;
        }
    }

    public boolean canRead() {
        try {
            return this.smbFile.canRead();
        } catch (SmbException e) {
            return false;
        }
    }

    public boolean canWrite() {
        try {
            return this.smbFile.canWrite();
        } catch (SmbException e) {
            return false;
        }
    }

    public boolean isDirectory() {
        try {
            return this.smbFile.isDirectory();
        } catch (SmbException e) {
            log(e);
            return false;
        }
    }

    public boolean isFile() {
        try {
            return this.smbFile.isFile();
        } catch (SmbException e) {
            log(e);
            return false;
        }
    }

    public boolean isHidden() {
        try {
            return this.smbFile.isHidden();
        } catch (SmbException e) {
            log(e);
            return false;
        }
    }

    public long lastModified() {
        try {
            return this.smbFile.lastModified();
        } catch (SmbException e) {
            log(e);
            return 0;
        }
    }

    /**
     * An SMB error yields null, which NPSFile.listFiles passes on as null.
     */
    public String[] list() {
        try {
            return this.smbFile.list();
        } catch (SmbException e) {
            return null;
        }
    }

    /**
     * Renaming works only between CIFS resources; any other destination type returns false without
     * contacting the share. SmbFile.renameTo returns nothing and signals failure by throwing, so
     * reaching the return means success.
     */
    public boolean renameTo(NPSFileResource dest) {
        if (dest instanceof CIFSFileResource) {
            SmbFile dstFile = ((CIFSFileResource)dest).getSmbFile();
            try {
                this.smbFile.renameTo(dstFile);
                return true;
            } catch (SmbException e) {
                log(e);
            }
        }

        return false;
    }

    /**
     * A directory is deleted only when it is empty: if listFiles finds any entry, false is
     * returned and nothing is removed, so callers must clear the contents first, as
     * NPSFile.removeDirectory does.
     */
    public boolean delete() {
        try {
            if (this.smbFile.isDirectory()) {
                try {
                    SmbFile[] files = smbFile.listFiles();
                    if (files != null && files.length > 0) {
                        return false;
                    }
                } catch (SmbException e) {
                    log(e);
                    return false;
                }
            }
            // SmbFile.delete reports failure only by throwing, so getting past it means the entry
            // is gone.
            this.smbFile.delete();
            return true;
        } catch (SmbException e) {
            log(e);
            return false;
        }
    }

    public long length() {
        try {
            return this.smbFile.length();
        } catch (SmbException e) {
            log(e);
            return 0;
        }
    }

    public boolean mkdir() {
        try {
            this.smbFile.mkdir();
            return true;
        } catch (SmbException e) {
            log(e);
            return false;
        }
    }

    /**
     * Returns false when the target already exists; otherwise it tries mkdir, and on failure it
     * makes the parent path recursively and retries. For "/a/b/c" with only the base present: c
     * fails, "/a/b" fails, "/a" succeeds, then b and c are made on the way back up.
     */
    public boolean mkdirs() {
        if (exists()) {
            return false;
        }
        if (mkdir()) {
            return true;
        }
        // When parent is null, as after the three-argument constructor, a failed mkdir ends in
        // false with no recursion; an existing parent also returns false at once, so mkdir is not
        // retried.
        String parentDir = getParent();
        return (parentDir != null && parentDir.length() > 0 && 
                (new CIFSFileResource(getResourceBase(), getParent()).mkdirs()) &&
                mkdir());
    }

    public String getResourceBase() {
        return this.resourceBase;
    }

    public URL toURL() throws MalformedURLException {
        return this.smbFile.toURL();
    }

    public int hashCode() {
        return this.smbFile.hashCode();
    }

    public boolean equals(Object obj) {
        return (obj instanceof CIFSFileResource)
            && this.smbFile.equals(((CIFSFileResource)obj).getSmbFile());
    }

    public String toString() {
        return this.smbFile.toString();
    }

    /**
     * Each call opens a new stream bound to this resource.
     */
    public NPSFileResourceInputStream getInputStream() throws IOException {
        return new CIFSFileInputStream(this);
    }

    public NPSFileResourceOutputStream getOutputStream() throws IOException {
        return new CIFSFileOutputStream(this);
    }

    public NPSFileResourceOutputStream getOutputStream(boolean append)
        throws IOException {
        return new CIFSFileOutputStream(this, append);
    }
    
    private String getSmbURL() {
    	StringBuffer smbURL = new StringBuffer();
    	smbURL.append("smb:\\");
    	return smbURL.toString();
    }

    /**
     * Rejects a path that would leave the resource base by counting depth segment by segment,
     * after turning backslashes into slashes. Empty and "." segments are skipped, ".." goes up one
     * and any other name goes down one. Depth may never drop below zero at any point, so "a/../b"
     * passes (1, 0, 1) but "../a/b" fails on its first segment even though it would end at depth
     * 1.
     */
    private static void checkRelativePath(String relative) {
        int depth = 0;
        String[] segments = relative.replace('\\', separatorChar).split(separator);
        for (int i = 0; i < segments.length; i++) {
            String segment = segments[i];
            if (segment.length() == 0 || segment.equals(".")) {
                continue;
            }
            if (segment.equals("..")) {
                if (--depth < 0) {
                    throw new IllegalArgumentException("Path outside of resource base: " + relative);
                }
            } else {
                depth++;
            }
        }
    }

    /**
     * Logs under the DT tag only when Debug.isLoggable(1) is true.
     */
    private void log(SmbException e) {
        if (Debug.isLoggable(1)) {
            Debug.log(DT, Debug.LOG_HIGH, e);
        }
    }
}
