/*
 * Empty marker interface naming a session service type; it declares no methods.
 */
package com.novell.service.session;

public interface SessionService {
}
