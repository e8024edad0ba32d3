// Stand-in for the admin console's directory namespace API (com.novell.admin.ns.ClassDefinition): an object class by name.
package com.novell.admin.ns;

public class ClassDefinition {
    private final String name;

    public ClassDefinition(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
