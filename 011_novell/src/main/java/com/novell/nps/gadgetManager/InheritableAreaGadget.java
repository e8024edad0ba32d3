package com.novell.nps.gadgetManager;

import com.novell.nps.configManager.ConfigData;
import com.novell.nps.configManager.ConfigManager;
import com.novell.nps.configManager.GadgetAssignment;
import com.novell.nps.configManager.Inheritance;
import com.novell.nps.configManager.Scheme;
import com.novell.nps.sessionManager.PortalSession;

import java.util.Vector;

import javax.servlet.http.HttpServletRequest;

/**
 * A container gadget for area schemes that are inherited. For paged area
 * schemes, an object scheme gadget assignment is created for each inherited
 * object scheme; otherwise the inherited gadget assignments are used.
 * 
 */
public class InheritableAreaGadget extends ContainerGadget
{
    protected GadgetInstance activeObjectScheme = null;
    protected Boolean bPagedMode = null;
    protected Integer numberOfColumns = null;
 
    public void processRequest(HttpServletRequest request) throws GadgetInstanceException
    {
        // A window in this area may be being maximized.
        String paramValue = request.getParameter("maxWnd");
        if (paramValue != null)
            setActiveObjectScheme(paramValue);
    }

    public void setActiveObjectScheme(String objectSchemeInstanceName)
    {
        GadgetInstance tempGadget = GadgetManager.getExactGadgetInstance(objectSchemeInstanceName, session);
        if (null == tempGadget)
        {
            updateGadgetInfos();
            tempGadget = GadgetManager.getExactGadgetInstance(objectSchemeInstanceName, session);
        }
        if (tempGadget != null)
        {
            // Set it all to min
            if (activeObjectScheme == null)
            {
                minimizeAllGadgets();
            } else
            {
                activeObjectScheme.setWindowState("min");
            }
            activeObjectScheme = tempGadget;
            activeObjectScheme.setWindowState("max");
        }
        return;
    }

    /**
     * Retrieves the gadget assignments for this gadget instance. For a paged
     * area scheme, one object scheme gadget assignment is created per
     * inherited object scheme, with only the default object scheme left
     * expanded. Otherwise the inherited gadget assignments are returned.
     */
    public Vector getGadgetAssignments()
    {
        Vector gadgetAssignments = null;
        Scheme filteredAreaScheme = null;

        Inheritance compiledInheritance = ConfigManager.buildMyPage(session, getFilter());
        if (compiledInheritance == null)
        {
            // nothing to do because there is no
            // inheritance set for this branding object
            return gadgetAssignments;
        }

        Scheme areaScheme = compiledInheritance.getBrandingAreaScheme();
        if (areaScheme == null)
        {
            // no area scheme on the branding object
            return gadgetAssignments;
        }

        ConfigData schemeSettings = areaScheme.getSettings();
        if (schemeSettings == null)
        {
            // the area scheme has no settings
            return gadgetAssignments;
        }

        // Get the inherited area scheme type
        String schemeType = schemeSettings.getSingleSetting("Inherited Area Scheme Type", "1 Column");

        // paged areas are built from the object schemes
        if (schemeType.equals("Paged"))
        {
            filteredAreaScheme = compiledInheritance.getDefaultScheme();
            Vector objectSchemes = compiledInheritance.getObjectSchemes();
            if (objectSchemes == null)
            {
                // There is nothing to do because there are no object schemes
                return gadgetAssignments;
            }

            boolean firstAssigableScheme = false;
            gadgetAssignments = new Vector();

            GadgetAssignment assignmentInfo = null;
            for (int i = 0; i < objectSchemes.size(); i++)
            {
                // The first object scheme matching the default is the
                // only one that is not minimized.
                boolean isDefault = false;
                Scheme objectScheme = (Scheme) objectSchemes.elementAt(i);
                ConfigData objectSchemeSettings = objectScheme.getSettings();
                if (filteredAreaScheme != null && firstAssigableScheme == false)
                {
                    if (filteredAreaScheme.equals(objectScheme))
                    {
                        // The object scheme is the default
                        firstAssigableScheme = true;
                        isDefault = true;
                    }
                }

                assignmentInfo = createObjectSchemeGadgetAssignment((Scheme) objectSchemes.elementAt(i), isDefault, session);
                if (assignmentInfo != null)
                    gadgetAssignments.addElement(assignmentInfo);
            }

        } else
        {
            // Not paged: use the inherited gadget assignments directly.
            gadgetAssignments = compiledInheritance.getGadgetAssignments();
        }
        return gadgetAssignments;
    }

    protected static GadgetAssignment createObjectSchemeGadgetAssignment(Scheme objectSchemeInstance, boolean isDefault, PortalSession session)
    {
        GadgetAssignment assignmentInfo = null;

        if (objectSchemeInstance != null)
        {
            assignmentInfo = new GadgetAssignment();

            assignmentInfo.setGadgetDN("System.ObjectSchemeGadgetInstanceClass");
            assignmentInfo.setLocation("Header");
            assignmentInfo.setColumn("Column 1");
            assignmentInfo.setPriority("0");
            assignmentInfo.setMinimized(!isDefault);

            // Name, service and priority come from the scheme settings
            ConfigData configData = objectSchemeInstance.getSettings();
            if (configData != null)
            {
                String assignmentName = configData.getSingleSettingDisplayValue("Name", session);
                if (assignmentName == null || assignmentName.length() == 0)
                {
                    assignmentName = new String("Object Scheme");
                }
                assignmentInfo.setAssignmentName(assignmentName);
                assignmentInfo.setServiceName(objectSchemeInstance.getServiceName());
                assignmentInfo.setPriority(configData.getSingleSetting("Scheme Priority", "0"));
            }

            // Create a copy of the object scheme that carries only
            // this assignment and assign it to the gadget assignment.
            Scheme obj = new Scheme();
            obj.setFDN(objectSchemeInstance.getFDN());
            Vector tempAssignments = new Vector();
            tempAssignments.addElement(assignmentInfo);
            obj.setGadgetAssignments(tempAssignments);

            obj.setObjectID(objectSchemeInstance.getObjectID());
            obj.setSchemeID(objectSchemeInstance.getSchemeID());
            obj.setUserFilterString(objectSchemeInstance.getUserFilterString());
            obj.setAdminFilterString(objectSchemeInstance.getAdminFilterString());

            assignmentInfo.setScheme(obj);

            // The gadget instance args are an array of strings
            String[] args = new String[3];
            args[0] = objectSchemeInstance.getObjectID();
            args[1] = String.valueOf(objectSchemeInstance.getSchemeID());
            args[2] = String.valueOf(isDefault);

            assignmentInfo.setGadgetInstanceArgs(args);
        }

        return assignmentInfo;
    }

    public String getGadgetXMLStartTag()
    {
        return "<com.novell.nps.MainPage>";
    }

    public String getGadgetXMLEndTag()
    {
        return "</com.novell.nps.MainPage>";
    }

    public String getSchemeType()
    {
        if (schemeType == null)
        {

            Inheritance compiledInheritance = ConfigManager.buildMyPage(session, getFilter());
            Scheme areaScheme = (compiledInheritance != null) ? compiledInheritance.getBrandingAreaScheme() : null;
            ConfigData schemeSettings = (areaScheme != null) ? areaScheme.getSettings() : null;
            if (schemeSettings == null)
            {
                return "1 Column";
            }
            schemeType = schemeSettings.getSingleSetting("Inherited Area Scheme Type", "1 Column");
        }
        return schemeType;
    }

    public String getStyleSheetName(HttpServletRequest req)
    {
        return null;
    }

}
