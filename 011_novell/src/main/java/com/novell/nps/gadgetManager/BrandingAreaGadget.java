/*
 * Builds the gadget assignments for a branding area from the page returned by
 * ConfigManager.buildMyPage, not from this gadget's own settings. getGadgetAssignments copies that
 * page's branding assignments and appends one synthetic assignment for an inheritable area. Its
 * placement, priority and service name come from the branding area scheme settings and the
 * session's authentication state. getSchemeType reads the same scheme settings once and caches the
 * result.
 */
package com.novell.nps.gadgetManager;

import com.novell.nps.authentication.AuthenticationManager;
import com.novell.nps.configManager.ConfigData;
import com.novell.nps.configManager.ConfigManager;
import com.novell.nps.configManager.GadgetAssignment;
import com.novell.nps.configManager.Inheritance;
import com.novell.nps.configManager.Scheme;
import com.novell.nps.sessionManager.PortalSession;

import java.util.Vector;

/**
 * The BrandingAreaGadget is a Brand Scheme that is aware of Inheritance.
 * It gets its preconfigured content not from itself, but from the MyPage it belongs too
 * (See ConfigManager.buildMyPage.), and adds an inheritable area for the rest of the
 * inherited page.
 */
public class BrandingAreaGadget extends ContainerGadget {
    protected Integer numberOfColumns = null;
    private static final String DT = "BrandingAreaGadget";

    /**
     * Construct a BrandingAreaGadget.
     */
    public BrandingAreaGadget() {
        super();
    }

    //--------------------------------- methods ----------------------------//

    /**
     * Get the gadget assignments.
     * @return the gadget assignments.
     */
    public Vector getGadgetAssignments() {
        // Look at my world view (a temporary Inheritance) for my contents.
        Inheritance  inh      = ConfigManager.buildMyPage(session, getFilter());
        // The page is rebuilt on every call, using the filter from getFilter.
        Vector       vector   = new Vector();

        Vector v1 = inh.getBrandingGadgetAssignments();
        if (null != v1) {
            // A null branding list leaves only the inheritable area.
            vector.addAll(v1);
        }
        // Artificially add an inheritable area for the thing I'm assigned to.
        vector.addElement(createInheritableAreaGadgetAssignment(inh, session));
        return vector;
    }

    /**
     * Create an InheritableArea gadget that represents the Inheritance
     * that I represent.
     */
    public static GadgetAssignment createInheritableAreaGadgetAssignment(Inheritance inh,
                                                                  PortalSession session) {
        GadgetAssignment tempGa  = new GadgetAssignment();

        tempGa.setAssignmentName("InheritableArea");
        tempGa.setGadgetDN("System.GadgetManagerInheritableAreaGadgetInstanceClass");
        // Column 1 is kept unless the setting names column 2 or 3.
        tempGa.setColumn("Column 1"); // might override below

        // Some of this is specific about an area gadget  vs being
        // a scheme gadget
        Scheme               brandScheme = inh.getBrandingAreaScheme();
        ConfigData           areaSettings = brandScheme.getSettings();
        // "Header" and "Footer" set that location; anything else means Body, and only exact
        // "Column 2" or "Column 3" change the column. Example: "Column 4" gives Body, Column 1.
        String areaScheme = areaSettings.getSingleSetting("Inherited Area Scheme Position", "Column 1");
        if(areaScheme.equals("Header")){
            tempGa.setLocation("Header");
        }
        else if(areaScheme.equals("Footer")){
            tempGa.setLocation("Footer");
        }
        else {
            tempGa.setLocation("Body");
            if(areaScheme.equals("Column 1")){
                tempGa.setColumn("Column 1");
            }
            else if(areaScheme.equals("Column 2")){
                tempGa.setColumn("Column 2");
            }
            else if(areaScheme.equals("Column 3")){
                tempGa.setColumn("Column 3");
            }
        }

        // Priority is passed as the setting's text, "0" when unset.
        tempGa.setPriority(areaSettings.getSingleSetting("Inherited Area Priority", "0"));

        // Wraps the assignment in its own one-element scheme with filters copied from the branding
        // scheme; setScheme then links the assignment back, so each refers to the other.
        Scheme htScheme    = new Scheme();
        htScheme.setFDN("System.GadgetManagerInheritableAreaGadgetInstanceClass");
        Vector gas = new Vector();  gas.addElement(tempGa);
        htScheme.setGadgetAssignments(gas);
        htScheme.setObjectID("System.GadgetManagerInheritableAreaGadgetInstanceClass");
        htScheme.setSchemeID(0L);
        htScheme.setUserFilterString(brandScheme.getUserFilterString());
        htScheme.setAdminFilterString(brandScheme.getAdminFilterString());
        tempGa.setScheme(htScheme);

        String state = AuthenticationManager.getAuthenticationState(session);
        // Only the exact state "StateLoggedOut" selects the logged-out service.
        if (state.equals("StateLoggedOut")) {
            tempGa.setServiceName("System.LoggedOutInheritableArea");
        } else {
            tempGa.setServiceName("System.InheritableArea");
        }

        return tempGa;
    }

    public String getFilter() {
        // Null means buildMyPage gets no filter; a subclass can override this to narrow the page.
        return null;  // no filter
    }

    /**
     * Get the xml start tag.
     * @return the xml start tag.
     */
    public String getGadgetXMLStartTag() {
        return "<com.novell.nps.BrandingArea>";
    }

    /**
     * Get the xml end tag.
     * @return the xml end tag.
     */
    public String getGadgetXMLEndTag() {
        return "</com.novell.nps.BrandingArea>";
    }

    /**
    * Get the scheme type from the branding area scheme settings.
    * @return the scheme type, "1 Column" if none is set.
    */
    public String getSchemeType() {
        // Computed once per instance from the branding area scheme; later calls return the cached
        // value even if the settings change.
        if (schemeType == null)  {
            schemeType = ConfigManager.buildMyPage(session, getFilter()).getBrandingAreaScheme().getSettings().getSingleSetting("Scheme Type", "1 Column");
        }

        return schemeType;
    }
}
