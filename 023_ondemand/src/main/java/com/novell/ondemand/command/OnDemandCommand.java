/*
 * Serializable command contract: check isReady, then call execute, which throws OnDemandException.
 */
package com.novell.ondemand.command;

import java.io.Serializable;

public interface OnDemandCommand extends Serializable, CommerceConstants{

	public boolean isReady();

	public void reset();

	public void execute() 
		throws OnDemandException;

}
