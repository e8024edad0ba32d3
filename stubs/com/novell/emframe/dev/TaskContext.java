// Stand-in for the web admin framework's TaskContext (com.novell.emframe.dev): one request to a task, with the
// login session's ManagementServiceSet (kept in the HttpSession, held from the request so that the task's own
// worker threads may use the context) and the result strings of the request.
package com.novell.emframe.dev;

import com.novell.admin.ns.nds.NDSNamespace;
import com.novell.application.console.snapin.ObjectEntry;
import com.novell.webaccess.common.I18NServletRequest;

import java.io.File;
import java.util.Properties;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

public class TaskContext {
    private final I18NServletRequest req;
    private final HttpServletResponse res;
    private final Properties resultStrings;
    private final ManagementServiceSet services;

    public TaskContext(HttpServletRequest req, HttpServletResponse res, Properties resultStrings, Object gadget) {
        this.req = req instanceof I18NServletRequest ? (I18NServletRequest) req : new I18NServletRequest(req);
        this.res = res;
        this.resultStrings = resultStrings;
        HttpSession session = req.getSession(false);
        services = session == null ? null : (ManagementServiceSet) session.getAttribute(ManagementServiceSet.SESSION_KEY);
        if (gadget instanceof Task) ((Task) gadget).context = this;
    }

    public HttpServletRequest getHttpServletRequest() {
        return req;
    }

    public HttpServletRequest getRequest() {
        return req;
    }

    public HttpServletResponse getResponse() {
        return res;
    }

    public Properties getResultStrings() {
        return resultStrings;
    }

    public ManagementServiceSet getManagementServiceSet() {
        return services;
    }

    public AuthenticationBroker getAuthenticationBroker() {
        return getManagementServiceSet().getAuthenticationBroker();
    }

    public DirUtils getDirUtils() {
        ObjectEntry root = (ObjectEntry) getAuthenticationBroker().getAPIObject("NDSNamespace");
        return new DirUtils(new MappingObject((NDSNamespace) root.getNamespace()));
    }

    /** Attributes of the login session. */
    public Object getAttribute(String name) {
        return getManagementServiceSet().getAttribute(name);
    }

    public void setAttribute(String name, Object value) {
        getManagementServiceSet().setAttribute(name, value);
    }

    public void addToHistory(ObjectEntry entry) {
        getManagementServiceSet().history.add(entry.getFullName());
    }

    public void addToHistory(String type, String name) {
        getManagementServiceSet().history.add(name);
    }

    public void removeFromHistory(String name) {
        getManagementServiceSet().history.remove(name);
    }

    /** The web application's folder (system property emframe.webapp.home, else the working folder). */
    public File getWebappHome() {
        return new File(System.getProperty("emframe.webapp.home", "."));
    }

    public boolean isTaskAvailable(String taskId) {
        try {
            Class.forName(taskId);
            return true;
        } catch (ClassNotFoundException e) {
            return false;
        }
    }
}
