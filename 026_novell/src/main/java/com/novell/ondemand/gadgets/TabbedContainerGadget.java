/*
 * Gadget that supplies a fixed "OnDemand" filter, matching start and end XML tags, and a
 * stylesheet set on top of what its area-gadget parent already registers.
 */
package com.novell.ondemand.gadgets;

import com.novell.nps.gadgetManager.GadgetInstance;
import com.novell.nps.gadgetManager.InheritableAreaGadget;
import com.novell.nps.gadgetManager.ResourceSetMap;
import com.novell.nps.gadgetManager.StylesheetSet;
import com.novell.nps.gadgetManager.StylesheetSetMap;

import javax.servlet.http.HttpServletRequest;

public class TabbedContainerGadget extends InheritableAreaGadget {
    private boolean authenticated = false;
    private boolean isProjectIDSet = false;
    protected GadgetInstance activeObjectScheme = null;
    protected Boolean bPagedMode = null;
    protected Integer numberOfColumns = null;

    public String getFilter() {
        return "OnDemand";
    }

    /**
     * The start and end tags must keep the same element name, or the wrapped XML is not well
     * formed.
     */
    public String getGadgetXMLStartTag() {
        return "<com.novell.ondemand.gadgets.TabbedContainerGadget.MainPage>";
    }

    public String getGadgetXMLEndTag() {
        return "</com.novell.ondemand.gadgets.TabbedContainerGadget.MainPage>";
    }

    // Registers the main stylesheet for this gadget, keyed by its class name
    public void getStylesheetAndResourceSets(HttpServletRequest request, StylesheetSetMap stylesheetSets, ResourceSetMap resourceSets) {
        // The parent's sets are registered before this gadget adds its own.
        super.getStylesheetAndResourceSets(request, stylesheetSets, resourceSets);

        // Using the runtime class name means a subclass names the set after itself rather than
        // this class.
        StylesheetSet set = new StylesheetSet(this.getClass().getName());
        set.add("main.xsl");
        stylesheetSets.put(set.getLocator(), set);
    }
}
