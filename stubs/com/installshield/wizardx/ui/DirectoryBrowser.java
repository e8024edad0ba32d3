// Stand-in for the installer framework's directory chooser (com.installshield.wizardx.ui.DirectoryBrowser):
// a modal chooser of directories; dirName() is null when none was chosen.
package com.installshield.wizardx.ui;

import com.installshield.wizard.service.file.FileService;
import java.awt.Frame;
import javax.swing.JFileChooser;

public class DirectoryBrowser {
    private final Frame owner;
    private final JFileChooser chooser = new JFileChooser();
    private String dirName;

    public DirectoryBrowser(Frame owner, String title, FileService fileService) {
        this.owner = owner;
        chooser.setDialogTitle(title);
        chooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
    }

    public void setInitialDirectory(String dir) { chooser.setCurrentDirectory(new java.io.File(dir)); }

    public void run() {
        dirName = chooser.showOpenDialog(owner) == JFileChooser.APPROVE_OPTION ? chooser.getSelectedFile().getPath() : null;
    }

    public String dirName() { return dirName; }
}
