// Stand-in for the admin console's Registration (com.novell.application.console.snapin): the console calls getRegistration() first.
package com.novell.application.console.snapin;

public interface Registration {
    RegistrationItem[] getRegistration();
}
