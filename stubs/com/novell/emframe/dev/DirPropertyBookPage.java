// Stand-in for the web admin framework's DirPropertyBookPage (com.novell.emframe.dev): one page of a property
// book; the framework calls shouldShow, show, then save and apply.
package com.novell.emframe.dev;

import com.novell.admin.ns.NSObject;

import java.util.Properties;

public class DirPropertyBookPage {
    DirPropertyBook book;

    public String getId() {
        return getClass().getName();
    }

    public DirPropertyBook getDirPropertyBook() {
        return book;
    }

    public boolean shouldShow(NSObject target, TaskContext context) {
        return true;
    }

    public void show(TaskContext context, Properties resultStrings) throws PageException {
    }

    public void save(TaskContext context, Properties resultStrings) throws PageException {
    }

    public void apply(TaskContext context, Properties resultStrings) {
    }
}
