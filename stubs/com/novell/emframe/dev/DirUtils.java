// Stand-in for the web admin framework's DirUtils (com.novell.emframe.dev).
package com.novell.emframe.dev;

import com.novell.admin.common.exceptions.SPIException;
import com.novell.admin.ns.ClassDefinition;
import com.novell.application.console.snapin.ObjectEntry;
import com.novell.application.console.snapin.ObjectType;

public class DirUtils {
    private final MappingObject mapping;

    public DirUtils(MappingObject mapping) {
        this.mapping = mapping;
    }

    public MappingObject getMappingObject() {
        return mapping;
    }

    public String getObjectTypeDisplayName(String className, TaskContext context) {
        return eMFrameUtils.getLocalizedString("ObjectTypes", className, context);
    }

    public String getObjectTypeImageName(String className) {
        return className + ".gif";
    }

    public boolean isAuxClass(String className) {
        return mapping.namespace.isAuxiliaryClass(className);
    }

    public boolean isOfAuxClass(ObjectEntry entry, String className) {
        try {
            for (ClassDefinition c : mapping.namespace.getDetails(entry).getClassDefinitions())
                if (c.getName().equalsIgnoreCase(className)) return true;
        } catch (SPIException e) {
            return false;
        }
        return false;
    }

    public static boolean isOfType(ObjectType type, String className, boolean inherited) {
        return type.getName() != null && type.getName().equalsIgnoreCase(className);
    }
}
