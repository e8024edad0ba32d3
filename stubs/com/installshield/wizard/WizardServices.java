// Stand-in for the installer framework's services (com.installshield.wizard.WizardServices):
// services by name, and user questions answered by the answers given up front, else by the default.
package com.installshield.wizard;

import com.installshield.wizard.service.ServiceException;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.Map;

public class WizardServices {
    private final Map<String, Object> services = new HashMap<String, Object>();
    private final LinkedList<Object> answers = new LinkedList<Object>();

    public void putService(String name, Object service) { services.put(name, service); }
    public Object getService(String name) throws ServiceException {
        Object service = services.get(name);
        if (service == null) throw new ServiceException("no service " + name);
        return service;
    }
    public void addAnswer(Object answer) { answers.add(answer); }
    public Object getUserInput(String title, String message, Object[] options, Object defaultOption) throws ServiceException {
        Object answer = answers.isEmpty() ? defaultOption : answers.removeFirst();
        Wizard.log(this, "msg", title + ": " + message + " -> " + answer);
        return answer;
    }
}
