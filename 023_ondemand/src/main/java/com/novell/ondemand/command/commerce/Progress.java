package com.novell.ondemand.command.commerce;

import org.jdom.Element;

/**
 * This class is used to record and report the percentage of an executing command.
 * <P><B>Description:</B><br>
 * This class is used by various methods to record and report the percentage of an
 * executing command.
 *
 */

public class Progress
{
   String message = "";
   int percentage = 0;

   /**
    * Constructor
   */
   public Progress()
   {
   }

   /**
    * Sets a message
    * @param message Message string
    * @return  No value returned.
    */
   public void setMessage(String message)
   {
      this.message = message;
   }

   /**
    * Returns a message
    * @param none
    * @return String, a message string
    */
   public String getMessage()
   {
      return message;
   }

   /**
    * Sets percentage
    * @param percentage int, a percentage value
    * @return No value returned.
    */
   public void setPercentage(int percentage)
   {
      this.percentage = percentage;
   }

   /**
    * Returns percentage
    * @param none
    * @return int, a percentage value
    */
   public int getPercentage()
   {
      return percentage;
   }

   /**
    * Returns percentage and messages
    * @param none
    * @return Element, containing percentage and message values
    */
   public Element getXML()
   {
      Element element = new Element("progress");
      element.setAttribute("percentage",Integer.toString(percentage));
      element.addContent(message);
      return element;
   }

   /**
    * Resets progress percentage to zero
    * @param none
    * @return No value returned
    */
   public void resetProgress()
   {
      percentage = 0;
   }
}
