package com.novell.service.nds.naming;

/**
 * Non-public NDS specific naming enumerator marker interface.
 */
public interface NdsNamingEnumeratorWrappable {
}
