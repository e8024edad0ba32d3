/*
 * A static, mutable switch, so one setting applies process-wide; it defaults to true.
 */
package com.novell.nps.sdk.ldap;

public class pTreeValue {
    public static boolean checkTranslate = true;
}
