// Stand-in for the admin console's AdminError (com.novell.admin.common.exceptions): an internal error of a snap-in.
package com.novell.admin.common.exceptions;

public class AdminError extends Error {
    public AdminError(int code, String where) {
        super(where + ": error " + code);
    }
}
