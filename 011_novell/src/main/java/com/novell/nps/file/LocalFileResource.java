/*
 * Represents a file or directory on the local disk as an NPSFileResource, backed by java.io.File
 * and mirroring the CIFS resource. Constructors build the File under a resource base after
 * checking that ".." segments never climb above it. They record a slash-separated path relative to
 * that base. The string constructors also create the base directory and its ancestors. Most
 * queries forward straight to File, which reports failure through return values rather than
 * exceptions.
 */
package com.novell.nps.file;

import com.novell.nps.debug.Debug;

import java.io.File;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;

public class LocalFileResource implements NPSFileResource {
    static final String DT = "LocalFileResource";

    static final char         separatorChar = '/';
    static final String       separator     = "/";

    File                      file;
    String                    child;
    String                    parent;
    String                    path;
    String                    resourceBase;

    /** Initialize a LocalFileResource based on a resource base, 
     * a subpath, and a filename.
     * @param resourceBase
     * @param subPath
     * @param name
     */
    public LocalFileResource(String resourceBase, String subPath, String name) {
        // Failures are logged and swallowed, leaving the fields null.
        try {
            // mkdirs creates the base and any missing ancestors; its result is ignored, so an
            // already existing base is fine.
            new File(resourceBase).mkdirs();
            
            String joined = ((subPath != null) ? subPath : "") + name;
            checkRelativePath(joined);
            // The parts are joined with no separator added, so subPath must carry its own slashes.
            this.file = new File(resourceBase + joined);

            this.resourceBase = resourceBase;
            // parent and child stay null here, unlike in the other constructors.
            String parentPath = (subPath != null) ? subPath : separator;
            if (name == null) {
                throw new NullPointerException();
            }
            this.path = parentPath + separator + name;
        } catch (Exception e) {
            Debug.log(DT, e);
        }
    }

    /** Initialize a LocalFileResource based on a resource base, and a 
     * relative path.
     * @param resourceBase
     * @param path
     */
    public LocalFileResource(String resourceBase, String path) {
        try {
            File file = new File(resourceBase);
            file.mkdirs();
            checkRelativePath(path);
            // path must begin with a separator: "/docs/a.txt" becomes "docs/a.txt" under the base
            // directory.
            this.file = new File(file, path.substring(1));

            this.resourceBase = resourceBase;
            this.path = (path != null) ? path : separator;
            // parent is the text before the last separator, for example "/docs" for "/docs/a.txt"
            // or "" for "/a.txt".
            this.parent = path.substring(0, path.lastIndexOf(separatorChar));
            this.child = this.file.getName();
        } catch (Exception e) {
            Debug.log(DT, e);
        }
    }

    /** Initialize a LocalFileResource based on a parent FileResource 
     *  and a child name.
     * @param parent
     * @param child
     */
    public LocalFileResource(LocalFileResource parent, String child) {
        // There is no try block here, so an IllegalArgumentException from the check, or a
        // NullPointerException for a null parent, goes to the caller.
        checkRelativePath(parent.getPath() + separator + child);
        this.file = new File(parent.getFile(), child);

        this.resourceBase = parent.getResourceBase();
        this.parent = parent.getPath();
        this.child = child;
        this.path = this.parent + separator + this.child;
    }

    /** Get the internal File.
     * @return the internal File
     */
    public File getFile() {
        return this.file;
    }

    public NPSFileResource getChildResource(String name) {
        return new LocalFileResource(this, name);
    }

    public String getName() {
        return this.file.getName();
    }

    public String getParent() {
        return this.parent;
    }

    public String getPath() {
        return this.path;
    }

    /**
     * Returns null after logging when canonicalization fails with IOException.
     */
    public String getCanonicalPath() {
        try {
            return this.file.getCanonicalPath();
        } catch (IOException e) {
            Debug.log(DT, e);
            return null;
        }
    }

    public boolean exists() {
        return this.file.exists();
    }

    public boolean canRead() {
        return this.file.canRead();
    }

    public boolean canWrite() {
        return this.file.canWrite();
    }

    public boolean isDirectory() {
        return this.file.isDirectory();
    }

    public boolean isFile() {
        return this.file.isFile();
    }

    public boolean isHidden() {
        return this.file.isHidden();
    }

    public long lastModified() {
        return this.file.lastModified();
    }

    /**
     * File.list returns null when this is not a directory or an I/O error occurs.
     */
    public String[] list() {
        return this.file.list();
    }

    /**
     * Renaming works only between local resources; any other destination returns false without
     * touching the disk.
     */
    public boolean renameTo(NPSFileResource dest) {
        if (dest instanceof LocalFileResource) {
            File dstFile = ((LocalFileResource)dest).getFile();
            return this.file.renameTo(dstFile);
        }

        return false;
    }

    /**
     * File.delete returns false for a non-empty directory, matching the empty-only rule of the
     * CIFS resource.
     */
    public boolean delete() {
        return this.file.delete();
    }

    public long length() {
        return this.file.length();
    }

    public boolean mkdir() {
        return this.file.mkdir();
    }

    /**
     * Unlike the CIFS resource, this works from the File itself rather than the stored parent
     * path, so it also works after the three-argument constructor.
     */
    public boolean mkdirs() {
        return this.file.mkdirs();
    }

    public String getResourceBase() {
        return this.resourceBase;
    }

    public URL toURL() throws MalformedURLException {
        return this.file.toURL();
    }

    public int hashCode() {
        return this.file.hashCode();
    }

    public boolean equals(Object obj) {
        return (obj instanceof LocalFileResource)
            && this.file.equals(((LocalFileResource)obj).getFile());
    }

    public String toString() {
        return this.file.toString();
    }

    public NPSFileResourceInputStream getInputStream() throws IOException {
        return new LocalFileInputStream(this);
    }

    public NPSFileResourceOutputStream getOutputStream() throws IOException {
        return new LocalFileOutputStream(this);
    }

    public NPSFileResourceOutputStream getOutputStream(boolean append)
        throws IOException {
        return new LocalFileOutputStream(this, append);
    }

    /**
     * Same escape check as in the CIFS resource: depth, counted over slash or backslash segments,
     * must stay at or above zero, so "x/../.." throws on its last segment.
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
}
