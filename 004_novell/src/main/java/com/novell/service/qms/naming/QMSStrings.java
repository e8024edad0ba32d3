package com.novell.service.qms.naming;

/**
 * This interface contains strings that are to be used internally by the
 * QMS service module.
 *
 */

public interface QMSStrings {

	/**
	 * Name of the Queue DSContext
	 */
	public static final String QUEUE_DSCONTEXT = "QueueDirContext";

	/**
	 * Fully qualified name of the Queue DSContext
	 */
	public static final String QUEUE_DSCONTEXT_FULLNAME = "com.novell.service.qms.naming." + QUEUE_DSCONTEXT;

	/**
	 * Fully qualified name of the Queue ObjectFactory that checks for References.
	 */
	public static final String QUEUE_OBJECTFACTORY_FULLNAME =
	 "com.novell.service.qms.naming.QMSContextFactory";

	/**
	 * Identifier for the queue attribute "Queue State"
	 */
	public static final String QUEUE_ATTRID_STATE = "State";

	/*
	 * Identifiers for Queue Job Context
	 */

	/**
	 * Name of the Queue Job DSContext
	 */
	public static final String QUEUE_JOB_DSCONTEXT = "QueueJobDirContext";

	/**
	 * Fully qualified name of the Queue Job DSContext
	 */
	public static final String QUEUE_JOB_DSCONTEXT_FULLNAME = "com.novell.service.qms.naming." + QUEUE_JOB_DSCONTEXT;

	/*
	 * Queue Job Attribute IDs
	 */

	/**
	 * Identifier for the queue job attribute "Client Station"
	 */
	public static final String QUEUE_JOB_ATTRID_CLIENTSTATION = "ClientStation";
	/**
	 * Identifier for the queue job attribute "Client Task"
	 */
	public static final String QUEUE_JOB_ATTRID_CLIENTTASK = "ClientTask";
	/**
	 * Identifier for the queue job attribute "Client ID"
	 */
	public static final String QUEUE_JOB_ATTRID_CLIENTID = "ClientID";
	/**
	 * Identifier for the queue job attribute "Target Server ID"
	 */
	public static final String QUEUE_JOB_ATTRID_TARGETSERVERID = "TargetServerID";
	/**
	 * Identifier for the queue job attribute "Target Execution Time"
	 */
	public static final String QUEUE_JOB_ATTRID_TARGETEXECUTIONTIME = "TargetExecutionTime";
	/**
	 * Identifier for the queue job attribute "Entry Time"
	 */
	public static final String QUEUE_JOB_ATTRID_ENTRYTIME = "EntryTime";
	/**
	 * Identifier for the queue job attribute "ID"
	 */
	public static final String QUEUE_JOB_ATTRID_ID = "ID";
	/**
	 * Identifier for the queue job attribute "Type"
	 */
	public static final String QUEUE_JOB_ATTRID_TYPE = "Type";
	/**
	 * Identifier for the queue job attribute "Job Position"
	 */
	public static final String QUEUE_JOB_ATTRID_POSITION = "Position";
	/**
	 * Identifier for the queue job attribute "Control Flags"
	 */
	public static final String QUEUE_JOB_ATTRID_CONTROLFLAGS = "ControlFlags";

	/**
	 * Identifier for the queue job attribute "Description"
	 */
	public static final String QUEUE_JOB_ATTRID_DESCRIPTION = "Description";
 }
