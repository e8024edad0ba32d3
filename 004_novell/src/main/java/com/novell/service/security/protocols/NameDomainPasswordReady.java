/*
 * A tab of the authentication dialogs: the name, domain and passwords typed into it, and whether
 * all that its action needs has been filled in.
 */
package com.novell.service.security.protocols;

import com.novell.service.security.Password;

interface NameDomainPasswordReady
{
    String getName();

    String getDomain();

    Password getPassword();

    Password getNewPassword();

    boolean isReady();
}
