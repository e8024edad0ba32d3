/*
 * A label that keeps a reference to its CommerceItemGeneral page and adds no behaviour.
 */
package com.novell.commerce.snapin;

import javax.swing.*;

/**
 * A control of CommerceItemGeneral's page.
 */
class CommerceItemGeneralClosure extends JLabel {
    private final CommerceItemGeneral page;

    CommerceItemGeneralClosure(CommerceItemGeneral page) {
        this.page = page;
    }
}
