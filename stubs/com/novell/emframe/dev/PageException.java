// Stand-in for the web admin framework's PageException (com.novell.emframe.dev): a property book page that can't be shown or saved.
package com.novell.emframe.dev;

public class PageException extends Exception {
    public PageException(Throwable cause, String message) {
        super(message, cause);
    }
}
