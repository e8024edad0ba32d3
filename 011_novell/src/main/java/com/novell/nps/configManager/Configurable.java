package com.novell.nps.configManager;

import com.novell.nps.gadgetManager.GadgetInstanceException;
import java.io.BufferedWriter;
import javax.servlet.http.HttpServletRequest;
import org.w3c.dom.Document;

/**
 * A gadget whose settings are edited through the configuration screens. The screen asks it
 * for each setting's text, hands it the data to configure, and passes the user's actions on;
 * the gadget reports the result through the given ConfigurationComplete.
 */
public interface Configurable {

	public void configureSetting(String setting, ConfigData data, boolean bAdminConfiguring, ConfigurationComplete complete);

	public String getTextualRepresentationOfSetting(String setting, ConfigData data, boolean bAdminConfiguring);

	public void getConfigData(HttpServletRequest request, BufferedWriter out, Document doc) throws GadgetInstanceException;

	public void onConfigAction(HttpServletRequest request) throws GadgetInstanceException;
}
