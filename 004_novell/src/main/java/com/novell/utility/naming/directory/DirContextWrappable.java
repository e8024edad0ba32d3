/*
 * Marker type accepted by DirContextWrapper; adds nothing to ContextWrappable.
 */
package com.novell.utility.naming.directory;

import com.novell.utility.naming.ContextWrappable;

public interface DirContextWrappable extends ContextWrappable {
	// No additional definitions
}
