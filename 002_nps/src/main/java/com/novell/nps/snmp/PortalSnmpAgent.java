/*
 * Sends SNMP v1 and v2c traps through a single SnmpSession that the constructor builds and points
 * at a default target, port and community. Callers can collect variable bindings in an internal
 * list with addVarBind or insertVarBindElementAt, then call a sendV1Trap or sendV2Trap overload
 * without a list to send them. Callers can also pass their own Vector. Each send opens the
 * session, builds a fresh PDU stamped with SnmpTrapManager's uptime and the local host address,
 * attaches a copy of the list, sends it and closes the session. The static defaults only affect
 * agents constructed after setTargetAddress or setTargetPort are called. Send failures are logged
 * or printed, never thrown.
 */
package com.novell.nps.snmp;

import Snmp2.SnmpAPI;
import Snmp2.SnmpClient;
import Snmp2.SnmpException;
import Snmp2.SnmpNull;
import Snmp2.SnmpOID;
import Snmp2.SnmpPDU;
import Snmp2.SnmpSession;
import Snmp2.SnmpTimeticks;
import Snmp2.SnmpVar;
import Snmp2.SnmpVarBind;

import com.novell.nps.debug.Debug;

import java.net.InetAddress;
import java.net.UnknownHostException;

/**
 * Runs as the SnmpClient for its own session. Its callback, authenticate and debugPrint methods
 * are what the SNMP library calls back into.
 */
public class PortalSnmpAgent extends Thread
	implements SnmpClient {
	// the varBindList used by the send methods that take no list of their own
	private java.util.Vector varBindList = new java.util.Vector();
	/**
	 * Started as a thread in the constructor before the session is created on it. Every PDU is
	 * built against it.
	 */
	private SnmpAPI api;
	/**
	 * Replaced by a new PDU on every send, so it only ever holds the most recently built trap.
	 */
	private SnmpPDU pdu;
	/**
	 * Shared by all sends. Overloads that take a target overwrite its peername and community, and
	 * those values stay in place for later sends that pass no target. Each send sets the version
	 * of its trap, v1 or v2c.
	 */
	private SnmpSession session;
	/**
	 * Used only by sendV1Trap(int, String), which sends to it explicitly and so resets the session
	 * peer back to it.
	 */
	private java.lang.String target;
	private java.lang.String community;
	private int version;
	/**
	 * Used as the enterprise field by the v1 overloads that take no enterprise OID argument.
	 */
	private java.lang.String enterpriseOID; // enterprise object identifier

	/**
	 * Read by the no-argument constructor when it runs. Changing it afterwards does not affect
	 * agents that already exist.
	 */
	private static String s_target = "Localhost";
	/**
	 * Default port, read by the constructors that take no port.
	 */
	private static int s_port = 162;

	/**
	 * Every other constructor delegates here. The SnmpAPI thread must be started before the
	 * SnmpSession is built on it.
	 */
	public PortalSnmpAgent(String newTarget, int newPort, String newCommunity) throws UnknownHostException, SnmpException {
		api = new SnmpAPI();
		((Thread)api).start();
		target = newTarget;
		community = newCommunity;
		session = new SnmpSession(api);
		// set version to SNMP Version 1 by default
		session.version = api.SNMP_VERSION_1;
		// Routes the library's callbacks for this session to this object's callback method.
		session.client = this;
		session.peername = target;
		session.remote_port = newPort;
		session.community = community;
		// The session is set to 2 retries and a timeout of 5000, in whatever unit the library
		// uses.
		session.retries = 2;
		session.timeout = 5000;
       		// Sets the default enterprise OID used by v1 traps that do not name their own.
       		enterpriseOID = new String(".1.3.6.1.4.1.23.2.97");

	} // end constructor


	/**
	 * Construct an object which will be sending v1 traps and uses the default
	 * parameters set via <b>setTargetAddress()</b> and <b>setTargetPort</b>.
	 * @throws UnknownHostException
	 * @throws SnmpException
	 */
	public PortalSnmpAgent() throws UnknownHostException, SnmpException {

		// Reads s_target and s_port at construction time and uses the "public" community.
		this(s_target, s_port, "public");

	} // End of constructor


	/**
	 * Construct an object which will be sending v1 traps to Localhost.
	 * @param newPort new port to be used for sending traps,
	 * @throws UnknownHostException
	 * @throws SnmpException
	 */
	public PortalSnmpAgent(int newPort) throws UnknownHostException, SnmpException {

		// Uses the literal "Localhost" rather than s_target, so setTargetAddress has no effect on
		// this constructor.
		this("Localhost", newPort, "public");

	} // End of constructor


	/**
	 * Construct an object which will be sending v1 traps.
	 * @param newPort new port to be used for sending traps,
	 * @param newTarget new (destination) target address that
	 *                  will receive the traps
	 * @throws UnknownHostException
	 * @throws SnmpException
	 */
	public PortalSnmpAgent(int newPort, String newTarget) throws UnknownHostException, SnmpException {

		// Same as the single-port constructor, but the caller supplies the target, and the
		// community is "public".
		this(newTarget, newPort, "public");

	} // end of constructor


	/**
	 * Construct an object which will be sending v1 traps using the default
	 * target port set via <b>setTargetPort()</b>.
	 * @param newTarget new (destination) target address that
	 *                  will receive the traps
	 * @throws UnknownHostException
	 * @throws SnmpException
	 */
	public PortalSnmpAgent(String newTarget) throws UnknownHostException, SnmpException {

		// The port comes from s_port as it stands at construction.
		this(newTarget, s_port, "public");

	} // end of constructor


	/**
	 * Takes in a request id (string representation
	 * of an oid) and creates a varbind for it with an SnmpNull value.
	 * @param reqid the request id that we want to add to the varbindlist
	 * @return SnmpVarBind a varbind with the request id as its oid and with
	 * a SnmpNull value.
	 **/
	public SnmpVarBind addVarBind( String reqid ) {
		// create new varbind to add to our varbind list of our PDU trap
		// and create a new oid for this varbind

		return addVarBind(reqid, null );
	} // end of method



	/**
	 * Takes in a request id (string representation
	 * of an oid) and creates a varbind for it with the given value.
	 * @param reqid the request id that we want to add to the varbindlist
	 * @param val   the value that will be associated with the given oid
	 * @return SnmpVarBind a varbind with the request id as its oid and with
	 * the given value.
	 **/
	public SnmpVarBind addVarBind( String reqid, SnmpVar val ) {
		// create new varbind to add to our varbind list of our PDU trap
		// and create a new oid for this varbind
		SnmpVarBind vb;
		// The same three steps (new varbind, OID parsed from reqid, SnmpNull used when the value
		// is null) appear in all four add and insert methods.
		vb = new SnmpVarBind();
		vb.oid = new SnmpOID( reqid );
		// A null value becomes an SnmpNull, so the PDU never carries a varbind with no variable.
		vb.variable = (( val != null ) ? val : new SnmpNull() );

		// add the new varbind to the varbind list
		varBindList.addElement( vb );
		// The same varbind object is returned and kept in the list, so changes made to it by the
		// caller show up in later sends.
		return vb;
	} // end of method


	/**
	 * Takes in a request id (string representation
	 * of an oid) and creates a varbind for it with the given value, and
	 * inserts it to the varBindList at the specified position.
	 * @param reqid the request id that we want to add to the varbindlist
	 * @param val   the value that will be associated with the given oid
	 * @param index where in the varBindList we want to insert this varbind.
	 * @return SnmpVarBind a varbind with the request id as its oid and with
	 * the given value.
	 **/
	public SnmpVarBind insertVarBindElementAt( String reqid,
							  SnmpVar val,
							  int index ) {
		// create new varbind to add to our varbind list of our PDU trap
		// and create a new oid for this varbind
		SnmpVarBind vb;
		vb = new SnmpVarBind();
		vb.oid = new SnmpOID( reqid );
		vb.variable = (( val != null ) ? val : new SnmpNull() );
		// Vector.insertElementAt throws ArrayIndexOutOfBoundsException unless 0 <= index <= size.
		// For example, index 3 on a two-element list fails.
		varBindList.insertElementAt( vb, index );
		return vb;
	} // end of method



	/**
	 * Takes in a request id (string representation
	 * of an oid) and creates a varbind for it with the given value, and
	 * add it to the given varBindList at the end.
	 * @param reqid the request id that we want to add to the varbindlist
	 * @param val   the value that will be associated with the given oid
	 * @param vblist the varBindList where we want to insert this SnmpVarBind
	 * @return SnmpVarBind a varbind with the request id as its oid and with
	 * the given value.
	 **/
	public SnmpVarBind addVarBind( String reqid,
					  SnmpVar val,
					  java.util.Vector vblist ) {

		// create new varbind to add to our varbind list of our PDU trap
		// and create a new oid for this varbind
		SnmpVarBind vb;
		vb = new SnmpVarBind();
		vb.oid = new SnmpOID( reqid );
		vb.variable = (( val != null ) ? val : new SnmpNull() );
		// Appends to the caller's list rather than the internal one. A null vblist throws
		// NullPointerException.
		vblist.addElement( vb );

		return vb;
	} // end of method


	/**
	 * Takes in a request id (string representation
	 * of an oid) and creates a varbind for it with the given value, and
	 * inserts it to the given varBindList at the specified position.
	 * @param reqid the request id that we want to add to the varbindlist
	 * @param val   the value that will be associated with the given oid
	 * @param vblist the varBindList where we want to insert this SnmpVarBind
	 * @param index  where in the vblist we want to insert this varbind.
	 * @return SnmpVarBind a varbind with the request id as its oid and with
	 * the given value.
	 **/
	public SnmpVarBind insertVarBindElementAt( String reqid,
							  SnmpVar val,
							  java.util.Vector vblist,
							  int index ) {
		// create new varbind to add to our varbind list of our PDU trap
		// and create a new oid for this varbind
		SnmpVarBind vb;
		vb = new SnmpVarBind();
		vb.oid = new SnmpOID( reqid );
		vb.variable = (( val != null ) ? val : new SnmpNull() );
		// sendV2Trap calls this with index 0 to put its two required varbinds ahead of the
		// caller's bindings.
		vblist.insertElementAt( vb, index );
		return vb;
	} // end of method


	/**
	 * Clears all the elements in the varBindList
	 */
	public void clearVarBindList() {
		// Needed between traps that share the internal list, because every list-less send reuses
		// whatever it holds.
		varBindList.removeAllElements();
	} // end of method

	/**
	 * Send a v1 trap with all parameters specified.
	 * @param newTarget new target address that
	 *                  will receive the traps
	 * @param newCommunity newCommunity to use for the trap
	 * @param genericType generic type
	 * @param specificType specific type
	 * @param vblist the list of variable bindings for this trap
	 */
	public void sendV1Trap( String newTarget,
			String newCommunity,
			int genericType,
			int specificType,
			java.util.Vector vblist) {
		try {
			// The session is opened first, and then its peer and community are replaced. Those
			// values remain on the shared session after this call returns.
			session.open();
			session.peername = newTarget;
			session.community = newCommunity;
			// a v1 trap goes out as a v1 message, also after a v2 send on this session
			session.version = this.api.SNMP_VERSION_1;
			pdu = new SnmpPDU( api );
			pdu.reqid = 0;
			// Uptime in hundredths of a second since SnmpTrapManager recorded its startup time.
			pdu.time = SnmpTrapManager.getPortalUptime();
			pdu.community = newCommunity;
			// InetAddress.getLocalHost can throw UnknownHostException. That is caught below, and
			// the trap is not sent.
			pdu.agent_addr = InetAddress.getLocalHost();
			pdu.trap_type = genericType;
			pdu.specific_type = specificType;
			pdu.command = -92; // SNMPv1 trap PDU (0xA4)
			pdu.enterprise = new SnmpOID( enterpriseOID );

			// use an empty list when no var bindings are given
			if ( vblist == null ) vblist =new java.util.Vector();

			// The clone is shallow: the PDU gets its own Vector but shares the varbind objects, so
			// later additions to vblist do not reach this PDU.
			pdu.variables = (java.util.Vector)vblist.clone();
			session.send( pdu );
			session.close();
		} catch ( SnmpException x ) {
			// Unlike the other overloads, this one prints the exception to standard output instead
			// of using Debug.log.
			System.out.println( x );
		} catch ( UnknownHostException x ) {
			System.out.println( x );
		}
	} // end of method

	/**
	 * Send a v1 trap with all parameters specified.
	 * @param newTarget new target address that
	 *                  will receive the traps
	 * @param newCommunity newCommunity to use for the trap
	 * @param newEnterpriseOid new enterpriseOid to use for the trap
	 * @param genericType generic type
	 * @param specificType specific type
	 * @param vblist the list of variable bindings for this trap
	 */
	public void sendV1Trap( String newTarget,
			String newCommunity,
			String newEnterpriseOid,
			int genericType,
			int specificType,
			java.util.Vector vblist) {
		try {
			// Identical to the previous overload except that the enterprise field comes from
			// newEnterpriseOid instead of the enterpriseOID field.
			session.open();
			session.peername = newTarget;
			session.community = newCommunity;
			session.version = this.api.SNMP_VERSION_1;
			pdu = new SnmpPDU( api );
			pdu.reqid = 0;
			pdu.time = SnmpTrapManager.getPortalUptime();
			pdu.community = newCommunity;
			pdu.agent_addr = InetAddress.getLocalHost();
			pdu.trap_type = genericType;
			pdu.specific_type = specificType;
			pdu.command = -92; // SNMPv1 trap PDU (0xA4)
			pdu.enterprise = new SnmpOID( newEnterpriseOid );

			// use an empty list when no var bindings are given
			if ( vblist == null ) vblist =new java.util.Vector();

			pdu.variables = (java.util.Vector)vblist.clone();
			session.send( pdu );
			session.close();
		} catch ( SnmpException x ) {
			Debug.log("Snmp",Debug.LOG_HIGH,x);
		} catch ( UnknownHostException e ) {
			Debug.log("Snmp",Debug.LOG_HIGH,e);
		}
	} // end of method

	/**
	 * Send a v1 trap with specified generic, specific types, and vblist.
	 * The community and enterprise OID of this object will be used to send the trap.
	 * @param genericType generic type
	 * @param specificType specific type
	 * @param vblist the list of variable bindings for this trap
	 */
	public void sendV1Trap( int genericType,
			int specificType,
			java.util.Vector vblist) {
		try {
			// Sets no peername or community on the session, so the trap goes to whatever peer the
			// session last had, which may come from an earlier targeted send. The PDU community
			// comes from the field.
			session.open();
			session.version = this.api.SNMP_VERSION_1;
			pdu = new SnmpPDU( api );
			pdu.reqid = 0;
			pdu.time = SnmpTrapManager.getPortalUptime();
			pdu.community = community;
			pdu.agent_addr = InetAddress.getLocalHost();
			pdu.trap_type = genericType;
			pdu.specific_type = specificType;
			pdu.command = -92; // SNMPv1 trap PDU (0xA4)
			pdu.enterprise = new SnmpOID( enterpriseOID );

			// use an empty list when no var bindings are given
			if ( vblist == null ) vblist =new java.util.Vector();

			pdu.variables = (java.util.Vector)vblist.clone();
			session.send( pdu );
			session.close();
		} catch ( SnmpException x ) {
			Debug.log("Snmp",Debug.LOG_HIGH,x);
		} catch ( UnknownHostException e ) {
			Debug.log("Snmp",Debug.LOG_HIGH,e);
		}
	} //end of method


	/**
	 * Send a v1 trap with specified generic, specific types. The variable bindings
	 * previously specified will be used to send the trap.
	 * @param genericType generic type
	 * @param specificType specific type
	 */
	public void sendV1Trap( int genericType,
			int specificType) {

		// Passes the internal list itself. The send clones it, so the list is left unchanged.
		this.sendV1Trap(genericType, specificType, varBindList);

	} // end of method


	/**
	 * Send an enterprise-specific (generic type 6) v1 trap with the specified
	 * specific type and vblist.
	 * @param specificType specific type
	 * @param vblist the list of variable bindings for this trap
	 */
	public void sendV1Trap( int specificType, java.util.Vector vblist) {

		// Fixes the generic type at 6 and sends to the session's current peer.
		this.sendV1Trap(6, specificType, vblist);

	} //end of method


	/**
	 * Send an enterprise-specific (generic type 6) v1 trap with the specified
	 * specific type and the vblist that was previously specified.
	 * @param specificType specific type
	 */
	public void sendV1Trap( int specificType) {

		this.sendV1Trap(6, specificType, varBindList);

	} // end of method


	/**
	 * Send an enterprise-specific (generic type 6) v1 trap to the target and
	 * community given when this object was constructed, using the previously
	 * specified vblist.
	 * @param specificType specific type
	 * @param newEnterpriseOid the enterprise OID to be used to send the trap
	 */
	public void sendV1Trap( int specificType, String newEnterpriseOid) {

		// Goes through the fully specified overload with the constructor's target and community,
		// which also restores those values on the shared session.
		this.sendV1Trap(target, community, newEnterpriseOid, 6, specificType, varBindList);

	} //end of method

	/**
	 * Send a v2 trap with the parameters specified.
	 * @param newTarget target address that
	 *                  will receive the traps
	 * @param newCommunity community to be used
	 * @param newEnterpriseOid the trap OID to be used to send the trap
	 * @param vblist the list of variable bindings for this trap
	 */

	public void sendV2Trap( String newTarget,
			String newCommunity,
			SnmpOID newEnterpriseOid,
			java.util.Vector vblist) {
		try {
			session.open();
			session.peername = newTarget;
			session.community = newCommunity;
			// first set the SNMP version to SnmpV2c
			session.version = this.api.SNMP_VERSION_2C;
			pdu = new SnmpPDU( api );
			pdu.reqid = 0;
			pdu.time = SnmpTrapManager.getPortalUptime();
			pdu.community = newCommunity;
			pdu.agent_addr = InetAddress.getLocalHost();
			pdu.command = -89; // SNMPv2 trap PDU (0xA7)
		// Additional varbinds for SNMP V2


			// first varbind is sysUpTime; the second varbind is the snmpTrapOID
			// which is set to the enterpriseOID

			SnmpTimeticks tt = new SnmpTimeticks( pdu.time );
			// use an empty list when no var bindings are given
			if ( vblist == null ) vblist =new java.util.Vector();

			// Both varbinds are inserted at index 0 of the PDU's copy of the list, so the second
			// insert ends up first. For example, [a, b] becomes [sysUpTime, trapOID, a, b] in the
			// PDU, while the list passed in stays [a, b].
			pdu.variables = (java.util.Vector)vblist.clone();
			insertVarBindElementAt( ".1.3.6.1.6.3.1.1.4.1.0", newEnterpriseOid, pdu.variables, 0 );
			insertVarBindElementAt( ".1.3.6.1.2.1.1.3.0", tt, pdu.variables, 0 );


			session.send( pdu );
			session.close();
		} catch ( SnmpException x ) {
			Debug.log("Snmp",Debug.LOG_HIGH,x);
		} catch ( UnknownHostException e ) {
			Debug.log("Snmp",Debug.LOG_HIGH,e);
		}

	} // end of method

	/**
	 * Sends a V2 trap to the given target and community with the given trap OID,
	 * using the variable bindings previously specified.
	 *
	 * @param newTarget target address that will receive the trap
	 * @param newCommunity community to be used
	 * @param newEnterpriseOID the trap OID to be used to send the trap
	 */
	public void sendV2Trap(String newTarget,
			String newCommunity,
			SnmpOID newEnterpriseOID) {
		// Hands over the internal list; the send inserts the two v2 header varbinds into its
		// copy, so varBindList is left unchanged.
		sendV2Trap(newTarget, newCommunity, newEnterpriseOID, this.varBindList);
	} // end of method


	/**
	 * Sends a V2 trap with the given trap OID and variable bindings.
	 * The community given when this object was constructed will be used.
	 *
	 * @param newEnterpriseOid the trap OID to be used to send the trap
	 * @param vblist the varbind list for this trap
	 */

	public void sendV2Trap( SnmpOID newEnterpriseOid,
			java.util.Vector vblist) {
		try {
			// Unlike the targeted overload, this one leaves peername and community on the session
			// as they are and sends to the current peer.
			session.open();
			// first set the SNMP version to SnmpV2c
			session.version = this.api.SNMP_VERSION_2C;
			pdu = new SnmpPDU( api );
			pdu.reqid = 0;
			pdu.time = SnmpTrapManager.getPortalUptime();
			pdu.community = community;
			pdu.agent_addr = InetAddress.getLocalHost();
			pdu.command = -89; // SNMPv2 trap PDU (0xA7)
		// Additional varbinds for SNMP V2


			// first varbind is sysUpTime; the second varbind is the snmpTrapOID
			// which is set to the enterpriseOID

			SnmpTimeticks tt = new SnmpTimeticks( pdu.time );
			// use an empty list when no var bindings are given
			if ( vblist == null ) vblist =new java.util.Vector();

			// Same two-step insertion at index 0 of the PDU's copy as in the targeted overload,
			// which puts sysUpTime first and the trap OID second.
			pdu.variables = (java.util.Vector)vblist.clone();
			insertVarBindElementAt( ".1.3.6.1.6.3.1.1.4.1.0", newEnterpriseOid, pdu.variables, 0 );
			insertVarBindElementAt( ".1.3.6.1.2.1.1.3.0", tt, pdu.variables, 0 );
			session.send( pdu );
			session.close();
		} catch ( SnmpException x ) {
			Debug.log("Snmp",Debug.LOG_HIGH,x);
		} catch ( UnknownHostException e ) {
			Debug.log("Snmp",Debug.LOG_HIGH,e);
		}

	} // end of method

	/**
	 * Sends a V2 trap with the given trap OID.
	 * The community given when this object was constructed and
	 * the variable bindings previously specified will be used to send the trap.
	 *
	 * @param newEnterpriseOid the trap OID to be used to send the trap
	 *
	 */

	public void sendV2Trap( SnmpOID newEnterpriseOid) {
		// The v2 header varbinds go into the send's copy, so varBindList is left unchanged.
		sendV2Trap(newEnterpriseOid, this.varBindList);

	} // end of method


	/**
	 * Implements SnmpClient callback method.
	 */
	public synchronized boolean callback( SnmpSession session, SnmpPDU resp, int request_id ) {
		// Returns true for every response without examining it.
		return true;
	} // end of method

	/**
	 * Implements SnmpClient authenticate method.
	 */
	public boolean authenticate( SnmpPDU resp, String community ) {
		// Returns true regardless of the PDU or community supplied.
		return true;
	} // end of method

	/**
	 * Implements SnmpClient debugPrint method.
	 */
	public void debugPrint( java.lang.String msg ) {
		// Writes library debug messages to standard output.
		System.out.println( msg );
	} // end of method


	/**
	 * Sets the default target address (the target machine that will
	 * receive the traps)
	 * @param tA a string representation of the target address.
	 */
	public static void setTargetAddress( String tA ) {
		// Only affects constructors that run after this call. SnmpTrapManager calls it from
		// configuration.
		s_target = tA;
	} // end of method


	/**
	 * Sets the default target port (the port where the target machine
	 * receives the traps)
	 * @param tPort the target port.
	 */
	public static void setTargetPort( int tPort) {
		// Same rule as setTargetAddress: existing agents keep their port.
		s_port = tPort;
	} // end of method


	/**
	 * Gets the default target address (the target machine that will
	 * receive the traps)
	 * @return  a string representation of the target address.
	 */
	public static String getTargetAddress() {
		// Returns the current static default, which may differ from the target of an existing
		// agent.
		return s_target;
	} /* end of method */


} // end of PortalSnmpAgent
