package com.novell.ondemand.command.commerce;

/**
 * CommerceCompany stores the location of a company and the DN of its
 * service object.
 */
public class CommerceCompany {

    String companyLocation = null;
    String companiesServiceObjectDN = null;

    CommerceCompany () {
    
    }

    public void setCompanyLocation (String companyLocation) {
        this.companyLocation = companyLocation;
    }
   
    public void setServiceObjectDN (String companiesServiceObjectDN) {
        this.companiesServiceObjectDN = companiesServiceObjectDN;
    }

    public String getCompanyLocation () {
        return companyLocation; 
    }

    public String getServiceObjectDN (){
        return companiesServiceObjectDN;
    }

}
