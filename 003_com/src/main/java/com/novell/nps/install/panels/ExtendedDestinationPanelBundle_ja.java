/*
 * Supplies the Japanese text for the extended destination panel as a ListResourceBundle.
 * ResourceBundle.getBundle chooses this class by its _ja suffix for Japanese locales and consults
 * parent bundles for any key left out here. The keys are the same as in the other language
 * bundles, so the panel code can look up every message by one fixed name whatever the locale.
 */
package com.novell.nps.install.panels;

import java.util.ListResourceBundle;

public class ExtendedDestinationPanelBundle_ja extends ListResourceBundle { 
  /**
   * Returns the static array directly. ListResourceBundle reads it once and caches the pairs, so
   * the array must not be changed after first lookup.
   */
  public Object[][] getContents() { return contents; }

  /**
   * The Japanese text is written as backslash-u escapes, so the source compiles the same under any
   * platform encoding; ASCII words, line breaks and placeholders stay literal. S_QUERY_WEBACCESS
   * here uses only {0}, {2} and {3}, so whatever is passed as argument {1} does not appear in this
   * language's message, though callers still pass it for the other languages. S_LABEL_BROWSE and
   * S_OK keep plain ASCII text.
   */
  static final Object[][] contents = { 
    { "ExtendedDestinationPanel_title"            , "\u30a4\u30f3\u30b9\u30c8\u30fc\u30eb\u5148\u3092\u5165\u529b\u3057\u3066\u304f\u3060\u3055\u3044" },
    {"ExtendedDestinationPanel_description", "\u6b21\u306e\u30a4\u30f3\u30b9\u30c8\u30fc\u30eb\u5148\u306e\u60c5\u5831\u3092\u5165\u529b\u3057\u3066\u304f\u3060\u3055\u3044"
	},
    {"S_INSTALL_PATH_LABEL", "Web\u30a2\u30d7\u30ea\u30b1\u30fc\u30b7\u30e7\u30f3\u306e\u30a4\u30f3\u30b9\u30c8\u30fc\u30eb\u5148\u306e\u30d1\u30b9:"
	},
    {"S_LABEL_BROWSE", "..."
	},
    {"S_INSTALL_PATH_EXAMPLE", "(\u4f8b: \u300c{0}\u300d)"
	},
    {"S_SERVER_PROTOCOL_LABEL", "\u30dd\u30fc\u30bf\u30eb\u30b5\u30fc\u30d0\u9593\u901a\u4fe1\u7528\u306e\u30d7\u30ed\u30c8\u30b3\u30eb:"
	},
    {"S_SERVER_PORT_LABEL", "\u30dd\u30fc\u30bf\u30eb\u30b5\u30fc\u30d0\u9593\u901a\u4fe1\u7528\u306e\u30dd\u30fc\u30c8:"
	},
    {"S_ERROR_BAD_INSTALL_PATH_TITLE", "\u30a8\u30e9\u30fc"
	},
    {"SF_ERROR_BAD_INSTALL_PATH", "\u30d1\u30b9\u300c{0}\u300d\u304c\u5b58\u5728\u3057\u307e\u305b\u3093\u3002"
	},
    { "S_ERROR_PREVIOUS_INSTALL_TITLE"            , "\u4e0a\u66f8\u304d\u3057\u307e\u3059\u304b?" },
    { "S_ERROR_PREVIOUS_INSTALL", "\u30c7\u30a3\u30ec\u30af\u30c8\u30ea\u306f\u3059\u3067\u306b\u5b58\u5728\u3057\u307e\u3059\u3002\n\u30a4\u30f3\u30b9\u30c8\u30fc\u30eb\u3059\u308b\u3068\u3001\u3053\u306e\u30c7\u30a3\u30ec\u30af\u30c8\u30ea\u3078\u306e\u4ee5\u524d\u306e\u30a4\u30f3\u30b9\u30c8\u30fc\u30eb\u304c\u4e0a\u66f8\u304d\u3055\u308c\u3001\u7121\u52b9\u306b\u306a\u308a\u307e\u3059\u3002\n\u7d9a\u884c\u3057\u307e\u3059\u304b?"},
    { "S_QUERY_WEBACCESS_TITLE", "WebAccess\u306e\u30de\u30a4\u30b0\u30ec\u30fc\u30c8" },
    { "S_QUERY_WEBACCESS", "WebAccess\u306e\u30a4\u30f3\u30b9\u30c8\u30fc\u30eb\u304c\n{0}\n\u3067\u898b\u3064\u304b\u308a\u307e\u3057\u305f\u3002\u30a4\u30f3\u30b9\u30c8\u30fc\u30eb\u3092\u8a2d\u5b9a\u306b\u30de\u30a4\u30b0\u30ec\u30fc\u30c8\u3057\u3001\u524a\u9664\u3057\u307e\u3059\u304b\u3002\n\n\u6ce8\u610f:\u3053\u308c\u306b\u3088\u308a\u3001WebAccess\u306e\u6a5f\u80fd\u306f\u505c\u6b62\u3057\u307e\u3059\u3002\n \u4ee3\u308f\u308a\u306b {2} \u307e\u305f\u306f {3} \u3092\u4f7f\u7528\u3057\u3066\u304f\u3060\u3055\u3044\u3002\n\uff3b\u3044\u3044\u3048\uff3d\u3092\u9078\u629e\u3059\u308b\u3068\u3001WebAccess\u3068Novell Portal Services\u306f\u5225\u306eWeb\u30a2\u30d7\u30ea\u30b1\u30fc\u30b7\u30e7\u30f3\u3068\u3057\u3066\u5b9f\u884c\u3055\u308c\u307e\u3059\u3002"},
    {"S_WARNING_WEBACCESS_TITLE", "WebAccess\u306e\u30de\u30a4\u30b0\u30ec\u30fc\u30c8"
	},
    {"S_WARNING_WEBACCESS", "Web\u30b5\u30fc\u30d0\u3001Web\u30a2\u30d7\u30ea\u30b1\u30fc\u30b7\u30e7\u30f3\u30b5\u30fc\u30d0\u3001\u304a\u3088\u3073ConsoleOne\u304c\u5b9f\u884c\u3055\u308c\u3066\u3044\u306a\u3044\u3053\u3068\u3092\u78ba\u8a8d\u3057\u3066\u304f\u3060\u3055\u3044\u3002"
	},
    {"S_ERROR_CANT_MK_DIR_TITLE", "\u30a8\u30e9\u30fc"
	},
    { "S_ERROR_CANT_MK_DIR", "Web\u30a2\u30d7\u30ea\u30b1\u30fc\u30b7\u30e7\u30f3\u306e\u30c7\u30a3\u30ec\u30af\u30c8\u30ea\u3092\u4f5c\u6210\u3067\u304d\u307e\u305b\u3093\u3002"},
    {"S_OK", "OK"
	},
    {"S_YES", "\u306f\u3044"
	},
    {"S_NO", "\u3044\u3044\u3048"
	}
  };
}
