/*
 * Checked exception for command failures that can carry a wrapped cause in its own throwable
 * field. The cause is exposed by getThrowable rather than passed to the superclass.
 */
package com.novell.ondemand.command;

import java.io.PrintStream;
import java.io.PrintWriter;

public class OnDemandException extends java.lang.Exception{
    protected Throwable throwable;

	public OnDemandException(){
		super();
	}
	
	public OnDemandException(String message){
		super(message);
	}
	
	public OnDemandException( Throwable throwable ){
		super();
		this.throwable = throwable;
	}
	
	public OnDemandException(String message, Throwable  throwable){
		super(message);
		this.throwable = throwable;
	}


    public Throwable getThrowable(){
    	return throwable;
    }	
	
    /**
     * Prints the wrapped cause's trace first, then this exception's own; the PrintStream and
     * PrintWriter versions follow the same order.
     */
    public void printStackTrace(){
        if (throwable != null)
            throwable.printStackTrace();
        super.printStackTrace();
    }

    public void printStackTrace( PrintStream s ){
        if (throwable != null)
            throwable.printStackTrace( s );
        super.printStackTrace( s );
    }
    
    public void printStackTrace( PrintWriter w ){
        if (throwable != null)
            throwable.printStackTrace( w );
        super.printStackTrace( w );
    }
}
