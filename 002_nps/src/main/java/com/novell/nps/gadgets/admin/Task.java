/*
 * Holds the description of one admin task as a plain bean: ID, object type, description text, a
 * creation flag, a type code, and the attached gadget instance and management gadget. The get/set
 * pairs only store and return fields, with no validation and no link between them, so
 * isCreationType and getType are kept separately.
 */
package com.novell.nps.gadgets.admin;

import com.novell.nps.gadgetManager.GadgetInstance;

public class Task
	{
	public GadgetInstance getGadgetInstance()
		{
		return m_gadgetInstance;
		}


	public void setGadgetInstance( GadgetInstance gadgetInstance )
		{
		m_gadgetInstance = gadgetInstance;
		}


	public ManagementGadget getManagementGadget()
		{
		return m_managementGadget;
		}


	public void setManagementGadget( ManagementGadget managementGadget )
		{
		m_managementGadget = managementGadget;
		}


	public int getTaskID()
		{
		return m_taskID;
		}


	public void setTaskID( int taskID )
		{
		this.m_taskID = taskID;
		}


	public String getObjectType()
		{
		return m_objectType;
		}


	public void setObjectType( String objectType )
		{
		m_objectType = objectType;
		}


	public String getTaskDescription()
		{
		return m_taskDescription;
		}


	public void setTaskDescription( String taskDescription )
		{
		m_taskDescription = taskDescription;
		}


	public boolean isCreationType()
		{
		return m_bIsCreationType;
		}


	public void setIsCreationType( boolean bIsCreationType )
		{
		m_bIsCreationType = bIsCreationType;
		}


	public int getType()
		{
		return m_Type;
		}


	public void setType( int type )
		{
		m_Type = type;
		}


	private GadgetInstance m_gadgetInstance = null;
	private ManagementGadget m_managementGadget = null;
	private int m_taskID = 0;
	private String m_objectType = null;
	private String m_taskDescription = null;
	private boolean m_bIsCreationType = false;
	/**
	 * A new task has the edit-properties type until setType is called.
	 */
	private int m_Type = EDIT_PROPERTIES_TYPE;
	
	/**
	 * Type codes 0 to 4 used with getType and setType; they are plain public static fields, not
	 * final.
	 */
	public static int CREATE_TYPE = 0;
	public static int EDIT_PROPERTIES_TYPE = 1;
	public static int SCHEME_TYPE = 2;
	public static int BRANDING_SCHEME_TYPE = 3; 
	public static int DELETE_TYPE = 4;
	}
