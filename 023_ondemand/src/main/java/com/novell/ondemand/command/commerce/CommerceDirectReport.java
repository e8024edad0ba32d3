/*
 * Serializable value holder for one direct report: a distinguished name, first and last names and
 * a disabled flag, filled either through the four-argument constructor or through the setters one
 * at a time.
 */
package com.novell.ondemand.command.commerce;

import java.io.Serializable;

/**
 * holds direct report for commerce.
 */

public class CommerceDirectReport implements Serializable {

    private String dn = null;
    private String firstName = null;
    private String lastName = null;
    private boolean disabled = false;

    public CommerceDirectReport() {}
    
    /**
     * Routes each argument through its setter, so the boolean passed as isDisabled is stored in
     * the disabled field that isUserDisabled reads back.
     */
    public CommerceDirectReport(String dn, String firstName, String lastName, boolean isDisabled) {
        
        setDirectReportName(dn);
        setFirstName(firstName);
        setLastName(lastName);
        setUserEnabledFlag(isDisabled);
        
    }

    public void setDirectReportName(String dn) {
        this.dn = dn;
    }
    
    public String getDirectReportName() {
        return dn;
    }
    
    public void setFirstName(String fName) {
        firstName = fName;
    }
    
    public String getFirstName() {
        return firstName;
    }
    
    public void setLastName(String lName) {
        lastName = lName;
    }
    
    public String getLastName() {
        return lastName;
    }
    
    public void setUserEnabledFlag(boolean flag) {
        disabled = flag;
    }
    
    public boolean isUserDisabled() {
        return disabled;
    }
}
