// Stand-in for the web admin framework's eMFrameFactory (com.novell.emframe.dev).
package com.novell.emframe.dev;

import java.util.Properties;

import javax.servlet.http.HttpServletRequest;

public class eMFrameFactory {
    public static TaskContext createTaskContext(HttpServletRequest req, Object gadget) {
        return new TaskContext(req, null, new Properties(), gadget);
    }
}
