/*
 * Writes a two-file XLIFF document and a text-output stylesheet to a temp directory, runs
 * XliffUtil's command-line entry with that directory as the base path, and checks that each file
 * element became its own properties file holding its trans-units as id=target.
 */
package com.novell.nps.i18n;

import static org.junit.Assert.assertEquals;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;

public class XliffUtilTest
{
    /** Each file element of the XLIFF, also one right after another, is transformed into the file it names, below the base path. */
    @Test
    public void writesTheTransformOfEachFileElement() throws Exception
    {
        File dir = Files.createTempDirectory("xliff").toFile();
        File xliff = new File(dir, "t.xlf");
        // The two file elements sit side by side with no text between them, and the second has no
        // source-language or target-language attributes, so the run must handle both.
        Files.write(xliff.toPath(), ("<xliff version='1.0'><file original='out/Test_de.properties' source-language='en'"
            + " target-language='de'><body><trans-unit id='hello'><source>Hello</source><target>Hallo</target>"
            + "</trans-unit></body></file><file original='out/Test_fr.properties'><body><trans-unit id='hello'>"
            + "<source>Hello</source><target>Bonjour</target></trans-unit></body></file></xliff>").getBytes("UTF-8"));
        File xsl = new File(dir, "t.xsl");
        // The select path begins at file, so it only matches if each file element is transformed
        // as a document of its own, with that element as the root's child.
        Files.write(xsl.toPath(), ("<xsl:stylesheet version='1.0' xmlns:xsl='http://www.w3.org/1999/XSL/Transform'>"
            + "<xsl:output method='text'/><xsl:template match='/'><xsl:for-each select='file/body/trans-unit'>"
            + "<xsl:value-of select='@id'/>=<xsl:value-of select='target'/></xsl:for-each></xsl:template>"
            + "</xsl:stylesheet>").getBytes("UTF-8"));

        // The out folder does not exist before this call, so the run has to create it below the
        // base path given here.
        XliffUtil.main(new String[] {xliff.getPath(), xsl.getPath(), dir.getPath() + "/"});

        // The output method is text, so the file holds exactly the value-of results with no XML
        // declaration or whitespace around them.
        assertEquals("hello=Hallo", new String(Files.readAllBytes(new File(dir, "out/Test_de.properties").toPath()), "UTF-8"));
        assertEquals("hello=Bonjour", new String(Files.readAllBytes(new File(dir, "out/Test_fr.properties").toPath()), "UTF-8"));
    }
}
