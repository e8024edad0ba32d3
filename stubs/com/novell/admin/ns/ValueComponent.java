// Stand-in for the admin console's directory namespace API (com.novell.admin.ns.ValueComponent): one value of an attribute.
package com.novell.admin.ns;

public interface ValueComponent {
}
