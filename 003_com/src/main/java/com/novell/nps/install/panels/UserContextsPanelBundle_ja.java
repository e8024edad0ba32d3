/*
 * Japanese text for UserContextsPanel, which ResourceBundle picks for a ja locale; it supplies the
 * same nine keys as the base bundle, so the panel looks them up unchanged.
 */
package com.novell.nps.install.panels;

import java.util.ListResourceBundle;

/**
 * This ListResourceBundle has all of the strings specific to "UserContextsPanel".
 */
public class UserContextsPanelBundle_ja extends ListResourceBundle {


    static final Object[][] contents = {
            {"UserContextsPanel_title", 
                "\u30E6\u30FC\u30B6\u30B3\u30F3\u30C6\u30AD\u30B9\u30C8\u306E\u9078\u629E"},
            {"UserContextsPanel_description", "\u30C7\u30A3\u30EC\u30AF\u30C8\u30EA\u306E\u30E6\u30FC\u30B6\u30AA\u30D6\u30B8\u30A7\u30AF\u30C8\u304C\u5B58\u5728\u3059\u308B\u30B3\u30F3\u30C6\u30AD\u30B9\u30C8\u3092\u9078\u629E\u3057\u3066\u304F\u3060\u3055\u3044\u3002\u30E1\u30E2: \u8FFD\u52A0\u3055\u308C\u305F\u30B3\u30F3\u30C6\u30AD\u30B9\u30C8\u306E\u3059\u3079\u3066\u306E\u30B5\u30D6\u30B3\u30F3\u30C6\u30AD\u30B9\u30C8\u306F\u3001\u5FC5\u8981\u306A\u5909\u66F4\u3092\u7D99\u627F\u3057\u307E\u3059\u3002\n"},
            {"S_LABEL_CONTEXT_LIST", 
                "\u6B21\u304B\u3089\u9078\u629E\u3057\u3066\u304F\u3060\u3055\u3044:"},
            {"S_LABEL_CONTEXT_SELECTED", 
                "\u9078\u629E\u3055\u308C\u305F\u30B3\u30F3\u30C6\u30AD\u30B9\u30C8:"},
            {"S_ERROR_LOGIN_TITLE", 
                "\u81F4\u547D\u7684\u30A8\u30E9\u30FC!"},
            {"S_ERROR_LOGIN", 
                "\u30C7\u30A3\u30EC\u30AF\u30C8\u30EA\u306B\u30A2\u30AF\u30BB\u30B9\u3067\u304D\u307E\u305B\u3093\u3002\n \n\u30BB\u30C3\u30C8\u30A2\u30C3\u30D7\u30D7\u30ED\u30B0\u30E9\u30E0\u3092\u518D\u3073\u5B9F\u884C\u3057\u3066\u304F\u3060\u3055\u3044\u3002"},
            {"S_ERROR_LOGOUT_TITLE", 
                "\u81F4\u547D\u7684\u30A8\u30E9\u30FC!"},
            {"S_ERROR_LOGOUT", 
                "\u30C7\u30A3\u30EC\u30AF\u30C8\u30EA\u304B\u3089\u306E\u30ED\u30B0\u30A2\u30A6\u30C8\u4E2D\u306B\u30A8\u30E9\u30FC\u304C\u767A\u751F\u3057\u307E\u3057\u305F\u3002\n \n\u30BB\u30C3\u30C8\u30A2\u30C3\u30D7\u30D7\u30ED\u30B0\u30E9\u30E0\u3092\u518D\u3073\u5B9F\u884C\u3057\u3066\u304F\u3060\u3055\u3044\u3002"},
            {"S_OK", 
                "OK"}
    };
    
    /**
     * Returns the static table for ListResourceBundle to read.
     */
    public Object [][] getContents() {
        return contents;
    }
}
