<?xml version="1.0" encoding="UTF-8"?>
<!-- DynamicGroupAdmin, the Dynamic Groups task of the AdminGadget: the groups by category,
     creating, editing (properties, portals, categories, members), deleting a group, the filter
     test and the category list. Forms post dynamic_group_action = the state's name and the
     buttons and fields its processRequest reads. -->
<xsl:stylesheet version="1.0" xmlns:xsl="http://www.w3.org/1999/XSL/Transform">
  <xsl:template match="com.novell.nps.gadgets.admin.DynamicGroupAdmin">
    <xsl:apply-templates select="com.novell.nps.ErrorMessage"/>
    <xsl:for-each select="*[not(self::com.novell.nps.ErrorMessage or self::Breadcrumb or self::LastBreadcrumb)]">
      <form method="post" action="portal">
        <input type="hidden" name="GI_ID" value="{ancestor::Gadget[1]/@id}"/>
        <input type="hidden" name="dynamic_group_action" value="{local-name()}"/>
        <xsl:if test="FDN"><h3><xsl:value-of select="Name"/></h3><xsl:if test="Description"><p><xsl:value-of select="Description"/></p></xsl:if></xsl:if>
        <xsl:choose>
          <xsl:when test="self::ConfigureDynamicGroups">
            <select name="CategoryList">
              <xsl:for-each select="Category"><option value="{ID}"><xsl:if test="@Selected"><xsl:attribute name="selected">selected</xsl:attribute></xsl:if><xsl:value-of select="Name"/></option></xsl:for-each>
            </select>
            <input type="submit" name="go" value="{$lang.dynamicgroupadmin.go}"/><br/>
            <xsl:for-each select="DynamicGroup">
              <label><input type="radio" name="SelectedDynamicGroup" value="{FDN}"><xsl:if test="@Selected"><xsl:attribute name="checked">checked</xsl:attribute></xsl:if></input>
                <xsl:value-of select="Name"/><xsl:if test="Description"> - <xsl:value-of select="Description"/></xsl:if></label><br/>
            </xsl:for-each>
            <input type="submit" name="Create" value="{$lang.dynamicgroupadmin.create}"/>
            <input type="submit" name="Edit" value="{$lang.dynamicgroupadmin.edit}"/>
            <input type="submit" name="Delete" value="{$lang.dynamicgroupadmin.delete}"/>
            <input type="submit" name="EditCategories" value="{$lang.dynamicgroupadmin.categories}"/>
          </xsl:when>
          <xsl:when test="self::CreateDynamicGroupObject or self::EditDynamicGroupObjectProperties">
            <label><xsl:value-of select="$lang.dynamicgroupadmin.name"/> <input type="text" name="Name" value="{Name}"/></label><br/>
            <label><xsl:value-of select="$lang.dynamicgroupadmin.description"/> <input type="text" name="Description" value="{Description}"/></label><br/>
            <label><xsl:value-of select="$lang.dynamicgroupadmin.filter"/> <input type="text" name="FilterString" value="{FilterString | QueryString/FilterString}"/></label>
            <label><xsl:value-of select="$lang.dynamicgroupadmin.container"/> <input type="text" name="Container" value="{Container | QueryString/Container}"/></label>
            <input type="submit" name="FilterWizard" value="{$lang.dynamicgroupadmin.test}"/><br/>
            <xsl:choose>
              <xsl:when test="self::CreateDynamicGroupObject">
                <select name="CategoryList">
                  <option value=""/>
                  <xsl:for-each select="Category"><option value="{Name}"><xsl:if test="@Selected"><xsl:attribute name="selected">selected</xsl:attribute></xsl:if><xsl:value-of select="DisplayName"/></option></xsl:for-each>
                </select>
                <input type="submit" name="Create" value="{$lang.dynamicgroupadmin.create}"/>
              </xsl:when>
              <xsl:otherwise>
                <xsl:choose>
                  <xsl:when test="@advanced"><input type="submit" name="basic" value="{$lang.dynamicgroupadmin.basic}"/></xsl:when>
                  <xsl:otherwise><input type="submit" name="advanced" value="{$lang.dynamicgroupadmin.advanced}"/></xsl:otherwise>
                </xsl:choose>
                <input type="submit" name="Continue" value="{$lang.dynamicgroupadmin.ok}"/>
              </xsl:otherwise>
            </xsl:choose>
            <input type="submit" name="Cancel" value="{$lang.dynamicgroupadmin.cancel}"/>
          </xsl:when>
          <xsl:when test="self::EditDynamicGroupObject">
            <xsl:for-each select="PortalDN"><label><input type="radio" name="SelectedPCO" value="{.}"/> <xsl:value-of select="."/></label><br/></xsl:for-each>
            <input type="submit" name="Save" value="{$lang.dynamicgroupadmin.save}"/>
            <input type="submit" name="EditProperties" value="{$lang.dynamicgroupadmin.properties}"/>
            <input type="submit" name="AddPCO" value="{$lang.dynamicgroupadmin.add}"/>
            <input type="submit" name="RemovePCO" value="{$lang.dynamicgroupadmin.remove}"/>
            <input type="submit" name="Categories" value="{$lang.dynamicgroupadmin.categories}"/>
            <input type="submit" name="ViewMembership" value="{$lang.dynamicgroupadmin.members}"/>
            <input type="submit" name="Cancel" value="{$lang.dynamicgroupadmin.cancel}"/>
          </xsl:when>
          <xsl:when test="self::AddPCOToDynamicGroupObject">
            <select name="SelectedPCO"><xsl:for-each select="PortalDN"><option value="{.}"><xsl:value-of select="."/></option></xsl:for-each></select>
            <input type="submit" name="Add" value="{$lang.dynamicgroupadmin.add}"/>
            <input type="submit" name="Cancel" value="{$lang.dynamicgroupadmin.cancel}"/>
          </xsl:when>
          <xsl:when test="self::RemovePCOFromDynamicGroupObject or self::DeleteDynamicGroupObject">
            <xsl:for-each select="SelectedPCO | PortalDN"><p><xsl:value-of select="."/></p></xsl:for-each>
            <input type="submit" name="{substring(local-name(), 1, 6)}" value="{$lang.dynamicgroupadmin.ok}"/>
            <input type="submit" name="Cancel" value="{$lang.dynamicgroupadmin.cancel}"/>
          </xsl:when>
          <xsl:when test="self::EditDynamicGroupFilter">
            <label><xsl:value-of select="$lang.dynamicgroupadmin.filter"/> <input type="text" name="FilterString" value="{FilterString}"/></label><br/>
             <label><xsl:value-of select="$lang.dynamicgroupadmin.container"/> <input type="text" name="Container" value="{TestContainer}"/></label>
            <input type="submit" name="TestFilterString" value="{$lang.dynamicgroupadmin.test}"/>
            <ul><xsl:for-each select="SearchMatch"><li><xsl:value-of select="."/></li></xsl:for-each></ul>
            <p><xsl:value-of select="SearchIdentity"/></p>
            <input type="submit" name="OK" value="{$lang.dynamicgroupadmin.ok}"/>
            <input type="submit" name="Cancel" value="{$lang.dynamicgroupadmin.cancel}"/>
          </xsl:when>
          <xsl:when test="self::EditViewMembership">
            <ul><xsl:for-each select="SearchMatch"><li><xsl:value-of select="."/></li></xsl:for-each></ul>
            <input type="submit" name="Close" value="{$lang.dynamicgroupadmin.ok}"/>
          </xsl:when>
          <xsl:when test="self::EditCategories">
            <select name="CurrentCategoryList" multiple="multiple"><xsl:for-each select="Category"><option value="{Name}"><xsl:value-of select="DisplayName"/></option></xsl:for-each></select>
            <input type="submit" name="add" value="&lt;-"/>
            <input type="submit" name="remove" value="-&gt;"/>
            <select name="AvailableCategoryList" multiple="multiple"><xsl:for-each select="AvailableCategory"><option value="{Name}"><xsl:value-of select="DisplayName"/></option></xsl:for-each></select>
            <input type="submit" name="OK" value="{$lang.dynamicgroupadmin.ok}"/>
            <input type="submit" name="cancel" value="{$lang.dynamicgroupadmin.cancel}"/>
          </xsl:when>
          <xsl:when test="self::Categories">
            <select name="CategoryList" multiple="multiple"><xsl:for-each select="Category"><option value="{Name}"><xsl:value-of select="DisplayName"/></option></xsl:for-each></select>
            <input type="submit" name="create" value="{$lang.dynamicgroupadmin.create}"/>
            <input type="submit" name="rename" value="{$lang.dynamicgroupadmin.rename}"/>
            <input type="submit" name="delete" value="{$lang.dynamicgroupadmin.delete}"/>
            <input type="submit" name="save" value="{$lang.dynamicgroupadmin.save}"/>
            <input type="submit" name="cancel" value="{$lang.dynamicgroupadmin.cancel}"/>
          </xsl:when>
          <xsl:when test="self::CategoriesCreate or self::CategoriesRename">
            <input type="text" name="category" value="{Category}"/>
            <input type="submit" name="ok" value="{$lang.dynamicgroupadmin.ok}"/>
            <input type="submit" name="cancel" value="{$lang.dynamicgroupadmin.cancel}"/>
          </xsl:when>
          <xsl:when test="self::CategoriesSuccess">
            <input type="submit" name="ok" value="{$lang.dynamicgroupadmin.ok}"/>
          </xsl:when>
          <xsl:otherwise>
            <p><xsl:value-of select="$lang.dynamicgroupadmin.saved"/></p>
            <input type="submit" name="OK" value="{$lang.dynamicgroupadmin.ok}"/>
            <xsl:if test="self::SavedCreatedDynamicGroupObject"><input type="submit" name="Edit" value="{$lang.dynamicgroupadmin.edit}"/></xsl:if>
          </xsl:otherwise>
        </xsl:choose>
      </form>
    </xsl:for-each>
  </xsl:template>
</xsl:stylesheet>
