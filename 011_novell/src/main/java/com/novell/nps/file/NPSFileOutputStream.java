/*
 * Adapts a resource's output stream to java.io.OutputStream, for an NPSFile given directly or
 * resolved from a gadget and path. The stream is opened during construction, with the append flag
 * passed through where one is given. Writes and close are forwarded unchanged.
 */
package com.novell.nps.file;

import com.novell.nps.configManager.ConfigData;
import com.novell.nps.gadgetManager.GadgetInstance;

import java.io.IOException;
import java.io.OutputStream;

public class NPSFileOutputStream extends OutputStream {
    NPSFile                   file;
    NPSFileResource           resource;
    NPSFileResourceOutputStream outStream;

    public NPSFileOutputStream(NPSFile file) throws IOException {
        this.file = file;
        this.resource = file.getResource();
        this.outStream = this.resource.getOutputStream();
    }

    public NPSFileOutputStream(NPSFile file, boolean append) throws IOException {
        this.file = file;
        this.resource = file.getResource();
        // The append flag goes to the resource, whose stream class decides how to open the target.
        this.outStream = this.resource.getOutputStream(append);
    }

    public NPSFileOutputStream(String cmDirName, ConfigData cd, String path) throws IOException {
        this(new NPSFile(cmDirName, cd, path));
    }

    public NPSFileOutputStream(GadgetInstance gadget, String path) throws IOException {
        this.file = new NPSFile(gadget, path);
        this.resource = file.getResource();
        this.outStream = this.resource.getOutputStream();
    }

    public NPSFileOutputStream(GadgetInstance gadget, String path, boolean append) throws IOException {
        this.file = new NPSFile(gadget, path);
        this.resource = file.getResource();
        this.outStream = this.resource.getOutputStream(append);
    }
    
    public void close() throws IOException {
        this.outStream.close();
    }

    public void write(int b) throws IOException {
        this.outStream.write(b);
    }

    public void write(byte[] buffer) throws IOException {
        // The single-array form becomes the offset form covering the whole array, so the resource
        // stream only ever receives write(int) and write(byte[], int, int); a null buffer throws
        // NullPointerException here.
        this.outStream.write(buffer, 0, buffer.length);
    }

    public void write(byte[] buffer, int offset, int length) throws IOException {
        this.outStream.write(buffer, offset, length);
    }
}
