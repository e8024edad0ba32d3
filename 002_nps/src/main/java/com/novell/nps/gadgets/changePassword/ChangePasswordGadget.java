/*
 * Runs a password change as a small state machine with three modes: normal, a prompt that collects
 * the old password and the new one twice, and success. processRequest moves between the modes
 * based on request parameters and keeps one pending error message. getData renders the current
 * mode as a tagged XML element and shows the error once in prompt mode. init must run before
 * processRequest, because the validation messages come from the bundle that init loads.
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
import java.util.Locale;
import java.util.ResourceBundle;

import javax.servlet.ServletRequest;
import javax.servlet.http.HttpServletRequest;

import org.w3c.dom.Document;

/**
 * changePassword gadget instance
 */
public class ChangePasswordGadget extends BaseGadgetInstance
{
	/**
	 * Localized messages, null until init runs; processRequest reads its validation errors from
	 * here.
	 */
	private ResourceBundle m_res = null;

	private static final String DT = "ChangePasswordGadget";
	private static final String START_TAG
		= "<com.novell.nps.gadgets.changePassword>";
	private static final String END_TAG
		= "</com.novell.nps.gadgets.changePassword>";
	private static final String NORMAL_TAG = "NormalMode";
	private static final String PROMPT_TAG = "PromptMode";
	private static final String SUCCESS_TAG = "SuccessMode";
	private static final String ERROR_TAG = "Error";

	private static final int STATE_NORMAL = 1;
	private static final int STATE_PROMPT = 2;
	private static final int STATE_SUCCESS = 3;
	/**
	 * Only processRequest changes this: promptUser moves normal to prompt, cancel moves prompt
	 * back to normal, a successful change moves prompt to success, and done returns success to
	 * normal.
	 */
	private int m_iState = STATE_NORMAL;

	private String m_sError = null;

	/**
	 * Required initialization method
	 *
	 * @param initArgs argument array from extension point config file
	 */
	public void init(String[] initArgs)
	{
		Locale loc = getLocale();
		m_res = ResourceBundle.getBundle(
			"com.novell.nps.gadgets.changePassword.ChangePasswordRes", loc);

	}

	/**
	 Writes the gadget XML: the tag for the current mode, preceded in
	 prompt mode by a pending error message, all inside START_TAG/END_TAG.
	 */
	public void getData(HttpServletRequest req, BufferedWriter out,
		Document domTree)
		throws GadgetInstanceException
	{
		try
		{
			out.write(START_TAG);
			if (m_iState == STATE_NORMAL)
				XmlUtil.writeCDataTag(NORMAL_TAG, null, out);
			else
				if (m_iState == STATE_PROMPT)
				{
					// The error is cleared once it is written, so a message appears in only one
					// rendering of the prompt.
					if (m_sError != null)
					{
						XmlUtil.writeCDataTag(ERROR_TAG, m_sError, out);
						m_sError = null;
					}
					XmlUtil.writeCDataTag(PROMPT_TAG, null, out);
				}
			// This is a separate test, not part of the else chain, but the states exclude each
			// other, so only one mode tag is written.
			if (m_iState == STATE_SUCCESS)
				XmlUtil.writeCDataTag(SUCCESS_TAG, null, out);
			out.write(END_TAG);
		}
		catch (IOException ioe)
		{
			// Only the message text is carried over; the IOException itself is not attached.
			throw new GadgetInstanceException(ioe.getMessage());
		}
	}

	public void processRequest(HttpServletRequest req)
		throws GadgetInstanceException
	{
		if (m_iState == STATE_NORMAL)
		{
			String sReq = getParam(req, "promptUser");
			if (sReq != null)
				m_iState = STATE_PROMPT;
		}
		else
			if (m_iState == STATE_PROMPT)
			{
				if (getParam(req, "change") != null)
				{
					String sOldPass = ((ServletRequest)req).getParameter("oldPassword");
					String sNewPass1 = ((ServletRequest)req).getParameter("newPassword1");
					String sNewPass2 = ((ServletRequest)req).getParameter("newPassword2");
					// An empty old password is treated as absent, which also makes unLockSS skip
					// its call.
					if ((sOldPass != null) && (sOldPass.length() == 0))
					{
						sOldPass = null;
					}
					// The checks run in order: both new fields present, then equal, then
					// non-empty. For example, "abc" and "abd" give the You_must_enter_the message,
					// and two empty fields give You_must_enter_a_new.
					if ((sNewPass1 == null) || (sNewPass2 == null))
						m_sError = m_res.getString("You_must_enter_a_new1");
					else
						if (sNewPass1.equals(sNewPass2))
						{
							if (sNewPass1.length() > 0)
							{
								PortalConnection pc =
									AuthenticationManager.getConnection(session);
								try
								{
									// The directory change comes first. If it throws
									// PortalDirectoryException, the unlock and the connection
									// update are skipped, the mode stays at prompt, and the
									// exception's localized message becomes the pending error.
									pc.setPassword(pc.getUsername(), sOldPass, sNewPass1);
									unLockSS(sOldPass, sNewPass1);

									// The connection's stored password is updated only after both
									// calls above succeed.
									pc.setConnectionPassword(sNewPass1);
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
					if (getParam(req, "cancel") != null)
						m_iState = STATE_NORMAL;
			}
			else
				if (m_iState == STATE_SUCCESS)
				{
					String sReq = getParam(req, "done");
					if (sReq != null)
						m_iState = STATE_NORMAL;
				}
	}

	/** Calls AuthenticationManager.unlockSS when an old password was given
	 *
	 * @param oldPassword the old directory password
	 * @param newPassword the new directory password
	 */
	private void unLockSS(String oldPassword, String newPassword)
	{
		// With no old password there is nothing to pass to unlockSS, so the call is skipped.
		if (oldPassword != null)
			AuthenticationManager.unlockSS(oldPassword, newPassword, session);
	}

	public String getStyleSheetName(HttpServletRequest req)
	{
		return null;
	}

	public HashSet getContainedGadgetInstanceStylesheets(HttpServletRequest req)
	{
		HashSet containedGadgetInstanceStylesheets = new HashSet();
		containedGadgetInstanceStylesheets.add("main.xsl");
		containedGadgetInstanceStylesheets.add("main_lang.xsl");
		return containedGadgetInstanceStylesheets;
	}
}
