// Stand-in for the admin console's directory namespace API (com.novell.admin.ns.nds.NDSSchemaDefinition): attribute and class definitions of the directory,
// by their console names (mapped to LDAP names).
package com.novell.admin.ns.nds;

import com.novell.admin.ns.AttributeDefinition;
import com.novell.admin.ns.ClassDefinition;
import com.novell.admin.ns.SchemaDefinition;

public class NDSSchemaDefinition implements SchemaDefinition {
    private final NDSNamespace namespace;

    NDSSchemaDefinition(NDSNamespace namespace) {
        this.namespace = namespace;
    }

    public void refreshSchema() {
    }

    public AttributeDefinition getAttributeDefinition(String name) {
        return namespace.definition(NDSNamespace.ldapAttributeName(name));
    }

    public ClassDefinition getClassDefinition(String name) {
        return new NDSClassDefinition(name);
    }
}
