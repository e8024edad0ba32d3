/*
 * Holds the string constants of the Kerberos snap-in: the resource bundle name, localization keys
 * for error, title and success messages, and keys used in request or result maps. KerberosUtil's
 * message helpers pass the bundle name and such keys to eMFrameUtils.getLocalizedString. Its
 * setErrorMsg writes the GeneralMsg keys into a Properties object. The class holds no state and no
 * logic.
 */
package com.novell.nps.kerberos;

/**
 * Final and holding only static String constants, so callers refer to them as
 * KerberosPluginConstants.NAME.
 */
public final class KerberosPluginConstants {

	/**
	 * Bundle base name that every KerberosUtil message helper passes to getLocalizedString.
	 * PROPERTIES below holds the same value, so changing only one makes the two point at different
	 * bundles.
	 */
	public static final String KERBEROS_RESOURCES = "templates.KerberosResources";
	/**
	* Kerberos error constants
	**/
	public static final String KERBEROS_ERR_ERROR = "Error";
	public static final String KERBEROS_ERR_NOERROR = "NoError";   
	/**
	* The frequently used error constants of Kerberos snapin servlet.
	*/
    public static final String ERR_EXCEPTION = "KerberosSnapin.Err.Exception";
    /**
     * Values are localization keys of the form KerberosSnapin.<kind>.<name>. The helpers resolve
     * such ids against KERBEROS_RESOURCES, so a renamed value needs a matching entry in that
     * bundle.
     */
    public static final String ERR_NO_CONTEXT = "KerberosSnapin.Err.NoContext";
    public static final String ERR_NO_DN = "KerberosSnapin.Err.NoDN";
    public static final String ERR_BAD_ADDR_FORMAT = "KerberosSnapin.Err.BadAddress";
    public static final String ERR_NO_POLICY = "KerberosSnapin.Err.NoPolicy";
    public static final String ERR_BAD_POLICY = "KerberosSnapin.Err.PolicySyntax";
    public static final String ERR_NO_POLICY_DIR = "KerberosSnapin.Err.MissingPolicyDir";
    public static final String ERR_NO_POLICY_FILE = "KerberosSnapin.Err.MissingPolicyFile";
    public static final String ERR_OBJECT_NOT_FOUND = "KerberosSnapin.Err.ObjectNotFound";
    public static final String ERR_CONTAINER_NOT_FOUND = "KerberosSnapin.Err.ContainerNotFound";
    public static final String ERR_INVALID_OBJ_TYPE = "KerberosSnapin.Err.InvalidObjectType";
    /**
     * Text resolved from these keys can go to KerberosUtil.setLocalSuccessMsg, which takes an
     * already localized string rather than a key.
     */
    public static final String SUCCESS_OBJ_DELETED = "KerberosSnapin.Success.ObjectDeleted";
    public static final String SUCCESS_OBJ_CREATED= "KerberosSnapin.Success.ObjectCreated";
    public static final String SUCCESS_SCHEMA_ADDED= "KerberosSnapin.Success.SchemaAdded";
    public static final String SUCCESS_SCHEMA_REMOVED= "KerberosSnapin.Success.SchemaRemoved";
    /**
     * Title keys pair with an ERR_ body key in the two-id helpers. For example,
     * setLocalErrorMsg(props, ERR_TITLE_CANT_READ_ATTRS, ERR_NO_DN, context) stores the localized
     * title under KerberosSnapin.ErrorTitle and the body under KerberosSnapin.ErrorMsg.
     */
    public static final String ERR_TITLE_CANT_READ_OBJECTS= "KerberosSnapin.ErrTitle.CantReadObjects";
    public static final String ERR_TITLE_CANT_READ_ATTRS= "KerberosSnapin.ErrTitle.CantReadAttrs";
    public static final String ERR_TITLE_CANT_SAVE_ATTRS= "KerberosSnapin.ErrTitle.CantSaveAttrs";
    public static final String ERR_TITLE_CANT_EXECUTE= "KerberosSnapin.ErrTitle.CantExeServlet";
    public static final String ERR_TITLE_CANT_INIT= "KerberosSnapin.ErrTitle.CantInitServlet";
    public static final String ERR_TITLE_CANT_UPDATE_PROPERTIES= "KerberosSnapin.ErrTitle.CantWriteProps";
    public static final String ERR_TITLE_CANT_CHECK_POLICY= "KerberosSnapin.ErrTitle.CantCheckPolicy";
    public static final String ERR_TITLE_CANT_SAVE_POLICIES= "KerberosSnapin.ErrTitle.CantSavePolicy";
    public static final String ERR_TITLE_CANT_LOAD_POLICIES= "KerberosSnapin.ErrTitle.CantLoadPolicyFiles";
    public static final String ERR_TITLE_DELETE_FAILED= "KerberosSnapin.ErrTitle.DeleteFailed";
    public static final String ERR_TITLE_CREATE_FAILED= "KerberosSnapin.ErrTitle.CreateFailed";
	    public static final String ERR_TITLE_ADD_SCHEMA_FAILED= "KerberosSnapin.ErrTitle.AddSchemaFailed";
    public static final String ERR_TITLE_REMOVE_SCHEMA_FAILED= "KerberosSnapin.ErrTitle.RemoveSchemaFailed";
    public static final String ERR_TITLE_READ_SCHEMA_FAILED= "KerberosSnapin.ErrTitle.UnableToReadSchemaDefs";
	/**
	 * Name of the properties (resource bundle) file.
	 */
	public static final String PROPERTIES = "templates.KerberosResources";
	/**
	 * Keys for the command options, strings and vector.
	 */
	public static final String KEY_CMD_OPTIONS = "KerberosSnapinConstants.Options";
	public static final String KEY_CMD_CHECK_POLICY = "KerberosSnapinConstants.CheckPolicy";
	public static final String KEY_ALLPOLICIES = "KerberosSnapinConstants.AllPolicies";
	public static final String KEY_DELIMITER = "KerberosSnapinConstants.Delimiter";
	public static final String KEY_TEST_POLICY = "KerberosSnapinConstants.TestPolicy";
	public static final String KEY_POLICYCOUNT = "KerberosSnapinConstants.PolicyCount";
	public static final String KEY_POLICYFILE_LIST = "KerberosSnapinConstants.PolicyFileList";
	public static final String A_POLICY = "KerberosSnapinConstants.A_POLICY";
	public static final String A_MEMBER = "KerberosSnapinConstants.A_MEMBER";
	public static final String C_REALM_CONTAINER = "KerberosSnapinConstants.C_REALM_CONTAINER";
	/**
	 * KerberosUtil.setErrorMsg always puts GENMSG_ERROR under KEY_GENERALMSG_MODE. It puts the
	 * title and body under these keys only when each value is non-null, so a null leaves any
	 * earlier entry in place.
	 */
	public static final String KEY_GENERALMSG_TITLE = "GeneralMsg.MsgTitle";
	public static final String KEY_GENERALMSG_MSGBODY = "GeneralMsg.MsgBody";
	public static final String KEY_GENERALMSG_DETAILS = "GeneralMsg.MsgDetails";
	public static final String KEY_GENERALMSG_MODE = "GeneralMsg.Mode";
	/**
	 * Equal to the literal mode string that setEMFrameErrorMsg hands to eMFrameUtils.setMessage.
	 */
	public static final String GENMSG_ERROR = "error";


}
