// Stand-in for the admin console's AuxiliaryClassSnapin (com.novell.admin.ndssnapins.classes.auxclass): a page for
// the attributes of an auxiliary class.
package com.novell.admin.ndssnapins.classes.auxclass;

import com.novell.admin.common.snapins.AttributeHandler;
import com.novell.application.console.snapin.PageSnapin;

public abstract class AuxiliaryClassSnapin implements PageSnapin, AttributeHandler {
    public String getTabName() {
        return getMenuName();
    }

    public String getTabID() {
        return getSnapinName();
    }
}
