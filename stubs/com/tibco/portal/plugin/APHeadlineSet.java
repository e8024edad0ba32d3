// Stand-in for the other vendor's portal plug-in API (com.tibco.portal.plugin.APHeadlineSet): a plain in-memory host, called members only.
package com.tibco.portal.plugin;

public class APHeadlineSet {
}
