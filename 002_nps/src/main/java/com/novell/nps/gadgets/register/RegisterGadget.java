/*
 * Emits a REDIRGADGET element holding the configured redirect link when the logged-in user's
 * configured directory attribute has no value. The attribute is read through the session's portal
 * connection. A directory error is handled the same way as an empty value, so users whose
 * attribute cannot be read are also redirected.
 */
package com.novell.nps.gadgets.register;

import com.novell.nps.authentication.AuthenticationManager;
import com.novell.nps.authentication.PortalConnection;
import com.novell.nps.authentication.PortalDirectoryException;
import com.novell.nps.debug.Debug;
import com.novell.nps.gadgetManager.BaseGadgetInstance;

import java.io.BufferedWriter;
import java.io.IOException;

import javax.servlet.http.HttpServletRequest;

import org.w3c.dom.Document;

/**
 * This class has functionality specific to Register Gadget
 */
public class RegisterGadget extends BaseGadgetInstance
{
	String redirHREF = null;

	String redirAttribute;

	String equalValue;

	public void getData( HttpServletRequest req, BufferedWriter out, Document domTree )
	{
		Debug.log( "RegisterGadget", "Starting RegisterGadget" );

		// redirHREF is assigned only here, so once the REDIRHREF setting is found, the attribute
		// check and any redirect happen on the first call only. While the setting is missing, it
		// is looked up again on each call.
		if (redirHREF == null)
		{
			redirHREF = getConfigSetting( "REDIRHREF" );
			if (redirHREF != null)
			{
				redirAttribute = getConfigSetting( "REDIRATTRIBUTE" );
				PortalConnection pc = AuthenticationManager.getConnection( session );

				try
				{
					byte[] attributeValue = pc.readByteArrayAttribute( session.getUserName(), redirAttribute );

					Debug.log( "Register Attrb: " + attributeValue );

					// A null result and a zero-length array both count as unset; any non-empty
					// value, whatever its bytes, suppresses the redirect.
					if (attributeValue == null || attributeValue.length == 0)
					{
						try
						{
							out.write( "<REDIRGADGET>" );
							out.write( "<HREF>" + redirHREF + "</HREF>" );
							out.write( "</REDIRGADGET>" );
						}
						catch (IOException io)
						{
							Debug.log( "RegisterGadget - Exception", io );
						}
					}
				}
				catch (PortalDirectoryException e)
				{
					try
					{
						out.write( "<REDIRGADGET>" );
						out.write( "<HREF>" + redirHREF + "</HREF>" );
						out.write( "</REDIRGADGET>" );
					}
					catch (IOException io)
					{
						Debug.log( "RegisterGadget - Exception", io );
					}
				}
			}
		}

		Debug.log( "RegisterGadget", "Exiting RegisterGadget" );

	}

}
