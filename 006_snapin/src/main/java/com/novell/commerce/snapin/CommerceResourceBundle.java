/*
 * Supplies the snapin collection's descriptive strings as a list resource bundle keyed by fixed
 * names.
 */
package com.novell.commerce.snapin;

import java.util.ListResourceBundle;

public class CommerceResourceBundle
    extends ListResourceBundle {

    /**
     * Each row is a key followed by its value; getContents returns this same array rather than a
     * copy.
     */
    private static final Object[][] contents = {
	{ "Snapin-Collection-Name",         "ZENworks OnDemand Services Snapin" },
	{ "Snapin-Collection-Description",  "Example Vendor ZENworks OnDemand Services Snapin"  },
	{ "Snapin-Collection-Copyright",    "Copyright(c) 2001 Example Vendor, Inc. All Rights Reserved" },
	{ "Snapin-Collection-Vendor-Name",  "Example Vendor, Inc." },
	{ "Snapin-Collection-Vendor-Address", "100 Example Street, Springfield, ZZ 00000" },
	{ "Snapin-Collection-Vendor-Support-URL", "www.vendor.example/products/ondemand" },
	{ "Snapin-Collection-Vendor-Support-Phone", "1-800-555-0100" }
    };

    public Object[][] getContents() {
	return contents;
    }
}
