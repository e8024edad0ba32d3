/*
 * Runs a multi-step setup wizard for one HTML gadget instance, answering each request by writing
 * an XML fragment to the given writer. doWizardAction is the entry point: it picks the state from
 * WIZARD_STATE or statePostion, then restarts, records, or shows the summary. Recording adds one
 * SetupEntry (URL, parameters, POST flag) per page to wizardVector. The summary handles deleting
 * entries, editing parameters, subdividing into table sections, and finishing. wizardVector,
 * tableSections and tableLevel live in fields across requests, and finishing saves them as
 * URLLIST, SECTIONS and SECTIONLEVEL in ConfigData.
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

import javax.servlet.ServletRequest;
import javax.servlet.http.HttpServletRequest;

public class HTMLGadgetWizard {
	/**
	 * Recorded SetupEntry objects in visit order; null after a restart, replaced on STARTRECORD,
	 * and loaded from urlList on the first summary request.
	 */
	public Vector wizardVector;
	/**
	 * Nesting depth offered on the current subdivide page: 1 when no DIVISIONLEVEL was sent,
	 * otherwise the sent level plus one, so DIVISIONLEVEL=2 gives 3.
	 */
	private int gSubDivisionLevel = 0;
	/**
	 * Level the chosen sections belong to; taken from DIVISIONLEVEL when a selection is submitted
	 * and saved as SECTIONLEVEL.
	 */
	private int tableLevel = 0;
	/**
	 * Indexes of the table sections the user picked at tableLevel.
	 */
	private Vector tableSections = null;
	HTMLGadget currentInstance = null;

	/**
	 * Saved URL list; while it is non-null, a request with no wizard state goes to the summary
	 * instead of restarting.
	 */
	public Vector urlList = null;
	/**
	 * State used when the request carries no WIZARD_STATE.
	 */
	public String statePostion = null;

	public HTMLGadgetWizard(HTMLGadget instance) {
		currentInstance = instance;
	}
	

	/**
	 * Writes the saved URL and, only when getCredentials is true, the user name and password, each
	 * passed through escapeXml; write errors are only logged.
	 */
	public void displayConfigPage(BufferedWriter out, HTMLGadgetConfig config) {
		BasicCredentials currentUser = config.theUser;
		try {

			out.write("<HTMLCONFIG>");
			out.write("<URL>" + escapeXml(config.urlString) + "</URL>");
			
			if (config.getCredentials == true) {
				out.write("<USER>" + escapeXml(currentUser.getUserName()) + "</USER>");
				out.write("<PASSWORD>" + escapeXml(currentUser.getPassword())
						+ "</PASSWORD>");
			}
			out.write("</HTMLCONFIG>");
			
		} catch (Exception e) {
			Debug.log("HTMLGadget", e);
		}

	}

	/**
	 * Has two modes: a SECTIONFINISH submission stores the selection and shows the summary, and
	 * any other request lists the tables one level deeper than DIVISIONLEVEL.
	 */
	private void doWizardSubdivide(HttpServletRequest req, BufferedWriter out) {
		String level = req.getParameter("DIVISIONLEVEL");
		// If a section has been finished, ask for the next
		if (req.getParameter("SECTIONFINISH") != null) {
			tableLevel = new Integer(level).intValue(); /* Store the chosen level */
			tableSections = new Vector(); /* Clear out old values */
			// Items with a non-empty value count as chosen; with TOTALSECTIONS=3, item0="x", item1
			// absent and item2="", the list becomes [0].
			int total = new Integer(req.getParameter("TOTALSECTIONS"))
					.intValue();
			for (int i = 0; i < total; i++) {
				String item = (String) req.getParameter("item"
						+ String.valueOf(i));
				if (item != null) {
					if (item.equals("") == false) {
						tableSections.add(new Integer(i));
					}
				}
			}
			printWizardSummary(out, req); /* Print the section select page */	
			
			
			
		} else {
			/* Reset the table section list */
			tableSections = null;
			
			
			// tableSections was cleared just above, so the parse below covers the whole page
			// rather than a previous selection.
			if (level != null) {
				/* We set the next level by incrementing our last level */
				gSubDivisionLevel = new Integer(level).intValue() + 1;
			} else
				gSubDivisionLevel = 1; /*
										 * If we have no previous values, set
										 * this to the first level
										 */
			
			
			String result = null;
			try {
				// The null URL makes the config replay the recorded sequence; if that fails, the
				// summary is shown instead of the section list.
				HTMLGadgetConfig config = new HTMLGadgetConfig(null, req,
						currentInstance, wizardVector, tableSections,
						tableLevel);
				result = HTMLGadgetUtil.getParsedString(config);
			}
			
			catch (Exception e)
			{
				Debug.log("HTMLGadget", e);
				printWizardSummary(out, req);
				return;
			}
				
			// Splits the parsed page into the tables at depth gSubDivisionLevel.
			Vector tables = HTMLGadgetUtil.getTableEntries(result,
					gSubDivisionLevel);

			try {
				out.write("<WIZARDSECTIONS>");
				out.write("<DIVISIONLEVEL>" + gSubDivisionLevel
						+ "</DIVISIONLEVEL>");
				out.write("<GI_ID>"
						+ currentInstance.getGadgetInstanceID() + "</GI_ID>");
				int i = 0;

				// Each ENTRY COUNT matches the item<i> field name read back on SECTIONFINISH, and
				// i ends equal to the entry count, which is sent as TOTALSECTIONS.
				for (i = 0; i < tables.size(); i++) {
					out.write("<ENTRY>");
					out.write("<COUNT>" + i + "</COUNT>");
					// The table markup is written raw inside CDATA, not escaped.
					out.write("<THEDATA><![CDATA[");
					out.write((String) tables.get(i));
					out.write("]]></THEDATA>");
					out.write("</ENTRY>");
				}
				out.write("<TOTALSECTIONS>" + i + "</TOTALSECTIONS>");
				out.write("</WIZARDSECTIONS>");

			} catch (Exception e) {
				Debug.log("HTMLGadget", e);
			}
		}
	}

	/**
	 * CANCEL and FINISH are checked separately, so a request holding both calls configureCancel
	 * and then configureComplete.
	 */
	public void processWizardAction(HttpServletRequest req,
			ConfigurationComplete configComplete, ConfigData configInfo) {
		if (req.getParameter("CANCEL") != null) {
			configComplete.configureCancel();
		}
		if (req.getParameter("FINISH") != null) {
			configInfo.setObjectSetting("URLLIST", wizardVector);
			configInfo.setObjectSetting("SECTIONS", tableSections);
			configInfo.setSetting("SECTIONLEVEL", (new Integer(tableLevel)).toString());

			configComplete.configureComplete(configInfo);
		}

	}

	/**
	 * Dispatch order is FINISH, then SUBDIVIDE, then UPDATE, then the per-entry DELETE<i> and
	 * PARAMS<i> buttons.
	 */
	private void doWizardSummary(HttpServletRequest req, BufferedWriter out,
			ConfigurationComplete configComplete, ConfigData configInfo) {
		if (req.getParameter("FINISH") != null) {
			configInfo.setObjectSetting("URLLIST", wizardVector);
			configInfo.setObjectSetting("SECTIONS", tableSections);
			configInfo.setSetting("SECTIONLEVEL", (new Integer(tableLevel)).toString());
			configComplete.configureComplete(configInfo);
		} else if (req.getParameter("SUBDIVIDE") != null) {
			doWizardSubdivide(req, out);
		} else {
			if (req.getParameter("UPDATE") != null) {
				doWizardParamUpdate(req, out);
			} else {
				// The size is read again on each pass, so a deletion shrinks the bound; a
				// PARAMS<i> match shows that entry's editor and returns without the summary.
				for (int i = 0; i < wizardVector.size(); i++) {
					if (req.getParameter("DELETE" + String.valueOf(i)) != null) {
						wizardVector.removeElementAt(i);
					}
					if (req.getParameter("PARAMS" + String.valueOf(i)) != null) {
						showEditParams(i, out);
						return;
					}
				}
			}
			printWizardSummary(out, req);
		}
	}

	private void doWizardRecord(HttpServletRequest req, BufferedWriter out,
			String wizardState) throws GadgetInstanceException {
		// FINISHRECORD ends recording and moves to the summary without adding the current page.
		if (req.getParameter("FINISHRECORD") != null) {
			printWizardSummary(out, req);

		} else {
			boolean doPost = false;

			// The HTTP method is kept per entry so the page can be fetched the same way later.
			if (req.getMethod().equals("POST")) {
				doPost = true;

			}
			// STARTRECORD begins a new list and level, and the first URL is always stored as a
			// non-POST entry.
			if (wizardState.equals("STARTRECORD")) {
				wizardVector = new Vector();
				tableSections = new Vector();

				tableLevel = 0;
				doPost = false;
			}
			String url = req.getParameter("URL");
			Properties params = HTMLGadgetUtil.getWizardParams(req);
			// Stylesheet requests are not recorded
			if (url != null)
				if (url.indexOf(".css", Math.max(0, url.length() - 5)) == -1) {

					// Only non-null URLs with no ".css" in their last five characters are
					// recorded: "a/site.css" (length 10) is found from index 5 and skipped, while
					// "s.css?v=1" (length 9) is searched from index 4 only and is recorded.
					wizardVector.add(new SetupEntry(url, params, doPost));
				}

			// The page is shown even when no URL was sent or the URL was skipped.
			showWizardPage(req, out, url);
		}
	}

	public void showWizardPage(HttpServletRequest req, BufferedWriter out,
			String url) throws GadgetInstanceException {
		// The config carries the current recording state along with the URL to display.
		HTMLGadgetConfig config = new HTMLGadgetConfig(url, req, currentInstance,
				wizardVector, tableSections, tableLevel);
		HTMLGadgetUtil.displayPage(out, config, currentInstance, null);
	}

	public void doWizardAction(HttpServletRequest req, BufferedWriter out,
			ConfigurationComplete configComplete, ConfigData configInfo) throws GadgetInstanceException {
		// Outside the summary and record branches, the config below is never assigned.
		String wizardState = req.getParameter("WIZARD_STATE");

		HTMLGadgetConfig config = null;

		if (wizardState == null) {
			wizardState = statePostion;
		}

		// An IFRAME-SWITCH request stops the wizard with a WEBCONTENT-FRAMES exception.
		if (req.getParameter("IFRAME-SWITCH") != null)
			throw new GadgetInstanceException("WEBCONTENT-FRAMES");

		// No state and no saved list, or an explicit restart: start the wizard over
		if (((wizardState == null) || (wizardState.equals("")))
				&& (urlList == null)
				|| (req.getParameter("RESTART") != null)) {
			
			// A restart clears every field and the stored URLLIST setting, then asks the client to
			// start over; write failures here are ignored.
			try {
				wizardVector = null;
				tableSections = null;
				tableLevel = 0;
				urlList = null;
				configInfo.setObjectSetting("URLLIST", null);

				out.write("<WIZARDSTART>");
				out.write("<GI_ID>"
						+ currentInstance.getGadgetInstanceID() + "</GI_ID>");

				out.write("</WIZARDSTART>");
			} catch (IOException ex0) {
				// This is okay
			}
		} else {

			// A non-null urlList sends every state, even RECORD, to the summary; the || check also
			// keeps wizardState from being dereferenced when it is null.
			if ((urlList != null) || (wizardState.equals("SUMMARY"))) {

				// On first entry, transfer the saved list into the current
				// state
				if (wizardVector == null) {
					wizardVector = urlList;
					tableSections = (Vector) configInfo
							.getSingleObjectSetting("SECTIONS");
					String sectionLevelString = configInfo.getSingleSetting(
							"SECTIONLEVEL", "0");
					// The sections and level come from ConfigData only on this first transfer;
					// SECTIONLEVEL defaults to "0".
					tableLevel = (new Integer(sectionLevelString)).intValue();
				}
				doWizardSummary(req, out, configComplete, configInfo);
				return;
			} else if ((wizardState.equals("STARTRECORD"))
					|| (wizardState.equals("RECORD"))) {
				// Any other state writes nothing.
				doWizardRecord(req, out, wizardState);

			}
		}
	}

	private void doWizardParamUpdate(HttpServletRequest req, BufferedWriter out) {
		
		String positionString = req.getParameter("POSITION");
		if (positionString != null) {
			// POSITION picks the entry, and each request parameter named item-NAME sets property
			// NAME, so item-q=java sets q to java; other properties are kept.
			int position = new Integer(positionString).intValue();
			SetupEntry currentEntry = (SetupEntry) (wizardVector.get(position));
			Properties params = currentEntry.params;
			Enumeration names = req.getParameterNames();

			while (names.hasMoreElements()) {
				String currentParam = (String) names.nextElement();

				if (currentParam.startsWith("item-")) {
					String currentName = currentParam.substring(5);
					params.setProperty(currentName, req
							.getParameter(currentParam));
				}

			}
			currentEntry.params = params;
			wizardVector.set(position, currentEntry);
		}

	}

	/**
	 * Lists the entry's URL and every parameter pair for editing, in the order the Properties keys
	 * are enumerated.
	 */
	private void showEditParams(int position, BufferedWriter out) {

		SetupEntry currentEntry = (SetupEntry) (wizardVector.get(position));

		Properties params = currentEntry.params;
		Enumeration names = params.keys();

		
		try {
			out.write("<WIZARDURLPARAMS>");
			out.write("<CURRENTLINK>" + escapeXml(currentEntry.url) + "</CURRENTLINK>");
			out.write("<GI_ID>" + currentInstance.getGadgetInstanceID()
					+ "</GI_ID>");
			out.write("<POSITION>" + position + "</POSITION>");
			while (names.hasMoreElements()) {
				String currentName = (String) names.nextElement();
				out.write("<PARAM>");
				out.write("<NAME>" + escapeXml(currentName) + "</NAME>");
				out.write("<VALUE>" + escapeXml(params.getProperty(currentName))
						+ "</VALUE>");
				out.write("</PARAM>");
			}
			out.write("</WIZARDURLPARAMS>");

		} catch (Exception e) {
			Debug.log("HTMLGadget", e);
		}

	}

	private void printWizardSummary(BufferedWriter out, HttpServletRequest req) {

		try {

			HTMLGadgetConfig config = new HTMLGadgetConfig(null, req,
					currentInstance, wizardVector, tableSections, tableLevel);
			String results = null;
			try {
				// The whole recorded sequence is replayed to produce the summary preview.
				results = HTMLGadgetUtil.getParsedString(config);
			} catch (SSException e) {
				// On a sign-on failure, a credentials form is shown whose hidden parameters bring
				// the next submission back to the summary.
				Properties params = new Properties();

				params.setProperty("STATE", "WIZARD");
				params.setProperty("WIZARD_STATE", "SUMMARY");

				ResourceBundle res = currentInstance.getResourceBundle();
				MessageFormat mf = new MessageFormat(res
						.getString("Please_enter"));

				currentInstance.displayGetCredentials(out, mf
						.format(new Object[] { e.getMessage() }), e
						.getMessage(), false, true, params);

				return;
			} catch (Exception e) {
				Debug.log("HTMLGadgetWizard", "Could not open the URL");
				ResourceBundle res = currentInstance.getResourceBundle();
				// Any other failure puts a localized message in place of the page content.
				results = res.getString("Could_not_open");
			}

			out.write("<WIZARDSUMMARY>");
			out.write("<GI_ID>" + currentInstance.getGadgetInstanceID()
					+ "</GI_ID>");
			for (int i = 0; i < wizardVector.size(); i++) {
				SetupEntry currentEntry = (SetupEntry) (wizardVector.get(i));

				// Start entry
				XmlUtil.writeStartTag("URLENTRY", out);
				XmlUtil.writeTag("COUNT", Integer.toString(i), out);
				XmlUtil.writeCDataTag("URL", currentEntry.url, out);
				// The PARAMS tag holds the entry's POST flag and is written only when the entry
				// has parameters.
				if (currentEntry.params != null)
					XmlUtil.writeTag("PARAMS", currentEntry.doPost.toString(),
							out);
				XmlUtil.writeEndTag("URLENTRY", out);
			}

			if (currentInstance.usingContentWizard == true)
				XmlUtil.writeTag("CONTENTWIZARD", "true", out);

			out.write("<THEDATA><![CDATA[");
			out.write(results);
			out.write("]]></THEDATA>");
			out.write("</WIZARDSUMMARY>");

		} catch (Exception e) {
			Debug.log("HTMLGadget", e);
		}

	}

	private static String escapeXml(String value) {
		// String.valueOf turns null into the text "null"; as an example, a<b&"c" becomes
		// a&lt;b&amp;&quot;c&quot;.
		String text = String.valueOf(value);
		StringBuffer buf = new StringBuffer(text.length());
		for (int i = 0; i < text.length(); i++) {
			char c = text.charAt(i);
			switch (c) {
			case '&': buf.append("&amp;"); break;
			case '<': buf.append("&lt;"); break;
			case '>': buf.append("&gt;"); break;
			case '"': buf.append("&quot;"); break;
			case '\'': buf.append("&apos;"); break;
			default: buf.append(c);
			}
		}
		return buf.toString();
	}

	private String m_szURL = null;

}
