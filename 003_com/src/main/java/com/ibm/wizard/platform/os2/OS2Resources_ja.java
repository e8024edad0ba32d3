package com.ibm.wizard.platform.os2;

import java.util.ListResourceBundle;

/**
 * This ListResourceBundle includes OS/2 installation specific UI strings
 * translations (Japanese).
 */

public class OS2Resources_ja extends ListResourceBundle
{
  final private static String copyright = "(C) Copyright Example Vendor 2000.";

// Keys for all of the resources.


  public static final String RIPL_PANEL_TITLE = "RIPL_PANEL_TITLE";
  /**
   * Key values repeat the constant names, so these keys are interchangeable with those of the
   * other bundles.
   */
  public static final String RIPL_PANEL_QUESTION = "RIPL_PANEL_QUESTION";
  public static final String RIPL_PANEL_INFORM = "RIPL_PANEL_INFORM";
  public static final String RIPL_PANEL_YES = "RIPL_PANEL_YES";
  public static final String RIPL_PANEL_NO = "RIPL_PANEL_NO";
  // data to be used for uninstallation 
  public static final String RIPL_PANEL_UNINST_INFORM = "RIPL_PANEL_UNINST_INFORM";
  public static final String RIPL_PANEL_UNINST_YES = "RIPL_PANEL_UNINST_YES";
  public static final String RIPL_PANEL_UNINST_NO = "RIPL_PANEL_UNINST_NO";


// Contents stores all of the resources.
// Each line contains the key/value pair for the resource.
  public Object[][] getContents()
  {
    // ListResourceBundle calls this when it first builds its lookup and keeps the pairs it reads,
    // so later getString calls do not call it again.
    return contents;
  }
     
  /**
   * Each text is split into many literal fragments to keep lines short; as compile-time constants
   * they are joined into one string per entry, so the breaks add no characters. The comma after
   * the last row is allowed in Java array initialisers and adds no empty row, so the table still
   * has exactly eight pairs.
   */
  final static Object[][] contents =
  {
    { RIPL_PANEL_TITLE, "RIPL \u30af\u30e9\u30a4\u30a2\u30f3\u30c8\u30fb" +
                        "\u30ea\u30b9\u30c8" },
    { RIPL_PANEL_QUESTION, "\u5fc5\u8981\u306a\u30af\u30e9\u30a4\u30a2" +
                        "\u30f3\u30c8\u3092\u9078\u629e\u3057\u3066" +
                        "\u304f\u3060\u3055\u3044:" },
    { RIPL_PANEL_INFORM, "OS/2 \u30a4\u30f3\u30b9\u30c8\u30fc\u30eb\u30fb" +
                        "\u30b5\u30dd\u30fc\u30c8\u306b\u3088\u308a\u3001" +
                        "\u30b7\u30b9\u30c6\u30e0\u3067 RIPL \u304c\u4f7f" +
                        "\u7528\u53ef\u80fd\u3067\u3042\u308b\u3068\u5224" +
                        "\u5225\u3055\u308c\u307e\u3057\u305f\u3002RIPL \u30a4" +
                        "\u30f3\u30b9\u30c8\u30fc\u30eb\u30fb\u30d7\u30ed" +
                        "\u30bb\u30b9\u3092\u6d3b\u52d5\u5316\u3057\u307e" +
                        "\u3059\u304b?" },
    { RIPL_PANEL_YES, "\u306f\u3044\u3001RIPL \u30a4\u30f3\u30b9\u30c8\u30fc" +
                        "\u30eb\u3092\u6d3b\u52d5\u5316\u3057\u307e\u3059\u3002" },
    { RIPL_PANEL_NO, "\u3044\u3044\u3048\u3001\u30b5\u30fc\u30d0\u30fc\u30fb" +
                        "\u30a4\u30f3\u30b9\u30c8\u30fc\u30eb\u306e\u307f\u3092" +
                        "\u7d9a\u3051\u307e\u3059\u3002" },
    // strings to be used while uninstalling the components
    { RIPL_PANEL_UNINST_INFORM , "OS/2 \u30a2\u30f3\u30a4\u30f3\u30b9\u30c8\u30fc" +
                        "\u30eb\u30fb\u30b5\u30dd\u30fc\u30c8\u306b\u3088\u308a\u3001" +
                        "\u30b7\u30b9\u30c6\u30e0\u3067 RIPL \u304c\u4f7f" +
                        "\u7528\u53ef\u80fd\u3067\u3042\u308b\u3068\u5224" +
                        "\u5225\u3055\u308c\u307e\u3057\u305f\u3002RIPL \u306e" +
                        "\u30a2\u30f3\u30a4\u30f3\u30b9\u30c8\u30fc\u30eb" +
                        "\u3092\u6d3b\u52d5\u5316\u3057\u307e\u3059\u304b?" },
    { RIPL_PANEL_UNINST_YES,"\u306f\u3044\u3001RIPL \u306e\u30a2\u30f3\u30a4\u30f3" +
                        "\u30b9\u30c8\u30fc\u30eb\u3092\u6d3b\u52d5\u5316\u3057" +
                        "\u307e\u3059\u3002" },
    { RIPL_PANEL_UNINST_NO, "\u3044\u3044\u3048\u3001\u30b5\u30fc\u30d0\u30fc" +
                        "\u30fb\u30a2\u30f3\u30a4\u30f3\u30b9\u30c8\u30fc\u30eb" +
                        "\u306e\u307f\u3092\u7d9a\u3051\u307e\u3059\u3002" },
  };
}
