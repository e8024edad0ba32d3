// Stand-in for the admin console's directory namespace API (com.novell.admin.common.exceptions.UniqueSPIException): a failed directory call on one object.
package com.novell.admin.common.exceptions;

public class UniqueSPIException extends SPIException {
    public UniqueSPIException(String message) {
        super(message);
    }
}
