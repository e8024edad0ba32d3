package com.novell.nps.gadgetManager;

import com.novell.nps.configManager.ConfigData;
import com.novell.nps.configManager.ConfigManager;
import com.novell.nps.configManager.GadgetAssignment;
import com.novell.nps.configManager.Inheritance;
import com.novell.nps.configManager.Scheme;
import com.novell.nps.debug.Debug;
import com.novell.nps.i18n.ResourceFileMap;
import com.novell.nps.rendering.Renderer;

import java.util.Enumeration;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Vector;

import javax.servlet.http.HttpServletRequest;

/**
 *  The BrandingAreaGadget introduces the main pages into the content.
 */
public class BrandingAreaGadget extends ContainerGadget
{
   /**
    *  Tag used for the debug log output of this class.
    */
   private static final String DT = "BrandingAreaGadget";
   
   /**
    *  Respond to requests for things like stylesheet changes.
    */
   public void processRequest(HttpServletRequest req) 
      throws GadgetInstanceException
   {
      String command = req.getParameter("admin");
      if ((command != null))
      {
         if (command.equalsIgnoreCase("clearcache"))
         {
            Debug.log(DT, 3, "Clearing the rendering stylesheet cache.");
            Renderer.clearStylesheetCache();
         }
         else
         {
            Debug.log(DT, 3, "Unknown admin command: " + command);
         }
      }
   }
   
   /**
    *  Implementation of the {@link com.novell.nps.gadgetManager.ContainerGadget#getGadgetAssignments}
    *  method.
    * @return    the gadget assignments.
    */
   public Vector getGadgetAssignments()
   {
      //since the configmanager can only build a mypage, we must 
      //use that method instead of just the 'baseInheritance' call.
      //TODO -maybe look into making it possible to just get
      //the one the user is sitting on?
      Inheritance inh=ConfigManager.buildMyPage(session);
      Vector gadgetAssignments=new Vector();
      
      //Pull out the already existing gadgets and add them to the start
      //of the gadget list.
      Vector gadgetAssignmentsTemp=inh.getBrandingGadgetAssignments();
      if(gadgetAssignmentsTemp!=null)
         gadgetAssignments.addAll(gadgetAssignmentsTemp);
      
      GadgetAssignment inheritableAreaGadgetAssign=new GadgetAssignment();
      inheritableAreaGadgetAssign.setAssignmentName("InheritableArea");
      inheritableAreaGadgetAssign.setGadgetDN
         ("System.GadgetManagerInheritableAreaGadgetInstanceClass");
      inheritableAreaGadgetAssign.setColumn("Column 1");
      
      //Now pull out the scheme data and look for any settings that modify
      //the location of the gadget
      Scheme baScheme=inh.getBrandingAreaScheme();
      ConfigData baSchemeSettings=baScheme.getSettings();
      String iaPosition=baSchemeSettings.getSingleSetting
         ("Inherited Area Scheme Position", "Column 1");
      
      if(iaPosition.equals("Header"))
         inheritableAreaGadgetAssign.setLocation("Header");
      else if(iaPosition.equals("Footer"))
         inheritableAreaGadgetAssign.setLocation("Footer");
      else {
         inheritableAreaGadgetAssign.setLocation("Body");
         if(iaPosition.equals("Column 1"))
            inheritableAreaGadgetAssign.setColumn("Column 1");
         else if(iaPosition.equals("Column 2"))
            inheritableAreaGadgetAssign.setColumn("Column 2");
         else if(iaPosition.equals("Column 3"))
            inheritableAreaGadgetAssign.setColumn("Column 3");
      }
      
      inheritableAreaGadgetAssign.setPriority(
         baSchemeSettings.getSingleSetting
            ("Inherited Area Priority", "0"));

      //Spoof the scheme that is paired to this particular gadgetassignment
      Scheme spoofedScheme=new Scheme();
      spoofedScheme.setFDN
         ("System.GadgetManagerInheritableAreaGadgetInstanceClass");
      Vector tempVector=new Vector();
      tempVector.addElement(inheritableAreaGadgetAssign);
      spoofedScheme.setGadgetAssignments(tempVector);
      spoofedScheme.setObjectID
         ("System.GadgetManagerInheritableAreaGadgetInstanceClass");
      spoofedScheme.setSchemeID(0);
      inheritableAreaGadgetAssign.setScheme(spoofedScheme);
      
      gadgetAssignments.addElement(inheritableAreaGadgetAssign);
      
      return gadgetAssignments;
   }
   
    public String getGadgetXMLStartTag()
    {
        return "<com.novell.nps.BrandingArea>";
    }

    public String getGadgetXMLEndTag()
    {
        return "</com.novell.nps.BrandingArea>";
    }
   
    public String getSchemeType()
    {
      if(schemeType==null) {
         Inheritance inh=ConfigManager.buildMyPage(session);
         Scheme baScheme=inh.getBrandingAreaScheme();
         ConfigData baSchemeSettings=baScheme.getSettings();
         schemeType = baSchemeSettings.getSingleSetting("Scheme Type", 
            "1 Column");
      }
      return schemeType;
    }
   
    /**
     * Build a list of stylesheet names that will be used for rendering this
     * gadget and the gadgets it contains.
     *
     * @param req  the servlet request.
     * @return  a HashSet of stylesheet names.
     */
   public HashSet getContainedGadgetInstanceStylesheets(HttpServletRequest req)
   {
      HashSet containedGadgetInstanceStylesheets = new HashSet();
      HashSet myStylesheets = new HashSet();
      myStylesheets.add("main.xsl");
      myStylesheets.add("main_lang.xsl");
      myStylesheets.add("SystemMessages.xsl");
      myStylesheets.add("SystemMessages_lang.xsl");
      myStylesheets.add("ConfigData.xsl");
      myStylesheets.add("ConfigData_lang.xsl");
      
      // Add the stylesheets that are used to format this object
      ResourceFileMap rfm = GadgetManager.getSystemResourceFileMap();
      
      if((rfm != null))
      {
         Iterator i = myStylesheets.iterator();
         while (i.hasNext())
         {
            String myStylesheet = (String) i.next();
            
            String localizedStylesheet = rfm.getLocalizedPath(myStylesheet,
               session, this);
            if((localizedStylesheet != null))
            {
               containedGadgetInstanceStylesheets.add(localizedStylesheet);
            }
         }
      }
     
      //Since this is used in a homegrown loadout situation, it is necessary
      //to try to simulate the normal routines as much as possible.
      
      //If the gadgets haven't been loaded yet
      if(gadgetInfos==null)
      {
         //Pull in the gadget configuration (which initializes gadgetInfos).
         Vector gadgetAssignments=getGadgetAssignments();
         createGadgetInfos(gadgetAssignments);
         long configChangedTime=0;
         //Be sure to set the "lastChangedTime"
         Inheritance inh=ConfigManager.buildMyPage(session);
         if(inh!=null)
            lastChangeTime=inh.getLastChangedTime();
      }
      else// check the last config time and update if needed
      {
         //Check on the configuration info that may have changed
         long configChangedTime=0;
         Inheritance inh=ConfigManager.buildMyPage(session);
         if(inh!=null)
            configChangedTime=inh.getLastChangedTime();
         if(configChangedTime>lastChangeTime)
         {
            
            Vector gadgetAssignments=getGadgetAssignments();
            if(gadgetAssignments!=null)
            {
               updateGadgetInfos(gadgetAssignments);
               //Be sure to set the "lastChangedTime"
               lastChangeTime=configChangedTime;
            }
         }
      }
      
      //Pull in any stylesheets from any contained gadgets
      
      if((gadgetInfos != null))
      {
         for (Enumeration enumeration = gadgetInfos.elements(); enumeration.hasMoreElements();
            )
         {
            GadgetInfo gadgetInfo = (GadgetInfo) enumeration.nextElement();
            GadgetInstance gadgetInstance = gadgetInfo.getGadgetInstance();
            
            //Only add stylesheets from visible (i.e. max) gadgets
            if(gadgetInstance.getWindowState()=="max") {
               
               if(gadgetInstance instanceof ContainerGadget) {
                  containedGadgetInstanceStylesheets.addAll(
                     ((ContainerGadget)gadgetInstance)
                        .getContainedGadgetInstanceStylesheets(req));
               }
               else
                  addLocalizedStylesheets(containedGadgetInstanceStylesheets, 
                     gadgetInstance, req);
               
               if(gadgetInstance instanceof GadgetInstanceProxy) {
                  GadgetManager.addProxiedGadgetInstanceStylesheets(req, 
                     session, containedGadgetInstanceStylesheets, 
                     (GadgetInstanceProxy)gadgetInstance);
               }
            }
         }
      }
      
      return containedGadgetInstanceStylesheets;
   }
   
   protected Integer numberOfColumns = null;
}
