package com.novell.commerce;

/**
 * Converts the console's object names ("item.sales.acme", rooted ".item.sales.acme.TREE.") to the
 * directory names the commerce classes take.
 */
public class CommerceNameSpace {
    /** The tree of a full name: the last part of a rooted name, else the tree set by commerce.tree. */
    public static String getTree(String fullName) {
        if (fullName.startsWith(".") && fullName.endsWith(".") && fullName.length() > 2) {
            String[] parts = split(fullName.substring(1, fullName.length() - 1));
            return parts[parts.length - 1];
        }
        return System.getProperty("commerce.tree", "");
    }

    /** The directory name of a full name: rooted names lose their dots and tree. */
    public static String toNDS(String fullName) {
        if (fullName.startsWith(".") && fullName.endsWith(".") && fullName.length() > 2) {
            String n = fullName.substring(1, fullName.length() - 1);
            return n.substring(0, n.length() - getTree(fullName).length() - 1);
        }
        return fullName;
    }

    /** The name of the container that holds the object. */
    public static String getContainer(String name) {
        String[] parts = split(name);
        return name.substring(parts[0].length() + 1);
    }

    static String[] split(String name) {
        return name.split("(?<!\\\\)\\.");
    }
}
