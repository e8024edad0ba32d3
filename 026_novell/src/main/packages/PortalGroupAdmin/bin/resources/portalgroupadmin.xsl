<?xml version="1.0" encoding="UTF-8"?>
<!-- PortalGroupAdmin, the Portal Groups task of the AdminGadget: the groups by category, creating,
     editing (properties, portals, categories), deleting a group, the filter test (also the
     elements PortalGroupAdminFilter writes) and the category list. Forms post
     portal_group_action = the state's name and the buttons and fields its processRequest reads. -->
<xsl:stylesheet version="1.0" xmlns:xsl="http://www.w3.org/1999/XSL/Transform">
  <xsl:template match="com.novell.nps.gadgets.admin.PortalGroupAdmin">
    <xsl:apply-templates select="com.novell.nps.ErrorMessage"/>
    <xsl:for-each select="*[not(self::com.novell.nps.ErrorMessage or self::Breadcrumb or self::LastBreadcrumb)]">
      <form method="post" action="portal">
        <input type="hidden" name="GI_ID" value="{ancestor::Gadget[1]/@id}"/>
        <input type="hidden" name="portal_group_action" value="{local-name()}"/>
        <xsl:if test="FDN"><h3><xsl:value-of select="Name"/></h3><xsl:if test="Description"><p><xsl:value-of select="Description"/></p></xsl:if></xsl:if>
        <xsl:choose>
          <xsl:when test="self::ConfigurePortalGroups">
            <select name="CategoryList">
              <xsl:for-each select="Category"><option value="{ID}"><xsl:if test="@Selected"><xsl:attribute name="selected">selected</xsl:attribute></xsl:if><xsl:value-of select="Name"/></option></xsl:for-each>
            </select>
            <input type="submit" name="go" value="{$lang.portalgroupadmin.go}"/><br/>
            <xsl:for-each select="PortalGroup">
              <label><input type="radio" name="SelectedPortalGroup" value="{FDN}"><xsl:if test="@Selected"><xsl:attribute name="checked">checked</xsl:attribute></xsl:if></input>
                <xsl:value-of select="Name"/><xsl:if test="Description"> - <xsl:value-of select="Description"/></xsl:if></label><br/>
            </xsl:for-each>
            <input type="submit" name="Create" value="{$lang.portalgroupadmin.create}"/>
            <input type="submit" name="Edit" value="{$lang.portalgroupadmin.edit}"/>
            <input type="submit" name="Delete" value="{$lang.portalgroupadmin.delete}"/>
            <input type="submit" name="EditCategories" value="{$lang.portalgroupadmin.categories}"/>
          </xsl:when>
          <xsl:when test="self::CreatePortalGroupObject or self::EditPortalGroupObjectProperties">
            <label><xsl:value-of select="$lang.portalgroupadmin.name"/> <input type="text" name="Name" value="{Name}"/></label><br/>
            <label><xsl:value-of select="$lang.portalgroupadmin.description"/> <input type="text" name="Description" value="{Description}"/></label><br/>
            <label><xsl:value-of select="$lang.portalgroupadmin.filter"/> <input type="text" name="FilterString" value="{FilterString}"/></label>
            <input type="submit" name="FilterWizard" value="{$lang.portalgroupadmin.test}"/><br/>
            <xsl:choose>
              <xsl:when test="self::CreatePortalGroupObject">
                <select name="CategoryList">
                  <option value=""/>
                  <xsl:for-each select="Category"><option value="{Name}"><xsl:if test="@Selected"><xsl:attribute name="selected">selected</xsl:attribute></xsl:if><xsl:value-of select="DisplayName"/></option></xsl:for-each>
                </select>
                <input type="submit" name="Create" value="{$lang.portalgroupadmin.create}"/>
              </xsl:when>
              <xsl:otherwise>
                <label>HostName <input type="text" name="HostName" value="{HostName}"/></label><br/>
                <label>UserName <input type="text" name="UserName" value="{UserName}"/></label><br/>
                <label>Password <input type="password" name="Password" value="{Password}"/></label><br/>
                <label><input type="checkbox" name="UseSSL" value="true"><xsl:if test="UseSSL='true'"><xsl:attribute name="checked">checked</xsl:attribute></xsl:if></input> UseSSL</label><br/>
                <xsl:choose>
                  <xsl:when test="@advanced"><input type="submit" name="basic" value="{$lang.portalgroupadmin.basic}"/></xsl:when>
                  <xsl:otherwise><input type="submit" name="advanced" value="{$lang.portalgroupadmin.advanced}"/></xsl:otherwise>
                </xsl:choose>
                <input type="submit" name="Continue" value="{$lang.portalgroupadmin.ok}"/>
              </xsl:otherwise>
            </xsl:choose>
            <input type="submit" name="Cancel" value="{$lang.portalgroupadmin.cancel}"/>
          </xsl:when>
          <xsl:when test="self::EditPortalGroupObject">
            <xsl:for-each select="PortalDN"><label><input type="radio" name="SelectedPCO" value="{.}"/> <xsl:value-of select="."/></label><br/></xsl:for-each>
            <input type="submit" name="Save" value="{$lang.portalgroupadmin.save}"/>
            <input type="submit" name="EditProperties" value="{$lang.portalgroupadmin.properties}"/>
            <input type="submit" name="AddPCO" value="{$lang.portalgroupadmin.add}"/>
            <input type="submit" name="RemovePCO" value="{$lang.portalgroupadmin.remove}"/>
            <input type="submit" name="Categories" value="{$lang.portalgroupadmin.categories}"/>
            <input type="submit" name="Cancel" value="{$lang.portalgroupadmin.cancel}"/>
          </xsl:when>
          <xsl:when test="self::AddPCOToPortalGroupObject">
            <select name="SelectedPCO"><xsl:for-each select="PortalDN"><option value="{.}"><xsl:value-of select="."/></option></xsl:for-each></select>
            <input type="submit" name="Add" value="{$lang.portalgroupadmin.add}"/>
            <input type="submit" name="Cancel" value="{$lang.portalgroupadmin.cancel}"/>
          </xsl:when>
          <xsl:when test="self::RemovePCOFromPortalGroupObject or self::DeletePortalGroupObject">
            <xsl:for-each select="SelectedPCO | PortalDN"><p><xsl:value-of select="."/></p></xsl:for-each>
            <input type="submit" name="{substring(local-name(), 1, 6)}" value="{$lang.portalgroupadmin.ok}"/>
            <input type="submit" name="Cancel" value="{$lang.portalgroupadmin.cancel}"/>
          </xsl:when>
          <xsl:when test="self::EditPortalGroupFilter">
            <xsl:for-each select="ParseError | SearchError"><span class="error"><xsl:value-of select="."/></span></xsl:for-each>
            <label><xsl:value-of select="$lang.portalgroupadmin.filter"/> <input type="text" name="FilterString" value="{FilterString}"/></label><br/>
            <select name="ContainerList">
              <xsl:for-each select="Container"><option value="{.}"><xsl:if test="@Selected"><xsl:attribute name="selected">selected</xsl:attribute></xsl:if><xsl:value-of select="."/></option></xsl:for-each>
            </select>
            <input type="submit" name="TestFilterString" value="{$lang.portalgroupadmin.test}"/>
            <ul><xsl:for-each select="SearchMatch"><li><xsl:value-of select="."/></li></xsl:for-each></ul>
            <p><xsl:value-of select="SearchIdentity"/></p>
            <input type="submit" name="OK" value="{$lang.portalgroupadmin.ok}"/>
            <input type="submit" name="Cancel" value="{$lang.portalgroupadmin.cancel}"/>
          </xsl:when>
          <xsl:when test="self::EditCategories">
            <select name="CurrentCategoryList" multiple="multiple"><xsl:for-each select="Category"><option value="{Name}"><xsl:value-of select="DisplayName"/></option></xsl:for-each></select>
            <input type="submit" name="add" value="&lt;-"/>
            <input type="submit" name="remove" value="-&gt;"/>
            <select name="AvailableCategoryList" multiple="multiple"><xsl:for-each select="AvailableCategory"><option value="{Name}"><xsl:value-of select="DisplayName"/></option></xsl:for-each></select>
            <input type="submit" name="OK" value="{$lang.portalgroupadmin.ok}"/>
            <input type="submit" name="cancel" value="{$lang.portalgroupadmin.cancel}"/>
          </xsl:when>
          <xsl:when test="self::Categories">
            <select name="CategoryList" multiple="multiple"><xsl:for-each select="Category"><option value="{Name}"><xsl:value-of select="DisplayName"/></option></xsl:for-each></select>
            <input type="submit" name="create" value="{$lang.portalgroupadmin.create}"/>
            <input type="submit" name="rename" value="{$lang.portalgroupadmin.rename}"/>
            <input type="submit" name="delete" value="{$lang.portalgroupadmin.delete}"/>
            <input type="submit" name="save" value="{$lang.portalgroupadmin.save}"/>
            <input type="submit" name="cancel" value="{$lang.portalgroupadmin.cancel}"/>
          </xsl:when>
          <xsl:when test="self::CategoriesCreate or self::CategoriesRename">
            <input type="text" name="category" value="{Category}"/>
            <input type="submit" name="ok" value="{$lang.portalgroupadmin.ok}"/>
            <input type="submit" name="cancel" value="{$lang.portalgroupadmin.cancel}"/>
          </xsl:when>
          <xsl:when test="self::CategoriesSuccess">
            <input type="submit" name="ok" value="{$lang.portalgroupadmin.ok}"/>
          </xsl:when>
          <xsl:otherwise>
            <p><xsl:value-of select="$lang.portalgroupadmin.saved"/></p>
            <input type="submit" name="OK" value="{$lang.portalgroupadmin.ok}"/>
          </xsl:otherwise>
        </xsl:choose>
      </form>
    </xsl:for-each>
  </xsl:template>
</xsl:stylesheet>
