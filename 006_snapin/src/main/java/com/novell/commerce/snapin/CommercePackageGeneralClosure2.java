/*
 * A label that keeps a reference to its CommercePackageGeneral page and adds no behaviour.
 */
package com.novell.commerce.snapin;

import javax.swing.*;

/**
 * A control of CommercePackageGeneral's page.
 */
class CommercePackageGeneralClosure2 extends JLabel {
    private final CommercePackageGeneral page;

    CommercePackageGeneralClosure2(CommercePackageGeneral page) {
        this.page = page;
    }
}
