/*
 * Checks over UDP on the loopback that traps from PortalSnmpAgent reach the address and port
 * written into the portal settings file. The test writes a properties file naming a local
 * receiving socket and registers it with ConfigManager. It then creates SnmpTrapManager, has the
 * agent send traps, and checks the raw bytes that arrive. Each receive call takes the next
 * datagram, so packets are read in send order: a v1 trap, two v2 traps, then another v1 trap.
 */
package com.novell.nps.snmp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import Snmp2.SnmpOID;

import com.novell.nps.configManager.ConfigManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Properties;

import org.junit.Test;

/**
 * The trap target set in the portal's settings gets the agent's v1 trap as one SNMP message.
 */
public class SnmpTrapManagerTest
{
	@Test
	public void trapReachesTheTargetOfTheSettings() throws Exception
	{
		// Port 0 lets the system pick a free port; the settings below pass that port on, so no
		// fixed port is needed.
		try (DatagramSocket receiver = new DatagramSocket(0, InetAddress.getByName("127.0.0.1")))
		{
			// With a 5000 ms timeout, a trap that never arrives makes receive throw instead of
			// hanging the test.
			receiver.setSoTimeout(5000);
			Properties settings = new Properties();
			settings.setProperty(SnmpTrapManager.SNMP_TRAP_ADDR_FROM_PROPERTIES, "127.0.0.1");
			settings.setProperty(SnmpTrapManager.SNMP_TRAP_PORT_FROM_PROPERTIES, String.valueOf(receiver.getLocalPort()));
			File file = new File(Files.createTempDirectory("snmp").toFile(), "PortalServlet.properties");
			try (OutputStream out = new FileOutputStream(file))
			{
				settings.store(out, null);
			}
			// The SnmpTrapManager below is only created after ConfigManager has been pointed at
			// this file.
			ConfigManager.setProperties(file.getPath());
			new SnmpTrapManager();

			PortalSnmpAgent agent = new PortalSnmpAgent();
			agent.addVarBind(".1.3.6.1.4.1.23.2.97.1");
			agent.sendV1Trap(5);

			// A datagram longer than 1500 bytes would be cut to the buffer size, so the checks
			// assume each trap fits.
			DatagramPacket packet = new DatagramPacket(new byte[1500], 1500);
			receiver.receive(packet);
			// The packet buffer is 1500 bytes, so it is trimmed to the received length before any
			// byte is checked.
			byte[] message = java.util.Arrays.copyOf(packet.getData(), packet.getLength());
			assertEquals(0x30, message[0] & 0xff);
			// ISO-8859-1 maps each byte to exactly one char, so string indexes below are also byte
			// offsets into the message.
			String text = new String(message, StandardCharsets.ISO_8859_1);
			int community = text.indexOf("public");
			assertTrue(community > 0);
			// the v1 trap PDU follows the community
			assertEquals(0xA4, message[community + "public".length()] & 0xff);

			// two v2 traps from the agent's list carry sysUpTime once each; a v1 trap after them is a v1 message
			agent.sendV2Trap(new SnmpOID(".1.3.6.1.4.1.23.2.97.0.5"));
			agent.sendV2Trap(new SnmpOID(".1.3.6.1.4.1.23.2.97.0.5"));
			agent.sendV1Trap(5);
			// The first v2 trap is read and thrown away; only the second one is checked.
			receiver.receive(new DatagramPacket(new byte[1500], 1500));
			packet = new DatagramPacket(new byte[1500], 1500);
			receiver.receive(packet);
			text = new String(packet.getData(), 0, packet.getLength(), StandardCharsets.ISO_8859_1);
			String sysUpTime = new String(new byte[] {6, 8, 0x2B, 6, 1, 2, 1, 1, 3, 0}, StandardCharsets.ISO_8859_1);
			// The byte run named sysUpTime must appear in the second v2 trap, and the next line
			// requires that it appears only once.
			assertTrue(text.indexOf(sysUpTime) > 0);
			assertEquals(text.indexOf(sysUpTime), text.lastIndexOf(sysUpTime));
			packet = new DatagramPacket(new byte[1500], 1500);
			receiver.receive(packet);
			text = new String(packet.getData(), 0, packet.getLength(), StandardCharsets.ISO_8859_1);
			// The last packet is the v1 trap sent after the two v2 traps. This test treats a zero
			// byte three places before the community string as the sign that it is still a v1
			// message.
			assertEquals(0, text.charAt(text.indexOf("public") - 3));
		}
	}
}
