/*
 * Holds one access-control entry as rights, type, object name and attribute. The entry is parsed
 * from, and written back to, a "#"-separated string of the form rights#type#object#attribute.
 */
package com.novell.nps.configManager;

import java.util.StringTokenizer;

public class ACL {

    private String m_sObjectName = null; 
    private String m_sAttribute = null;
    private String m_sType = null; // Entry or Subtree
    private int m_iRights = 0; // Bit values

    public final static String TYPE_ENTRY = "entry";
    public final static String TYPE_SUBTREE = "subtree";

	/*
	 *  Default constructor.
	 */
	public ACL() {
	}

    /**
     * Parses sACL; the rights field must be a decimal integer, or Integer.parseInt throws
     * NumberFormatException.
     */
    public ACL(String sACL) {

        String sTemp = null;

        StringTokenizer st = new StringTokenizer(sACL, "#");

        int i; 
        // Exactly four non-empty tokens are assigned in order. StringTokenizer skips empty tokens,
        // so "7#entry##*" yields three tokens and falls to the else branch.
        if (st.countTokens() == 4) {
            i = 0;
            while (st.hasMoreTokens()) {
                sTemp = st.nextToken();
		        switch (i) {
		            case 0: m_iRights = Integer.parseInt(sTemp); break;
		            case 1: m_sType = sTemp; break;
		            case 2: m_sObjectName = sTemp; break;
		            case 3: m_sAttribute = sTemp; break;
		            default: break;
		        }
                i++;
    		}
        }
        else {
	
            // Format is <rights>#<ACLType>#<object>#<attribute>
            // such as 7#entry#ou=someone#*
            int iIndex = sACL.indexOf('#');
            // This branch takes rights and type from the first two '#' and the attribute from
            // after the last one, leaving everything between as the object name. So
            // "7#entry#ou=a#b#*" gives rights 7, type "entry", object "ou=a#b" and attribute "*".
            // At least three '#' are needed, or a substring call throws.
            sTemp = sACL.substring(0, iIndex);
            m_iRights = Integer.parseInt(sTemp);
            int iIndex2 = sACL.indexOf('#', iIndex + 1);
            m_sType = sACL.substring(iIndex + 1, iIndex2);

            iIndex = sACL.lastIndexOf('#');
            m_sAttribute = sACL.substring(iIndex + 1);

            m_sObjectName = sACL.substring(iIndex2 + 1, iIndex);
        }
    }

    // returns a string in the format the 
    // conforms to the schema
    public String toString() {

        // A null field is written as the text "null", so only a fully set ACL comes back unchanged
        // through the constructor.
        StringBuffer sb = new StringBuffer();
        sb.append(m_iRights);
        sb.append("#");
        sb.append(m_sType);
        sb.append("#");
        sb.append(m_sObjectName);
        sb.append("#");
        sb.append(m_sAttribute);
        return sb.toString();
    }

    public String getObjectName() {
        return m_sObjectName;
    }

    public void setObjectName(String sObjectName) {
        m_sObjectName = sObjectName;
    }

    public String getAttribute() {
        return m_sAttribute;
    }

    public void setAttribute(String sAttribute) {
        m_sAttribute = sAttribute;
    }

    public String getType() {
        return m_sType;
    }

    // TODO: Add validation.
    public void setType(String sType) {
        m_sType = sType;
    }

    public int getRights() {
        return m_iRights;
    }

    public void setRights(int iRights) {
        m_iRights = iRights;
    }
}
