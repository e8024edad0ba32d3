// Stand-in for the admin console's ImageLoader (com.novell.admin.common.ui): loads an image from the class path under a folder.
package com.novell.admin.common.ui;

import java.awt.Image;
import java.awt.Toolkit;
import java.net.URL;

public class ImageLoader {
    private final String path;

    public ImageLoader(String path) {
        this.path = path;
    }

    public Image get(String name) {
        URL url = ImageLoader.class.getResource(path + name);
        return url == null ? null : Toolkit.getDefaultToolkit().createImage(url);
    }
}
