/*
 * Describes one field of the registration form: how it is rendered (HTML type, size, maximum
 * length, prompt, select options), how a submitted value is checked (required, cross-check against
 * a confirmation value), and which LDAP attribute and attribute type receive the value when the
 * user is created. RegistrationGadget works only through this interface: it calls verify and
 * validate for every field, reads getValue, getLDAPMap and getLDAPAttrType to build the directory
 * entry, and writes toXML into the form. The TYPE_ constants are the codes getType returns and
 * toXML turns back into type strings.
 */
package com.novell.nps.gadgets.registration;

/**
 * Represents the information gathered at user creation time for one field of the
 * registration form.
 */
public interface QueryInfo {

    /**
     * Constant that represents this object has an unknown HTML type.
     */
    static final int TYPE_UNKNOWN  = 0;

    /**
     * Constant that represents this object has an HTML text type.
     */
    static final int TYPE_TEXT     = 1;

    /**
     * Constant that represents this object has an HTML password type.
     */
    static final int TYPE_PASSWORD = 2;

    /**
     * Constant that represents this object has an HTML radio button type.
     */
    static final int TYPE_RADIO    = 3;

    /**
     * Constant that represents this object has an HTML checkbox type.
     */
    static final int TYPE_CHECKBOX = 4;

    /**
     * Constant that represents this object has an hidden HTML type.
     */
    static final int TYPE_HIDDEN   = 5;

    /**
     * Constant that represents this object has a file selection HTML type.
     */
    static final int TYPE_FILE     = 6;

    /**
     * Constant that represents this object has an HTML select type.
     */
    static final int TYPE_SELECT   = 7;

    /**
     * Constant that represents this object has an HTML submit button type.
     */
    static final int TYPE_SUBMIT   = 8;

    /**
     * Constant that represents this object has an HTML button type.
     */
    static final int TYPE_BUTTON   = 9;

    /**
     * Retrieves the name for the DOM object.
     * @return the name of this node.
     */
    public String   getName();

    /**
     * Allows a name change for this DOM node.
     * @param name the new name for this DOM node.
     */
    public void     setName(String name);

    /**
     * Allows a change of the contents of the DOM node.
     * @param value the new value for this node.
     */
    public void     setValue(Object value);

    /**
     * Retrieves the value of the DOM node.
     * @return the value of the DOM node.
     */
    public Object   getValue();

    /**
     * Find's out if the content of this node must be verified.
     * @return <code>true</code> edit checking is enabled, <code>false</code> otherwise.
     */
    public boolean  mustVerify();

    /**
     * Allows one to change the check status of the DOM node.
     * @param mustVerify <code>true</code> to enable verification, <code>false</code> to disable verification.
     */
    public void     setVerify(boolean mustVerify);

    /**
     * Instructs the QueryInfo object to validate the contents of the node given a new value.
     *
     * @param value the value to validate the node with.
     * @return <code>true</code> if the value is valid, <code>false</code> otherwise.
     */
    public boolean  validate(String value);

    /**
     * Cross checks a value against its confirmation value.
     * @param value the value to check.
     * @param original the confirmation value to check against.
     * @return <code>true</code> if validation succeeds, <code>false</code> otherwise.
     */
    public boolean  verify(String value, String original);

    /**
     * Returns the HTML type fo the DOM node.
     * @return the HTML type of the DOM node as one of the static constants in the interface
     where the type is one of <code>TYPE_UNKNOWN</code>, <code>TYPE_TEXT</code>,
     <code>TYPE_PASSWORD</code>, <code>TYPE_RADIO</code>, <code>TYPE_CHECKBOX</code>, <code>TYPE_HIDDEN</code>, <code>TYPE_FILE</code>,
     <code>TYPE_SELECT</code>, <code>TYPE_SUBMIT</code>, or <code>TYPE_BUTTON</code>.
     */
    public int      getType();

    /**
     * Specfies the HTML type fo the DOM node.
     * @param type one of the static constants in the interface where the type
     is one of <code>TYPE_UNKNOWN</code>, <code>TYPE_TEXT</code>,
     <code>TYPE_PASSWORD</code>, <code>TYPE_RADIO</code>, <code>TYPE_CHECKBOX</code>, <code>TYPE_HIDDEN</code>, <code>TYPE_FILE</code>,
     <code>TYPE_SELECT</code>, <code>TYPE_SUBMIT</code>, or <code>TYPE_BUTTON</code>.
     */
    public void     setType(int type);

    /**
     * Returns an XML representation for the node and wraps it in <input> tags.
     * @return A string representation of the DOM node and <code>QueryInfo</code> object.
     */
    public String   toXML();

    /**
     * Obtains the prompt value for the text entry field.
     * @return the prompt string for this node.
     */
    public String   getPrompt();

    /**
     * Allows one to set the prompt for the text entry field.
     * @param prompt the new prompt for this node.
     */
    public void     setPrompt(String prompt);

    /**
     * Finds out if this field is a required field for user creation.
     * @return <code>true</code> if this field must be filled in,
     <code>false</code> otherwise.
     */
    public boolean  isRequired();

    /**
     * Specifies the value of the required field.
     */
    public void     setRequired(boolean required);

    /**
     * Finds out if there is an associated LDAP attribute for this DOM node.
     * @return the name of the associated LDAP attribute
     */
    public String   getLDAPMap();

    /**
     * Finds out the type of the associated LDAP attribute for this DOM node.
     * @return the type of the associated LDAP attribute
     */
    public int   getLDAPAttrType();

    /**
     * Allows one to set the LDAP map value.
     */
    public void     setLDAPMap(String newLDAP);

    /**
     * In DOMNodeQueryInfo this does nothing, because the size comes from the field's definition
     * element.
     */
    public void     setSize(int size);
    /**
     * Returns 0 when no size is defined; DOMNodeQueryInfo.toXML writes a size attribute only for
     * values above 0.
     */
    public int      getSize();

    /**
     * Like setSize, a no-op in DOMNodeQueryInfo.
     */
    public void     setMaxLength(int max);
    /**
     * Follows the same rule as getSize: 0 means no maxlength attribute is written by toXML, and a
     * non-numeric definition makes DOMNodeQueryInfo throw NumberFormatException.
     */
    public int      getMaxLength();

    /**
     * Only fields of TYPE_SELECT have options; DOMNodeQueryInfo returns an empty array, never
     * null, for every other type, and builds a fresh array on each call.
     */
    public QueryInfoOption[] getOptions();

    /**
     * DOMNodeQueryInfo ignores the argument.
     */
    public void     setPriority(String priority);
    /**
     * Returns null when the field has no priority; DOMNodeQueryInfo copies a non-null value
     * unchanged into the priority attribute of toXML.
     */
    public String   getPriority();
}
