/*
 * Builds a directory service whose context stops dereferencing aliases. The superclass constructor
 * prepares the inherited threadGroup and hdlContext. The context flags are then read, the
 * DCV_DEREF_ALIASES bit is cleared and the flags are written back, and either native failure ends
 * construction with the built exception.
 */
package com.novell.service.jncpv2.net;

import com.novell.service.jncp.NSIExceptionBuilder;
import com.novell.service.jncpv2.clx.ClxJNI;
import com.novell.service.session.SessionException;
import com.novell.service.session.xplat.NDSContext;
import com.novell.service.session.xplat.NDSContextInfo;

public final class AliasNetService extends BasicNetService
{
	// Public Static Final Fields
	public static final String KEY = "com.novell.service.jncpv2.net.AliasNetService.1049854532";

	// Public Constructors
	public AliasNetService(NDSContext context) throws SessionException
	{
		super(context);
		NDSContextInfo contextInfo = new NDSContextInfo();
		int result = ClxJNI.NWDSGetContext(threadGroup, hdlContext, ClxJNI.DCK_FLAGS, contextInfo);
		if (result != 0)
			throw NSIExceptionBuilder.build(result);
		// Turn off alias dereferencing for this context
		Integer flags = (Integer)contextInfo.getValue();
		// Only that one bit changes; for example, flags 0x11 become 0x10.
		flags = new Integer(flags.intValue() & ~(ClxJNI.DCV_DEREF_ALIASES));
		result = ClxJNI.NWDSSetContext(threadGroup, hdlContext, ClxJNI.DCK_FLAGS, flags);
		if (result != 0)
			throw NSIExceptionBuilder.build(result);
	}
}
