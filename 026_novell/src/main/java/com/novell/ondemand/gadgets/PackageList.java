package com.novell.ondemand.gadgets;

/**
 * A package offered by the package request gadget: its shown name and its DN.
 */
class PackageList {
    String packageName;
    String dn;
}
