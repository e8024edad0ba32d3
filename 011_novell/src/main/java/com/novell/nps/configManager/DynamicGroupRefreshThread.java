package com.novell.nps.configManager;

import com.novell.nps.authentication.PortalConnection;
import com.novell.nps.debug.Debug;

import java.util.Vector;

/**
 * Re-reads the members (uniqueMember) of a dynamic group in the background and hands them to
 * the group's cached membership list.
 */
public class DynamicGroupRefreshThread extends Thread {

	private final static String DT = "DynamicGroupRefreshThread";

	private PortalConnection m_pc = null;
	private DynamicGroupConfig m_group = null;

	public DynamicGroupRefreshThread(PortalConnection pc, DynamicGroupConfig group) {
		m_pc = pc;
		m_group = group;
		setDaemon(true);
	}

	public void run() {
		try {
			Vector vMembers = m_pc.readMultiStringAttribute(m_group.getFDN(),
				PortalConnection.UNIQUE_MEMBER_ATTRIBUTE);
			m_group.resetMembershipList(vMembers);
		} catch (Exception e) {
			Debug.log(DT, Debug.LOG_HIGH, e);
		}
	}
}
