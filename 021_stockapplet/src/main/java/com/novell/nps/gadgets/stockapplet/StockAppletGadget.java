/*
 * Produces the XML that drives a stock-ticker applet gadget and keeps each user's display settings
 * and ticker symbol list. The portal calls processRequest and the action hooks
 * (onConfigurableAction, onShowHelpAction) to change m_state and the stored settings. getData then
 * writes either a configuration or a display document depending on m_state. Settings and the
 * symbol array are read and written through the inherited
 * getConfigSetting/getConfigSettings/setConfigSetting helpers and persisted with writeConfig, so
 * the symbol list lives in config storage rather than in fields.
 */
package com.novell.nps.gadgets.stockapplet;

import com.novell.nps.gadgetManager.BaseSSGadgetInstance;
import com.novell.nps.gadgetManager.GadgetInstanceActionIcon;
import com.novell.nps.gadgetManager.GadgetInstanceException;

import java.io.BufferedWriter;
import java.io.PrintWriter;
import java.util.Properties;
import java.util.StringTokenizer;

import javax.servlet.http.HttpServletRequest;

import org.w3c.dom.Document;

public class StockAppletGadget extends BaseSSGadgetInstance
{
    // Constants  -------------------------------------------
    private final static String SETTING_SYMBOLS = "Symbols";

    // Gadget Settings - not changed from the personalize page.
    private final static String[] GadgetSettings = {"ServletURL", "AppletURL", "MaxWidth", "MaxHeight"};


    // User settings - personalize page can allow you to change.
    private final static String[] UserSettings = {"Layout", "Direction", "Pause", "HideHelp", "Quick", "HidePopout"};

    // Defaults for user settings
    private final static String[] UserSettingsDefault = {"Large", "Horizontal", "false", "false", "false", "false"};

    // We have two possible states - viewing or configuring.  The "none" is for the role
    // of viewing/display data.
    private String STATE_CONFIG = "config";
    /**
     * getData compares m_state to STATE_CONFIG ignoring case, so any value other than "config"
     * renders the display view.
     */
    private String STATE_NONE = "none";

    // Current state: viewing or configuring.
    private String m_state = STATE_NONE;

    /**
     * We must define this.
     */
    public void init(String[] initParams)
    {
        // The base class handles the init parameters first. pActionProperties is static, so the
        // "NPAction" entry put here is shared by every instance, and a repeated init only rewrites
        // the same value.
        super.init(initParams);

        // The action property attached to the help icon.
        pActionProperties.put("NPAction", "showHelp");

        // W/ the default action processing (no onAction method) we need to also
        // listen for this action.
        addActionListener(this, "showHelp");

    }

    /**
     * Builds the whole fragment in a buffer and prints it once, escaping each symbol. For example,
     * {"AAA","B&C"} gives <Stocks><Symbol>AAA</Symbol><Symbol>B&amp;C</Symbol></Stocks>. An empty
     * array gives <Stocks></Stocks>, and getData never passes null.
     */
    public void printXMLSymbolList(PrintWriter writer, String[] Symbols) {
        // Print the symbol list
        StringBuffer buffer = new StringBuffer();
        buffer.append("<Stocks>");

        for(int i = 0; i < Symbols.length; i++){
            buffer.append("<Symbol>" + escapeXml(Symbols[i]) + "</Symbol>");
        }

        buffer.append("</Stocks>");

        writer.print(buffer.toString());
    }

    /**
     * Replaces the five XML special characters with entity references, so a value can sit in
     * element text or in a double-quoted attribute; "X&Y" becomes "X&amp;Y". A null input returns
     * null, which string concatenation in the callers writes out as the text "null".
     */
    private static String escapeXml(String s)
    {
        if (s == null)
        {
            return null;
        }
        // The buffer starts at the input length and grows only when entities lengthen the output.
        StringBuffer out = new StringBuffer(s.length());
        for (int i = 0; i < s.length(); i++)
        {
            char c = s.charAt(i);
            switch (c)
            {
                case '&': out.append("&amp;"); break;
                case '<': out.append("&lt;"); break;
                case '>': out.append("&gt;"); break;
                case '"': out.append("&quot;"); break;
                case '\'': out.append("&apos;"); break;
                default: out.append(c);
            }
        }
        return out.toString();
    }

    public String GetName() {
        return "StockAppletGadget";
    }

    /**
     * The action value can be anything as long as the types all match
     * this method and the config.xml.
     *
     */
    public String getCustomizeQueryString()
    {
        // processRequest matches the "action" parameter against "personalize" ignoring case, so
        // this value and that check must agree.
        return "action=Personalize";
    }


    /**
     * Print the config values.
     *
     */
    public void printConfig(PrintWriter writer, String[] Symbols)
    {
        // these are less likely to change - same for all people and/or
        // parameters we do not want the end user to manage.
        for (int i = 0; i < GadgetSettings.length; i++)
        {
            // Gadget-level settings have no default here. If getConfigSetting returns null, the
            // element body is written as the text "null".
            String val = getConfigSetting(GadgetSettings[i]);
            writer.println("<setting name=\"" + GadgetSettings[i] + "\">" + escapeXml(val) + "</setting>");
        }

        // these are things that users or admins can change.
        for (int i = 0; i < UserSettings.length; i++)
        {
            // Each user setting falls back to the entry at the same index in UserSettingsDefault,
            // so the two arrays must keep the same length and order; index 1, "Direction",
            // defaults to "Horizontal".
            String val = getConfigSetting(UserSettings[i], UserSettingsDefault[i]);
            writer.println("<setting name=\"" + UserSettings[i] + "\">" + escapeXml(val) + "</setting>");
        }

        // Print symbols last
        printXMLSymbolList(writer, Symbols);
    }

    /**
     * Get the data encode it into XML and write it out.  This
     * is very simplistic, but doesn't handle multiple gadgets directly.
     *
     * The config info is stored as absolute attributes keyed by the name,
     * so the setting names must be unique.
     */
    public void getData(HttpServletRequest request, BufferedWriter bw, Document doc) throws GadgetInstanceException
    {

        // Create a wrapper around the writer
        PrintWriter writer = new PrintWriter(bw);
        String[] Symbols = null;

        // Without a session the stored list is not read, and the default list below is used
        // instead.
        if(session != null)
        {
            Symbols = getConfigSettings("Symbols");
        }

        // A missing or empty list is replaced by a single default symbol and stored. This means
        // the add and remove helpers, and later requests, start from a non-null list.
        if (Symbols == null || Symbols.length == 0)
        {
            Symbols = new String[1];
            Symbols[0] = new String("NOVL");
            setConfigSetting(SETTING_SYMBOLS, Symbols);
        }

        // Both branches emit the same settings and symbols; only the root element differs, which
        // tells the applet whether to show its configuration form or the ticker.
        if (m_state.equalsIgnoreCase(STATE_CONFIG))
        {
            writer.println("<StockAppletConfig>");
            printConfig(writer, Symbols);
            writer.println("</StockAppletConfig>");
        }
        else
        {
            writer.println("<StockAppletGadget>");
            printConfig(writer, Symbols);
            writer.println("</StockAppletGadget>");
        }
    }

    /**
     * We must define this.  Switches to the configuration state.
     */
    public void onConfigurableAction(HttpServletRequest request) throws GadgetInstanceException
    {
        // handle action to put up the configuration form.
        m_state = STATE_CONFIG;
    }

    /**
     * reset the user setting to the defaults if not present.
     *
     * @param request
     * @throws GadgetInstanceException
     */
    private void updateUserSettings(HttpServletRequest request) throws GadgetInstanceException
    {
        String val = null;

        // these are things that users can change.
        for (int i = 0; i < UserSettings.length; i++)
        {
            // Every user setting is rewritten on each call. A value that is missing or empty
            // resets it to its default, so an unchecked form checkbox that sends no parameter
            // becomes "false".
            val = request.getParameter(UserSettings[i]);

            if (val != null && val.length() > 0)
            {
                // writeConfig below persists all of these settings at once, after the loop.
                setConfigSetting(UserSettings[i], val);
            }
            else
            {
                // either we didn't get it or we got it empty reset to default.
                setConfigSetting(UserSettings[i], UserSettingsDefault[i]);
            }
        }

        // make sure we stick this one in the config
        writeConfig();

    }

    /**
     * Show the help again.
     *
     * @param request
     * @throws GadgetInstanceException
     */
    public void onShowHelpAction(HttpServletRequest request) throws GadgetInstanceException
    {
        // printConfig then emits HideHelp as "false", so the applet shows its help again.
        setConfigSetting("HideHelp", "false");
        writeConfig();
    }


    /**
     * This is a rather large method.  It goes to a state where we display the
     * config (personalize) and then back to a state we render the display.
     *
     * @param request
     * @throws GadgetInstanceException
     */
    public void processRequest(HttpServletRequest request) throws GadgetInstanceException
    {
        String val = null;

        // Cancel only leaves the configuration view. Symbols already added or deleted stay
        // changed, because AddToSymbolList and RemoveFromSymbolList persist each change
        // immediately.
        if (getParam(request, "CancelButton") != null)
        {
                    m_state = STATE_NONE;
                    return;
        }    
        // hide help if we click their specific check box.  This is changing the help
        // display directly, not through the personalize setup.
        else if (getParam(request, "NoHelp") != null)
        {
            // Hides help straight from the display view and persists it at once, without going
            // through the personalize form.
            m_state = STATE_NONE;
            setConfigSetting("HideHelp", "true");
            writeConfig();
            return;
        }

        val = request.getParameter("action"); 
        
        // Repeating the personalize action toggles between the form and the display, so a second
        // click closes the form.
        if( val != null && val.equalsIgnoreCase("personalize"))
        {
            if (m_state == STATE_CONFIG)
            {
                m_state = STATE_NONE;
            }
            else
            {
                m_state = STATE_CONFIG;
            }
            return;
        }
        else if(getParam(request, "AddButton") != null) 
        {
            // Adding keeps the user in edit mode and adds each symbol typed in the Add field.
            m_state = STATE_CONFIG;
            String list = request.getParameter("Add");
            
            StringTokenizer matchList = new StringTokenizer(list," ,;/+|");

            // Process each symbol
            while(matchList.hasMoreTokens())
            {
                val = matchList.nextToken();
                // add to end of list
                if (val != null && val.trim().length() > 0)
                {
                    AddToSymbolList(val);
                }
            }
            updateUserSettings(request);
            return;   
        }    
        else if(getParam(request, "DelButton") != null) 
        {

            // Deleting keeps the user in the configuration view so the shortened list is shown.
            // The other user settings from the same form are saved too, and control then runs off
            // the end of the method.
            m_state = STATE_CONFIG;

            String[] vals = request.getParameterValues("Delete");

            if (vals != null)
            {
                for (int i = 0;i < vals.length; i++)
                {
                    // Each checked "Delete" value is removed case-insensitively.
                    RemoveFromSymbolList(vals[i]);
                }
            }
            updateUserSettings(request);
         }
        else if(getParam(request, "SaveButton") != null) 
         {

            // Saving stores the form's user settings and returns to the display view.
            updateUserSettings(request);

            m_state = STATE_NONE;
            return;            
         }
        else
        {
            // check Quick Add/Quick Delete buttons
            String qadd = getParam(request, "QAddButton");
            // The quick add and delete buttons come from the display view and leave m_state
            // unchanged.
            String qdel = getParam(request, "QDelButton");

            if (qadd != null)
            {
                val =  request.getParameter("Symbol");

                if (val == null)
                {
                    return;
                }

                // Splits on space, comma, semicolon, slash, plus and bar, so "aaa, bbb;ccc" yields
                // three symbols. Tabs are not delimiters, so the trim check below skips a token
                // made only of a tab.
                StringTokenizer matchList = new StringTokenizer(val," ,;/+|");

                // Process each symbol
                while(matchList.hasMoreTokens())
                {
                    val = matchList.nextToken();
                    // add to end of list
                    if ( val != null && val.trim().length() > 0)
                    {
                        AddToSymbolList(val);
                    }
                }
            }
            else if (qdel != null)
            {
               // delete symbol
               val = request.getParameter("Symbol");

               // With an empty Symbol field, quick delete falls back to the checked "Delete"
               // values.
               if (val == null || val.length() <= 0)
               {
                    String[] vals = request.getParameterValues("Delete");
                   
                    if (vals == null)
                    {
                       return;
                    }

                    for (int i = 0;i < vals.length; i++)
                    {
                            RemoveFromSymbolList(vals[i]);
                    }
                    return;
               }

               StringTokenizer matchList = new StringTokenizer(val," ,;/+|");

               // Process each symbol
               while(matchList.hasMoreTokens())
               {
                    val = matchList.nextToken();
                    // remove from list
                    if ( val != null && val.trim().length() > 0)
                    {
                         RemoveFromSymbolList(val);
                    }
               }
            }
        }
    }

    /**
     * Remove the symbol from the list of symbol strings
     *
     * O(n^2) for now we just want to get done!
     *
     * @param val
     * @throws GadgetInstanceException
     */
    void RemoveFromSymbolList(String val) throws GadgetInstanceException
    {
        int i=0;
        int idx;

        String[] newList = null;
        // The list is filtered in two passes: the first counts the survivors, and the second
        // copies them into an array of exactly that size.
        String[] currentlist = getConfigSettings("Symbols");

        // With no stored list, nothing is removed and nothing is written.
        if (currentlist != null)
        {
            int length = 0;

            for (i=0;i < currentlist.length; i++)
            {
                // Matching ignores case and removes every copy; removing "aaa" from
                // {"AAA","BBB","aaa"} leaves {"BBB"}.
                if (!currentlist[i].equalsIgnoreCase(val))
                {
                    ++length;
                }
            }
            newList = new String[length];


            for (i=0,idx=0;i < currentlist.length; i++)
            {
                if (!currentlist[i].equalsIgnoreCase(val))
                {
                    newList[idx++] = currentlist[i];
                }
            }

            setConfigSetting("Symbols", newList);
            // Each call persists on its own, so removing n symbols writes the config n times.
            writeConfig();
        }
    }

    /**
     * Add a symbol to the list of symbol strings
     *
     * O(n^2) for now we just want to get done!
     *
     * @param val
     * @throws GadgetInstanceException
     */
    void AddToSymbolList(String val) throws GadgetInstanceException
    {
        int i=0;

        String[] newList = null;
        String[] currentlist = getConfigSettings("Symbols");

        if (currentlist != null)
        {
            int j = 1;

            // j becomes 0 when a case-insensitive match is found, and in that case nothing is
            // stored or written.
            for (i=0;i < currentlist.length; i++)
            {
                if (currentlist[i].equalsIgnoreCase(val))
                {
                    j = 0;
                    break;
                }
            }
            if (j == 1)
            {
                newList = new String[currentlist.length + 1];

                for (i=0;i < currentlist.length; i++)
                {
                    // Existing entries are uppercased as they are copied.
                    newList[i] = currentlist[i].toUpperCase();
                }

                // After the loop i equals currentlist.length, so this fills the one extra slot;
                // adding "bbb" to {"AAA"} gives {"AAA","BBB"}.
                newList[i] = val.toUpperCase();

                setConfigSetting("Symbols", newList);
                writeConfig();
            }
        }
        else
        {
            // With no stored list, the new one holds only val, stored as given.
            newList = new String[1];

            newList[0] = val;
            
            setConfigSetting("Symbols", newList);
            writeConfig();
        }
    }



    /**
     * The help action icon.
     */
    public GadgetInstanceActionIcon[] getActionIcons(HttpServletRequest request)
    {
        // The icon's image path is the request context path plus the gadget's resource base. It
        // carries the shared properties with NPAction "showHelp", which matches the listener
        // registered in init and leads to onShowHelpAction.
        GadgetInstanceActionIcon actionIcon = new GadgetInstanceActionIcon(
                                                "Show Help",
                                                request.getContextPath() + getResourcePathBase() + "/help_16.gif",
                                                pActionProperties,
                                                0);
        GadgetInstanceActionIcon[] actionIcons = new GadgetInstanceActionIcon[1];
        actionIcons[0] = actionIcon;
        return actionIcons;
    }


    // Properties of actions allow the MP to know the character of the action to associate it with the
    // proper icon and menu item
    private static Properties pActionProperties = new Properties();
}
