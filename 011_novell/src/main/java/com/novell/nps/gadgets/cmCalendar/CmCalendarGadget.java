/*
 * Serves a community calendar gadget that keeps each item as an XML file under
 * m_sBaseFilePath/<type>/<year>/m<month>/d<day>/<id>.xml. It streams those files, plus a computed
 * month grid, to the portal as XML. init sets community mode, edit rights, storage status, locale
 * formats and action names. processRequest then moves the selected date held in m_day, m_month and
 * m_year, which getCalData and the paths built from it read. The on...Action handlers create,
 * delete or toggle state, and creation errors wait in flags until getCreateEventResultsData
 * reports and clears them.
 */
package com.novell.nps.gadgets.cmCalendar;

import com.novell.nps.configManager.CmConfigManager;
import com.novell.nps.configManager.ConfigManager;
import com.novell.nps.configManager.GadgetAssignment;
import com.novell.nps.configManager.Scheme;
import com.novell.nps.debug.Debug;
import com.novell.nps.file.NPSFile;
import com.novell.nps.file.NPSFileReader;
import com.novell.nps.file.NPSFileWriter;
import com.novell.nps.gadgetManager.BaseSSGadgetInstance;
import com.novell.nps.gadgetManager.GadgetInstanceException;
import com.novell.nps.gadgetManager.XmlUtil;
import com.novell.nps.serviceProviders.NPSMacroParser;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.Locale;
import java.util.Properties;
import java.util.ResourceBundle;
import java.util.TimeZone;

import javax.servlet.http.HttpServletRequest;

import org.w3c.dom.Document;

public class CmCalendarGadget extends BaseSSGadgetInstance
{
    private ResourceBundle m_res = null;
    /**
     * Set by init when the base folder cannot be created; getData then writes only an error
     * message with code 51 and no calendar root.
     */
    private boolean bErrorNoStore = false;
    /**
     * Root element around the main, create-form and create-result answers; the storage error
     * message and getViewEventData do not use it.
     */
    private static final String START_TAG = "<com.novell.nps.XMLCalendar>";
    private static final String END_TAG = "</com.novell.nps.XMLCalendar>";

    /**
     * Builds the main calendar answer; any exception is caught and printed, not rethrown.
     */
    public void getData(HttpServletRequest request, BufferedWriter w, Document d)
        throws GadgetInstanceException
    {
        try
        {
            if (bErrorNoStore)
            {
                XmlUtil.writeStartTag("com.novell.nps.ErrorMessage", w);
                XmlUtil.writeCDataTag("ErrorCode", "51", w);
                XmlUtil.writeEndTag("com.novell.nps.ErrorMessage", w);
                return;
            }

            // write the root tag
            w.write(START_TAG);
            
            // Outside a community the root holds only ErrorNotCommunity and is closed at once.
            if ( bInCommunityMode == false ) {
                XmlUtil.writeTag("ErrorNotCommunity", null, w);
                w.write(END_TAG);
                return;
            }


            w.write("<calendar_data>");

            // Must run before getCalData: it rebuilds hsEventList, which getCalData reads to flag
            // days that have events.
            getDetailData(request,w,d,"event");

            getCalData(request,w,d);

            // write the Allow Changes 
            if (bAllowChanges)
            {
                // The tag is written only when true, so its absence means the user may not change
                // items.
                XmlUtil.writeTag("AllowChanges", String.valueOf(bAllowChanges), w);              
            }
            
            w.write("</calendar_data>");

            // write the end root tag
            w.write(END_TAG);
        }
        catch (Exception e)
        {
          e.printStackTrace();
        }
    }

    /**
     * Copies every item file of the selected month into w and records in hsEventList each day that
     * yielded a fully read file. Folders d0 to d31 are probed; a missing folder gives null and is
     * skipped, and an error on one day abandons the rest of that day without stopping the loop.
     */
    private void getMonthEvents(BufferedWriter w)
    {
      hsEventList = new HashSet();

      for (int i = 0; i <= 31; i++) 
      {
        try 
        {
          String path = m_sBaseFilePath + "/" + "event" + "/" + m_year + "/m" + m_month + "/d" + i + "/";

          NPSFile f = new NPSFile(this,path);
          NPSFile[] files = f.listFiles();

          if ( files == null ) {
              continue;
          }
          for ( int j=0;j<files.length;j++) 
          {
              NPSFileReader reader = new NPSFileReader(this,path+files[j].getName());

              BufferedReader in = new BufferedReader(reader);
              try
              {
                String str = "";
                // readLine strips line terminators, so the file's lines are joined with no
                // separator in the output.
                while ( (str = in.readLine()) != null)
                {
                  w.write(str);
                }
              }
              finally
              {
                in.close();
                reader.close();
              }
              // Added once per file; HashSet drops the repeats for days with several files.
              hsEventList.add(String.valueOf(i));
          }
        }
        catch (Exception e) {}
        
      }
    }

    /**
     * Flags the days of the selected month whose folder holds at least one file, without reading
     * them, so the grid still shows event days in day mode.
     */
    private void markMonthEvents()
    {
      hsEventList = new HashSet();
      for (int i = 0; i <= 31; i++)
      {
        try
        {
          NPSFile[] files = new NPSFile(this, m_sBaseFilePath + "/event/" + m_year + "/m" + m_month + "/d" + i + "/").listFiles();
          if ( files != null && files.length > 0 )
            hsEventList.add(String.valueOf(i));
        }
        catch (Exception e) {}
      }
    }

    /**
     * A null type writes nothing. In month mode an event request outputs the whole month;
     * otherwise event days are flagged and only the selected day's files are copied. A type other
     * than event leaves hsEventList as the previous call left it.
     */
    public void getDetailData(HttpServletRequest request, BufferedWriter w, Document d, String type)
        throws GadgetInstanceException
    {
      if ( type == null ) {
        return;
      }
      
      if (type.equalsIgnoreCase("event") && m_bEventModeShowMonth )
      {
        getMonthEvents(w);
        return;
      }

      if (type.equalsIgnoreCase("event"))
        markMonthEvents();


      try
      {
          // For type event, month 0 and day 5 this is <base>/event/<year>/m0/d5/.
          String path = m_sBaseFilePath + "/" + type + "/" + m_year + "/m" + m_month + "/d" + m_day + "/";

          NPSFile f = new NPSFile(this,path);
          NPSFile[] files = f.listFiles();

          // if there are no items, then leave 
          if ( files == null ) {
            return;
          }

          // copy every item of the selected day
          for ( int j=0;j<files.length;j++) 
          {
              // File content is written as-is, so the output is only well formed when each stored
              // file is.
              NPSFileReader reader = new NPSFileReader(this,path+files[j].getName());

              BufferedReader in = new BufferedReader(reader);
              try
              {
                String str = "";
                while ( (str = in.readLine()) != null)
                {
                  w.write(str);
                }
              }
              finally
              {
                in.close();
              }
          }                			
      }
      catch (Exception e)
      {
        // there is no data.. carry on
      }
  }

  /**
   *  write the calendar data values
   */
  public void getCalData(HttpServletRequest request, BufferedWriter w, Document d)
      throws GadgetInstanceException, IOException
  {
        // Also tells the view whether month or day mode is active.
        XmlUtil.writeTag("ShowMonthMode", String.valueOf(m_bEventModeShowMonth), w);

        if ( m_day != null ) 
        {
          // m_month is zero-based like Calendar.MONTH, so it is passed to set unchanged; "11"
          // selects December.
          selectedDate.set( Integer.parseInt(m_year), Integer.parseInt(m_month), Integer.parseInt(m_day) );
        }

          // set the day call back
        XmlUtil.writeTag("day_callback","GI_ID="+this.getGadgetInstanceID(),w);

        // write the date information
        Date curDate = new Date();
        // mf's long month pattern yields the full month name in the gadget's locale once init has
        // run.
        XmlUtil.writeTag("month",mf.format(selectedDate.getTime()),w);
        XmlUtil.writeTag("month_number",m_month,w);
        XmlUtil.writeTag("day",df.format(selectedDate.getTime()),w);
        XmlUtil.writeTag("year",yf.format(selectedDate.getTime()),w);
        XmlUtil.writeTag("day_of_week",String.valueOf(selectedDate.get(Calendar.DAY_OF_WEEK)),w); 

        // days in the month ranges from 28 to 31
        int amax = selectedDate.getActualMaximum(Calendar.DATE);
        XmlUtil.writeTag("days_in_month",String.valueOf(amax),w);

        // set some todays information
        XmlUtil.writeTag("today_day",df.format(curDate),w);
        XmlUtil.writeTag("today_year",yf.format(curDate),w);
        // mfint gives months 1 to 12, so subtracting one matches month_number; for March "3"
        // becomes 2.
        XmlUtil.writeTag("today_month_number",String.valueOf(Integer.parseInt(mfint.format(curDate))-1),w);

        // get the timezone
        XmlUtil.writeTag("Time_Zone", tz.getDisplayName( false,0),w);

        // set the next month information
        if ( selectedDate.get(Calendar.MONTH) == 11 )
        {
          // December wraps to month 0 of the next year; the January branch below wraps to 11 of
          // the previous year.
          XmlUtil.writeTag("next_month_number","0",w);
          XmlUtil.writeTag("next_year",String.valueOf(selectedDate.get(Calendar.YEAR)+1),w);
        }
        else
        {
          XmlUtil.writeTag("next_month_number", String.valueOf(selectedDate.get(Calendar.MONTH)+1),w );
          XmlUtil.writeTag("next_year",String.valueOf(selectedDate.get(Calendar.YEAR)),w);
        }

        // set the previous month information
        if ( selectedDate.get(Calendar.MONTH) == 0 )
        {
          XmlUtil.writeTag("prev_month_number","11",w);
          XmlUtil.writeTag("prev_year",String.valueOf(selectedDate.get(Calendar.YEAR)-1),w);
        }
        else
        {
          XmlUtil.writeTag("prev_month_number", String.valueOf(selectedDate.get(Calendar.MONTH)-1),w);
          XmlUtil.writeTag("prev_year",String.valueOf(selectedDate.get(Calendar.YEAR)),w);
        }

        // set the week structure
        int day = selectedDate.get(Calendar.DAY_OF_MONTH);
        // Moves to the first of the month to learn its weekday (1 Sunday through 7 Saturday), then
        // restores the selected day so later readers of selectedDate still see it.
        selectedDate.set(Calendar.DAY_OF_MONTH,1);
        int startweek = selectedDate.get(Calendar.DAY_OF_WEEK);
        selectedDate.set(Calendar.DAY_OF_MONTH,day);

        // weekindex is the day of the month;
        // rowindex is the week row 1-6
        int weekindex = 1;
        // Example: a 31-day month starting on Wednesday has startweek 4, so week1 holds day4 to
        // day7 for dates 1 to 4, weeks 2 to 4 hold 5 to 25, and week5 holds 26 to 31; a month
        // starting on Saturday needs all six rows.
        int rowindex = 1;

        // start building all the weeks
        while ((weekindex <= amax) && (rowindex <= 6))
        {
          // start the the week
          XmlUtil.writeStartTag("week"+String.valueOf(rowindex),w);

          while ((startweek < 8) && (weekindex <= amax) )
          {
            if ( hsEventList.contains(String.valueOf(weekindex)) )
            {
              // Days with items carry the Exist=true attributes from tagProps.
              XmlUtil.writeTag("day"+startweek,tagProps,String.valueOf(weekindex),w);
            }
            else
            {
              XmlUtil.writeTag("day"+startweek,String.valueOf(weekindex),w);
            }
            weekindex++;
            startweek++;
          }

          // reset the start week index
          startweek = 1;

          // end this week
          XmlUtil.writeEndTag("week"+String.valueOf(rowindex),w);

          // next week row
          rowindex++;
        }    
  }

  /**
   * Reports the result of the last save; each error flag is written once and cleared, so a later
   * call is empty unless another save fails.
   */
  public void getCreateEventResultsData(HttpServletRequest request, BufferedWriter w, Document d)
      throws GadgetInstanceException
  {   
    try
    {
        // write the root tag
        w.write(START_TAG);

        // write the createEventResults tag
        w.write("<createEventResults>");

        if ( bCreateEventError == true ) 
        {
          XmlUtil.writeCDataTag("CREATE_ERROR","",w);
          bCreateEventError = false;
        }

        if ( bNoSubjectError == true ) 
        {
          XmlUtil.writeCDataTag("NO_SUBJECT_ERROR","",w);
          bNoSubjectError = false;
        }

       
        // write the closing tag
        w.write("</createEventResults>");

        // write the end root tag
        w.write(END_TAG);
    }
    catch (Exception e)
    {
        e.printStackTrace();
    }
  }

  /**
   * Date text comes from selectedDate as last set by getCalData or init, while month_number is
   * m_month itself.
   */
  public void getCreateEventData(HttpServletRequest request, BufferedWriter w, Document d)
      throws GadgetInstanceException
  {
    
     try
     {
         // write the root tag
         w.write(START_TAG);

         // write the createEvent tag
         w.write("<createEvent>");

         // write the date information
         XmlUtil.writeTag("month",mf.format(selectedDate.getTime()),w);
         XmlUtil.writeTag("month_number",m_month,w);
         XmlUtil.writeTag("day",df.format(selectedDate.getTime()),w);
         XmlUtil.writeTag("year",yf.format(selectedDate.getTime()),w);

         // write the closing tag
         w.write("</createEvent>");

         // write the end root tag
         w.write(END_TAG);
     }
     catch (Exception e)
     {
         e.printStackTrace();
     }
  }
  
  /**
   * Saves one posted item as <id>.xml in the folder for its type and date. Cancel returns at once
   * and an empty subject sets bNoSubjectError, both before any file is touched. Other failures,
   * such as an edit without change rights, a bad id or an invalid location, set bCreateEventError.
   */
  public void onNewEventAction( HttpServletRequest request )
  {
     String cancel = getParam( request, "Compose.Cancel" );
     if( cancel != null )
       return;

     String subject = request.getParameter("Item.subject");    
     if ( subject == null || subject.length() < 1 ) {
       bNoSubjectError = true;
       return;
     }

      Enumeration names = request.getParameterNames();

      // variables from the request
      String includeTime = request.getParameter("includeTime");
      NPSFile f = null;
      NPSFileWriter fw = null;
      long file = 0L;
      BufferedWriter bw = null;

      try 
      {
         String tempFile = request.getParameter("File");
         // A posted File id reuses that id as the file name and needs change rights; a non-numeric
         // id throws and sets the error flag. Otherwise the current time in milliseconds becomes
         // the id.
         if ( (tempFile != null) && (tempFile.length() > 0) ) 
         {
           if ( !bAllowChanges )
             throw new IOException("Item may not be changed");
           file = Long.parseLong(tempFile);
         }
         else 
         {
           file = System.currentTimeMillis();
         }

         String year = request.getParameter("Calendar.queryYear");
         String month = request.getParameter("Calendar.queryMonth");
         String day = request.getParameter("Calendar.queryDay");

         // message type var
         String msgType = request.getParameter("MessageType");

         // The type becomes both a folder and the root element, so it must be a valid tag name;
         // every part is refused if it holds a .. segment.
         if ( hasParentSegment(msgType) || hasParentSegment(year) || hasParentSegment(month) || hasParentSegment(day)
              || (msgType != null && !isXmlName(msgType)) )
         {
           throw new IOException("Invalid item location");
         }

          // compose the full path for this msg
          String path = m_sBaseFilePath+"/"+msgType+"/"+year+"/"+"m"+month+"/d"+day;
          
          // create the full path if it does not exist
          f = new NPSFile(this,path);
          // Creates the year, month and day folders on first use.
          f.mkdirs();
          
          // create the file pointer
          fw = new NPSFileWriter(this,path+"/"+file+".xml");
          bw = new BufferedWriter(fw);

          // start the message item root tag 
          bw.write("<"+msgType+">");

          // write the id that will be used
          XmlUtil.writeTag("File",String.valueOf(file),bw);

          // standardized the From field
          XmlUtil.writeCDataTag("Item.From",NPSMacroParser.parseMacroString("%*portaluser%",session,false),bw);

          //loop through all the items taken in
          while( names.hasMoreElements() )
          { 
            // Every other parameter with a valid tag name becomes a CDATA element named after it,
            // so the form's fields decide what an item stores; the portal's own GI_ID, NPState,
            // NPAction and FULLPAGE are dropped.
            String name = (String) names.nextElement();

            // skip the reserved request parameters
            if( !name.equals("GI_ID") && !name.equals("NPState") && !name.equals("NPAction") && !name.equals("FULLPAGE") && isXmlName(name))
            {
                // build the xml string
                XmlUtil.writeCDataTag(name,request.getParameter(name),bw);
            }
          }

          // write the includetime fields
          if ( includeTime != null )
            XmlUtil.writeTag("includeTime","true",bw);
          
          // terminate the tag    
          bw.write("</"+msgType+">");

          // flush to the disk file
          bw.flush();
          // Closed here on success; the finally block closes again so failure paths also release
          // the writers.
          bw.close();
          fw.close();
      }
      catch (Exception e) 
      {
        // getCreateEventResultsData reads and resets this flag.
        bCreateEventError = true;
        
        if ( Debug.getLoggingFlag() )
          Debug.log(DT, e);
      }
      finally
      {
        try
        {
          if ( bw != null )
            bw.close();
          if ( fw != null )
            fw.close();
        }
        catch (IOException e) {}
      }
  }

  /**
   * Sets community mode and edit rights from the gadget's scheme, checks storage, and replaces the
   * default-locale calendars and formats with ones for the gadget's locale.
   */
  public void init(String [] pps)
  {

    // Attribute set put on day tags of days that have items.
    tagProps.put("Exist","true");

    GadgetAssignment ga = getGadgetAssignment();

    CmConfigManager cm = null;

    if (ga != null)
    {
      Scheme sc = ga.getScheme();

      if (sc != null)
      {
        String cmGUID = sc.getCommunityGUID();
        if (cmGUID != null)
        {
          cm = ConfigManager.getCommunity(cmGUID);
          // Owners may always change items, others only when the AllowChanges setting is true.
          // Without a community GUID, bAllowChanges keeps its default of true, but getData shows
          // no calendar then.
          bInCommunityMode = true;

          if ( cm.isOwner(session) || getConfigSetting("AllowChanges", "false").equalsIgnoreCase("true") )
            bAllowChanges = true;
          else
            bAllowChanges = false;
        }
      }
    }
    
    // tests to see if storage file system is available
    try
    {
        Debug.log("CalendarGadget","Basepath: "+m_sBaseFilePath);
        NPSFile f = new NPSFile(this,m_sBaseFilePath);
        // Creating the base folder doubles as the storage check; an exception here sets
        // bErrorNoStore.
        f.mkdirs();
    }
    catch (Exception e)
    {
        bErrorNoStore = true;
        Debug.log("CalendarGadget", Debug.LOG_HIGH, e);
    }

    // event mode: month
    if ( getConfigSetting("ShowMonth","true").equalsIgnoreCase("true") )
      m_bEventModeShowMonth = true;

    // locale based timezone and date
    Locale l = this.getLocale();

    Debug.log(DT,Debug.LOG_LOW,"Locale: "+l.getDisplayLanguage());

    // selectedDate is replaced here, and getCalData later moves it to the stored m_year, m_month
    // and m_day.
    tz = Calendar.getInstance(l).getTimeZone();
    selectedDate = Calendar.getInstance(l);
    currentDate = Calendar.getInstance(l);

    mf = new SimpleDateFormat("MMMMMMMMMMM",l);
    mfint = new SimpleDateFormat("M",l);
    df = new SimpleDateFormat("d",l);
    yf = new SimpleDateFormat("yyyy",l);
    dow = new SimpleDateFormat("EEEEEEEEE",l);
    dowIndex = new SimpleDateFormat("F",l);

    // register the action
    addActionListener(this,"newEvent");
    // Together with newEvent these names match onNewEventAction, onRemoveItemAction,
    // onToggleEventModeAction and onDeleteEventsAction in this class.
    addActionListener(this,"removeItem");
    addActionListener(this,"toggleEventMode");
    addActionListener(this,"deleteEvents");

  }

  /*
  * takes the selected date from the request, ignoring empty values
  */
  public void processRequest(HttpServletRequest request)
  {
    // get the js updated items
    String day = request.getParameter("day");
    // A part is taken only if non-empty, numeric and free of .. segments, so a bad value keeps the
    // previous selection. The Calendar.query* parameters are applied second and win when both
    // forms are sent.
    if ( day != null && !day.equals("") && !hasParentSegment(day) && isNumber(day) )
    {
        m_day = day;
    }

    String month = request.getParameter("month");
    if ( month != null && !month.equals("") && !hasParentSegment(month) && isNumber(month) )
    {
        m_month = month;
    }

    String year = request.getParameter("year");
    if ( year != null && !year.equals("") && !hasParentSegment(year) && isNumber(year) )
    {
        m_year = year;
    }

    // get the post actions
    day = request.getParameter("Calendar.queryDay");
    if (day != null && !day.equals("") && !hasParentSegment(day) && isNumber(day))
      m_day = day;

    month = request.getParameter("Calendar.queryMonth");
    if (month != null && !month.equals("") && !hasParentSegment(month) && isNumber(month))
      m_month = month;

    year = request.getParameter("Calendar.queryYear");
    if (year != null && !year.equals("") && !hasParentSegment(year) && isNumber(year))
      m_year = year;
  }

  /*
  * tells whether a date part is a whole number
  */
  private static boolean isNumber(String part)
  {
    try
    {
      // Integer.parseInt also accepts a leading sign, so "-1" counts as a number here.
      Integer.parseInt(part);
      return true;
    }
    catch (NumberFormatException e)
    {
      return false;
    }
  }

  /*
  * tells whether a value can be used as a tag name
  */
  private static boolean isXmlName(String name)
  {
    // Example: Item.subject and _x pass, while 1day or names with spaces or colons fail.
    return name.matches("[\\p{L}_][\\p{L}\\p{N}._-]*");
  }

  /*
  * tells whether a path part refers to a parent folder
  */
  private static boolean hasParentSegment(String part)
  {
    // null returns false, so callers that need a value must test for null themselves.
    if ( part == null )
      return false;
    // Splits on slash and backslash and trims each piece: x/../y and " .. " are caught, x..y is
    // not.
    String[] segments = part.split("[/\\\\]");
    for ( int i=0;i<segments.length;i++)
    {
      if ( segments[i].trim().equals("..") )
        return true;
    }
    return false;
  }

 /**
  *  date state and formats
  */
  Calendar selectedDate  = Calendar.getInstance();
  /**
   * Four or more M letters give the full month name; df gives the day without padding and yf a
   * four-digit year.
   */
  SimpleDateFormat mf = new SimpleDateFormat("MMMMMMMMMMM");
  SimpleDateFormat mfint = new SimpleDateFormat("M");
  SimpleDateFormat df = new SimpleDateFormat("d");
  SimpleDateFormat yf = new SimpleDateFormat("yyyy");
  SimpleDateFormat dow = new SimpleDateFormat("EEEEEEEEE");
  SimpleDateFormat dowIndex = new SimpleDateFormat("F");

  /**
   * Must stay declared above m_day, m_month and m_year, whose initializers read it; Java rejects
   * such forward references by simple name.
   */
  Calendar currentDate  = Calendar.getInstance();

  String m_day = String.valueOf(currentDate.get(Calendar.DATE));
  /**
   * Zero-based as Calendar.MONTH returns it, and folder names use it unchanged, so m0 holds
   * January.
   */
  String m_month = String.valueOf(currentDate.get(Calendar.MONTH));
  String m_year = String.valueOf(currentDate.get(Calendar.YEAR));
  private String m_sCurrentCmGUID = "GlobalCmGUID";

  /**
   * init turns this on when the ShowMonth setting is true, its default; onToggleEventModeAction
   * flips it.
   */
  private boolean m_bEventModeShowMonth  = false;
  private TimeZone tz = Calendar.getInstance().getTimeZone();

  private boolean bAllowChanges = true;
  /**
   * Root of all item folders; every path built here starts from it.
   */
  public String m_sBaseFilePath = "/calendar";

  private BufferedWriter dataBuffer = null;

  private boolean bInCommunityMode = false;

  /**
   * Day numbers, as strings, of the selected month that have items; rebuilt by getMonthEvents or
   * markMonthEvents and read by getCalData.
   */
  private HashSet hsEventList  = new HashSet();
  
  private Properties tagProps = new Properties();
 
  /**
   * Set by onNewEventAction, written and cleared by getCreateEventResultsData.
   */
  private boolean bCreateEventError = false;
  private boolean bNoSubjectError = false;

  private static String DT = "CmCalendarGadget";

 /**
  *  switches between month and day event display
  */
 
  public void onToggleEventModeAction( HttpServletRequest request )
  {
    if (m_bEventModeShowMonth)
    {
      m_bEventModeShowMonth = false;
    }
    else
    {
      m_bEventModeShowMonth = true;
    }
  }

  // deletes the selected events from the storage
  public void onDeleteEventsAction( HttpServletRequest request )
  {
    // Without change rights the request is ignored with no error reported.
    if ( !bAllowChanges )
      return;
    String[] sToDelete = request.getParameterValues("EventID");
    if ( sToDelete == null )
      return;
    for ( int i=0;i<sToDelete.length;i++)
    {
        if ( hasParentSegment(sToDelete[i]) )
          continue;
        try
        {
          // Each EventID is joined to the event folder and given .xml, so it must carry the year,
          // month and day folders as well as the id; a failing id is logged and the rest still
          // run.
          String path1 = m_sBaseFilePath + "/event/" + sToDelete[i]+".xml";
          NPSFile f = new NPSFile(this, path1);
          f.delete();
        }
        catch(Exception e)
        {
          Debug.log("XMLCal", e);
        }
    } 
  }


  public void onRemoveItemAction( HttpServletRequest request )
  {
    if ( !bAllowChanges )
      return;
    String drn = request.getParameter("DRN");
    String type = request.getParameter("ItemType");
    String day = request.getParameter("DAY");
    String month = request.getParameter("MONTH");
    String year = request.getParameter("YEAR");
    

    // DRN and ItemType must be present; the date parts are only checked for .. segments.
    if ( drn != null && type != null && !hasParentSegment(drn) && !hasParentSegment(type)
         && !hasParentSegment(day) && !hasParentSegment(month) && !hasParentSegment(year) ) 
    {
        try
        {
          // For ItemType event, YEAR y, MONTH 3, DAY 7 and DRN n this is
          // <base>/event/y/m3/d7/n.xml.
          String path1 = m_sBaseFilePath + "/"+type+"/"+year+"/m"+month+"/d"+day+"/" + drn;
          path1 += ".xml";
          NPSFile f = new NPSFile(this, path1);

          f.delete();
        }
        catch (Exception e)
        {
          Debug.log("XMLCal",e);
        }
    }
  }

  public void getViewEventData(HttpServletRequest request, BufferedWriter w, Document d)
  {
      String drn = request.getParameter("EventID");
      if ( null != drn && !hasParentSegment(drn) )
      {
        try
        {
            // Like onDeleteEventsAction, EventID carries the date folders, so a single file is
            // read.
            String path1 = m_sBaseFilePath + "/event/"+drn;
            path1 += ".xml";

            NPSFileReader reader = new NPSFileReader(this,path1);
            BufferedReader in = new BufferedReader(reader);
            try
            {

            // This answer has a viewEvent root rather than START_TAG.
            XmlUtil.writeStartTag("viewEvent",w);
            String str = "";
            while ( (str = in.readLine()) != null  )
            {
              w.write(str);
            }
            }
            finally
            {
              in.close();
            }

            // Flags the item as read-only when the user lacks change rights.
            if ( !bAllowChanges )
                XmlUtil.writeTag("ViewOnly", "", w);
            XmlUtil.writeEndTag("viewEvent",w);
        }
        catch (Exception e)
        {
          e.printStackTrace();
        }
      }
   }
}
