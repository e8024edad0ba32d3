/*
 * Writes the text of a gadget's NPSFile, as java.io.FileWriter does for a local file.
 */
package com.novell.nps.file;

import com.novell.nps.gadgetManager.GadgetInstance;

import java.io.IOException;
import java.io.OutputStreamWriter;

public class NPSFileWriter extends OutputStreamWriter {
    public NPSFileWriter(GadgetInstance gadget, String path) throws IOException {
        super(new NPSFileOutputStream(gadget, path));
    }
}
