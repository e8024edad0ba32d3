/*
 * Marker subtype of DirContextWrappable adding no members; it distinguishes schema contexts by
 * type.
 */
package com.novell.service.nds.naming;

import com.novell.utility.naming.directory.DirContextWrappable;

public interface SchemaDirContextWrappable extends DirContextWrappable
{
}
