// Stand-in for the admin console's directory namespace API (com.novell.admin.ns.AdminNamespace): what a snap-in asks of a namespace.
package com.novell.admin.ns;

import com.novell.admin.common.exceptions.SPIException;
import com.novell.application.console.snapin.Namespace;
import com.novell.application.console.snapin.ObjectEntry;
import com.novell.application.console.snapin.PropertyBook;
import com.novell.application.console.snapin.SnapinVetoException;

public interface AdminNamespace extends Namespace {
    AttributeDefinition getAttributeDefinition(ObjectEntry entry, String name) throws SPIException, NamespaceException;

    NSObject getDetails(ObjectEntry entry, PropertyBook book) throws SPIException;

    SchemaDefinition getSchemaDefinition(ObjectEntry entry) throws SPIException;

    void update(NSObject object) throws SPIException, NamespaceException, SnapinVetoException;
}
