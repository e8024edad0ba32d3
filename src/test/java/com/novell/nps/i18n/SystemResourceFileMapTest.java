package com.novell.nps.i18n;

import static org.junit.Assert.assertEquals;

import java.io.File;
import java.nio.file.Files;
import java.util.Locale;

import org.junit.Test;

public class SystemResourceFileMapTest
{
    /**
     * The system stylesheets are localized, falling back from a missing skin to the default one,
     * from a country to its language, and from a language the map lacks to en_US.
     */
    @Test
    public void localizesSystemStylesheets() throws Exception
    {
        File base = new File(Files.createTempDirectory("rfm").toFile(), "portal/stylesheets");
        new File(base, "skins/classic").mkdirs();
        new File(base, "main.xsl").createNewFile();
        new File(base, "main_fr.xsl").createNewFile();
        new File(base, "skins/classic/layout.xsl").createNewFile();
        new File(base, "layout_fr_CA.xsl").createNewFile();

        ResourceFileMap map = new SystemResourceFileMap(base.getPath());
        map.refresh();

        assertEquals("/portal/stylesheets/main_fr.xsl", map.getLocalizedPath("main.xsl", null, Locale.FRENCH, "classic"));
        assertEquals("/portal/stylesheets/main.xsl", map.getLocalizedPath("main.xsl", null, Locale.US, "default"));
        assertEquals("/portal/stylesheets/skins/classic/layout.xsl", map.getLocalizedPath("layout.xsl", null, Locale.FRENCH, "classic"));
        assertEquals("/portal/stylesheets/main_fr.xsl", map.getLocalizedPath("main.xsl", null, Locale.CANADA_FRENCH, "classic"));
        assertEquals("/portal/stylesheets/main.xsl", map.getLocalizedPath("main.xsl", null, Locale.GERMANY, "default"));
    }
}
