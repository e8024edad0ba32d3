// Stand-in for the admin console's directory namespace API (com.novell.admin.ns.nds.NDSAttributeDefinition).
package com.novell.admin.ns.nds;

import com.novell.admin.ns.AttributeDefinition;

public class NDSAttributeDefinition extends AttributeDefinition {
    public NDSAttributeDefinition(String name, NDSSyntax syntax) {
        super(name, syntax);
    }
}
