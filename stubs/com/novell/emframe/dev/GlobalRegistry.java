// Stand-in for the web admin framework's GlobalRegistry (com.novell.emframe.dev): the registrations of the
// installed modules; this stand-in installs no module, so no object class has a Deletor registered.
package com.novell.emframe.dev;

import org.jdom.Document;

public class GlobalRegistry {
    public static Document getDeletorDoc(String objectClass) {
        return null;
    }
}
