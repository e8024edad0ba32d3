// Stand-in for the admin console's directory namespace API (com.novell.admin.ns.Syntax): makes values of a syntax.
package com.novell.admin.ns;

public interface Syntax {
    ValueComponent createValueComponent(Object value) throws ComponentCreationException;
}
