/*
 * Checked exception that can carry an underlying Throwable, exposed through getRootCause for
 * HasRootCause. The message-only constructor leaves the root null, and the Throwable-only
 * constructor uses the fixed message "Wrapped exception". The two-argument form appends the root's
 * toString to the message, so it throws NullPointerException when the root is null.
 */
package com.novell.service.session.xplat;

import com.novell.java.lang.HasRootCause;

import java.io.Serializable;

public class MultiTreeSupportException extends Exception
implements Serializable, HasRootCause
{

   /**
	* Creates a <code>MultiTreeSupportException</code> with the specified
	* detail message.
	* @param s the <code>String</code> with the error message
	*/
   public MultiTreeSupportException(String s)
   {
	  super(s);
   }

   /** @serial Root exception */
   protected Throwable rootException;

   /**
	* Constructs a MultiTreeSupportException from the specified root exception.
	* @param rootException thrown by lower level modules.
	*/
   public MultiTreeSupportException(Throwable rootException)
   {
	  super("Wrapped exception");
	  this.rootException = rootException;
   }

   public MultiTreeSupportException(String message, Throwable rootException)
   {
	  super(message+": "+rootException.toString());
	  this.rootException = rootException;
   }

	public Throwable getRootCause() {
		return rootException;
	}
}
