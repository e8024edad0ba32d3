package com.novell.commerce;

/**
 * The commerce settings object named by the setting commerce.config (a directory name).
 */
public class CommerceConfig {
    private final CommerceIdentity identity;

    public CommerceConfig(CommerceIdentity identity) {
        this.identity = identity;
    }

    /** The decimals of the currency (commerceCurrencyDecimals). */
    public int getCurrencyDecimals() throws CommerceException {
        String name = System.getProperty("commerce.config");
        if (name == null || identity == null) throw new CommerceException("No commerce configuration");
        CommerceAttributeRead read = new CommerceAttributeRead();
        read.request("commerceCurrencyDecimals");
        identity.read(name, read);
        return read.getInteger("commerceCurrencyDecimals");
    }
}
