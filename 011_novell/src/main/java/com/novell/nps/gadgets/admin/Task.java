/*
 * Mutable description of one admin task: the gadget instance and ManagementGadget that handle it,
 * its integer task ID, the object type it applies to, a description, a creation flag, and a type
 * code. A new Task has null references, ID 0 and the EDIT_PROPERTIES_TYPE code.
 */
package com.novell.nps.gadgets.admin;

import com.novell.nps.gadgetManager.GadgetInstance;

public class Task
{

    public Task()
    {
        m_gadgetInstance = null;
        m_managementGadget = null;
        m_taskID = 0;
        m_objectType = null;
        m_taskDescription = null;
        m_bIsCreationType = false;
        // The type constants are non-final statics, so the default is whatever
        // EDIT_PROPERTIES_TYPE holds at construction time, 1 unless it has been reassigned.
        m_Type = EDIT_PROPERTIES_TYPE;
    }

    public GadgetInstance getGadgetInstance()
    {
        return m_gadgetInstance;
    }

    public void setGadgetInstance(GadgetInstance gadgetInstance)
    {
        m_gadgetInstance = gadgetInstance;
    }

    public ManagementGadget getManagementGadget()
    {
        return m_managementGadget;
    }

    public void setManagementGadget(ManagementGadget managementGadget)
    {
        m_managementGadget = managementGadget;
    }

    public int getTaskID()
    {
        return m_taskID;
    }

    public void setTaskID(int taskID)
    {
        m_taskID = taskID;
    }

    public String getObjectType()
    {
        return m_objectType;
    }

    public void setObjectType(String objectType)
    {
        m_objectType = objectType;
    }

    public String getTaskDescription()
    {
        return m_taskDescription;
    }

    public void setTaskDescription(String taskDescription)
    {
        m_taskDescription = taskDescription;
    }

    public boolean isCreationType()
    {
        return m_bIsCreationType;
    }

    /**
     * The creation flag is stored independently of m_Type; nothing here keeps it in step with
     * CREATE_TYPE.
     */
    public void setIsCreationType(boolean bIsCreationType)
    {
        m_bIsCreationType = bIsCreationType;
    }

    public int getType()
    {
        return m_Type;
    }

    /**
     * Any int is accepted and stored as is, including values outside the five type constants.
     */
    public void setType(int type)
    {
        m_Type = type;
    }

    private GadgetInstance m_gadgetInstance;
    private ManagementGadget m_managementGadget;
    private int m_taskID;
    private String m_objectType;
    private String m_taskDescription;
    private boolean m_bIsCreationType;
    private int m_Type;
    /**
     * Type codes 0 to 4 that getType and setType work with.
     */
    public static int CREATE_TYPE = 0;
    public static int EDIT_PROPERTIES_TYPE = 1;
    public static int SCHEME_TYPE = 2;
    public static int BRANDING_SCHEME_TYPE = 3;
    public static int DELETE_TYPE = 4;

}
