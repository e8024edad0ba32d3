// Stand-in for the admin console's directory namespace API (com.novell.admin.ns.ValueList): a structured value (here a network address "TYPE:address").
package com.novell.admin.ns;

import com.novell.admin.ns.nds.NetAddressFacade;

public class ValueList implements ValueComponent {
    private final String value;

    public ValueList(String value) {
        this.value = value;
    }

    public Object createFacade() {
        return new NetAddressFacade(value);
    }

    public String toString() {
        return value;
    }
}
