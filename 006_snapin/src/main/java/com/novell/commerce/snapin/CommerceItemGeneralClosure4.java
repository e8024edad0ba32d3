/*
 * A button showing the given icon that keeps its CommerceItemGeneral page and adds nothing else.
 */
package com.novell.commerce.snapin;

import javax.swing.*;

/**
 * A control of CommerceItemGeneral's page.
 */
class CommerceItemGeneralClosure4 extends JButton {
    private final CommerceItemGeneral page;

    CommerceItemGeneralClosure4(CommerceItemGeneral page, Icon content) {
        super(content);
        this.page = page;
    }
}
