/*
 * Builds a resource-set zip in memory, nests it under sets/ inside a versioned XAR file, and
 * deploys that XAR through ResourceSetClassLoader.update. It then reads the files back through a
 * ResourceServletContext and the loader's classpath, and checks the version and
 * XARFilenameFilter's matching. The two helpers build zip bytes and read a stream to a string.
 */
package com.novell.nps.resourceSet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.lang.reflect.Proxy;
import java.nio.file.Files;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipOutputStream;

import javax.servlet.ServletContext;

import org.junit.Test;

public class ResourceSetClassLoaderTest
{
    /**
     * names and contents are parallel arrays, and each entry is written in index order. Closing
     * the stream finishes the archive, so the bytes returned form a complete zip.
     */
    private static byte[] zip(String[] names, byte[][] contents) throws Exception
    {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        ZipOutputStream out = new ZipOutputStream(bytes);
        for (int i = 0; i < names.length; i++)
        {
            out.putNextEntry(new ZipEntry(names[i]));
            out.write(contents[i]);
        }
        out.close();
        return bytes.toByteArray();
    }

    /**
     * Reads the stream to its end, closes it, and decodes the bytes as UTF-8.
     */
    private static String read(InputStream in) throws Exception
    {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        in.transferTo(bytes);
        in.close();
        return bytes.toString("UTF-8");
    }

    /** A deployed XAR's resource set serves its files and classes path, and gives its version. */
    @Test
    public void deploysXarAndServesItsResources() throws Exception
    {
        File dir = Files.createTempDirectory("rs").toFile();
        byte[] rs = zip(new String[] {"images/logo.txt", "WEB-INF/classes/x/readme.txt"},
            new byte[][] {"logo".getBytes("UTF-8"), "readme".getBytes("UTF-8")});
        File xar = new File(dir, "portal_2.1.0.xar");
        FileOutputStream out = new FileOutputStream(xar);
        out.write(zip(new String[] {"sets/portal_2.1.0.rs", "eula.txt"}, new byte[][] {rs, "eula".getBytes("UTF-8")}));
        out.close();

        final File folder = new File(dir, "resourceSets");
        // Every method of this parent context returns null, so nothing outside the resource set
        // can supply a resource.
        ServletContext parent = (ServletContext) Proxy.newProxyInstance(getClass().getClassLoader(),
            new Class[] {ServletContext.class}, (proxy, method, args) -> null);
        ResourceSetClassLoader loader = ResourceSetClassLoader.createClassLoader(folder.getPath(), parent, getClass().getClassLoader());
        // The XAR holds the .rs set as a nested zip and a eula.txt that lies outside sets/.
        loader.update(new ZipFile(xar));

        ResourceServletContext context = new ResourceServletContext(parent, loader.getResourceSet());
        // Paths are resolved from the root of the set, so images/logo.txt is served as
        // /images/logo.txt.
        assertEquals("logo", read(context.getResource("/images/logo.txt").openStream()));
        assertNull(context.getResource("/images/missing.txt"));
        // The class loader finds WEB-INF/classes/x/readme.txt as x/readme.txt, so WEB-INF/classes
        // is its root.
        assertEquals("readme", read(loader.getResourceAsStream("x/readme.txt")));
        // Both the XAR and the set inside it are named with 2.1.0.
        assertEquals("2.1.0", loader.getResourceSetVersion());
        // The filter matches the 2.1.0 XAR when given 2.0.0, and matches nothing when given 2.2.0.
        assertEquals(1, dir.listFiles(new ResourceSet.XARFilenameFilter("2.0.0")).length);
        assertEquals(0, dir.listFiles(new ResourceSet.XARFilenameFilter("2.2.0")).length);
    }
}
