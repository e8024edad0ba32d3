/*
 * Implements a DOM attribute whose value is held as child nodes, with the joined text cached in
 * the inherited nodeValue field. getValue rebuilds the cache from the children after setValue or
 * incChangeCount has cleared it. The attribute keeps a link to the element that owns it. Through
 * that link it can register itself in the document's id map, walk up to find a base URI, and,
 * under XPath behaviour, report the element as its parent.
 */
package com.novell.xml.dom;

import org.w3c.dom.Attr;
import org.w3c.dom.DOMException;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 *  This class supports the Attr and Node interfaces.
 */
public class AttrImpl extends NodeImpl implements Attr
{
    /**
     *  Get the short code representation of the node type.
     */
    public short getNodeType()
    {
        return Node.ATTRIBUTE_NODE;
    }

    /**
     * Returns the value of the attribute.
     */
    public String getNodeValue() throws DOMException
    {
        return getValue();
    }

    /**
     * Sets the value of the attribute.
     */
    public void setNodeValue(String nodeValue) throws DOMException
    {
        setValue(nodeValue);
    }

    //XPath Data Model
    public Node getParentNode()
    {
        // Standard DOM gives an attribute no parent. The owning element is returned only when the
        // inherited xpathBehavior flag is set.
        if (xpathBehavior)
            return owningElement;
        return null;
    }


    /**
     * Returns the name of the attribute.
     */
    public String getName()
    {
        return getNodeName();
    }

    /**
     * Returns whether the attribute is marked as specified.
     */
    public boolean getSpecified()
    {
        return specified;
    }

    /**
     * Get the value of the attribute.
     */
    public String getValue()
    {
        if (nodeValue == null)
        {
            // When the first and last children differ, there are at least two children, and their
            // node values are joined in order. For example, text children "ab" and "c" give "abc".
            // A single child supplies its value directly. With no children nodeValue stays null,
            // so the result is null.
            if (getFirstChild() != getLastChild())
            {
                StringBuffer buffer =  new StringBuffer();
                for (Node child = getFirstChild();
                     child != null;
                     child = child.getNextSibling())
                {
                    buffer.append(child.getNodeValue());
                }
                nodeValue = buffer.toString();
            }
            else if (getFirstChild() != null)
            {
                nodeValue = getFirstChild().getNodeValue();
            }
        }
        return nodeValue;
    }

    /**
     * Set the value of the attribute.  The existing children are dropped
     * and, if the value is not null, replaced by a text node holding it.
     */
    public void setValue(String value)
    {
        // gateModify runs before any child is dropped.
        gateModify();
        // Clearing both links detaches the old children all at once without visiting them. A null
        // value therefore leaves the attribute with no children at all.
        firstChild = null;
        lastChild  = null;
        if (value != null)
        {
            appendChild(getOwnerDocument().createTextNode(value));
        }
        // The cache is cleared last, so the next getValue rebuilds it from the new text node.
        nodeValue = null;
    }

    public boolean isId()
    {
        return idType;
    }

    /**
     * Set whether this attribute is an ID.  If it is attached to an element
     * that belongs to a document, the element is added to or removed from
     * the document's id map under this attribute's value.
     */
    public void setIdType(boolean flag)
    {
        idType = flag;
        // The id map is only touched when the attribute is attached to an element and that element
        // has a document. The current value is used as the map key at the moment of the call.
        if ((owningElement != null) &&
            (((ElementImpl)owningElement).document != null))
        {
            if (flag)
            {
                ((ElementImpl)owningElement).document.addId((ElementImpl)owningElement, getNodeValue());
            }
            else
            {
                ((ElementImpl)owningElement).document.removeId(getNodeValue());
            }
        }
    }

    public String getBaseURI()
    {
        if (baseURI == null)
        {
            NodeImpl anc = (NodeImpl)owningElement;
            // The search starts at the owning element and climbs parentNode links until it finds a
            // node with its own baseURI. If none is found, the result is null.
            while (anc != null && anc.baseURI == null)
                anc = anc.parentNode;
            return anc != null ? anc.baseURI : null;
        }
        else
        {
            return baseURI;
        }
    }

    protected void incChangeCount()
    {
        nodeValue = null; // don't cache results if attr value changes
        super.incChangeCount();
    }

    /**
     * Constructs an attribute.
     */
    protected AttrImpl(DocumentImpl document, String name)
    {
        super(document, name, null);
    }

    protected void setOwningElement(Element element)
    {
        owningElement = element;
    }

    protected boolean isInUse()
    {
        // Attachment is judged only by a non-null owning element, and setOwningElement controls
        // that link.
        return owningElement != null;
    }

    protected void setSpecified(boolean specified)
    {
        this.specified = specified;
    }

    private Element owningElement = null;
    private boolean specified = true;
    private boolean idType    = false;
}
