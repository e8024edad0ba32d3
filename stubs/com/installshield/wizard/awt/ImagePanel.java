// Stand-in for the installer framework's image area of the wizard window (com.installshield.wizard.awt.ImagePanel).
package com.installshield.wizard.awt;

import java.awt.Graphics;
import java.awt.Image;
import java.awt.Panel;

public class ImagePanel extends Panel {
    private Image image;

    public void setImage(Image image) { this.image = image; repaint(); }

    public void paint(Graphics g) { if (image != null) g.drawImage(image, 0, 0, this); }
}
