// Stand-in for the admin console's directory namespace API (com.novell.admin.ns.nds.NDSClassDefinition).
package com.novell.admin.ns.nds;

import com.novell.admin.ns.ClassDefinition;

public class NDSClassDefinition extends ClassDefinition {
    public NDSClassDefinition(String name) {
        super(name);
    }
}
