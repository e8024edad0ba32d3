/*
 * Empty marker that makes a session service type usable as an RMI remote interface.
 */
package com.novell.service.session;

import java.rmi.Remote;

public interface SessionServiceRemote extends Remote
{
}
