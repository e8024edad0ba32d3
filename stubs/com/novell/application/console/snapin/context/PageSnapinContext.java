// Stand-in for the admin console's PageSnapinContext (com.novell.application.console.snapin.context): what a page snap-in is opened on.
package com.novell.application.console.snapin.context;

import com.novell.application.console.snapin.ObjectEntryCollection;
import com.novell.application.console.snapin.PropertyBook;

import java.awt.Window;

public class PageSnapinContext {
    private final PropertyBook book;
    private final ObjectEntryCollection objects;
    private final Window parent;

    public PageSnapinContext(PropertyBook book, ObjectEntryCollection objects, Window parent) {
        this.book = book;
        this.objects = objects;
        this.parent = parent;
    }

    public PropertyBook getPropertyBook() {
        return book;
    }

    public ObjectEntryCollection getObjectCollection() {
        return objects;
    }

    public Window getParentWindow() {
        return parent;
    }
}
