/*
 * A portal gadget that lets the signed-in user change their directory password through three
 * states: normal, prompt and success. init picks the start state from configuration.
 * processRequest reads button parameters to move between states and performs the change. getData
 * writes XML for the current state for XSLT to render. The state and error fields belong to the
 * instance and are shared by both methods, so getData always reflects the last request that
 * processRequest handled.
 */
package com.novell.nps.gadgets.changePassword;

import com.novell.nps.authentication.AuthenticationManager;
import com.novell.nps.authentication.PortalConnection;
import com.novell.nps.authentication.PortalDirectoryException;
import com.novell.nps.gadgetManager.BaseGadgetInstance;
import com.novell.nps.gadgetManager.GadgetInstanceException;
import com.novell.nps.gadgetManager.XmlUtil;

import java.io.BufferedWriter;
import java.io.IOException;
import java.util.HashSet;
import java.util.ResourceBundle;

import javax.servlet.http.HttpServletRequest;

import org.w3c.dom.Document;

public class ChangePasswordGadget
	extends BaseGadgetInstance
{
	private static final String DT = "ChangePasswordGadget";

	private ResourceBundle m_res = null;

	private static final String START_TAG = "<com.novell.nps.gadgets.changePassword>";
	private static final String END_TAG = "</com.novell.nps.gadgets.changePassword>";
	private static final String NORMAL_TAG = "NormalMode";
	private static final String PROMPT_TAG = "PromptMode";
	private static final String SUCCESS_TAG = "SuccessMode";
	private static final String ERROR_TAG = "Error";

	private static final int STATE_NORMAL = 1;
	private static final int STATE_PROMPT = 2;
	private static final int STATE_SUCCESS = 3;

	private static final String STATE_CONFIG_SETTING = "StartState";

	private int m_iStartState = STATE_NORMAL;
	private int m_iState = STATE_NORMAL;

	// These are used to send strings back to xslt
	private String m_sError = null;


	// This will be called when the gadget instance is first loaded.
	public void init(String[] saInputs)
	{
		getLocale();
		m_res = ResourceBundle.getBundle("com.novell.nps.gadgets.changePassword.ChangePasswordRes");

		// Get start state settings from portal tree
		int iStart = getIntConfigSetting(STATE_CONFIG_SETTING, 0);
		// A StartState of 0, which is also the default when the setting is absent, opens the
		// gadget in prompt mode; any other value, such as 1, opens it in normal mode.
		if(iStart == 0){
			m_iStartState = STATE_PROMPT;
			m_iState = STATE_PROMPT;
		}
		else {
			m_iStartState = STATE_NORMAL;
			m_iState = STATE_NORMAL;
		}
	}


	// Return data to javascript and/or xslt
	public void getData(
		HttpServletRequest request,
		BufferedWriter out,
		Document userConfiguration) throws GadgetInstanceException
	{
		try{

			out.write(START_TAG);

				if(m_iState == STATE_NORMAL){
					XmlUtil.writeCDataTag(NORMAL_TAG, null, out);
				}
				else if(m_iState == STATE_PROMPT){
					// The error is written once and then cleared, so re-rendering after a failed
					// attempt shows the prompt without the old message.
					if(m_sError != null){
						XmlUtil.writeCDataTag(ERROR_TAG, m_sError, out);
						m_sError = null;
					}
					XmlUtil.writeCDataTag(PROMPT_TAG, null, out);
				}

				// Success is tested separately and writes only the SuccessMode tag, with no error.
				if(m_iState == STATE_SUCCESS){
					XmlUtil.writeCDataTag(SUCCESS_TAG, null, out);
				}

			out.write(END_TAG);
		}
		catch(IOException e){
			throw new GadgetInstanceException(e.getMessage());
		}
	}



	// Handle buttons on the java generated UI
	public void processRequest(HttpServletRequest request) throws GadgetInstanceException
	{
		// Normal state
		if(m_iState == STATE_NORMAL){
			if(getParam(request, "promptUser") != null)
				m_iState = STATE_PROMPT;
		}

		// Change password prompt
		else if(m_iState == STATE_PROMPT){
			if(getParam(request, "change") != null){
				// Get the values entered by the user on the page
				String sOld = request.getParameter("oldPassword");
				String sNew1 = request.getParameter("newPassword1");
				String sNew2 = request.getParameter("newPassword2");

				// An empty old password becomes null, which later makes unLockSS skip the unlock
				// step.
				if(sOld != null && sOld.length() == 0)
					sOld = null;

				// A missing new-password field, mismatched fields and an empty new password each
				// set a different resource message and leave the state at prompt.
				if(sNew1 != null && sNew2 != null)
				{
					if(sNew1.equals(sNew2) == true)
					{
						if(sNew1.length() > 0)
						{
							PortalConnection connection = AuthenticationManager.getConnection(session);
							// The directory password changes first, then the SS passwords move
							// from old to new, then the connection password is updated. If a
							// PortalDirectoryException is thrown, the state stays at prompt and
							// the exception's message is shown; steps already completed are not
							// undone.
							try
							{
								// Change the password
								connection.setPassword(connection.getUsername(), sOld, sNew1);

								// Change all the SS passwords
								unLockSS(sOld, sNew1);

								// Change the connection password for future logins
								connection.setConnectionPassword(sNew1);
								m_iState = STATE_SUCCESS;
							}
							catch (PortalDirectoryException e)
							{
								m_sError = e.getLocalizedMessage();
							}
						}
						else
							m_sError = m_res.getString("You_must_enter_a_new");
					}
					else
						m_sError = m_res.getString("You_must_enter_the");
				}
				else
					m_sError = m_res.getString("You_must_enter_a_new1");				
			}
			else if(getParam(request, "cancel") != null)
				m_iState = m_iStartState;
		}

		// Success mode
		else if(m_iState == STATE_SUCCESS){
			// Done returns to the configured start state rather than always to normal.
			if(getParam(request, "done") != null)
				m_iState = m_iStartState;
		}
	}

	private void unLockSS(String sOld, String sNew)
	{
		// Unlocking needs the old password, so it is skipped whenever none was entered.
		if(sOld != null)
			AuthenticationManager.unlockSS(sOld, sNew, session);
	}



	// This builds the name of the styler used with this gadget instance
	// Not used by this gadget
	public String getStyleSheetName(HttpServletRequest request)
	{
		return(null);
	}

	/**
	 * Names the stylesheets the gadget's XSLT rendering depends on; a new set is built on every
	 * call.
	 */
	public HashSet getContainedGadgetInstanceStylesheets(HttpServletRequest request)
	{
		HashSet stylesheetNameHashSet = new HashSet();
		stylesheetNameHashSet.add("main.xsl");
		stylesheetNameHashSet.add("main_lang.xsl");
		return stylesheetNameHashSet;
	}
}
