// Stand-in for the other vendor's portal plug-in API (com.tibco.portal.transformation.APTransformation): a plain in-memory host, called members only.
package com.tibco.portal.transformation;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class APTransformation implements java.io.Serializable {
    private final List sources = new ArrayList();
    private final List outputs = new ArrayList();

    public void addSource(APSource source) { sources.add(source); }
    public Iterator getSources() { return sources.iterator(); }
    public void addOutput(APOutput output) { outputs.add(output); }
}
