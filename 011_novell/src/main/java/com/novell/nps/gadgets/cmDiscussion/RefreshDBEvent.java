/*
 * Portal event carrying the name of a database to refresh; getDBName returns null when the
 * no-argument constructor was used.
 */
package com.novell.nps.gadgets.cmDiscussion;

import com.novell.nps.event.DefaultPortalEventImpl;

public class RefreshDBEvent extends DefaultPortalEventImpl
{
   protected String m_dbname;


   /**
   Null Constructor
   */
   public RefreshDBEvent()
   {
   }


   /**
   Overloaded Constructor
   @param dbname    DbName
   */
   public RefreshDBEvent(String dbname)
   {
      m_dbname = dbname;
   }


   /**
   Returns the m_dbname associated with the Event.
   */
   public String getDBName()
   {
      return m_dbname;
   }
}
