// Stand-in for the web admin framework's Deletor (com.novell.emframe.dev): deletes one directory object.
package com.novell.emframe.dev;

import com.novell.admin.common.exceptions.SPIException;
import com.novell.admin.ns.nds.NDSNamespace;
import com.novell.application.console.snapin.ObjectEntry;
import com.novell.application.console.snapin.SnapinVetoException;

public class Deletor {
    public void doDelete(ObjectEntry entry, TaskContext context) throws PluginException {
        try {
            ((NDSNamespace) entry.getNamespace()).delete(entry);
        } catch (SPIException | SnapinVetoException e) {
            throw new PluginException(e.getMessage());
        }
    }
}
