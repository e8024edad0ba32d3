package com.novell.nps.authentication;

/**
 * A gadget that may keep its user's credentials in the secret store.
 */
public interface SecretStoreGadget
{
	/** @return true if the gadget keeps credentials in the secret store. */
	boolean usesSecretStore();
}
