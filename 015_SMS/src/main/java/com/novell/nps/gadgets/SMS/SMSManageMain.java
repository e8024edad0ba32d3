/*
 * Holds at most one SMSServer per session and creates it lazily. The first call to openServer or
 * getServer builds it from the stored SMSSession and the given name, and every later call returns
 * that same object whatever name it is given.
 */
package com.novell.nps.gadgets.SMS;

public class SMSManageMain
{
	private SMSServer server;
	private SMSSession smsSession;

//	-------------------------------------------	
	public SMSManageMain( SMSSession smsSess )
//	-------------------------------------------	
	{
		VirtualFile entered = new VirtualFile( "SMSManageMain.SMSManageMain");

		smsSession = smsSess;

	}

//	-------------------------------------------	
	public SMSServer openServer( String serverName ) throws Exception
//	-------------------------------------------	
    {	
		VirtualFile entered = new VirtualFile( "SMSManageMain.openServer");

    	// Only the first successful call constructs a server, so a different serverName on a later
    	// call is ignored.
    	if ( server == null)
    	{
	
			try
			{
				server = new SMSServer( smsSession, serverName);
			}
			catch( Exception e )
			{			
				throw e;
			}
	   		catch (Throwable t)
	   		{
	   			t.printStackTrace();
	   		}
    	}

		return server;
    }
		
//	-------------------------------------------	
	public void cleanup()
//	-------------------------------------------	
	{
		VirtualFile entered = new VirtualFile( "SMSManageMain.cleanup");


		if ( server != null)
		{

		}

	}

//	-------------------------------------------	
	public SMSServer getServer( String serverName ) throws Exception
//	-------------------------------------------	
	{
		VirtualFile entered = new VirtualFile( "SMSManageMain.getServer");


		if ( server == null)
		{
			try {
		
				// openServer repeats the null check, and an Exception raised while building the
				// server reaches the caller unchanged.
				server = openServer( serverName );
			}
			catch( Exception e )
			{
					
				throw e;
			}
		}

		return server;
	}

}
