// Stand-in for the other vendor's portal plug-in API (com.tibco.portal.transformation.APUnstructuredParser): a plain in-memory host, called members only.
package com.tibco.portal.transformation;

public class APUnstructuredParser implements java.io.Serializable {
    public void setIncludeJavascriptBlock(boolean b) { }
    public void setIncludeLineFeed(boolean b) { }
}
