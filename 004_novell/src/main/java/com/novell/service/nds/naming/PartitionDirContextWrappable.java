/*
 * Marker subtype of DirContextWrappable adding no members; it distinguishes partition contexts by
 * type.
 */
package com.novell.service.nds.naming;

import com.novell.utility.naming.directory.DirContextWrappable;

public interface PartitionDirContextWrappable extends DirContextWrappable
{
}
