/*
 * Adapts one element of a parsed query information document to the QueryInfo contract. Every
 * property (name, type, size, maxlength, prompt, required, verify, priority, ldapMap,
 * ldapAttrType) is read live from the element's attributes through getAttribValue, so the setters
 * for those properties do nothing. Only two pieces of state live in the object: the value handed
 * in by validate or setValue, which shadows the element's value attribute, and the error code that
 * validate and verify set and clear. toXML combines both with the attributes to write an input
 * element, and nests the option children when the type is select.
 */
package com.novell.nps.gadgets.registration;

import java.util.Vector;

import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * This class implements the QueryInfo interface. An instance of this class
 * maps the attributes of a DOM node from a query information XML file to the
 * behavior the QueryInfo interface expects.
 */
public class DOMNodeQueryInfo implements QueryInfo {

    /**
     * The element whose attributes back every getter; when it is null every attribute read returns
     * null, so the object acts as an unnamed field of type TYPE_UNKNOWN.
     */
    private Node theNode = null;
    /**
     * Value supplied at run time; while it is non-null it wins over the value attribute in
     * getValue.
     */
    private Object nodeValue = null;
    /**
     * Last error code: MISSING_REQUIRED_ERROR, FAILED_VERIFICATION_ERROR or null. It is shared by
     * validate and verify, each of which clears only its own code on success, and toXML writes it
     * as the error attribute.
     */
    private String error = null;

    /**
     * Constant for indicating a missing required value.
     */
    static final String MISSING_REQUIRED_ERROR = "Missing_Reqired";

    /**
     * Constant for indicating a verification error.
     */
    static final String FAILED_VERIFICATION_ERROR = "Failed_Verification";

    /**
     * Constant for indicating the node corresponds to a MULTI_STRING ldap
     * attribute.
     */
    static final String LDAP_ATTR_TYPE_MULTI_STRING = "MULTI_STRING";

    /**
     * Constant for indicating the node corresponds to a STRING ldap attribute.
     */
    static final String LDAP_ATTR_TYPE_STRING = "STRING";

    /**
     * Constant for indicating the node corresponds to a BYTE_ARRAY ldap
     * attribute.
     */
    static final String LDAP_ATTR_TYPE_BYTE_ARRAY = "BYTE_ARRAY";

    /**
     * Not callable from outside the class, so every instance is built with a node through the
     * public constructor.
     */
    private DOMNodeQueryInfo() {
	super();
    }

    /**
     * Constructs a new DOMNodeQueryInfo object. A node is passed that the
     * information is extracted from.
     *
     * @param theNode
     *                a node that provides the information to extract.
     */
    public DOMNodeQueryInfo(Node theNode) {
	super();
	// The node is kept by reference, so later changes to its attributes show up in every getter.
	this.theNode = theNode;
    }

    /**
     * Returns the value of the <code>name</code> attribute.
     *
     * @return the name of this node.
     */
    public String getName() {
	return getAttribValue("name");
    }

    /**
     * This method does nothing. The name is given by the DOM XML document.
     */
    public void setName(String name) {
	// do nothing now.
    }

    /**
     * Sets this nodes value in memory, not the DOM document.
     */
    public void setValue(Object nodeValue) {
	// Passing null restores the fallback to the element's value attribute in getValue. validate
	// stores each submitted value here, which is how createNewUser, getObjectDN and getPassword
	// later see what was typed.
	this.nodeValue = nodeValue;
    }

    /**
     * Extracts the value of this node. This method will read from the
     * associated DOM node. If this value was previously set using the
     * <code>setValue</code> method then that value is returned.
     *
     * @return the value read from the DOM XML document.
     * @see #setValue
     */
    public Object getValue() {
	// Example: with nodeValue "abc" the result is "abc" whatever the attribute holds; with
	// nodeValue null and value="x" on the element it is "x"; with neither it is null.
	Object result = nodeValue;

	if (null == result) {
	    result = getAttribValue("value");
	}

	return result;
    }

    /**
     * This method does nothing. The priority is statically given.
     */
    public void setPriority(String priority) {
	// do nothing
    }

    /**
     * Extracts the priority from the associated DOM node.
     *
     * @return <code>null</code> if no priority attribute specified
     */
    public String getPriority() {
	return getAttribValue("priority");
    }

    /**
     * When extracting fields that a connected with a form interface, a field
     * may be flagged as requiring verification (cross checking). The
     * <b>must verify?</b> field is specified with a yes mnemonic.
     *
     * @return <code>true</code> if "yes" was specified,
     *         <code>false</code> otherwise.
     */
    public boolean mustVerify() {
	boolean result = false;
	// Only the exact, case-sensitive string "yes" enables verification; "Yes", "true" or a missing
	// attribute all give false.
	String mustVerify = getAttribValue("verify");
	if (mustVerify != null && mustVerify.equals("yes")) {
	    result = true;
	}

	return result;
    }

    /**
     * Does nothing. mustVerify is not dynamic, but statically defined in the
     * DOM document.
     */
    public void setVerify(boolean mustVerify) {
	// do nothing
    }

    /**
     * When fields are cross checked, this method compares the passed value
     * against the passed confirmation value.
     *
     * @param objValue
     *                the value to check.
     * @param origValue
     *                the value is compared with this value.
     * @return <code>true</code> if no verification is required or the passed
     *         values match, <code>false</code> otherwise.
     */
    public boolean verify(String objValue, String origValue) {
	boolean result = true;
	// Without verify="yes" the two values are never compared and the result stays true, even if
	// they differ.
	if (mustVerify()) {
	    // objValue must be non-null whenever verification is on, since equals is called on it; a
	    // null origValue simply fails the match.
	    if (!objValue.equals(origValue)) {
		result = false;
		error = FAILED_VERIFICATION_ERROR;
	    }
	}

	// On success only an earlier verification failure is cleared; a MISSING_REQUIRED_ERROR left by
	// validate stays in place.
	if (result) {
	    if (null != error) {
		if (error.equals(FAILED_VERIFICATION_ERROR)) {
		    error = null;
		}
	    }
	}

	return result;
    }

    /**
     * Performs a simple validation check. This method uses the <b>isRequired</b>
     * property (attribute).
     *
     * @return <code>false</code> if the node is <b>isRequired</b> and the
     *         passed String is null or zero length, <code>true</code> otherwise.
     */
    public boolean validate(String value) {
	// The value is stored before any check, so even a rejected value becomes the field's current
	// value and is echoed by toXML. A null argument resets getValue to the value attribute.
	this.setValue((String) value);
	boolean result = true;
	// Both null and "" count as missing for a required field; a single space passes, because only
	// the length is checked.
	if (isRequired()) {
	    if (null == value) {
		result = false;
		error = MISSING_REQUIRED_ERROR;
	    } else if (value.length() == 0) {
		result = false;
		error = MISSING_REQUIRED_ERROR;
	    }
	}

	// Mirrors verify: only MISSING_REQUIRED_ERROR is cleared here, so a verification failure
	// recorded earlier in the same request survives a successful validate.
	if (result) {
	    if (null != error) {
		if (error.equals(MISSING_REQUIRED_ERROR)) {
		    error = null;
		}
	    }
	}

	return result;
    }

    /**
     * Extracts the HTML object type for this node.
     *
     * @return the current type for this query info object.
     */
    public int getType() {
	// An absent or unrecognised type attribute gives TYPE_UNKNOWN; matching is exact and
	// case-sensitive, so "Text" is also unknown.
	int result = TYPE_UNKNOWN;

	String type = getAttribValue("type");
	if (type != null) {
	    if (type.equals("text")) {
		result = TYPE_TEXT;
	    } else if (type.equals("password")) {
		result = TYPE_PASSWORD;
	    } else if (type.equals("radio")) {
		result = TYPE_RADIO;
	    } else if (type.equals("checkbox")) {
		result = TYPE_CHECKBOX;
	    } else if (type.equals("hidden")) {
		result = TYPE_HIDDEN;
	    } else if (type.equals("file")) {
		result = TYPE_FILE;
	    } else if (type.equals("select")) {
		result = TYPE_SELECT;
	    } else if (type.equals("submit")) {
		result = TYPE_SUBMIT;
	    } else if (type.equals("button")) {
		result = TYPE_BUTTON;
	    }
	}
	return result;
    }

    /**
     * Dynamically setting the HTML type. Currently does nothing.
     */
    public void setType(int type) {
	// do nothing
    }

    /**
     * Returns an XML representation for this object, written as an
     * <code>input</code> element.
     *
     * @return an XML representation for this object.
     */
    public String toXML() {
	// Example: a field element with name="login", type="text", size="20", required="yes" and no
	// stored or default value yields <input name="login" size="20" type="text" required="yes"/>.
	StringBuffer buffer = new StringBuffer();

	buffer.append("<input");

	// Write out the name
	String attribValue = getName();
	if (null != attribValue) {
	    buffer.append(" name=\"");
	    buffer.append(attribValue);
	    buffer.append("\"");
	}

	// Write out the value
	String nathanValue = (String) getValue();

	// The cast assumes the stored value is a String, as validate stores. The value passes through
	// escapeAttribute, so a"b is written as a&quot;b.
	if (null != nathanValue) {
	    buffer.append(" value=\"");
	    buffer.append(escapeAttribute(nathanValue));
	    buffer.append("\"");
	}

	// Write out the size
	int nathanSize = getSize();

	// Zero, which is the result when no size attribute exists, and negative sizes leave the
	// attribute out.
	if (nathanSize > 0) {
	    buffer.append(" size=\"");
	    buffer.append(String.valueOf(nathanSize));
	    buffer.append("\"");
	}

	// Write out the maximum length
	int nathanMaxLength = getMaxLength();
	if (nathanMaxLength > 0) {
	    buffer.append(" maxlength=\"");
	    buffer.append(String.valueOf(nathanMaxLength));
	    buffer.append("\"");
	}

	// Write out the type
	int type = getType();
	// type is always written; TYPE_UNKNOWN comes out as "text" through the default branch of
	// getTypeString.
	buffer.append(" type=\"");
	buffer.append(getTypeString(type));
	buffer.append("\"");

	// Write out the prompt
	nathanValue = getPrompt();
	if (null != nathanValue) {
	    buffer.append(" prompt=\"");
	    buffer.append(nathanValue);
	    buffer.append("\"");
	}

	// Is this a required field?
	if (isRequired()) {
	    buffer.append(" required=\"yes\"");
	}

	// Does this field require cross checking?
	if (mustVerify()) {
	    buffer.append(" verify=\"yes\"");
	}

	// Do we have a priority set?
	nathanValue = getPriority();
	if (null != nathanValue) {
	    buffer.append(" priority=\"");
	    buffer.append(nathanValue);
	    buffer.append("\"");
	}

	// Were any errors encounterd?
	if (null != this.error) {
	    // Present only while a validate or verify failure is still recorded for this field.
	    buffer.append(" error=\"");
	    buffer.append(this.error);
	    buffer.append("\"");
	}

	// OK, we have the basics written out.
	// Now we write out the type specific data.
	if (getType() == QueryInfo.TYPE_SELECT) {
	    // A select field becomes an open element holding the toXML fragment of each option child,
	    // then an explicit closing tag; every other type is self-closing.
	    buffer.append(">");

	    // Handle the select case
	    attribValue = getOptionsXML();
	    if (null != attribValue) {
		buffer.append(attribValue);
	    }

	    buffer.append("</input>");
	} else {
	    buffer.append("/>");
	}

	return buffer.toString();
    }

    // Escapes characters that would break out of a quoted XML attribute.
    private static String escapeAttribute(String text) {
	// Replaces &, <, > and the double quote with their entity references and copies every other
	// character unchanged, so the value cannot end the quoted attribute early; e.g. 1<2 & "x"
	// becomes 1&lt;2 &amp; &quot;x&quot;.
	StringBuffer escaped = new StringBuffer();
	for (int i = 0; i < text.length(); i++) {
	    char c = text.charAt(i);
	    switch (c) {
	    case '&':
		escaped.append("&amp;");
		break;
	    case '<':
		escaped.append("&lt;");
		break;
	    case '>':
		escaped.append("&gt;");
		break;
	    case '"':
		escaped.append("&quot;");
		break;
	    default:
		escaped.append(c);
		break;
	    }
	}
	return escaped.toString();
    }

    // returns an XML representation for user list of options for the
    // "select" type.
    private String getOptionsXML() {
	// getOptions returns an empty array for non-select types, so the result is "" then; toXML
	// calls this only for select fields.
	StringBuffer buffer = new StringBuffer();
	QueryInfoOption[] qio = this.getOptions();

	if (qio != null && qio.length > 0) {
	    for (int i = 0; i < qio.length; i++) {
		buffer.append(qio[i].toXML());
	    }
	}

	return buffer.toString();
    }

    /**
     * Turns a type code back into the string written by toXML; any code without a case, including
     * TYPE_UNKNOWN, falls through to "text".
     */
    private String getTypeString(int type) {
	String result = null;

	switch (type) {
	case QueryInfo.TYPE_PASSWORD:
	    result = "password";
	    break;
	case QueryInfo.TYPE_RADIO:
	    result = "radio";
	    break;
	case QueryInfo.TYPE_CHECKBOX:
	    result = "checkbox";
	    break;
	case QueryInfo.TYPE_HIDDEN:
	    result = "hidden";
	    break;
	case QueryInfo.TYPE_FILE:
	    result = "file";
	    break;
	case QueryInfo.TYPE_SELECT:
	    result = "select";
	    break;
	case QueryInfo.TYPE_SUBMIT:
	    result = "submit";
	    break;
	case QueryInfo.TYPE_BUTTON:
	    result = "button";
	    break;
	case QueryInfo.TYPE_TEXT:
	default:
	    result = "text";
	    break;
	}

	return result;
    }

    /**
     * Accessor for the prompt field (property).
     *
     * @return the prompt field (property).
     */
    public String getPrompt() {
	return getAttribValue("prompt");
    }

    /**
     * Does nothing. The prompt is given by the DOM XML document.
     * @param prompt Not used.
     */
    public void setPrompt(String prompt) {
	// do nothing
    }

    /**
     * Is this object <b>requiered?</b>.
     *
     * @return <code>true</code> if this object is a required field in the
     *         form, <code>false</code> otherwise.
     */
    public boolean isRequired() {
	boolean result = false;
	// Same rule as mustVerify: only the exact lower-case "yes" marks the field as required.
	String required = getAttribValue("required");
	if (required != null && required.equals("yes")) {
	    result = true;
	}
	return result;
    }

    /**
     * Does nothing. This setting is nor dynamic but statically given by the DOM
     * XML document.
     *
     * @param required Not used.
     */
    public void setRequired(boolean required) {
	// do nothing
    }

    /**
     * Returns the <code>ldapMap</code> value from the DOM XML document.
     *
     * @return the value assigned to the <code>ldapMap</code> property.
     */
    public String getLDAPMap() {
	return getAttribValue("ldapMap");
    }

    /**
     * Returns the <code>ldapAttrType</code> value from the DOM XML document.
     *
     * @return the value assigned to the <code>ldapAttrType</code> property.
     */
    public int getLDAPAttrType() {

	// Maps the attribute's string to the integer codes createNewUser uses: MULTI_STRING gives 2,
	// STRING gives 1, BYTE_ARRAY gives 3. A missing or unrecognised attribute falls back to 1, the
	// STRING code.
	String str_ldapAttrType = getAttribValue("ldapAttrType");
	if (null != str_ldapAttrType) {
	    if (str_ldapAttrType.equals(LDAP_ATTR_TYPE_MULTI_STRING)) {
		return 2;
	    } else if (str_ldapAttrType.equals(LDAP_ATTR_TYPE_STRING)) {
		return 1;
	    } else if (str_ldapAttrType.equals(LDAP_ATTR_TYPE_BYTE_ARRAY)) {
		return 3;
	    }
	}

	// default is the STRING type
	return 1;
    }

    /**
     * Does nothing. The ldap map is statically set by the DOM XML document.
     *
     * @param ldapMap Not used.
     */
    public void setLDAPMap(String ldapMap) {
	// do nothing
    }

    /**
     * Does nothing. The size field property is statically set by the DOM XML
     * document.
     *
     * @param size Not used.
     */
    public void setSize(int size) {
	// do nothing
    }

    /**
     * Queries the DOM XML document for the size of a field.
     *
     * @return the size of the field as specified by the DOM XML document.
     */
    public int getSize() {
	int result = 0;
	// An absent attribute gives 0. A non-numeric one makes Integer.parseInt throw
	// NumberFormatException out of this getter and out of toXML.
	String size = getAttribValue("size");
	if (null != size) {
	    result = Integer.parseInt(size);
	}

	return result;
    }

    /**
     * Does nothing. The maximum length is statically set by the DOM XML
     * document.
     *
     * @param maxLength Not used.
     */
    public void setMaxLength(int maxLength) {
	// do nothing
    }

    /**
     * Queries the DOM XML document for the maximum length of a field or DOM
     * object.
     *
     * @return the maximum length as defined by the maxlength mnemonic in the
     *         DOM XML document.
     */
    public int getMaxLength() {
	int result = 0;
	// Same parsing rule as getSize: absent gives 0, non-numeric throws NumberFormatException.
	String maxLength = getAttribValue("maxlength");
	if (null != maxLength) {
	    result = Integer.parseInt(maxLength);
	}

	return result;
    }

    /**
     * Retrieves the value of an attribute.
     *
     * @param name
     *                the string key to the attribute.
     * @return the value of the attribute.
     */
    private String getAttribValue(String name) {
	// Reads from the element given to the constructor.
	return getAttribValue(theNode, name);
    }

    /**
     * Retrieves the value of an attribute.
     *
     * @param origNode
     *                the node holding the attribute.
     * @param origName
     *                the string key to the attribute.
     * @return a String containing the value of the attribute; or, if it does
     *         not exist, null.
     */
    public static String getAttribValue(Node origNode, String origName) {
	// Returns null rather than throwing when the node, the name, the attribute map or the
	// attribute is missing. Non-element nodes have no attribute map in DOM.
	// RegistrationGadget.loadCreationInfo also uses this method.
	String result = null;
	if (origNode != null && origName != null) {
	    NamedNodeMap attribs = origNode.getAttributes();
	    if (attribs != null) {
		Node nameNode = attribs.getNamedItem(origName);
		if (nameNode != null) {
		    // The value is read from the attribute node's first child rather than from the
		    // attribute node itself.
		    Node valueNode = nameNode.getFirstChild();
		    if (valueNode != null) {
			result = valueNode.getNodeValue();
		    }
		}
	    }
	}

	return result;
    }

    /***************************************************************************
     * Extracts the options of a <code>select</code> query info object. The
     * method iterates through each element child of the <code>select</code>
     * DOM node and constructs a new <code>QueryInfoOption</code> for each of
     * them. For other types an empty array is returned.
     *
     * @return an array of query info options that live as children to this
     *         query info object.
     **************************************************************************/
    public QueryInfoOption[] getOptions() {
	// The zero-length array serves both as the result for non-select fields and as the type hint
	// for toArray.
	QueryInfoOption[] result = new QueryInfoOption[0];

	if (getType() == QueryInfo.TYPE_SELECT) {
	    // Text nodes, such as whitespace between options, are skipped. Each element child,
	    // whatever its tag name, becomes one DOMNodeQueryInfoOption in document order.
	    NodeList children = theNode.getChildNodes();
	    if (children != null) {
		Vector tmpResult = new Vector();
		for (int i = 0; i < children.getLength(); i++) {
		    Node optionEntry = children.item(i);
		    if (optionEntry.getNodeType() == Node.ELEMENT_NODE) {
			QueryInfoOption currentOption = new DOMNodeQueryInfoOption(
				optionEntry);
			if (currentOption != null) {
			    tmpResult.add(currentOption);
			}
		    }
		}

		// The passed array has length 0, so toArray allocates a new one of the Vector's size; e.g.
		// two option elements give a QueryInfoOption[2].
		result = (QueryInfoOption[]) tmpResult.toArray(result);
	    }
	}

	return result;
    }
}
