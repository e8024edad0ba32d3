/*
 * Collects string constants for sessions: attribute IDs, session type names, provider names paired
 * with initial-session class names, and environment keys. LOOKUP_DOMAIN, DOMAIN_ADDRESS and the
 * TREE and SERVER types repeat exactly the strings held in Xplat.
 */
package com.novell.service.session.xplat;

public class XplatSession {

    public final static String PROVIDER_NAME_ATTR_ID  = "SESSION_PROVIDER";
    public final static String SESSION_STATE_ATTR_ID = "SESSION_STATE";
    /**
     * XplatSessionState.getAttributes() always adds this attribute, and it is filled by
     * getDomainName.
     */
    public final static String DOMAIN_NAME_ATTR_ID = "DOMAIN_NAME";
    public final static String SESSION_TYPE_ATTR_ID = "SESSION_TYPE";

    public final static String MANAGER_SESSION_TYPE = "SESSION_MANAGER";
    public final static String INITIAL_SESSION_TYPE = "INITIAL_SESSION";

    public final static String IS_REAL_ATTR_ID = "IS_REAL";
    public final static String IS_AUTHENTICATED_ATTR_ID = "IS_AUTHENTICATED_STATE";
    public final static String USER_NAME_ATTR_ID = "USER_NAME";
    public final static String BINDERY_PROVIDER_NAME = "BINDERY";
    /**
     * A class name held as text, so it has to be kept in step with the class's real name by hand.
     * The same applies to NDS_INITIAL_SESSION.
     */
    public final static String BINDERY_INITIAL_SESSION = "com.novell.service.session.bindery.BinderyInitialSession";

    public final static String TREE_NAME_ATTR_ID = "TREE_NAME";
    public final static String NDS_PROVIDER_NAME = "NDS";
    public final static String NDS_INITIAL_SESSION = "com.novell.service.session.nds.NDSInitialSession";

    public final static String LOOKUP_DOMAIN = "com.novell.service.session.xplat.LookupDomain";
    public final static String DOMAIN_ADDRESS = "com.novell.service.session.xplat.DomainAddress";

    public static final String TREE_SESSION_TYPE = "TREE";
    public static final String SERVER_SESSION_TYPE = "SERVER";
}
