/*
 * Carries one debug message through the portal event system: a priority level, a source tag, an
 * optional message and an optional exception, formatted for output by toString and toXML. Debug
 * creates these in its log methods and reads the parts back when writing them.
 */
package com.novell.nps.debug;

import com.novell.nps.event.DefaultPortalEventImpl;

import java.text.DateFormat;
import java.util.Date;

public class DebugLogEvent extends DefaultPortalEventImpl 
{
    public DebugLogEvent(
        int debugLevel, String sourceTag, String debugMessage, Exception exception)
    {
        setDebugLevel(debugLevel);
        setSourceTag(sourceTag);
        setDebugMessage(debugMessage);
        setException(exception);
    }

    //Sets the code for the priority at which this message should be logged
    public void setDebugLevel(int debugLevel)
    {
        this.debugLevel = debugLevel;
    }

    // Sets the tag information for the log message (typically a module signature)
    public void setSourceTag(String sourceTag)
    {
        // Null arguments are ignored, so the tag stays Unknown and the message and exception stay
        // null.
        if (sourceTag != null)
        {
            this.sourceTag = sourceTag;
        }
    }

    // Sets the message for this log event
    public void setDebugMessage(String debugMessage)
    {
        if (debugMessage != null)
        {
            this.debugMessage = debugMessage;
        }
    }

    // Sets the exception for this log event
    public void setException(Exception exception)
    {
        if (exception != null)
        {
            this.exception = exception;
        }
    }

    //Returns the code for the priority at which this message should be logged
    public int getDebugLevel()
    {
        return debugLevel;
    }

    // Gets the tag information for the log message (typically a module signature)
    public String getSourceTag()
    {
        return sourceTag;
    }

    // Gets the message for this log event
    public String getDebugMessage()
    {
        return debugMessage;
    }

    // Gets the exception for this log event
    public Exception getException()
    {
        return exception;
    }

    // Provides a string representation of this log event and includes a date and time.
    public String toString()
    {
        // The time comes from getTimeStamp in the base class and is formatted with a short date
        // and a medium time in the default locale.
        Date dt = new Date(getTimeStamp());
        DateFormat df = 
            DateFormat.getDateTimeInstance(DateFormat.SHORT, DateFormat.MEDIUM);

        StringBuffer sb = new StringBuffer();
        sb.append(df.format(dt));
        sb.append("::");

        // Separators appear only between parts that are present. A message m and exception text e
        // give date::m::e, a message alone gives date::m, and an exception alone gives date::e.
        if (debugMessage != null)
        {
            sb.append(debugMessage);
            if (exception != null)
                sb.append("::");
        }

        if (exception != null)
        {
            sb.append(exception.getLocalizedMessage());
        }

        return sb.toString();
    }

    public String toXML()
    {
        StringBuffer sb= new StringBuffer();
        sb.append("<"); sb.append(XML_TAG);
        sb.append(" sourceTag=\"");
        sb.append(sourceTag);
        sb.append("\"><![CDATA["); 
        // Reuses toString, so the XML content is the same date-prefixed text, placed in a CDATA
        // section with the tag as an attribute.
        sb.append(toString());
        sb.append("]]>"); 
        sb.append("</"); sb.append(XML_TAG); sb.append(">");
        return(sb.toString());
    }
    
    /**
     * These defaults remain only when the constructor gets null for that part; the constructor
     * always sets the level.
     */
    protected int debugLevel = Debug.LOG_MED;
    protected String sourceTag = "Unknown";
    protected String debugMessage = null;
    protected Exception exception = null;
    public static final String XML_TAG = "DebugLogEvent";
}
