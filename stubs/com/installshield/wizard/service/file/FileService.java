// Stand-in for the installer framework's file service (com.installshield.wizard.service.file.FileService),
// working on the local file system through java.io.File.
package com.installshield.wizard.service.file;

import com.installshield.wizard.service.ServiceException;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

public class FileService {
    public String getSeparator() throws ServiceException { return File.separator; }
    public boolean isDirectory(String name) { return new File(name).isDirectory(); }

    public String[] getDirectoryList(String dir, int type) throws ServiceException {
        String[] names = new File(dir).list();
        if (names == null) throw new ServiceException("cannot list " + dir);
        return names;
    }

    public void createDirectory(String name) throws ServiceException {
        File f = new File(name);
        if (!f.isDirectory() && !f.mkdirs()) throw new ServiceException("cannot create " + name);
    }

    public void deleteFile(String name) throws ServiceException {
        File f = new File(name);
        if (f.exists() && !f.delete()) throw new ServiceException("cannot delete " + name);
    }

    public void deleteDirectory(String name) throws ServiceException { deleteDirectory(name, true, false); }

    public void deleteDirectory(String name, boolean onlyIfEmpty, boolean recursive) throws ServiceException {
        File[] children = new File(name).listFiles();
        if (children == null) return;
        if (children.length > 0 && onlyIfEmpty) return;
        for (File child : children) {
            if (child.isDirectory() && recursive) deleteDirectory(child.getPath(), false, true);
            else deleteFile(child.getPath());
        }
        deleteFile(name);
    }

    public void copyFile(String source, String dest, boolean overwrite) throws ServiceException {
        try {
            File to = new File(dest);
            if (to.exists() && !overwrite) return;
            if (to.getParentFile() != null) to.getParentFile().mkdirs();
            Files.copy(new File(source).toPath(), to.toPath(), StandardCopyOption.REPLACE_EXISTING);
        } catch (IOException e) {
            throw new ServiceException(e.toString());
        }
    }

    public void copyDirectory(String source, String dest, boolean overwrite, boolean recursive) throws ServiceException {
        String[] names = getDirectoryList(source, 0);
        createDirectory(dest);
        for (String n : names) {
            File from = new File(source, n);
            if (from.isDirectory()) {
                if (recursive) copyDirectory(from.getPath(), new File(dest, n).getPath(), overwrite, true);
            } else {
                copyFile(from.getPath(), new File(dest, n).getPath(), overwrite);
            }
        }
    }
}
