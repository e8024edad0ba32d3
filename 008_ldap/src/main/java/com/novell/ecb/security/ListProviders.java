/*
 * Takes a snapshot of the installed security providers, in preference order, on execute and keeps
 * the array until reset clears it.
 */
package com.novell.ecb.security;

import com.novell.ecb.Command;
import com.novell.ecb.CommandException;

import java.security.Provider;
import java.security.Security;

/**
 * Lists the installed security providers.
 */
public class ListProviders implements Command {

    private Provider[] providers;

    public boolean isReady() {
        return true;
    }

    public void execute() throws CommandException {
        providers = Security.getProviders();
    }

    public void reset() {
        providers = null;
    }

    /**
     * Null before execute and after reset.
     */
    public Provider[] getProviders() {
        return providers;
    }
}
