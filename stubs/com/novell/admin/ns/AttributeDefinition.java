// Stand-in for the admin console's directory namespace API (com.novell.admin.ns.AttributeDefinition): an attribute type by name and syntax.
package com.novell.admin.ns;

import com.novell.admin.ns.nds.NDSObjectAttribute;
import com.novell.admin.ns.nds.NDSSyntax;

public class AttributeDefinition {
    private final String name;
    private final NDSSyntax syntax;

    public AttributeDefinition(String name, NDSSyntax syntax) {
        this.name = name;
        this.syntax = syntax;
    }

    public String getName() {
        return name;
    }

    public NDSSyntax getSyntax() {
        return syntax;
    }

    public ObjectAttribute createAttribute() {
        return new NDSObjectAttribute(this, new ValueComponent[0]);
    }
}
