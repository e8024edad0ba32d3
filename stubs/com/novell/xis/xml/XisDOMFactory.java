// Stand-in for the maker's XML event bus (com.novell.xis.xml.XisDOMFactory): hands Java objects
// through event XML as an "oref" attribute naming an entry of an object table.
package com.novell.xis.xml;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicLong;
import org.w3c.dom.Element;

public class XisDOMFactory {
    private static final Map<String, Object> objects = Collections.synchronizedMap(new HashMap<>());
    private static final AtomicLong next = new AtomicLong();

    public static void getObjectRef(Element elem, Object obj) {
        String ref = "o" + next.incrementAndGet();
        objects.put(ref, obj);
        elem.setAttribute("oref", ref);
    }

    public static Object getObject(Element elem) {
        return elem == null ? null : objects.get(elem.getAttribute("oref"));
    }

    public static void removeObjectRef(Element elem) {
        if (elem == null) return;
        objects.remove(elem.getAttribute("oref"));
        elem.removeAttribute("oref");
    }
}
