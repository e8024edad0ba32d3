/*
 * Parses an argument array once, in the constructor, into a table of flag values plus one flagless
 * value. An argument starting with - or / is a flag whose key drops that first character. The next
 * non-flag argument becomes its value, or the empty string if another flag or the end of the
 * arguments comes first.
 */
package com.novell.imanager.migration;

import java.util.Hashtable;

public class CommandLine {

   Hashtable   m_options = new Hashtable();
   String      m_sFlaglessOption = null;
   int         m_iFlagCount = 0;
   int         m_iArgCount = 0;

   /**
    * Trace for -v -o out file: v maps to the empty string, o maps to out, and the default ends as
    * file, because each value not taken by a flag overwrites it; a leading backslash lets a value
    * begin with - or /.
    */
   public CommandLine(String[] args)
   {
      boolean bExpectingValue = false;
      String  sExpectedFlag = null;

      m_iArgCount = args.length;

      for (int i=0; i < args.length; i++)
      {
         String arg = args[i];

         // This arg is a flag
         if ( arg.startsWith("-") || arg.startsWith("/") )
         {
            // The previous flag had no value
            if (bExpectingValue)
            {
               m_options.put(sExpectedFlag, "");
            }

            m_iFlagCount++;

            bExpectingValue = true;

            sExpectedFlag = arg.substring(1);
         }
         else
         {
            if (arg.startsWith("\\"))
               arg = arg.substring(1);

            // Did we ever get a default option?
            if (m_sFlaglessOption == null)
               m_sFlaglessOption = arg;

            // Check for an expected value for a flag!
            if (bExpectingValue)
            {
               m_options.put(sExpectedFlag, arg);
               bExpectingValue = false;
            }

            else
            {
               m_sFlaglessOption = arg;
            }
         }
      }

      if (bExpectingValue)
         m_options.put(sExpectedFlag, "");

   }

   /**
    * Returns null for a flag that was never given.
    */
   public String getArg(String option)
   {
      if (option.startsWith("-") || option.startsWith("/"))
         option = option.substring(1);

      return (String)m_options.get(option);
   }

   public String getDefaultArg()
   {
      return m_sFlaglessOption;
   }

   public int getArgCount()
   {
      return m_iArgCount;
   }

   public int getFlagCount()
   {
      return m_iFlagCount;
   }
}
