/*
 * Draws an optional image centred in a panel whose preferred size is fixed when it is built;
 * setImage swaps the image and repaints.
 */
package com.novell.commerce.snapin;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Image;

import javax.swing.JPanel;

/**
 * Shows an image, centred, in a panel of a given size.
 */
class IconPanel extends JPanel {
    private Image image;

    IconPanel(Image image, int width, int height) {
        this.image = image;
        setPreferredSize(new Dimension(width, height));
    }

    void setImage(Image image) {
        this.image = image;
        repaint();
    }

    protected void paintComponent(Graphics g) {
        super.paintComponent(g);
        // Centring example: a 100-wide panel and a 40-wide image give x = 30; an image larger than
        // the panel gets a negative offset and is clipped on both sides.
        if (image != null)
            g.drawImage(image, (getWidth() - image.getWidth(this)) / 2, (getHeight() - image.getHeight(this)) / 2, this);
    }
}
