/*
 * Node filter that accepts every node it is asked about.
 */
package com.novell.pi.nps;

import org.w3c.dom.Node;
import org.w3c.dom.traversal.NodeFilter;

class StreamRefFilter implements NodeFilter{
	public short acceptNode(Node n){
		return FILTER_ACCEPT;
	}
}
