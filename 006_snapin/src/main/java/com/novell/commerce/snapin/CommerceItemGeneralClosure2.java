/*
 * A button showing the given text that keeps its CommerceItemGeneral page and adds nothing else.
 */
package com.novell.commerce.snapin;

import javax.swing.*;

/**
 * A control of CommerceItemGeneral's page.
 */
class CommerceItemGeneralClosure2 extends JButton {
    private final CommerceItemGeneral page;

    CommerceItemGeneralClosure2(CommerceItemGeneral page, String content) {
        super(content);
        this.page = page;
    }
}
