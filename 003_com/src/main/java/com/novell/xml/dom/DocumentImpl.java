/*
 * Implements the DOM document node, which also serves as its own DOMImplementation. Its factory
 * methods create every kind of node with the document as owner, and checkName or the doCheckNames
 * flag decides whether names are validated. It also keeps state that the whole tree shares. That
 * state covers a lock flag, a lazily created map from ID values to elements, and one DocumentType.
 * It also tracks numbering state, comparing orderChangeCount with the inherited changeCount to
 * tell whether node numbering is current. updateDocumentOrder renumbers every node in document
 * order only when those two counts differ.
 */
package com.novell.xml.dom;

import java.util.HashMap;
import java.util.Map;

import org.w3c.dom.Attr;
import org.w3c.dom.CDATASection;
import org.w3c.dom.Comment;
import org.w3c.dom.DOMException;
import org.w3c.dom.DOMImplementation;
import org.w3c.dom.Document;
import org.w3c.dom.DocumentFragment;
import org.w3c.dom.DocumentType;
import org.w3c.dom.Element;
import org.w3c.dom.Entity;
import org.w3c.dom.EntityReference;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.w3c.dom.Notation;
import org.w3c.dom.ProcessingInstruction;
import org.w3c.dom.Text;

/**
 *  This class supports the Document, DOMImplementation, and Node interfaces.
 */
public class DocumentImpl extends NodeImpl implements Document, DOMImplementation
{
    /**
     *  Get the name of this node.
     */
    public String getNodeName()
    {
        return "#document";
    }

    /**
     *  Return the short code representation of the node type.
     */
    public short getNodeType()
    {
        return Node.DOCUMENT_NODE;
    }

    /**
     * Return the owner document object
     */
    public Document getOwnerDocument()
    {
        // A document has no owner document, so this always returns null, even though the document
        // field refers to itself.
        return null;
    }

    /**
     * Return the DocumentType object for this document.
     */
    public DocumentType getDoctype()
    {
        return docType;
    }

    /**
     * Return the DOMImplementation object
     */
    public DOMImplementation getImplementation()
    {
        return this;
    }

    /**
     * Return the root document element object
     */
    public Element getDocumentElement()
    {
        Node child = null;
        // The loop leaves child on the first element child, or runs off the end with child set to
        // null. A document with no element therefore returns null.
        for (child = getFirstChild();
             child != null;
             child = child.getNextSibling())
        {
            if (child.getNodeType() == Node.ELEMENT_NODE)
            {
                break;
            }
        }
        return (Element)child;
    }

    /**
     * Create a new element
     */
    public Element createElement(String tagName) throws DOMException
    {
        checkName(tagName);
        return new ElementImpl(this, tagName);
    }

    /**
     * Create an empty document fragment node
     */
    public DocumentFragment createDocumentFragment()
    {
        return new DocumentFragmentImpl(this);
    }

    /**
     * Create a text node
     */
    public Text createTextNode(String data)
    {
        return new TextImpl(this, data);
    }

    /**
     * Create a comment node
     */
    public Comment createComment(String data)
    {
        return new CommentImpl(this, data);
    }

    /**
     * Create a CDATA section
     */
    public CDATASection createCDATASection(String data)
        throws DOMException
    {
        return new CDATASectionImpl(this, data);
    }

    /**
     * Create a processing instruction node
     */
    public ProcessingInstruction createProcessingInstruction(String target,
                                                             String data)
        throws DOMException
    {
        if (checkNames())
        {
            checkName(target);
            // The check runs only when name checking is on. The target is rejected if its first
            // three characters are "xml" in any case, or if the data contains "?>". Math.min keeps
            // substring in range for targets shorter than three characters, such as "a".
            if ("XML".equalsIgnoreCase(target.substring(0, Math.min(target.length(), 3))) ||
                data.indexOf("?>") != -1)
            {
                throw (new DOMExceptionImpl(DOMException.INVALID_CHARACTER_ERR, null));
            }
        }
        return new ProcessingInstructionImpl(this, target, data);
    }

    /**
     * Create an attribute
     */
    public Attr createAttribute(String name) throws DOMException
    {
        checkName(name);
        return new AttrImpl(this, name);
    }

    /**
     * Create an entity reference
     */
    public EntityReference createEntityReference(String name)
        throws DOMException
    {
        checkName(name);
        return new EntityReferenceImpl(this, name);
    }

    /**
     * Return a nodelist with the matching elements.
     */
    public NodeList getElementsByTagName(String tagname)
    {
        return new TagNameNodeList(this, tagname);
    }

    /**
     * Return true iff the DOMImplementation implements the specified feature.
     */
    public boolean hasFeature(String feature, String version)
    {
        // The feature name "XML" is matched in any case. The version must be null, empty or
        // exactly "1.0", so ("xml", "1.0") gives true and ("XML", "2.0") gives false.
        if (!feature.equalsIgnoreCase("XML"))
        {
            return false;
        }
        return version == null ||
            version.length() == 0 ||
            version.equals("1.0");
    }

    /**
     * Create a Documenttype
     */
    public DocumentType createDocumentType(String qualifiedName)
    {
        // Only the first call creates the DocumentType. Later calls return that same object and
        // ignore the name they were given.
        if (docType == null)
        {
            docType = new DocumentTypeImpl(this, qualifiedName);
        }
        return docType;
    }

    /**
     * Create a notation
     */
    public Notation createNotation(String name, String publicId, String systemId)
    {
        return new NotationImpl(this, name, publicId, systemId);
    }

    /**
     * Create an entity
     */
    public Entity createEntity(String name,
                               String publicId,
                               String systemId,
                               String notationName)
    {
        return new EntityImpl(this, name, publicId, systemId, notationName);
    }

    /**
     * Create a namespace node
     */
    public NamespaceImpl createNamespaceNode(String prefix, String uri)
    {
        return new NamespaceImpl(this, prefix, uri);
    }

    /**
     * Prevent modifications on the document.
     */
    public void lock()
    {
        // Only the flag is set here, and isLocked reports it.
        locked = true;
    }

    /**
     * Allow modifications on the document.
     */
    public void unlock()
    {
        locked = false;
    }

    /**
     * Return true if modifications are not allowed on the document.
     */
    public boolean isLocked()
    {
        return locked;
    }

    /**
     * Specify whether names should be validated.
     */
    public void setCheckNames(boolean check)
    {
        doCheckNames = check;
    }

    /**
     * Return true if the document order matches the current change count.
     */
    public boolean isOrderCurrent()
    {
        // Numbering counts as current only when orderChangeCount equals the changeCount it last
        // recorded. The value -1 marks it as stale.
        return orderChangeCount == changeCount;
    }

    /**
     * Mark the document order as current or as stale.
     */
    public void setOrderCurrent(boolean currentOrder)
    {
        // Recording the current changeCount marks the numbering as valid until the next change.
        // Setting -1 forces the next updateDocumentOrder to renumber.
        if (currentOrder)
            orderChangeCount = changeCount;
        else
            orderChangeCount = -1;
    }

    /**
     * Iterate the doc in order, marking all the nodes with a unique integer (in order!).
     * Nothing is done if the order is already current.
     */
    public void updateDocumentOrder() {
        if (orderChangeCount == changeCount)
            return;
        NodeImpl node = this;
        int nextInOrder = 0;
        // This is an iterative pre-order walk starting at the document, so each node gets a higher
        // number than every node before it. For a document holding one element with one text
        // child, the document gets 0, the element gets 1 plus whatever extra numbers its own
        // update claims, and the text node gets the next free number.
        while (node != null) {
            node.setDocumentOrder(nextInOrder++);
            if (node.getNodeType() == ELEMENT_NODE) {
                // Each element can claim further numbers through its own updateDocumentOrder,
                // which returns the next free number for the walk to continue from.
                nextInOrder = ((ElementImpl)node).updateDocumentOrder(nextInOrder);
            }
            if (node.hasChildNodes()) {
                node = (NodeImpl) node.getFirstChild();
            }
            else if (node.getNextSibling() != null) {
                node = (NodeImpl) node.getNextSibling();
            }
            else {
                // At a leaf with no next sibling, the walk climbs toward the root until an
                // ancestor has a next sibling. Reaching a null parent past the document ends the
                // outer loop.
                do {
                    node = (NodeImpl) node.getParentNode();
                    if ((node != null) && (node.getNextSibling() != null)) {
                        node = (NodeImpl) node.getNextSibling();
                        break;
                    }
                } while (node != null);
            }
        }
        setOrderCurrent(true);
    }

    /**
     * Create a new document
     */
    public static DocumentImpl newDocument()
    {
        return new DocumentImpl();
    }

    public void addId (ElementImpl elem, String attrId) {
        // The map is created on first use. A value already present is removed and then mapped
        // again, so the element added last wins for that value.
        if (idMap == null) {
            idMap = new HashMap();
        } else {
            if (idMap.containsKey(attrId))
                idMap.remove(attrId);
        }
        idMap.put(attrId, elem);
        elem.setMapped(true);
    }

    public void removeId (String attrId) {
        if (idMap != null) {
            // Only the element that was actually mapped under this value has its mapped flag
            // cleared. An unknown value does nothing.
            ElementImpl elem = (ElementImpl) idMap.remove(attrId);
            if (elem != null)
                elem.setMapped(false);
        }
    }

    public ElementImpl findElementById (String id) {
        // The result is null both when no id was ever added and when the value is unknown.
        if (idMap != null)
            return (ElementImpl) idMap.get (id);
        return null;
    }
    /**
     * Create a new document
     */
    protected DocumentImpl()
    {
        super(null, null, null);
        // The document cannot pass itself to the superclass constructor, so it sets the owner
        // field to itself afterwards.
        document = this;
    }

    protected boolean checkNames()
    {
        return doCheckNames;
    }

    private boolean  locked = false;
    private DocumentTypeImpl docType;
    private Map idMap;
    private boolean doCheckNames = true;
    /**
     * It starts at -1, so the first updateDocumentOrder always numbers the tree.
     */
    private int orderChangeCount = -1;
}
