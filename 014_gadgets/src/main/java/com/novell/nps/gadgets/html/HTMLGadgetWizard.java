/*
 * Runs a multi-step configuration wizard for an HTML gadget and writes each step as an XML
 * fragment to a BufferedWriter. doWizardAction is the entry point. It takes the step from the
 * WIZARD_STATE request parameter, or from statePostion when that is absent, and then writes the
 * start marker, runs the summary, subdivide and edit flows, or records visited URLs. State kept
 * between requests lives in the instance fields: wizardVector holds the recorded SetupEntry
 * objects, tableSections and tableLevel hold the chosen table subdivision, and urlList seeds
 * wizardVector from saved settings. On finish these three values are stored in ConfigData and
 * ConfigurationComplete is notified.
 */
package com.novell.nps.gadgets.html;

import com.novell.nps.authentication.BasicCredentials;
import com.novell.nps.authentication.sso.SSException;
import com.novell.nps.configManager.ConfigData;
import com.novell.nps.configManager.ConfigurationComplete;
import com.novell.nps.debug.Debug;
import com.novell.nps.gadgetManager.GadgetInstanceException;
import com.novell.nps.gadgetManager.XmlUtil;

import java.io.BufferedWriter;
import java.io.IOException;
import java.text.MessageFormat;
import java.util.Enumeration;
import java.util.Properties;
import java.util.ResourceBundle;
import java.util.Vector;

import javax.servlet.http.HttpServletRequest;

public class HTMLGadgetWizard
{
    /**
     * Recorded SetupEntry objects in visit order; null until recording starts or saved settings
     * are reloaded.
     */
    public Vector wizardVector;
    /**
     * Depth of the subdivision view being shown, one deeper than the DIVISIONLEVEL request
     * parameter.
     */
    private int gSubDivisionLevel = 0;
    private int tableLevel = 0;
    /**
     * Indexes of the sections picked at tableLevel; null when no selection applies.
     */
    private Vector tableSections = null;
    HTMLGadget currentInstance = null;
    /**
     * Set from outside this class; when non-null, doWizardAction goes to the summary flow and uses
     * it to rebuild wizardVector.
     */
    public Vector urlList = null;
    public String statePostion = null;

    public HTMLGadgetWizard(HTMLGadget currentInstance)
        {this.currentInstance = currentInstance; }

    /**
     * Writes the HTMLCONFIG block with the URL escaped, and adds the user name and password only
     * when getCredentials is set; write errors are logged, not thrown.
     */
    public void displayConfigPage(BufferedWriter bw, HTMLGadgetConfig theSetup)
    {
        BasicCredentials theUser = theSetup.theUser;
        // write out the configure page
        try
        {
            bw.write("<HTMLCONFIG>");
            bw.write("<URL>" + escapeXml(theSetup.urlString) + "</URL>");
            if (theSetup.getCredentials)
            {
                bw.write("<USER>" + escapeXml(theUser.getUserName()) + "</USER>");
                bw.write("<PASSWORD>" + escapeXml(theUser.getPassword()) + "</PASSWORD>");
            }
            bw.write("</HTMLCONFIG>");
        } catch (Exception e)
        {
            Debug.log("HTMLGadget", e);
        }
    }

    /**
     * SECTIONFINISH commits the selection: with TOTALSECTIONS=3, item0="x", item1="" and item2
     * absent, tableSections becomes [0] and the summary is shown. Otherwise the page is parsed one
     * level deeper and each section is written as an ENTRY for the user to choose from.
     */
    private void doWizardSubdivide(HttpServletRequest request, BufferedWriter bw)
    {
        String divisionLevel = request.getParameter("DIVISIONLEVEL");
        String subFinish = request.getParameter("SECTIONFINISH");
        if (subFinish != null)
        {
            // DIVISIONLEVEL and TOTALSECTIONS must be numeric here, because new Integer(null) or a
            // non-number throws NumberFormatException, which nothing here catches.
            tableLevel = new Integer(divisionLevel).intValue();
            tableSections = new Vector();
            int totalSections = new Integer(request.getParameter("TOTALSECTIONS")).intValue();
            for (int i = 0; i < totalSections; i++)
            {
                String subb = request.getParameter("item" + i);
                if (subb != null && !subb.equals(""))
                    tableSections.add(new Integer(i));
            }
            // show the user summary page

            printWizardSummary(bw, request);
            return;
        }
        // The earlier selection is dropped so that the config built below carries no section
        // filter.
        tableSections = null;
        if (divisionLevel != null)
        {
            // For example, DIVISIONLEVEL=2 gives level 3, and no DIVISIONLEVEL gives level 1.
            gSubDivisionLevel = new Integer(divisionLevel).intValue() + 1;
        } else
            gSubDivisionLevel = 1;
        String parsedString = null;
        try
        {
            // A parse failure shows the summary page, which reports it.
            parsedString = HTMLGadgetUtil.getParsedString(new HTMLGadgetConfig(null,request,currentInstance,wizardVector,tableSections,tableLevel));
        } catch (Exception e)
        {
            Debug.log("HTMLGadget", e);
            printWizardSummary(bw, request);
            return;
        }
        Vector sections = null;
        sections = HTMLGadgetUtil.getTableEntries(parsedString, gSubDivisionLevel);
        try
        {
            // write out the title and the output for the configure page

            bw.write("<WIZARDSECTIONS>");
            bw.write("<DIVISIONLEVEL>" + gSubDivisionLevel + "</DIVISIONLEVEL>");
            bw.write("<GI_ID>" + currentInstance.getGadgetInstanceID() + "</GI_ID>");
            int i;
            for (i = 0; i < sections.size(); i++)
            {
                bw.write("<ENTRY>");
                bw.write("<COUNT>" + i + "</COUNT>");
                // Section markup goes inside CDATA without escaping.
                bw.write("<THEDATA><![CDATA[");
                bw.write((String) sections.get(i));
                bw.write("]]></THEDATA>");
                bw.write("</ENTRY>");
            }
            // After the loop, i equals sections.size(), so this is the section count.
            bw.write("<TOTALSECTIONS>" + i + "</TOTALSECTIONS>");
            bw.write("</WIZARDSECTIONS>");
        } catch (Exception e)
        {
            Debug.log("HTMLGadget", e);
        }
    }

    /**
     * CANCEL and FINISH are checked separately, so a request carrying both cancels and then
     * completes.
     */
    public void processWizardAction(HttpServletRequest req, ConfigurationComplete req2, ConfigData req3)
    {
        // Cancel needs no settings, so it only tells ConfigurationComplete.
        String mess = req.getParameter("CANCEL");
        if (mess != null)
            req2.configureCancel();
        mess = req.getParameter("FINISH");
        if (mess != null)
        {
            // The same three settings are saved by doWizardSummary and read back by doWizardAction
            // on reopen.
            req3.setObjectSetting("URLLIST", wizardVector);
            req3.setObjectSetting("SECTIONS", tableSections);
            req3.setSetting("SECTIONLEVEL", new Integer(tableLevel).toString());
            req2.configureComplete(req3);
        }
    }

    /**
     * Handles summary-page actions in priority order: FINISH saves and completes, SUBDIVIDE goes
     * to the section picker, UPDATE applies edited parameters, and otherwise the per-entry DELETEn
     * and PARAMSn buttons are checked.
     */
    private void doWizardSummary(HttpServletRequest request, BufferedWriter bw, ConfigurationComplete req2, ConfigData req3)
    {
        String finished = request.getParameter("FINISH");
        if (finished != null)
        {
            req3.setObjectSetting("URLLIST", wizardVector);
            req3.setObjectSetting("SECTIONS", tableSections);
            req3.setSetting("SECTIONLEVEL", new Integer(tableLevel).toString());
            req2.configureComplete(req3);
        } else
        {
            String subdivide = request.getParameter("SUBDIVIDE");
            if (subdivide != null)
                doWizardSubdivide(request, bw);
            else
            {
                String update = request.getParameter("UPDATE");
                if (update == null)
                {
                    // at this point prepare to edit a param or delete it
                    for (int i = 0; i < wizardVector.size(); i++)
                    {
                        // Removing entry i moves the later entries down by one, so the next index
                        // checked refers to a different entry than before.
                        String delete = request.getParameter("DELETE" + i);
                        if (delete != null)
                        {
                            wizardVector.removeElementAt(i);
                        }
                        String editParam = request.getParameter("PARAMS" + i);
                        if (editParam != null)
                        {
                            // The edit page takes the place of the summary, so the method returns
                            // before the summary is redrawn.
                            showEditParams(i, bw);
                            return;
                        }
                    }
                } else
                    doWizardParamUpdate(request, bw);
                // Reached after deletes, after an update, or when no button matched, so the user
                // comes back to a refreshed summary.
                printWizardSummary(bw, request);
            }
        }
    }

    /**
     * FINISHRECORD ends recording and shows the summary. Otherwise the requested URL is added to
     * wizardVector with its form parameters and the page is shown through the gadget.
     */
    private void doWizardRecord(HttpServletRequest request, BufferedWriter bw, String wizardState) throws GadgetInstanceException
    {
        String finish = request.getParameter("FINISHRECORD");
        if (finish != null)
        {
            // ok we are done...Go to the summary
            printWizardSummary(bw, request);
        } else
        {
            boolean doPost = false;
            // we're currently recording. Add to the vector
            if (request.getMethod().equals("POST"))
                doPost = true;
            // STARTRECORD resets all recorded state, and doPost is forced false so the first entry
            // is kept as a GET even if it arrived by POST.
            if (wizardState.equals("STARTRECORD"))
            {
                wizardVector = new Vector();
                tableSections = new Vector();
                tableLevel = 0;
                doPost = false;

            }

            String url = request.getParameter("URL");
            Properties props = HTMLGadgetUtil.getWizardParams(request);
            // add things except for css
            if (url != null && (url.substring(Math.max(0, url.length() - 5))).indexOf(".css") == -1)
            {
                wizardVector.add(new SetupEntry(url, props, doPost));
            }
            // The page is displayed even when the URL was not recorded.
            showWizardPage(request, bw, url);
        }
    }

    public void showWizardPage(HttpServletRequest request, BufferedWriter bw, String url) throws GadgetInstanceException
    {
        HTMLGadgetUtil.displayPage(bw, new HTMLGadgetConfig(url, request, currentInstance, wizardVector, tableSections, tableLevel),currentInstance,null);
    }

    /**
     * IFRAME-SWITCH aborts with an exception before any output. An empty state with no urlList, or
     * a RESTART, resets the wizard. A SUMMARY state or a non-null urlList opens the summary, and
     * STARTRECORD or RECORD records.
     */
    public void doWizardAction(HttpServletRequest request, BufferedWriter bw, ConfigurationComplete req2, ConfigData req3)
            throws GadgetInstanceException
    {
        String wizState = request.getParameter("WIZARD_STATE");
        HTMLGadgetConfig theConfig = null;
        if (wizState == null)
            wizState = statePostion;
        if (request.getParameter("IFRAME-SWITCH") != null)
        {
            throw new GadgetInstanceException("WEBCONTENT-FRAMES");
        }
        // && binds tighter than ||, so this reads as (state empty and no urlList) or RESTART
        // present; with a null state and a non-null urlList, neither branch before the last is
        // taken and state.equals is never reached.
        if ((wizState == null || wizState.equals("")) && urlList == null || request.getParameter("RESTART") != null)
        {
            try
            {
                wizardVector = null;
                tableSections = null;
                tableLevel = 0;
                urlList = null;
                // The saved URL list is cleared too, so a restart does not fall back to old
                // entries.
                req3.setObjectSetting("URLLIST", null);
                bw.write("<WIZARDSTART>");
                bw.write("<GI_ID>" + currentInstance.getGadgetInstanceID() + "</GI_ID>");
                bw.write("</WIZARDSTART>");
            } catch (IOException e)
            {
            }
        } else if (urlList != null || wizState.equals("SUMMARY"))
        {
            // the wizard has been restarted. was it already done?
            if (wizardVector == null)
            {
                // When reopening saved settings, wizardVector is rebuilt from urlList along with
                // the saved SECTIONS and SECTIONLEVEL, where a missing level counts as "0"; a
                // wizardVector that is already set is kept.
                wizardVector = urlList;
                tableSections = (Vector) req3.getSingleObjectSetting("SECTIONS");
                String levelS = req3.getSingleSetting("SECTIONLEVEL", "0");
                // The Integer is auto-unboxed into the int field.
                tableLevel = new Integer(levelS);
            }
            doWizardSummary(request, bw, req2,req3);
        } else if (wizState.equals("STARTRECORD") || wizState.equals("RECORD"))
            doWizardRecord(request, bw, wizState);
    }

    /**
     * POSITION picks the entry, and each item-NAME parameter sets property NAME: item-q=books sets
     * q to books. Properties not named in the request keep their values.
     */
    private void doWizardParamUpdate(HttpServletRequest request, BufferedWriter bw)
    {
        String posTxt = request.getParameter("POSITION");
        if (posTxt != null)
        {
            int pos = new Integer(posTxt).intValue();
            SetupEntry se = (SetupEntry) wizardVector.get(pos);
            Properties props = se.params;
            for (Enumeration e = request.getParameterNames(); e.hasMoreElements();)
            {
                String name = (String) e.nextElement();
                if (name.startsWith("item-"))
                {
                    // substring(5) removes the five-character prefix "item-".
                    props.setProperty(name.substring(5), request.getParameter(name));
                }
            }
            // replace the parameters
            se.params = props;
            wizardVector.set(pos, se);
        }
    }

    /**
     * Writes the URL of entry i, its position and every parameter name and value, all escaped, so
     * the form can post them back as POSITION and item-NAME fields.
     */
    private void showEditParams(int i, BufferedWriter bw)
    {
        // ok we're editing a specific one
        SetupEntry se = (SetupEntry) wizardVector.get(i);
        Properties props = se.params;
        Enumeration propNames = props.keys();
        try
        {
            bw.write("<WIZARDURLPARAMS>");
            bw.write("<CURRENTLINK>" + escapeXml(se.url) + "</CURRENTLINK>");
            bw.write("<GI_ID>" + currentInstance.getGadgetInstanceID() + "</GI_ID>");
            bw.write("<POSITION>" + i + "</POSITION>");
            while (propNames.hasMoreElements())
            {
                String propName = (String) propNames.nextElement();
                bw.write("<PARAM>");
                bw.write("<NAME>" + escapeXml(propName) + "</NAME>");
                bw.write("<VALUE>" + escapeXml(props.getProperty(propName)) + "</VALUE>");
                bw.write("</PARAM>");
            }
            bw.write("</WIZARDURLPARAMS>");
        } catch (Exception e)
        {
            Debug.log("HTMLGadget", e);
        }
    }

    /**
     * Builds the summary: the parsed page content for the current URLs and selection, plus one
     * URLENTRY per recorded entry.
     */
    private void printWizardSummary(BufferedWriter bw, HttpServletRequest request)
    {
        try
        {
            // write out the summary page for the wizard
            HTMLGadgetConfig theSetup = null;

            theSetup = new HTMLGadgetConfig(null,request,currentInstance,wizardVector,tableSections,tableLevel);
            String parsedString = null;
            try
            {
                parsedString = HTMLGadgetUtil.getParsedString(theSetup);
            } catch (SSException ssex)
            {
                Properties properties = new Properties();
                properties.setProperty("STATE","WIZARD");
                properties.setProperty("WIZARD_STATE","SUMMARY");
                ResourceBundle resourceBundle = currentInstance.getResourceBundle();
                MessageFormat msgFormat = null;
                msgFormat = new MessageFormat(resourceBundle.getString("Please_enter"));
                String[] messArgs = {ssex.getMessage()};
                currentInstance.displayGetCredentials(bw,msgFormat.format(messArgs),ssex.getMessage(),false,true,properties);
                return;
            } catch (Exception ex)
            {
                Debug.log("HTMLGadgetWizard", "Could not open the URL");
                // Any other parse failure shows the localized Could_not_open text in place of the
                // page content.
                parsedString = currentInstance.getResourceBundle().getString("Could_not_open");
            }
            // write out the title and the output for the configure page
            bw.write("<WIZARDSUMMARY>");
            bw.write("<GI_ID>" + currentInstance.getGadgetInstanceID() + "</GI_ID>");
            for (int i = 0; i < wizardVector.size(); i++)
            {
                SetupEntry se = (SetupEntry) wizardVector.get(i);
                XmlUtil.writeStartTag("URLENTRY", bw);
                XmlUtil.writeTag("COUNT", Integer.toString(i), bw);
                XmlUtil.writeCDataTag("URL", se.url, bw);
                // PARAMS holds the POST flag, and it is written only when the entry has a
                // parameter set.
                if (se.params != null)
                    XmlUtil.writeTag("PARAMS",se.doPost.toString(),bw);
                XmlUtil.writeEndTag("URLENTRY", bw);
            }
            if (currentInstance.usingContentWizard == true)
                XmlUtil.writeTag("CONTENTWIZARD", "true", bw);

            bw.write("<THEDATA><![CDATA[");
            bw.write(parsedString);
            bw.write("]]></THEDATA>");
            bw.write("</WIZARDSUMMARY>");
        } catch (Exception e)
        {
            Debug.log("HTMLGadget", e);
        }
    }

    private String m_szURL = null;

    /**
     * Replaces the five XML special characters with entities: a<b&c becomes a&lt;b&amp;c. The
     * value is turned into text with String.valueOf first.
     */
    private static String escapeXml(Object value)
    {
        String s = String.valueOf(value);
        StringBuffer sb = new StringBuffer(s.length());
        for (int i = 0; i < s.length(); i++)
        {
            char c = s.charAt(i);
            switch (c)
            {
                case '&': sb.append("&amp;"); break;
                case '<': sb.append("&lt;"); break;
                case '>': sb.append("&gt;"); break;
                case '"': sb.append("&quot;"); break;
                case '\'': sb.append("&apos;"); break;
                default: sb.append(c);
            }
        }
        return sb.toString();
    }
}
