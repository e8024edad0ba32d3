// Stand-in for the admin console's directory namespace API (com.novell.admin.ns.nds.NDSObjectAttribute).
package com.novell.admin.ns.nds;

import com.novell.admin.ns.AttributeDefinition;
import com.novell.admin.ns.ObjectAttribute;
import com.novell.admin.ns.ValueComponent;

public class NDSObjectAttribute extends ObjectAttribute {
    public NDSObjectAttribute(AttributeDefinition def, ValueComponent[] values) {
        super(def, values);
    }

    public NDSObjectAttribute(AttributeDefinition def) {
        super(def);
    }
}
