/*
 * Records each hit on a gadget or a scheme as an XML entry in the shared portal log: the user,
 * the gadget's DN and the action asked. It registers for the two gadget hit event classes.
 */
package com.novell.nps.logging.logBeans;

import com.novell.nps.configManager.GadgetAssignment;
import com.novell.nps.event.GadgetHitGadgetEvent;
import com.novell.nps.event.GadgetHitSchemeEvent;
import com.novell.nps.event.PortalEvent;
import com.novell.nps.event.PortalEventManager;

import java.io.PrintWriter;
import java.io.Serializable;
import java.text.DateFormat;
import java.util.Date;

/**
 * Logs gadget hits through a listener whose init registers it for both hit classes, loads the base
 * settings and opens the writer; the constructor runs init. refreshSettings reloads the settings
 * and reopens the writer without registering again. onPortalEvent hands each event's user,
 * assignment and action to writeGadgetHitEvent, which builds one entry and flushes it.
 */
public class PortalLoggingLogGadgetHitBean extends PortalLogBean implements Serializable
{
   /**
    * Static, so all instances share one writer, and the latest init or refreshSettings replaces
    * it; while it is null, entries are dropped.
    */
   private static PrintWriter m_p = null;

   public PortalLoggingLogGadgetHitBean()
   {
      init();
   }

   public void init() {
      PortalEventManager.registerEventListener( this, GadgetHitEvents );
      super.init();
      m_p = getPrintWriter(getLogFile());
   }

   public void refreshSettings() {
      super.init();
      m_p = getPrintWriter(getLogFile());
   }

   public void shutdown() {
      PortalEventManager.unRegisterEventListener(this, GadgetHitEvents);
   }

   public void onPortalEvent(PortalEvent event) {
      if (event instanceof GadgetHitGadgetEvent) {
         GadgetHitGadgetEvent hit = (GadgetHitGadgetEvent)event;
         writeGadgetHitEvent("GadgetHitGadgetEvent", hit.getUserName(), hit.getGadgetAssignment(), hit.getAction());
      } else if (event instanceof GadgetHitSchemeEvent) {
         GadgetHitSchemeEvent hit = (GadgetHitSchemeEvent)event;
         writeGadgetHitEvent("GadgetHitSchemeEvent", hit.getUserName(), hit.getGadgetAssignment(), hit.getAction());
      }
   }

   protected void writeGadgetHitEvent(String eventName, String userName, GadgetAssignment ga, String action)
   {
      Date dt = new Date();
      // Short date with medium time, in the default locale; DateLong holds the same instant as
      // epoch milliseconds.
      DateFormat df = DateFormat.getDateTimeInstance(DateFormat.SHORT,
                                                     DateFormat.MEDIUM);
      if (m_p != null) {
         StringBuffer sb = new StringBuffer();
         sb.append("<LogEntry>");
         sb.append("<DateString>").append(df.format(dt)).append("</DateString>");
         sb.append("<DateLong>").append(dt.getTime()).append("</DateLong>");
         sb.append("<UserName>").append(escapeXml(userName)).append("</UserName>");
         sb.append("<Event>").append(eventName).append("</Event>");
         // A null assignment reaches escapeXml as null and is written as the text "null".
         sb.append("<Gadget>").append(escapeXml(ga != null ? ga.getGadgetDN() : null)).append("</Gadget>");
         sb.append("<Action>").append(escapeXml(action)).append("</Action>");
         sb.append("</LogEntry>");

         writeToPrintWriter(m_p, sb.toString());
         m_p.flush();
      }
   }

   /**
    * The ampersand is replaced first, so the ampersands of the entities added next are not escaped
    * again: "a<b&c" becomes "a&lt;b&amp;c".
    */
   private static String escapeXml(Object value) {
      String s = String.valueOf(value);
      return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
   }

   /**
    * Fully qualified class names of the two events handled in onPortalEvent, used both to register
    * and to unregister.
    */
   private static String[] GadgetHitEvents =
   {
      "com.novell.nps.event.GadgetHitGadgetEvent",
      "com.novell.nps.event.GadgetHitSchemeEvent"
   };
}
