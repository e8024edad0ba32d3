// Stand-in for the admin console's directory namespace API (com.novell.admin.ns.SchemaDefinition).
package com.novell.admin.ns;

public interface SchemaDefinition {
    ClassDefinition getClassDefinition(String name);
}
