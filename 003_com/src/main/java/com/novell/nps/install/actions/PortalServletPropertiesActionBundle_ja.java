/*
 * Japanese (ja) variant of the servlet properties action strings, covering the title, status
 * description and pre/post-install summaries under the default bundle's keys.
 */
package com.novell.nps.install.actions;

import java.util.ListResourceBundle;

public class PortalServletPropertiesActionBundle_ja extends ListResourceBundle {
	
	public Object [][] getContents() {
		return contents;
	}
	
	/**
	 * Every value is written entirely as Unicode escapes, so the source file stays ASCII whatever
	 * encoding it is compiled with.
	 */
	static final Object [][] contents = {
	{
		"PortalServletPropertiesAction_title" ,
		"\u30dd\u30fc\u30bf\u30eb\u8a2d\u5b9a\u30d5\u30a1\u30a4\u30eb\u306e\u66f4\u65b0"}
		,
	{
		"PortalServletPropertiesAction_description" ,
		"\u30dd\u30fc\u30bf\u30eb\u8a2d\u5b9a\u30d5\u30a1\u30a4\u30eb\u3092\u66f4\u65b0\u3057\u3066\u3044\u307e\u3059..."}
		,
	{
		"S_PREINSTALL_SUMMARY" ,
		"\u30dd\u30fc\u30bf\u30eb\u8a2d\u5b9a\u30d5\u30a1\u30a4\u30eb\u3092\u66f4\u65b0\u3057\u307e\u3059\u3002"}
		,
	{
		"S_POSTINSTALL_SUMMARY" ,
		"\u30dd\u30fc\u30bf\u30eb\u8a2d\u5b9a\u30d5\u30a1\u30a4\u30eb\u304c\u66f4\u65b0\u3055\u308c\u307e\u3057\u305f\u3002"}
}
;
}
