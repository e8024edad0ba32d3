/*
 * Serves the gadgets of one object scheme inside a container, choosing that scheme from the
 * inheritance result of ConfigManager.buildMyPage by matching both the scheme ID and the object ID
 * that init parsed. Because setupMyObjectScheme relies on those IDs, init must run before any
 * lookup. Setting the window state to "max" or "min" forwards page maximize or minimize events to
 * the contained gadgets that are already loaded. On single-gadget devices, each creation or update
 * of gadgetInfos by the superclass is followed by choosing one active gadget, which is maximized
 * after the previous one, or on the first pick all gadgets, are minimized.
 */
package com.novell.nps.gadgetManager;

import com.novell.nps.configManager.ConfigData;
import com.novell.nps.configManager.ConfigManager;
import com.novell.nps.configManager.GadgetAssignment;
import com.novell.nps.configManager.Inheritance;
import com.novell.nps.configManager.Scheme;

import java.util.Enumeration;
import java.util.Vector;

import javax.servlet.http.HttpServletRequest;

public class ObjectSchemeGadget extends ContainerGadget
{
    /**
     * Matched with equals against each scheme's getObjectID; init turns a null first argument into
     * "", so the match is never tried on null.
     */
    protected String objID = null;
    /**
     * Stays -1 until init parses args[1]; a non-numeric value makes Long.parseLong throw
     * NumberFormatException.
     */
    protected long schemeID = -1;
    /**
     * Set only when setupMyObjectScheme finds a match, and a later lookup that finds none keeps
     * the earlier match.
     */
    protected Scheme objectScheme = null;
    /**
     * The one maximized gadget on a single-gadget device, replaced only through
     * setSingleGadgetInstance(GadgetInstance).
     */
    private GadgetInstance activeGadget;       
    /**
     * Filled by setSingleGadgetInstance(): the scheme's own default if it has one, otherwise the
     * assignment of the first loaded gadget found in gadgetInfos.
     */
    protected GadgetAssignment defaultGadgetAssignment;

    public ObjectSchemeGadget()
    {
        super();
    }

    /**
     * A non-null args must hold at least three elements: object ID, scheme ID and a maximized
     * flag. For example, {"a", "42", "true"} gives objID "a", schemeID 42 and window state "max",
     * while any flag other than "true" gives "min".
     */
    public void init(String[] args)
    {
        if (args != null)
        {
            this.objID = args[0];
            this.schemeID = Long.parseLong(args[1]);
            if (this.objID == null)
            {
                this.objID = "";
            }
            if (args[2].equals("true"))
                this.setWindowState("max");
            else
                this.setWindowState("min");
        }
    }

    /*
    * Create gadget infos for this Portal request.
    * @param gadgetAssignments The GadgeAssignments associated with this object.
    */
    protected void createGadgetInfos(Vector gadgetAssignments)
    {
        super.createGadgetInfos(gadgetAssignments);
        if (session.isSingleGadgetDevice())
        {
            setSingleGadgetInstance();
        }
    }
    
    /**
     * Any value other than "max" or "min" is ignored. A valid value sends the notification even
     * when the state does not change.
     */
    public void setWindowState(String wndState)
    {
        if (wndState.equals("max") || wndState.equals("min"))
        {
            windowState = wndState;
            if (wndState.equals("max"))
                notifyGadgetsInfocus();
            else
                notifyGadgetsOutoffocus(); 
        }
    }
 
    private void  notifyGadgetsInfocus()
    {
    	// Only gadgets that are already loaded get the event, and a null list means there is
    	// nothing to notify.
    	Vector vGIs = getContainedGadgetsAlreadyLoaded();
        if(vGIs == null)
            return;
        GadgetInstance gi;
        for(int i=0; i<vGIs.size(); i++)
        {
            gi = (GadgetInstance)vGIs.get(i);
            gi.onPageMaximize();
        }
    	
    }
    
    private void notifyGadgetsOutoffocus()
    {
    	Vector vGIs = getContainedGadgetsAlreadyLoaded();
        if(vGIs == null)
            return;
        GadgetInstance gi;
        for(int i=0; i<vGIs.size(); i++)
        {
            gi = (GadgetInstance)vGIs.get(i);
            gi.onPageMinimize();
        }
    	
    }
    
    protected void updateGadgetInfos(Vector gadgetAssignments)
    {
        // Runs first so that gadgetInfos reflects the current assignments before the active gadget
        // is checked against them.
        super.updateGadgetInfos(gadgetAssignments);

        if (session.isSingleGadgetDevice())
        {
            if (activeGadget != null)
            {
                // gadgetInfos is keyed by service name, so a missing entry means the active
                // gadget's assignment is gone and another gadget must be chosen.
                GadgetInfo gadgetInfo = (GadgetInfo)gadgetInfos.get(activeGadget.getGadgetAssignment().getServiceName());
                if (null == gadgetInfo)
                    setSingleGadgetInstance();
            }
            else
                setSingleGadgetInstance();
        }
    }
    
    public void setSingleGadgetInstance()
    {
        // objectScheme must already be set, because it is dereferenced here before any check.
        defaultGadgetAssignment = objectScheme.getDefaultGadgetAssignment();
        if (defaultGadgetAssignment == null)
        {
            if (gadgetInfos.size() > 0)
            {
                GadgetInfo gi;
                GadgetInstance gadget;
                Enumeration enumeration = gadgetInfos.elements();
                // Stops at the first GadgetInfo that has a non-null instance, in the order
                // gadgetInfos enumerates its elements.
                while (defaultGadgetAssignment == null && enumeration.hasMoreElements())
                {
                    gi = (GadgetInfo) enumeration.nextElement();
                    if (gi != null)
                    {
                        gadget = gi.getGadgetInstance();
                        if (gadget != null)
                        {
                            defaultGadgetAssignment = gadget.getGadgetAssignment();
                        }
                    }
                }
            }
        }
        if (defaultGadgetAssignment != null)
        {
            GadgetInfo gadgetInfo = (GadgetInfo)gadgetInfos.get(defaultGadgetAssignment.getServiceName());
            GadgetInstance gadget = null;
            if (gadgetInfo != null)
            {
                gadget = gadgetInfo.getGadgetInstance();
            }
            else
            {
                // When the default assignment's service has no entry, the first element is taken
                // even if its instance is null; setSingleGadgetInstance(null) then changes
                // nothing.
                Enumeration enumeration = gadgetInfos.elements();
                if (enumeration.hasMoreElements())
                {
                    GadgetInfo gi;
                    gi = (GadgetInfo) enumeration.nextElement();
                    if (gi != null)
                    {
                        gadget = gi.getGadgetInstance();
                    }
                }
            }
            setSingleGadgetInstance(gadget);
        }
    }

    public void setSingleGadgetInstance(GadgetInstance gadgetInstance)
    {
        // On the first call every gadget is minimized. On later calls only the previous active
        // gadget is minimized before the new one is maximized.
        if (gadgetInstance != null)
        {
            if (activeGadget == null)
            {
                activeGadget = gadgetInstance;
                minimizeAllGadgets();
            }
            else
                activeGadget.setWindowState("min");
            activeGadget = gadgetInstance;
            activeGadget.setWindowState("max");
        }
    }

    /**
     * Returns the Gadget Assignments associated with this object.
     */
    public Vector getGadgetAssignments()
    {
        Vector gadgetAssignments = null;
        // Runs the inheritance rules on every call, so the result follows the current
        // configuration. It returns null if no scheme has ever matched.
        setupMyObjectScheme();
        if (objectScheme != null)
        {
            gadgetAssignments = objectScheme.getGadgetAssignments();
        }
        return gadgetAssignments;
    }
    
    public String getGadgetXMLStartTag()
    {
    	return "<com.novell.nps.gadgetManager.ObjectSchemeGadget>";
    }
    
    public String getGadgetXMLEndTag()
    {
    	return "</com.novell.nps.gadgetManager.ObjectSchemeGadget>";
    }
    
    /*
     *    Retrieve the Object Schemes associated with this object.
     */
    private void setupMyObjectScheme()
    {
        /* Run inheritance rules for the most current set of Gadget Assignments */
        Inheritance inh = ConfigManager.buildMyPage(session, getFilter());
        if (inh != null)
        {
            Vector objSchemes = inh.getObjectSchemes();
            if (objSchemes != null)
            {
                Scheme myObjScheme=null;
                for (int i=0; i< objSchemes.size(); i++)
                {
                    Scheme currObjScheme = (Scheme)objSchemes.elementAt(i);
                    // The scheme ID is compared first, and the object ID is only read for schemes
                    // that share it. The first scheme that matches on both wins.
                    if (currObjScheme != null && schemeID == currObjScheme.getSchemeID())
                    {
                        String currObjID = currObjScheme.getObjectID();
                        if (currObjID != null && currObjID.equals(objID))
                        {
                            objectScheme = currObjScheme;
                            return;
                        }
                    }
                }    
            }
        }
    }

    /**
     * Set schemeType based on myPage tags.
     * If tag is not present, return value from ContainerGadget.
     */
    public String getSchemeType()
    {
        // The lookup runs only while no scheme is cached, unlike getGadgetAssignments.
        if (objectScheme == null)
            setupMyObjectScheme();
        if (objectScheme != null)
        {
            ConfigData cd = objectScheme.getSettings();
            if (cd != null)
            {
                // "1 Column" is used when the scheme lacks the setting. If the scheme has no
                // settings at all, schemeType keeps its previous value.
                schemeType = cd.getSingleSetting("Scheme Type", "1 Column");
            }
        }
        else
            schemeType = super.getSchemeType();
        return schemeType;
    }

  /**
   * Returns null, so this gadget supplies no style sheet of its own.
   */
  public String getStyleSheetName(HttpServletRequest req)
  {
    return null;
  }

}
