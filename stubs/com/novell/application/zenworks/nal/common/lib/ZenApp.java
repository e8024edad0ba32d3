// Stand-in for the application launcher's native library (ZenApp), which grants a user the
// trustee rights that a launched application needs. No native library is loaded: the stand-in
// keeps the tree name and the granted user/application pairs in memory.
package com.novell.application.zenworks.nal.common.lib;

import com.novell.application.zenworks.nal.common.lib.exceptions.ZenAppExceptions;

import java.util.HashSet;
import java.util.Set;

public class ZenApp {

    private static String treeName;
    private static final Set grants = new HashSet();

    public static boolean isZenAppLibLoaded() {
        return true;
    }

    public static synchronized String getTreeName() {
        return treeName;
    }

    public static synchronized void setTreeName(String name) {
        treeName = name;
    }

    public static synchronized void ODSnwappGrantAllRights(String tree, String user, String app)
        throws ZenAppExceptions {
        if (tree == null || user == null || app == null) {
            throw new ZenAppExceptions("tree, user and application are needed");
        }
        grants.add(user + "#" + app);
    }

    public static synchronized void ODSnwappRevokeAllRights(String tree, String user, String app,
        String object) throws ZenAppExceptions {
        if (tree == null || user == null || app == null) {
            throw new ZenAppExceptions("tree, user and application are needed");
        }
        grants.remove(user + "#" + app);
    }
}
