package com.novell.nps.gadgetManager;

import com.novell.nps.PortalException;
import com.novell.nps.authentication.AuthenticationManager;
import com.novell.nps.configManager.GadgetAssignment;
import com.novell.nps.debug.Debug;

import java.io.BufferedWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;

import javax.servlet.http.HttpServletRequest;

import org.w3c.dom.Document;

/**
 * LaunchService launches or delegates to other services on behalf of a launcher
 * service, handles the returns from them and proxies rendering to the launched
 * or delegated service.
 * <p>Handled actions: Launch, Delegate, ReturnFromDelegate, ReturnFromLaunch,
 * Return and CompleteReturn. The request parameters "launcher", "launch",
 * "delegate", "lifecycle", "repeatable", "returnID" and "return" control the actions.
*/
public class LaunchService extends BaseGadgetInstance
{
	/** Logging data type.
	 */
	final static String DT = "Launch Service";

	private boolean m_bReturnFrameLevelsURL = false;

	/**
	 * Initialization the object.
	 * @param args initialization parameters.
	 */
	public void init(String [] args)
	{
		super.init(args);

		addActionListener(this, "Launch");
		addActionListener(this, "Delegate");

		addActionListener(this, "ReturnFromDelegate");
		addActionListener(this, "ReturnFromLaunch");
		addActionListener(this, "Return");
		addActionListener(this, "CompleteReturn");
	}

	GadgetInstance m_proxyRedirect = null;

	/**
	 * Sets the delegated service as the redirection target.
	 * @param req HttpServletRequest
	 */
	public void onDelegateAction(HttpServletRequest req)
	{
		GadgetInstance delegator = null;
		String authState = AuthenticationManager.getAuthenticationState(session);

		if (authState.equals("StateLoggedOut"))
		{
			String url = req.getRequestURL().toString();

			if (null != req.getQueryString())
			{
				url += "?" + req.getQueryString();
			}

			session.setAttribute("System.AuthServiceRedirect", url);
			delegator = GadgetManager.getAuthService(session);

			m_proxyRedirect = delegator;
		}
		else
		{
			String delegateID = req.getParameter("delegate");
			String delegatorID = req.getParameter("launcher");
			String lifecycleMode = req.getParameter("lifecycle");
			String repeatable = req.getParameter("repeatable");
			int iLifecycleMode = getLifecycleTypeFromString(lifecycleMode);

			delegator = GadgetManager.getExactGadgetInstance(delegatorID,
																											 session);

			if (delegator != null)
			{
				GadgetInstance proxyRedirect = null;
				if (!delegatorID.equalsIgnoreCase(delegator.getGadgetInstanceID()))
				{
					//iterate up the chain making sure all the returns happen correctly
				delegator = iterativeReturnToDelegator(req, delegator, delegatorID);
				}

				try
				{
					proxyRedirect = GadgetManager.delegateToGadget(delegator,
							session,
							req,
							delegateID,
							iLifecycleMode);
					m_proxyRedirect = proxyRedirect;
					if (repeatable != null && repeatable.equals("true"))
					{
						Map repeatParams = new HashMap(req.getParameterMap());
						if (req.getParameter("OS.ReturningToAnchor") != null)
						{
							removeOSParams(repeatParams);
						}
						proxyRedirect.setRepeatParams(repeatParams);
					}
				}
				catch (PortalException ex)
				{
					Debug.log(DT, ex);
				}
				catch (Throwable t)
				{
					Debug.log(DT, t);
				}
			}
			else
			{
				delegator = GadgetManager.getErrorService(session,
						delegatorID);
				m_proxyRedirect = delegator;
			}
		}
	}

	/**
	 * Returns up the chain of primaries, with cancel_abort status, until the
	 * instance with the given ID or the top of the chain is reached.
	 * @param req HttpServletRequest
	 * @param secondary instance to start returning from
	 * @param returnID instance ID to stop at
	 * @return the instance reached
	 */
	private GadgetInstance iterativeReturnToDelegator(HttpServletRequest req,
			GadgetInstance secondary, String returnID)
	{
		do
		{
			GadgetManager.returnToDelegator(secondary,
				"cancel_abort", null, req, true);

			if (!returnID.equalsIgnoreCase(secondary.getGadgetInstanceID()))
			{
				if (secondary.getPrimary() != null)
				{
					secondary = secondary.getPrimary();
					if (secondary.getPrimary() == null)
					{
						m_proxyRedirect = secondary;
					}
					else
					{
						m_proxyRedirect = secondary.getPrimary();
					}
				}
				else
				{
					//break out of this loop, the default case up the chain will handle this
					break;
				}
			}
			else
			{
				break;
			}
		}
		while (returnID.equalsIgnoreCase(secondary.getGadgetInstanceID()) == false)
			;

		return secondary;
	}

	/**
	 * Sets the launched service as the redirection target.
	 * @param req HttpServletRequest
	 */
	public void onLaunchAction(HttpServletRequest req)
	{
		GadgetInstance launcher = null;
		String authState = AuthenticationManager.getAuthenticationState(session);

		if (authState.equals("StateLoggedOut"))
		{
			String url = req.getRequestURL().toString();

			if (null != req.getQueryString())
			{
				url += "?" + req.getQueryString();
			}

			session.setAttribute("System.AuthServiceRedirect", url);
			launcher = GadgetManager.getAuthService(session);

			m_proxyRedirect = launcher;
		}
		else
		{
			String launchID = req.getParameter("launch");
			String launcherID = req.getParameter("launcher");
			String lifecycleMode = req.getParameter("lifecycle");
			int iLifecycleMode = getLifecycleTypeFromString(lifecycleMode);

			launcher = GadgetManager.getExactGadgetInstance(launcherID,
																											session);
			String repeatable = req.getParameter("repeatable");
			if (launcher != null)
			{
				try
				{
					GadgetInstance proxyRedirect = GadgetManager.launchGadget(launcher,
							session,
							req,
							launchID,
							iLifecycleMode);
					m_proxyRedirect = proxyRedirect;
					if (repeatable != null && repeatable.equals("true"))
					{
						Map repeatParams = new HashMap(req.getParameterMap());
						if (req.getParameter("OS.ReturningToAnchor") != null)
						{
							removeOSParams(repeatParams);
						}
						proxyRedirect.setRepeatParams(repeatParams);
					}
				}
				catch (PortalException ex)
				{
					Debug.log(DT, ex);
				}
			}
			else
			{
				launcher = GadgetManager.getErrorService(session,
						launcherID);
				m_proxyRedirect = launcher;
			}
		}
	}

	/**
	 * Removes all parameters whose names start with "OS." from the map.
	 * @param repeatParams
	 */
	private void removeOSParams(Map repeatParams)
	{
		Set paramNames = repeatParams.keySet();
		List osParamsList = new ArrayList();
		Iterator iter = paramNames.iterator();

		while (iter.hasNext())
		{
			String paramName = (String)iter.next();

			//test for null because param names could be any of a variety types
			if (paramName != null && paramName.startsWith("OS."))
			{
				osParamsList.add(paramName);
			}
		}

		iter = osParamsList.iterator();

		while (iter.hasNext())
		{
			String paramName = (String)iter.next();
			repeatParams.remove(paramName);
		}
	}

	/**
	 * Maps a lifecycle name to its lifecycle type: New 1, Reuse 2, Reset 3,
	 * Existing 4, anything else (including none) 5.
	 */
	int getLifecycleTypeFromString(String lifecycleType)
	{
		int retType = 5;

		if ((lifecycleType == null) || (lifecycleType.length() == 0))
		{
			retType = 5;
		}
		else if (lifecycleType.equals("New"))
		{
			retType = 1;
		}
		else if (lifecycleType.equals("Reuse"))
		{
			retType = 2;
		}
		else if (lifecycleType.equals("Reset"))
		{
			retType = 3;
		}
		else if (lifecycleType.equals("Existing"))
		{
			retType = 4;
		}
		else
		{
			retType = 5;
		}

		return retType;
	}

	/**
	 * Launcher has an opportunity to capture returning data.  Returns from the delegate
	 * with the status given in the "return" parameter.
	 * @param req HttpServletRequest
	 * @throws GadgetInstanceException
	 */
	public void onReturnFromDelegateAction(HttpServletRequest req)
		throws GadgetInstanceException
	{
		String returnID = req.getParameter("returnID");
		GadgetInstance secondary = GadgetManager.getExactGadgetInstance(returnID,
																														session);

		if (secondary != null)
		{
			m_proxyRedirect = secondary.getPrimary();

			if (m_proxyRedirect != null)
			{
				GadgetManager.returnToDelegator(secondary,
					req.getParameter("return"), null, req);
			}
			else
			{
				m_proxyRedirect = secondary;
			}
		}


		String sLevels = req.getParameter("Task.frameLevel");
		if (sLevels != null && sLevels.length() != 0 && m_proxyRedirect != null)
		{
			redirectForFrameLevel(req, this, m_proxyRedirect.getGadgetInstanceID());
			m_bReturnFrameLevelsURL = true;
			m_proxyRedirect = null; //nullify this out so that the redirect happens
		}

		if (m_proxyRedirect != null)
		{
			m_proxyRedirect.getRedirectionOrSelf().processRequest(req);
		}
	}

	static void redirectForFrameLevel(HttpServletRequest req, BaseGadgetInstance gadgetInstance, String taskId)
	{
		StringBuffer sb = new StringBuffer(200);
		// redirect for frame level settings
		sb.append(req.getContextPath());
		sb.append(req.getServletPath());
		sb.append("?");
		sb.append("taskId");
		sb.append("=");
		sb.append(taskId);
		req.setAttribute("GoPostUrl_action", sb.toString());
		Properties params = new Properties();
		// go through all the params,
		// ignore the framework routing params,
		// otherwise add to params
		String sParameterName = null;
		Enumeration parameterNames = req.getParameterNames();
		if (parameterNames != null)
		{
			while (parameterNames.hasMoreElements())
			{
				sParameterName = (String)parameterNames.nextElement();
				if (sParameterName.equalsIgnoreCase("GI_ID")
						|| sParameterName.equalsIgnoreCase("NPService")
						|| sParameterName.equalsIgnoreCase("taskId")
						|| sParameterName.equalsIgnoreCase("NPAction")
						|| sParameterName.equalsIgnoreCase("NPState")
						|| sParameterName.equalsIgnoreCase("returnID"))
				{
					continue;
				}
				else
				{
					String[] saValues = req.getParameterValues(sParameterName);
					if (saValues != null)
					{
						if (saValues.length > 0)
						{
							params.put(sParameterName, saValues);
						}
					}
				}
			}
		}

		gadgetInstance.setModuleStylesheet("fw/GoPostUrl.jsp");
		req.setAttribute("GoPostUrl_params", params);
		req.setAttribute("GoPostUrl_keys", params.keys());
	}

	/**
	 * Launcher has an opportunity to capture returning data.  Returns to the launcher
	 * with the status given in the "return" parameter.
	 * @param req HttpServletRequest
	 * @throws GadgetInstanceException
	 */
	public void onReturnFromLaunchAction(HttpServletRequest req)
		throws GadgetInstanceException
	{
		String returnID = req.getParameter("returnID");
		GadgetInstance secondary = GadgetManager.getExactGadgetInstance(returnID,
																														session);

		if (secondary != null)
		{
			m_proxyRedirect = secondary.getPrimary();

			if (m_proxyRedirect != null)
			{
				GadgetManager.returnToLauncher(secondary,
					req.getParameter("return"), null, req);
			}
			else
			{
				m_proxyRedirect = secondary;
				m_proxyRedirect.getRedirectionOrSelf().processRequest(req);
			}
		}
	}

	/**
	 * Returns from the secondary service, as a delegate or as a launched service
	 * depending on its launch type, and clears its repeat parameters.
	 * @param req HttpServletRequest
	 * @throws GadgetInstanceException
	 */
	public void onReturnAction(HttpServletRequest req)
		throws GadgetInstanceException
	{
		final String returnID = req.getParameter("returnID");
		GadgetInstance secondary = GadgetManager.getExactGadgetInstance(returnID,
																														session);

		if (secondary != null)
		{
			// launch type 2 is handled as a delegation
			if (secondary.getLaunchType() == 2)
			{
				onReturnFromDelegateAction(req);
			}
			else
			{
				onReturnFromLaunchAction(req);
			}
			secondary.setRepeatParams(null);
		}
	}

	/**
	 * Repeat action returns to launcher and then redoes the launch/delegate action
	 * @param req HttpServletRequest
	 * @throws GadgetInstanceException
	 */
	public void onRepeatAction(HttpServletRequest req)
		throws GadgetInstanceException
	{
		final String returnID = req.getParameter("returnID");
		GadgetInstance secondary = GadgetManager.getExactGadgetInstance(returnID,
																														session);
		onReturnAction(req);
		if (secondary.getLaunchType() == 2)
		{
			onDelegateAction(req);
		}
		else
		{
			onLaunchAction(req);
		}
	}

	/**
	 * Returns from the secondary service and keeps returning up the chain of
	 * primaries until the instance named by "returnID" or the top is reached.
	 * @param req HttpServletRequest
	 * @throws GadgetInstanceException
	 */
	public void onCompleteReturnAction(HttpServletRequest req)
		throws GadgetInstanceException
	{
		final String returnID = req.getParameter("returnID");
		GadgetInstance secondary = GadgetManager.getExactGadgetInstance(returnID,
																														session);

		if (secondary != null)
		{
			if (secondary.getLaunchType() == 2)
			{
				m_proxyRedirect = secondary.getPrimary();

				if (m_proxyRedirect != null)
				{
					do
					{
						GadgetManager.returnToDelegator(secondary,
							req.getParameter("return"), null, req);

						if (!returnID.equalsIgnoreCase(secondary.getGadgetInstanceID()))
						{
							if (secondary.getPrimary() != null)
							{
								secondary = secondary.getPrimary();
								if (secondary.getPrimary() == null)
								{
									m_proxyRedirect = secondary;
								}
								else
								{
									m_proxyRedirect = secondary.getPrimary();
								}
							}
							else
							{
								//break out of this loop, the default case up the chain will handle this
								break;
							}
						}
						else
						{
							break;
						}
					}
					while (returnID.equalsIgnoreCase(secondary.getGadgetInstanceID()) == false)
						;
				}
				else
				{
					m_proxyRedirect = secondary;
				}

				String sLevels = req.getParameter("Task.frameLevel");
				if (sLevels != null && sLevels.length() != 0)
				{
					redirectForFrameLevel(req, this, m_proxyRedirect.getGadgetInstanceID());
					m_bReturnFrameLevelsURL = true;
					m_proxyRedirect = null; //nullify this out so that the redirect happens
				}

				if (m_proxyRedirect != null)
				{
					m_proxyRedirect.getRedirectionOrSelf().processRequest(req);
				}
			}
			else
			{
				m_proxyRedirect = secondary.getPrimary();

				if (m_proxyRedirect != null)
				{
					do
					{
						GadgetManager.returnToLauncher(secondary,
							req.getParameter("return"), null, req);

						if (!returnID.equalsIgnoreCase(secondary.getGadgetInstanceID()))
						{
							if (secondary.getPrimary() != null)
							{
								secondary = secondary.getPrimary();
								if (secondary.getPrimary() == null)
								{
									m_proxyRedirect = secondary;
								}
								else
								{
									m_proxyRedirect = secondary.getPrimary();
								}
							}
							else
							{
								//break out of this loop, the default case up the chain will handle this
								break;
							}
						}
						else
						{
							break;
						}
					}
					while (returnID.equalsIgnoreCase(secondary.getGadgetInstanceID()) == false)
						;
				}
				else
				{
					m_proxyRedirect = secondary;
					m_proxyRedirect.getRedirectionOrSelf().processRequest(req);
				}
			}
			secondary.setRepeatParams(null);
		}
	}

	/**
	 * If a target service is set, calls the target's callGetData. Otherwise uses the
	 * default behavior. Afterwards the redirect state is reset.
	 * @param gInst A Target Gadget Instance
	 * @param instRequest HttpServletRequest
	 * @param out BufferedWriter
	 * @param dom Document
	 * @throws GadgetInstanceException
	 */
	public void callGetData(GadgetInstance gInst,
		HttpServletRequest instRequest,
		BufferedWriter out,
		Document dom)
		throws GadgetInstanceException
	{
		if ((m_proxyRedirect != null) && (m_proxyRedirect != this))
		{
			m_proxyRedirect.getRedirectionOrSelf().callGetData(
				m_proxyRedirect.getRedirectionOrSelf(), instRequest, out, dom);
		}
		else
		{
			super.callGetData(gInst, instRequest, out, dom);
		}

		m_proxyRedirect = null;
		m_bReturnFrameLevelsURL = false;
		m_moduleStylesheet = null;
	}

	/**
	 * If launched or delegated service is specified, returns its stylesheet and resource
	 * set maps. Otherwise, invokes default behavior.
	 * @param req Servlet request.
	 * @param ssMap Stylesheet set map.
	 * @param rsMap Resource set map.
	 */
	public void getStylesheetAndResourceSets(HttpServletRequest req,
		StylesheetSetMap ssMap,
		ResourceSetMap rsMap)
	{
		if ((m_proxyRedirect != null) && (m_proxyRedirect != this))
		{
			m_proxyRedirect.getRedirectionOrSelf().getStylesheetAndResourceSets(
				req, ssMap, rsMap);
		}
		else
		{
			super.getStylesheetAndResourceSets(req, ssMap, rsMap);
		}
	}

	/**
	 * If a launched or delegated service is set, returns its root delegator.
	 * Otherwise, invokes default behavior.
	 * @see BaseGadgetInstance#getRootDelegator()
	 * @return String The delegator of this service.
	 */
	public String getRootDelegator()
	{
		if ((m_proxyRedirect != null) && (m_proxyRedirect != this))
		{
			return m_proxyRedirect.getRootDelegator();
		}
		else
		{
			return super.getRootDelegator();
		}
	}

	/**
	 * Creates a close-window tag, unless a frame level redirect is pending.
	 * @param req HttpServletRequest
	 * @param out BufferedWriter
	 * @param domDocument Document
	 */
	public void getData(HttpServletRequest req,
		BufferedWriter out,
		Document domDocument)
		throws GadgetInstanceException
	{
		try
		{
			if (!m_bReturnFrameLevelsURL)
			{
				XmlUtil.WriteCloseMyWindowTag(out);
			}
		}
		catch (IOException e)
		{
			throw new GadgetInstanceException(e.getLocalizedMessage());
		}
	}

	public String getPreferredDataType()
	{
		if ((m_proxyRedirect != null) && (m_proxyRedirect != this))
		{
			return m_proxyRedirect.getRedirectionOrSelf()
														.getPreferredDataType();
		}
		else
		{
			return super.getPreferredDataType();
		}
	}

	public void setRequestedDataType(String sDataType)
	{
		if ((m_proxyRedirect != null) && (m_proxyRedirect != this))
		{
			m_proxyRedirect.getRedirectionOrSelf()
										 .setRequestedDataType(sDataType);
		}
		else
		{
			super.setRequestedDataType(sDataType);
		}
	}

	public GadgetAssignment getGadgetAssignment()
	{
		if ((m_proxyRedirect != null) && (m_proxyRedirect != this))
		{
			return m_proxyRedirect.getRedirectionOrSelf()
														.getGadgetAssignment();
		}
		else
		{
			return gadgetAssignment;
		}
	}
}
