// Stand-in for the web admin framework's property book (com.novell.emframe.dev): the pages shown for one
// directory object, the primary target.
package com.novell.emframe.dev;

import com.novell.admin.ns.NSObject;

public class DirPropertyBook {
    private final NSObject target;

    public DirPropertyBook(NSObject target) {
        this.target = target;
    }

    public NSObject getPrimaryTarget() {
        return target;
    }

    /** Puts the page in this book. */
    public void addPage(DirPropertyBookPage page) {
        page.book = this;
    }
}
