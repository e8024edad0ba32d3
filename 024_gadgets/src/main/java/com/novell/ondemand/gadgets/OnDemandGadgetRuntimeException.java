/*
 * Unchecked exception that keeps a wrapped cause in its own field rather than in the standard
 * cause chain; each printStackTrace overload prints that cause's trace first, then this
 * exception's, to the same stream.
 */
package com.novell.ondemand.gadgets;

import java.io.PrintStream;
import java.io.PrintWriter;

public class OnDemandGadgetRuntimeException extends RuntimeException 
 {
	/**
	 * Set only by the two constructors that take a Throwable; otherwise null, which each print
	 * method checks before use.
	 */
	protected Throwable throwable;

	public OnDemandGadgetRuntimeException( ) 
   {
      super( );
   }

	public OnDemandGadgetRuntimeException( String msg ) 
   {
		super( msg );
	}

	public OnDemandGadgetRuntimeException( Throwable se ) 
   {
		super( );
		throwable = se;
	}

	public OnDemandGadgetRuntimeException( String msg, Throwable se ) {
		super( msg );
		throwable = se;
	}

	public Throwable getThrowable( ) 
   {
		return throwable;
	}

	public void printStackTrace( )
   {
		if( throwable != null )
			throwable.printStackTrace( );
			
		super.printStackTrace( );
	}

	public void printStackTrace( PrintStream ps ) 
   {
		if( throwable != null )
			throwable.printStackTrace( ps );
			
		super.printStackTrace( ps );
	}

	public void printStackTrace( PrintWriter pw ) 
   {
		if( throwable != null )
			throwable.printStackTrace( pw );
			
		super.printStackTrace( pw );
	}
}
