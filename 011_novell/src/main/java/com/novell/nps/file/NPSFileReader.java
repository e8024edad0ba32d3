/*
 * Reads the text of a gadget's NPSFile, as java.io.FileReader does for a local file.
 */
package com.novell.nps.file;

import com.novell.nps.gadgetManager.GadgetInstance;

import java.io.IOException;
import java.io.InputStreamReader;

public class NPSFileReader extends InputStreamReader {
    public NPSFileReader(GadgetInstance gadget, String path) throws IOException {
        super(new NPSFileInputStream(gadget, path));
    }
}
