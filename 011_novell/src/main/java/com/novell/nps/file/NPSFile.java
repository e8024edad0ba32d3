/*
 * Gives gadget code one file API over an NPSFileResource that NPSFileManager picks for a gadget
 * and path, so the same calls work whichever resource type backs the file. Most methods forward to
 * that resource. A child is made from a parent NPSFile, so it keeps the parent's gadget and
 * extends its resource path. Static helpers list the CM directories under the CM file base and
 * delete them. Deletion runs depth-first, because resources delete only empty directories.
 */
package com.novell.nps.file;

import com.novell.nps.configManager.ConfigData;
import com.novell.nps.debug.Debug;
import com.novell.nps.gadgetManager.GadgetInstance;
import com.novell.nps.gadgetManager.GadgetInstanceException;

import java.net.MalformedURLException;
import java.net.URL;

public class NPSFile {
    /**
     * The resource holds all file state; getPath reads from it, not from the path field.
     */
    NPSFileResource           resource;
    GadgetInstance            gadget;
    String                    path;

    /** Create an NPSFile for the path local to the gadget.
     * @param gadget
     * @param path
     */
    public NPSFile(GadgetInstance gadget, String path) {
        // NPSFileManager chooses the resource type and location from the gadget and path.
        this.resource = NPSFileManager.getNPSFileResource(gadget, path);
        this.path = path;
        this.gadget = gadget;
    }

    /** Create an NPSFile relative to the parent file.
     * 
     * @param parent
     * @param child
     */
    public NPSFile(NPSFile parent, String child) {
        // The child resource comes from the parent's getChildResource, so the parent's base and
        // escape check apply, and the gadget is shared.
        this.resource = parent.getResource().getChildResource(child);
        this.gadget = parent.getGadget();
        this.path = resource.getPath();
    }

    /** Create an NPSFile for the path among the files of a CM folder (a community's).
     *
     * @param cmDirName
     * @param cd the settings of the folder's owner
     * @param path
     */
    public NPSFile(String cmDirName, ConfigData cd, String path) {
        this.resource = NPSFileManager.getNPSCmFileBase(cd, cmDirName, path);
        this.path = path;
    }

    /** Create an NPSFile relative to the gadget resources folder.
     * 
     * @param gadget
     * @param entry
     * @param resourcePath
     */
    public NPSFile(GadgetInstance gadget, String entry, String resourcePath) {
        this.gadget = gadget;
        // The resource is the entry and resource path under the gadget's resource, and path is copied from it.
        this.resource = NPSFileManager.getNPSFileResource(gadget).getChildResource(entry).getChildResource(resourcePath);
        this.path = resource.getPath();
    }
    
    /** Get the names of the CM folders used by gadgets.
     */
    public static String[] getCmDirNames() {
        // Lists the entries at "/" of the CM file base, passing no config data or directory name;
        // the result is whatever the resource's list returns, null included.
        NPSFileResource cmDir = NPSFileManager.getNPSCmFileBase(null, null, "/");
        return cmDir.list();
    }

    /**
     * Removes the named CM directory and everything beneath it. Returns true when all of it is
     * gone; returns false after logging at level 3 when a delete fails. Entries deleted before the
     * failure stay deleted.
     */
    public static boolean deleteAllCmFiles(ConfigData cd, String cmDirName) {
        NPSFileResource cmDir = NPSFileManager.getNPSCmFileBase(cd, cmDirName, "/");
        try {
            removeDirectory(cmDir, cd, cmDirName);
            return true;
        } catch (GadgetInstanceException e) {
            Debug.log("NPSFile", Debug.LOG_LOW, e);
            return false;
        }
    }

    /**
     * Deletes depth-first: files go directly, each child directory is emptied recursively before
     * its own delete, and the directory itself goes last. For a tree d with f and s/g, the order
     * is f, g, s, d. The first failing delete throws "Access Denied" and stops the walk.
     */
    private static boolean removeDirectory(NPSFileResource directory, ConfigData cd, String cmDirName)
    throws GadgetInstanceException {
        String[] resourceNames = directory.list();
        for (int i = 0; i < resourceNames.length; i++) {
            NPSFileResource resource = directory.getChildResource(resourceNames[i]);
            if (resource.isDirectory()) {
                // A failure deeper down propagates as the exception; the return value is not
                // needed, because success always returns true.
                removeDirectory(resource, cd, cmDirName);
            } else if (!resource.delete()) {
                throw (new GadgetInstanceException("Access Denied"));
            }
        }

        if (!directory.delete()) {
            throw (new GadgetInstanceException("Access Denied"));
        }
        return true;
    }

    /** Get the name of the file.
     */
    public String getName() {
        return resource.getName();
    }

    /** Get the parent path of the file.
     */
    public String getParent() {
        return resource.getParent();
    }

    /** Get the path of the file.
     */
    public String getPath() {
        return resource.getPath();
    }

    /** Get the canonical path of the file.
     */
    public String getCanonicalPath() {
        return resource.getCanonicalPath();
    }

    /** Does the file exist?
     * @return true if the file exists
     */
    public boolean exists() {
        return resource.exists();
    }

    /** Can you read the file?
     * @return true if the file can be read
     */
    public boolean canRead() {
        return resource.canRead();
    }

    /** Can you write to the file?
     * @return true if the file can be written to
     */
    public boolean canWrite() {
        return resource.canWrite();
    }

    /** Is the path a directory?
     * @return true if the path is a directory
     */
    public boolean isDirectory() {
        return resource.isDirectory();
    }

    /** Is the path a file?
     * @return true if the path is a file
     */
    public boolean isFile() {
        return resource.isFile();
    }

    /** Is the path hidden?
     * @return true if the path is hidden
     */
    public boolean isHidden() {
        return resource.isHidden();
    }

    /** Get the last modified time.
     * @return numeric value of last modified time
     */
    public long lastModified() {
        return resource.lastModified();
    }

    /** Get the list of files and directories underneath this path.
     * @return array of file names in this path, or null
     */
    public String[] list() {
        return resource.list();
    }
    
    /** Get the list of NPSFiles under this path.
     * @return array of NPSFiles in this path, or null
     */
    public NPSFile[] listFiles() {
        // Each name becomes a child NPSFile through the parent constructor, keeping the listing
        // order and the gadget. A null listing gives null, and an empty directory gives an empty
        // array.
        String[] names = list();
        if (names != null) {
            NPSFile[] files = new NPSFile[names.length];
            for (int i = 0; i < names.length; i++) {
                files[i] = new NPSFile(this, names[i]);
            }
            return files;
        }
        return null;
    }

    /** Rename the underlying file or directory to the given file.
     * @param dest
     * @return true if the renaming succeeded
     */
    public boolean renameTo(NPSFile dest) {
        // The resources decide; a destination backed by a different resource type makes this
        // return false.
        return this.resource.renameTo(dest.getResource());
    }

    /** Delete the underlying file or directory.
     * @return true if the deletion succeeded
     */
    public boolean delete() {
        return resource.delete();
    }

    /** Get the length of the underlying file
     * @return the numeric length of the file
     */
    public long length() {
        return resource.length();
    }

    /** Create a directory at this path
     * @return true if the directory was made
     */
    public boolean mkdir() {
        return resource.mkdir();
    }

    /** Create all the sub directories that are part of this path
     * @return true if the directory was made
     */
    public boolean mkdirs() {
        return resource.mkdirs();
    }

    /** Convert this path to a URL.
     */
    public URL toURL() throws MalformedURLException {
        return this.resource.toURL();
    }

    /** Get the hash code value of the internal resource.
     */
    public int hashCode() {
        return resource.hashCode();
    }

    /** Is the other file equal to this file?
     * @param obj the other file
     */
    public boolean equals(Object obj) {
        // Objects that are not an NPSFile are never equal; otherwise the result is whatever the
        // resources' equals returns.
        if (obj instanceof NPSFile) {
            NPSFile file = (NPSFile)obj;
            return (resource.equals(file.getResource()));
        }
        return false;
    }

    /** Get the toString() representation of the path.
     */
    public String toString() {
        return resource.toString();
    }

    /** Get the underlying resource.
     * @return the underlying resource
     */
    public NPSFileResource getResource() {
        return resource;
    }
    
    /** Get the gadget that this path is referring to.
     * @return the gadget, or null
     */
    public GadgetInstance getGadget() {
        return gadget;
    }
}
