// Stand-in for the other vendor's portal plug-in API (com.tibco.portal.transformation.APSource): a plain in-memory host, called members only.
package com.tibco.portal.transformation;

import java.util.ArrayList;
import java.util.List;

public class APSource implements java.io.Serializable {
    private String name;
    private final List parsers = new ArrayList();

    public String getName() { return name; }
    public void setName(String name) { this.name = name; }
    public void addParser(Object parser) { parsers.add(parser); }
}
