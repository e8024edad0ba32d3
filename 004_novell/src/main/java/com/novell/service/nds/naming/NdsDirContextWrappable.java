package com.novell.service.nds.naming;

import com.novell.utility.naming.directory.DirContextWrappable;

/**
 * Non-public NDS specific extension of <tt>DirContextWrappable</tt>.
 */
public interface NdsDirContextWrappable
  extends DirContextWrappable {
}
