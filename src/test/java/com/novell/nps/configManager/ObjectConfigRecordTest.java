package com.novell.nps.configManager;

import static org.junit.Assert.assertEquals;

import java.util.Vector;

import org.junit.Test;

public class ObjectConfigRecordTest {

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
        values.add(new byte[] { 1, 2, 3 });
        ObjectConfig oc = new ObjectConfig("{portalB}", "cn=x", "bhConfig");
        oc.read(values);
        assertEquals(1, oc.getRecordCount());
        ConfigSettings cs = new ConfigSettings((ObjectConfigRecord) oc.getRecords(0).elementAt(0));
        cs.readSettings();
        assertEquals("second", cs.getSingleSetting("Name"));
    }
}
