package com.novell.ondemand.command;

/**
 * Formats objects of the types it accepts into text, e.g. a notification mail.
 */
public interface BasicFormat {

    boolean acceptType(Class cl);

    void setFormatObject(Object obj);

    String format(Object obj);

    String format();
}
