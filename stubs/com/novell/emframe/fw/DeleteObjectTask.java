// Stand-in for the web admin framework's DeleteObjectTask (com.novell.emframe.fw): the generic delete task;
// its first state asks to confirm the delete of the objects named by the TargetObject parameter.
package com.novell.emframe.fw;

import com.novell.emframe.dev.Task;
import com.novell.emframe.dev.TaskContext;

import java.util.Properties;

public class DeleteObjectTask extends Task {
    public boolean execute(TaskContext context, Properties resultStrings) {
        String targets = context.getHttpServletRequest().getParameter("TargetObject");
        if (targets != null) resultStrings.put("DeleteObject.Targets", targets);
        return true;
    }
}
