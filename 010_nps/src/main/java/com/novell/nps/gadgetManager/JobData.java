package com.novell.nps.gadgetManager;

import java.util.Hashtable;

/**
 * The data a job gadget carries along its chain of services, by name.
 */
public class JobData extends Hashtable
{
}
