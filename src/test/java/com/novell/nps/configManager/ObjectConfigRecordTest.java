/*
 * Builds configuration records in memory, writes them to bytes and reads them back, to check that
 * ConfigSettings, ObjectConfig, Scheme and Inheritance keep the right data through that round
 * trip. Every record is passed through convertDOMtoXML before write is called, and no directory or
 * server takes part.
 */
package com.novell.nps.configManager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.io.File;
import java.util.Hashtable;
import java.util.Vector;

import org.junit.Test;

public class ObjectConfigRecordTest {

    /**
     * Returns the written bytes of one record that holds a single Name setting, tagged with the
     * given PCO and a fixed object GUID, in the form one attribute value would hold it.
     */
    private static byte[] record(String pco, String value) {
        ConfigSettings cs = new ConfigSettings();
        cs.setSetting("Name", value);
        ObjectConfigRecord ocr = new ObjectConfigRecord(cs);
        ocr.setPCO(pco);
        ocr.setObjectGUID("{obj}");
        ocr.setType(0);
        ocr.convertDOMtoXML();
        return ocr.write();
    }

    /** Settings stored as attribute values come back for their own portal only. */
    @Test
    public void settingsRoundTripThroughStoredValues() {
        Vector values = new Vector();
        values.add(record("{portalA}", "first"));
        values.add(record("{portalB}", "second"));
        // Bytes that are not a record are mixed in among the values, and reading them must neither
        // throw nor add a record.
        values.add(new byte[] { 1, 2, 3 });
        ObjectConfig oc = new ObjectConfig("{portalB}", "cn=x", "bhConfig");
        oc.read(values);
        // The ObjectConfig is made for {portalB}, so of the three values only that record counts;
        // neither the {portalA} record nor the stray bytes do.
        assertEquals(1, oc.getRecordCount());
        ConfigSettings cs = new ConfigSettings((ObjectConfigRecord) oc.getRecords(0).elementAt(0));
        cs.readSettings();
        assertEquals("second", cs.getSingleSetting("Name"));
    }

    /** A stored object setting comes back when it holds the portal's own kinds of values, and not otherwise. */
    @Test
    public void storedObjectSettingsReadOnlyThePortalsOwnClasses() {
        ConfigSettings cs = new ConfigSettings();
        Hashtable link = new Hashtable();
        link.put("HREF", "http://example.com/");
        cs.setObjectSetting("LINK", link);
        // A File is not among the portal's own classes, so after the round trip it reads back as
        // null, both as a single value and as the first array element.
        cs.setObjectSetting("FILE", new File("notes.txt"));
        ObjectConfigRecord ocr = new ObjectConfigRecord(cs);
        ocr.convertDOMtoXML();
        ObjectConfigRecord stored = new ObjectConfigRecord();
        stored.read(ocr.write());
        ConfigSettings read = new ConfigSettings(stored);
        read.readSettings();
        assertEquals(link, read.getSingleObjectSetting("LINK"));
        assertNull(read.getSingleObjectSetting("FILE"));
        assertNull(read.getObjectSetting("FILE")[0]);
    }

    /** Of a scheme's assignments, the one placed highest on the page is the default. */
    @Test
    public void schemeDefaultAssignmentIsTheOneHighestOnThePage() {
        ConfigSettings cs = new ConfigSettings();
        cs.setSetting("Name", "Main");
        ObjectConfigRecord ocr = new ObjectConfigRecord(cs);
        // Each row holds a name, a location and a priority; Alpha is listed first and also comes
        // first by name, yet Zeta, placed in the header, must come out as the default.
        String[][] assignments = { { "Alpha", "Body", "1" }, { "Zeta", "Header", "5" } };
        for (int i = 0; i < assignments.length; i++) {
            GadgetAssignment ga = new GadgetAssignment();
            ga.setAssignmentName(assignments[i][0]);
            ga.setLocation(assignments[i][1]);
            ga.setPriority(assignments[i][2]);
            ga.setGadgetAssignmentID(i + 1);
            ga.setGadgetInstanceClass("com.novell.nps.gadgets.html.HTMLGadget");
            ((ConfigSettings) ga.getAssignmentProperties(ocr)).addSettingsToDOM();
        }
        ocr.convertDOMtoXML();
        ObjectConfigRecord stored = new ObjectConfigRecord();
        stored.read(ocr.write());
        // setData is given the record read back from bytes, not the one built above, so the
        // default can come only from what was written.
        Scheme scheme = new Scheme();
        scheme.setData(stored);
        assertEquals("Zeta", scheme.getDefaultGadgetAssignment().getAssignmentName());
    }

    /** A copy keeps the branding schemes that carry a user filter. */
    @Test
    public void inheritanceCopyKeepsFilteredBrandingSchemes() {
        Scheme scheme = new Scheme();
        scheme.setObjectID("{page}");
        scheme.setSchemeID(1);
        ConfigSettings cs = new ConfigSettings();
        cs.setSetting(Scheme.SCHEME_USER_FILTER_STRING, "OnDemand");
        scheme.setSettings(cs);
        Vector schemes = new Vector();
        schemes.add(scheme);
        Inheritance ih = new Inheritance();
        // The filter passed here equals the scheme's own user filter setting, and the copy must
        // carry that one scheme over.
        ih.addBrandingAreaSchemes(schemes, "OnDemand");
        assertEquals(1, ih.copy().getBrandingAreaSchemes().size());
    }
}
