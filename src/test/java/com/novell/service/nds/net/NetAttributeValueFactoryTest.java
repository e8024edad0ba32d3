/*
 * Checks that NDS attribute values survive conversion to the network byte form and back through
 * NetAttributeValueFactory. It also checks that LdapAttributeValueFactory builds values from text
 * by syntax id, and that values of differing length or case compare as expected. roundTrip joins
 * the two directions, with the value's own syntax id choosing how the bytes are read back.
 */
package com.novell.service.nds.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.novell.service.nds.NdsAttributeValue;
import com.novell.service.nds.NdsCaseIgnoreList;
import com.novell.service.nds.NdsCaseIgnoreString;
import com.novell.service.nds.NdsFAXNumber;
import com.novell.service.nds.NdsInteger;
import com.novell.service.nds.NdsOctetList;
import com.novell.service.nds.NdsOctetString;
import com.novell.service.nds.ldap.LdapAttributeValueFactory;
import com.novell.utility.naming.directory.SingleValueAttribute;

import org.junit.Test;

public class NetAttributeValueFactoryTest
{
    /** Marshals a value to the client's byte form and parses it back by its syntax id. */
    private static NdsAttributeValue roundTrip(NdsAttributeValue value)
    {
        byte[] bytes = NetAttributeValueFactory.createValue(value).toByte();
        // The syntax id taken from the original value picks the parser for the bytes. The
        // remaining arguments are left null here.
        return NetAttributeValueFactory.createValue(value.getNdsSyntaxId(), bytes, null, null, null, null);
    }

    @Test
    public void valuesSurviveTheNetworkForm()
    {
        // NdsInteger is checked with equals, while the string value is checked by its text.
        assertEquals(new NdsInteger(42), roundTrip(new NdsInteger(42)));
        assertEquals("Printer Room", ((NdsCaseIgnoreString) roundTrip(new NdsCaseIgnoreString("Printer Room"))).stringValue());

        // The empty middle element checks that a zero-length entry keeps its place, so the list
        // still has three entries and 9 stays first in the third.
        NdsOctetList list = (NdsOctetList) roundTrip(new NdsOctetList(new byte[][] {{1, 2, 3}, {}, {9}}));
        assertEquals(3, list.getOctetList().length);
        assertEquals(9, list.getOctetList()[2][0]);
    }

    @Test
    public void ldapTextIsParsedBySyntax() throws Exception
    {
        // The first argument is a syntax id. The text "12" comes back as an NdsInteger holding 12.
        assertEquals(12, ((NdsInteger) LdapAttributeValueFactory.createValue(8, "12")).intValue());
        assertTrue(LdapAttributeValueFactory.createValue(3, "Sales") instanceof NdsCaseIgnoreString);
    }

    @Test
    public void ldapTimePrintsItsDecimalText() throws Exception
    {
        assertEquals("120", LdapAttributeValueFactory.createValue(24, "120").toString());
    }

    @Test
    public void valuesOfDifferentLengthsCompareWithoutFailing() throws Exception
    {
        // The fax numbers differ only in the length of their byte parameter, so equals must handle
        // arrays of different lengths. For octet strings sharing a prefix, the longer ranks
        // higher.
        assertFalse(new NdsFAXNumber("555", 0, new byte[] {1}).equals(new NdsFAXNumber("555", 0, new byte[] {1, 2})));
        assertTrue(new NdsOctetString(new byte[] {1, 2, 3}).compareTo(new NdsOctetString(new byte[] {1, 2})) > 0);
    }

    @Test
    public void equalValuesCompareEqual()
    {
        NdsCaseIgnoreList upper = new NdsCaseIgnoreList(new String[] {"Sales", "LABS"});
        // Case is ignored element by element, and hashCode must agree with equals for lists that
        // differ only in case.
        assertEquals(upper, new NdsCaseIgnoreList(new String[] {"sales", "Labs"}));
        assertEquals(upper.hashCode(), new NdsCaseIgnoreList(new String[] {"sales", "Labs"}).hashCode());
        // Two attributes with the same id and equal values are equal.
        assertEquals(new SingleValueAttribute("Flags", new NdsInteger(7)), new SingleValueAttribute("Flags", new NdsInteger(7)));
    }

    @Test(expected = com.novell.service.jncp.NSIException.class)
    public void truncatedBytesAreRejected()
    {
        // The factory must reject these truncated bytes with NSIException rather than read past
        // the end of the array.
        NetAttributeValueFactory.createValue(13, new byte[] {5, 0, 0, 0, 100, 0, 0, 0}, null, null, null, null);
    }
}
