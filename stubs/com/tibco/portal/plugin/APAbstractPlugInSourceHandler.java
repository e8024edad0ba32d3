// Stand-in for the other vendor's portal plug-in API (com.tibco.portal.plugin.APAbstractPlugInSourceHandler): a plain in-memory host, called members only.
package com.tibco.portal.plugin;

/** A plug-in that fetches a category's content; the host calls getContent for each subscription it shows. */
public abstract class APAbstractPlugInSourceHandler extends APAbstractPlugInHandler {
    public abstract Object getContent(APPlugInController source, APPlugInContext context, APHeadlineSet headlines) throws APPlugInExecutionException;
}
