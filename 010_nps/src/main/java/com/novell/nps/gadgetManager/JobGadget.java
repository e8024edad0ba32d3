package com.novell.nps.gadgetManager;

import com.novell.emframe.dev.TaskContext;
import com.novell.emframe.dev.eMFrameFactory;
import com.novell.nps.PortalException;
import com.novell.nps.configManager.GadgetAssignment;
import com.novell.nps.debug.Debug;

import java.io.BufferedWriter;
import java.io.IOException;
import java.util.List;

import javax.servlet.http.HttpServletRequest;

import org.w3c.dom.Document;

/**
 * A job gadget delegates to its initiator service and then runs through a chain
 * of services, returning to its primary when the chain is finished.
 */
public class JobGadget extends BaseGadgetInstance
{
	private boolean m_bDelegated;
	private static String DT = "JobGadget";

	int m_currentIndex;
	String[] m_saChainedGadgets;
	String m_sInitiatorName;

	GadgetAssignment m_initiatorAssignment;
	GadgetInstance m_initiatorInstance;

	/**
	 * Method init this Job Gadget
	 *
	 * @param  initArgs
	 */
	public void init(String[] initArgs)
	{
		super.init(initArgs);

		GadgetAssignment ga = getGadgetAssignment();
		m_initiatorAssignment = ga.getJobInitiatorAssignment();

		/**
		 * We still support the old, undocumented native java jobs.  In this case, these jobs
		 * will not have a GadgetAssignment for m_initiatorAssignment.  In this case, get the
		 * m_sInitiatorName from the config settings, and leave m_initiatorInstance null.
		 */
		if (m_initiatorAssignment != null)
		{
			m_initiatorAssignment.setJobAssignment(ga);

			m_initiatorInstance = GadgetManager.createGadgetInstance(
				m_initiatorAssignment,
				getSession());

			List chainList = m_initiatorAssignment.getChainedServices();

			m_saChainedGadgets = (String[]) chainList.toArray(
					new String[chainList.size()]);
		}
		else
		{
			m_sInitiatorName = getConfigSetting("initiator");
			m_saChainedGadgets = getConfigSettings("Chain");
		}

		setRedirectionOrSelf(m_initiatorInstance);
	}

	/**
	 * Method handleAction of this Job Gadget; passes the action to the initiator.
	 *
	 * @param  action
	 * @param  req
	 *
	 * @throws GadgetInstanceException
	 */
	public void handleAction(String action, HttpServletRequest req)
		throws GadgetInstanceException
	{
		m_initiatorInstance.handleAction(action, req);
	}

	/**
	 * Method processRequest of this Job Gadget
	 *
	 * @param  req
	 *
	 * @throws GadgetInstanceException
	 */
	public void processRequest(HttpServletRequest req)
		throws GadgetInstanceException
	{

		try
		{
			if (
				(m_initiatorInstance != null) && m_bDelegated)
			{
				Debug.log("Returning from delegation.");
			}
			else
			{
				// 4 is the "Existing" lifecycle
				m_initiatorInstance = GadgetManager.delegateToGadget(
					this,
					session,
					req,
					(m_initiatorAssignment != null)
						? m_initiatorAssignment.getServiceName() : m_sInitiatorName,
					4);

				m_bDelegated = true;
			}

		}
		catch (PortalException e)
		{
			Debug.log(DT, Debug.LOG_HIGH, e);
		}
	}

	/**
	 * Method callGetData to get Data from the specified Gadget Instance
	 *
	 * @param  gInst A Target Gadget Instance
	 * @param  instRequest
	 * @param  out
	 * @param  dom
	 *
	 * @throws GadgetInstanceException
	 */
	public void callGetData(GadgetInstance gInst, HttpServletRequest instRequest, BufferedWriter out, Document dom)
		throws GadgetInstanceException
	{
		super.callGetData(gInst, instRequest, out, dom);
	}

	/**
	 * Method getData from this Gadget Instance
	 *
	 * @param  req
	 * @param  out
	 * @param  domDocument
	 *
	 * @throws GadgetInstanceException
	 */
	public void getData(
		HttpServletRequest req,
		BufferedWriter out,
		Document domDocument)
		throws GadgetInstanceException
	{
		super.getData(req, out, domDocument);
	}

	/**
	 * Method getStylesheetAndResourceSets of this Job Gadget
	 *
	 * @param  req
	 * @param  ssMap
	 * @param  rsMap
	 */
	public void getStylesheetAndResourceSets(
		HttpServletRequest req,
		StylesheetSetMap ssMap,
		ResourceSetMap rsMap)
	{
		m_initiatorInstance.getStylesheetAndResourceSets(req, ssMap, rsMap);
	}

	/**
	 * Method getListData of this Job Gadget
	 *
	 * @param  req
	 * @param  out BufferedWriter for returning the XML data
	 * @param  domDocument xml document containing passed params
	 *
	 * @throws GadgetInstanceException
	 */
	public void getListData(HttpServletRequest req, BufferedWriter out, Document domDocument)
		throws GadgetInstanceException
	{

		try
		{
			XmlUtil.writeStartTag("chain", out);

		}
		catch (IOException e)
		{
			Debug.log(DT, Debug.LOG_HIGH, e);
		}

	}

	/**
	 * Method processSecondaryGadgetResults of this Job Gadget
	 *
	 * @param  req
	 * @param  secondaryGadgetInstance GadgetInstance
	 * @param  status
	 * @param  results Object
	 */
	public void processSecondaryGadgetResults(
		HttpServletRequest req,
		GadgetInstance secondaryGadgetInstance,
		String status,
		Object results)
	{
		processReturnFromChainedGadget(
			req,
			secondaryGadgetInstance,
			status,
			results);
	}


	/**
	 * Method processReturnFromChainedGadget of this Job Gadget; moves on to the next
	 * available service in the chain, or returns to the primary when done or aborted.
	 *
	 * @param  req
	 * @param  secondaryGadgetInstance Gadget Instance of the secondary gadget that has returned to the Primary Gadget
	 * @param  status
	 * @param  results Object
	 */
	public void processReturnFromChainedGadget(
		HttpServletRequest req,
		GadgetInstance secondaryGadgetInstance,
		String status,
		Object results)
	{

		if (("error_abort".equals(status)) || ("cancel_abort".equals(status)))
		{

			try
			{
				returnToPrimary(req, results);
				return;
			}
			catch (GadgetInstanceException e)
			{
				Debug.log(DT, Debug.LOG_HIGH, e);
				return;
			}

		}
		else if ("error_continue".equals(status))
		{
		}
		else if ("cancel_continue".equals(status))
		{
		}

		if (req.getParameter("OS.ReturningToAnchor") == null)
		{
			m_currentIndex++;
		}

		if (m_currentIndex < (m_saChainedGadgets.length + 1))
		{
			TaskContext tc = eMFrameFactory.createTaskContext(req, this);

			while (
				(m_currentIndex < (m_saChainedGadgets.length + 1)) &&
					(tc.isTaskAvailable(
						m_saChainedGadgets[m_currentIndex - 1]) == false))
			{
				m_currentIndex++;
			}

			if (m_currentIndex < (m_saChainedGadgets.length + 1))
			{

				try
				{
					// 1 is the "New" lifecycle
					GadgetManager.delegateToGadget(
						this,
						session,
						req,
						m_saChainedGadgets[m_currentIndex - 1],
						1);
				}
				catch (PortalException e)
				{
					Debug.log(DT, Debug.LOG_HIGH, e);
				}

			}
			else
			{
				Debug.log("Returning from service chain");
				Debug.log("status = " + status);

				try
				{
					returnToPrimary(req, null);
				}
				catch (GadgetInstanceException e)
				{
					Debug.log(DT, Debug.LOG_HIGH, e);
				}
			}

		}
		else
		{
			Debug.log("Returning from service chain");
			Debug.log("status = " + status);

			try
			{
				returnToPrimary(req, null);
			}
			catch (GadgetInstanceException e)
			{
				Debug.log(DT, Debug.LOG_HIGH, e);
			}
		}
	}

	/**
	 * Method getJobData
	 *
	 * @see com.novell.nps.gadgetManager.JobData#JobData
	 *
	 * @return JobData
	 */
	public JobData getJobData()
	{

		return m_jobData;

	}

	JobData m_jobData = new JobData();
}
