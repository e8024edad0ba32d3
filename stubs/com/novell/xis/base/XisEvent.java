// Stand-in for the maker's XML event bus (com.novell.xis.base.XisEvent): an action with its
// object and parameter elements; listeners answer in the parameters or set a fault.
package com.novell.xis.base;

import com.novell.xis.xml.DOMUtil;
import org.w3c.dom.Element;

public class XisEvent {
    private final String action;
    private final Element object;
    private final Element parms;
    private Element fault;

    XisEvent(String action, Element object, Element parms) {
        this.action = action;
        this.object = object;
        this.parms = parms;
    }

    public String getAction() { return action; }

    public Element getParameters() { return parms; }

    public Element getFault() { return fault; }

    public void setFault(String string, String code) {
        fault = parms.getOwnerDocument().createElement("Fault");
        DOMUtil.set(fault, "Code", code);
        DOMUtil.set(fault, "String", string);
    }

    public void publish() {
        Xis.getDispatcher().publish(this);
    }
}
