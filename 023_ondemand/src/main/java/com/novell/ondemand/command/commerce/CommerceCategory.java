package com.novell.ondemand.command.commerce;

import com.novell.ondemand.command.CommerceConstants;

import java.io.Serializable;

/**
 * CommerceCategory stores information regarding a category
 * in CommerceCategoryContainer, object.
 * 
 */
public class CommerceCategory implements Serializable, CommerceConstants {

	private String cn = null;
	private String dn = null;

	private String displayName = null;
	private String image = null;
	private String description = null;
	
	private boolean createRights = false;

	/**
	 * CommerceCategory - default constructor.
	 */
	public CommerceCategory() {
	}

	/**
	 * CommerceCategory - constructor that takes in all the information of a commerce 
	 * category.
	 * 
	 * @param name		Full DN of the category.
	 * @param dispName	Display name.
	 * @param img		Image name.
	 * @param desc		Description.
	 * @param create	Create rights flag.
	 */
	public CommerceCategory(String name, String dispName, 
		String img, String desc, boolean create) {

		setCategoryName(name);
		setDisplayName(dispName);
		setImage(img);
		setDescription(desc);

		setCreateRightsFlag(create);		
	}

	/**
	 * setCategoryName - sets the cn and full name of the category passed in.
	 * 
	 * @param dn	Full DN for the category.
	 */
	public void setCategoryName(String dn) {
		this.dn = dn;
		cn = this.dn.substring(dn.indexOf("=") + 1, dn.indexOf(","));
	}
	
	/**
	 * getCategoryFullName - returns the full name of the category.
	 * 
	 * @return String of full name of this category.
	 */
	public String getCategoryFullName() {
		return dn;
	}

	/**
	 * getCategoryName - returns the CN for the category.
	 * 
	 * @return String of cn of this category.
	 */
	public String getCategoryName() {
		return cn;
	}

	/**
	 * setDisplayName - sets the display name for this category.
	 * 
	 * @param displayName	String for the new display name, defaults to the cn 
	 * 						if no value is passed in or blank.
	 */
	public void setDisplayName(String displayName) {
		this.displayName = displayName;
		
		if (this.displayName == null || this.displayName.length() == 0)
			this.displayName = new String(this.cn);
	}
	
	/**
	 * getDisplayName - returns the display name for this category.
	 * 
	 * @return String of display name of this category.
	 */
	public String getDisplayName() {
		return displayName;
	}

	/**
	 * setImage - sets the image name for the category.
	 * 
	 * @param img image name with no spaces (spaces are replaced with '_').
	 */
	public void setImage(String img) {
		image = img.replace(' ', '_');
	}
	
	/**
	 * getImage - return image value.
	 * 
	 * @return String of image name for the category.
	 */
	public String getImage() {
		return image;
	}

	/**
	 * setDescription - sets the category Description.
	 * 
	 * @param strDesc	String of the new description.
	 */
	public void setDescription(String strDesc) {
		if (strDesc == null) {
			description = "";
		} else {
			description = strDesc;
		}
	}
	
	/**
	 * getDescription - return description value.
	 * 
	 * @return String of the description for this category.
	 */
	public String getDescription() {
		return description;
	}

	/**
	 * setCreateRightsFlag - sets the flag for create rights on this category.
	 * 
	 * @param bCreateRight	Flag true means create rights are there.
	 */
	public void setCreateRightsFlag(boolean bCreateRight) {
		createRights = bCreateRight;
	}
	
	/**
	 * isCreateRightsAvailable - return value for the flag that tells us if the user
	 * has access to create new items in this category.
	 * 
	 * @return boolean value of create rights for this category.
	 */
	public boolean isCreateRightsAvailable() {
		return createRights;
	}

	public String getCommerceCategoryXML() {
		StringBuffer sbCategory = new StringBuffer("<CommerceCategory Name=\"");
		
		sbCategory.append(escapeXml(cn) + "\">\n");

		sbCategory.append("  <packageName>" + escapeXml(dn) + "</packageName>\n");
		sbCategory.append("  <description>" + escapeXml(description) + "</description>\n");
		sbCategory.append("  <displayName>" + escapeXml(displayName) + "</displayName>\n");
		sbCategory.append("  <image>" + escapeXml(image) + "</image>\n");
		sbCategory.append("  <createRights>" + createRights + "</createRights>\n");

		sbCategory.append("</CommerceCategory>");

		return sbCategory.toString();
	}

	private static String escapeXml(String s) {
		if (s == null)
			return null;
		StringBuffer sb = new StringBuffer(s.length());
		for (int i = 0; i < s.length(); i++) {
			char c = s.charAt(i);
			switch (c) {
				case '&': sb.append("&amp;"); break;
				case '<': sb.append("&lt;"); break;
				case '>': sb.append("&gt;"); break;
				case '"': sb.append("&quot;"); break;
				case '\'': sb.append("&apos;"); break;
				default: sb.append(c);
			}
		}
		return sb.toString();
	}
}
