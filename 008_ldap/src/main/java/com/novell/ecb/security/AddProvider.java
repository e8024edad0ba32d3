package com.novell.ecb.security;

import com.novell.ecb.Command;
import com.novell.ecb.CommandException;

import java.security.Provider;
import java.security.Security;

/**
 * Installs a security provider, given by its class name, at the end of the provider list.
 */
public class AddProvider implements Command {

    private String className;

    public AddProvider(String className) {
        this.className = className;
    }

    public boolean isReady() {
        return className != null;
    }

    public void execute() throws CommandException {
        try {
            Security.addProvider((Provider)Class.forName(className).newInstance());
        }
        catch (Exception e) {
            throw new CommandException(e.toString(), e);
        }
    }

    public void reset() {
    }
}
