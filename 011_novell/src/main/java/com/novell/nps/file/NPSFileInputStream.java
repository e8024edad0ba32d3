/*
 * Adapts a resource's input stream to java.io.InputStream, so NPSFile content can go to code that
 * expects a standard stream. Both constructors open the resource stream at once, either from an
 * existing NPSFile or from a gadget and path resolved into one. Every read and close is forwarded
 * unchanged.
 */
package com.novell.nps.file;

import com.novell.nps.configManager.ConfigData;
import com.novell.nps.gadgetManager.GadgetInstance;

import java.io.IOException;
import java.io.InputStream;

public class NPSFileInputStream extends InputStream {
    NPSFileResource           resource;
    NPSFile                   file;
    NPSFileResourceInputStream inStream;

    public NPSFileInputStream(NPSFile file) throws IOException {
        this.file = file;
        this.resource = file.getResource();
        // Opening happens here, so a missing or unreadable file surfaces as an IOException from
        // the constructor.
        this.inStream = resource.getInputStream();
    }

    public NPSFileInputStream(String cmDirName, ConfigData cd, String path) throws IOException {
        this(new NPSFile(cmDirName, cd, path));
    }

    public NPSFileInputStream(GadgetInstance gadget, String path) throws IOException {
        this.file = new NPSFile(gadget, path);
        this.resource = file.getResource();
        this.inStream = this.resource.getInputStream();
    }

    public void close() throws IOException {
        this.inStream.close();
    }

    public int read() throws IOException {
        return this.inStream.read();
    }

    public int read(byte[] buffer) throws IOException {
        return this.inStream.read(buffer);
    }

    public int read(byte[] buffer, int offset, int length) throws IOException {
        return this.inStream.read(buffer, offset, length);
    }
}
