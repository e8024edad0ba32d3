package com.novell.nps.gadgetManager;

import java.util.Collection;

/**
 * A gadget instance that shows other gadget instances inside its own output (the admin and
 * web content gadgets); it hands out the instances it currently shows.
 */
public interface GadgetInstanceProxy {

    public Collection getActiveProxiedGadgetInstances();
}
