/*
 * List node that shows an IP address as its text and carries a password; the two are packed
 * together as a Base64 secret of the form address%password.
 */
package com.novell.commerce.snapin;

import com.novell.application.console.widgets.NListNode;
import com.novell.ondemand.util.Base64;

import javax.crypto.spec.SecretKeySpec;

public final class iChainListNode extends NListNode
{
   private String ipAddress = "";
   private String password = "";
	private SecretKeySpec skeySpec = null;

   /**
    * setSecret does not update the node text, so the parsed address is applied to it afterwards.
    */
   public iChainListNode( byte[] secret )
   {
      setSecret( secret );
      super.setText( ipAddress );
   }

   public iChainListNode( String ipAddressString, String passwdString )
   {
      setIpAddress( ipAddressString );
      setPassword( passwdString );
   }

   public String getIpAddress()
	{
		return ipAddress;
	}

	public void setIpAddress(String ipAddressString)
	{
		ipAddress = ipAddressString;
      super.setText(ipAddress);
	}

   public String getPassword()
   {
      return this.password;
   }

   public void setPassword(String passwdString)
   {
      this.password = passwdString;
   }

   public byte[] getSecret()
   {
      return Base64.encode( ipAddress + "%" +  password).getBytes();
   }

	/**
	 * Splits at the first '%', so a decoded "a%b%c" gives address a and password b%c. Without '%',
	 * the whole text becomes the address and the password is empty. The node text is not refreshed
	 * here.
	 */
	public void setSecret( byte[] newSecret )
	{
      String sTmp = new String( newSecret );
      sTmp = Base64.decode( sTmp );

      if ( sTmp.indexOf("%") != -1 )
      {
         ipAddress = sTmp.substring( 0, sTmp.indexOf("%") );
         password = sTmp.substring( sTmp.indexOf("%")+1 );
      }
      else
      {
         ipAddress = sTmp;
         password = "";
      }
	}

}
