/*
 * Japanese strings for MigrateWebAccessAction, written as Unicode escapes and chosen for a
 * Japanese locale. In SF_POSTINSTALL_SUMMARY, {1} appears before {0}. The placeholders are filled
 * by index, not by position, so the new portal URL still lands at {0} and the old address at {1}.
 */
package com.novell.nps.install.actions;

import java.util.ListResourceBundle;

public class MigrateWebAccessActionBundle_ja extends ListResourceBundle
{
	static final Object[][] contents =
			{{"MigrateWebAccessAction_title", "WebAccess\u306E\u30A4\u30F3\u30B9\u30C8\u30FC\u30EB\u3092\u30DE\u30A4\u30B0\u30EC\u30FC\u30C8\u3059\u308B"},
			{"MigrateWebAccessAction_description", "WebAccess\u306E\u30A4\u30F3\u30B9\u30C8\u30FC\u30EB\u3092\u30DE\u30A4\u30B0\u30EC\u30FC\u30C8\u3057\u3066\u3044\u307E\u3059..."},
			{"S_PREINSTALL_SUMMARY", "WebAccess\u306E\u8A2D\u5B9A\u3092\u30DE\u30A4\u30B0\u30EC\u30FC\u30C8\u3057\u307E\u3059\u3002 "},
			{"SF_POSTINSTALL_SUMMARY",
				"WebAccess\u306E\u8A2D\u5B9A\u304C\u30DE\u30A4\u30B0\u30EC\u30FC\u30C8\u3055\u308C\u307E\u3057\u305F\u3002{1} \u3067\u306F\u306A\u304F\u3001{0} \u3092\u4F7F\u7528\u3057\u3066\u304F\u3060\u3055\u3044\u3002"}

			};

	public Object[][] getContents()
	{
		return contents;
	}
}
