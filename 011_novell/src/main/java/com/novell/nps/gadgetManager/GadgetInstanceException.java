package com.novell.nps.gadgetManager;

import com.novell.nps.PortalException;

/**
 * Thrown by a gadget instance when it can not handle a request or produce its data.
 */
public class GadgetInstanceException extends PortalException {

    public GadgetInstanceException() {
        super();
    }

    public GadgetInstanceException(String message) {
        super(message);
    }
}
