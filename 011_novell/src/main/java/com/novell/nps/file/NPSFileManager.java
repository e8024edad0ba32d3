package com.novell.nps.file;

import com.novell.nps.PortalServlet;
import com.novell.nps.configManager.CmConfigManager;
import com.novell.nps.configManager.ConfigData;
import com.novell.nps.configManager.ConfigManager;
import com.novell.nps.configManager.GadgetAssignment;
import com.novell.nps.configManager.Scheme;
import com.novell.nps.gadgetManager.GadgetInstance;

/**
 * Picks the NPSFileResource behind a gadget's files. Community files lie in a folder named after
 * the community under the CM file base: the "CmFileBase" setting of the given data when set
 * (an smb:// URL gives a CIFS share), else the cmfiles folder of the web application.
 */
public class NPSFileManager {

    public final static String CM_FILE_BASE_SETTING = "CmFileBase";

    public static NPSFileResource getNPSCmFileBase(ConfigData cd, String cmDirName, String path) {
        String base = (cd != null) ? cd.getSingleSetting(CM_FILE_BASE_SETTING, null) : null;
        if (base == null) {
            base = PortalServlet.getRealPath("/cmfiles");
        }
        if (cmDirName != null) {
            base = base + "/" + cmDirName;
        }
        if (base.startsWith("smb:")) {
            return new CIFSFileResource(base + "/", path);
        }
        return new LocalFileResource(base, path);
    }

    /** The resource for a path among the gadget's files: those of its community, or else its own. */
    public static NPSFileResource getNPSFileResource(GadgetInstance gadget, String path) {
        String dirName = gadget.getGadgetInstanceID();
        ConfigData cd = null;
        GadgetAssignment ga = gadget.getGadgetAssignment();
        Scheme scheme = (ga != null) ? ga.getScheme() : null;
        if (scheme != null && scheme.getCommunityGUID() != null) {
            dirName = scheme.getCommunityGUID();
            CmConfigManager community = ConfigManager.getCommunity(dirName);
            cd = (community != null) ? community.getSettings() : null;
        }
        if (!path.startsWith("/")) {
            path = "/" + path;
        }
        return getNPSCmFileBase(cd, dirName, path);
    }

    /** The folder of the gadget's resources in the web application. */
    public static NPSFileResource getNPSFileResource(GadgetInstance gadget) {
        return new LocalFileResource(PortalServlet.getRealPath("/"),
            "/WEB-INF/classes/" + gadget.getClass().getPackage().getName().replace('.', '/'));
    }
}
