<?xml version="1.0" encoding="UTF-8"?>
<!-- PageSetAdmin: the page sets by category; create one and edit its properties (the Configuration's
     ConfigData, ConfigData.xsl), its pages, themes and categories; assign it to groups, users and
     containers; edit the portal's page set categories. Each state's form posts page_set_action =
     the state's name. Its error is com.novell.nps.ErrorMessage (SystemMessages.xsl). -->
<xsl:stylesheet version="1.0" xmlns:xsl="http://www.w3.org/1999/XSL/Transform">

  <xsl:template match="com.novell.nps.gadgets.admin.PageSetAdmin">
    <xsl:apply-templates select="com.novell.nps.ErrorMessage"/>
    <xsl:if test="Breadcrumb | LastBreadcrumb">
      <p><xsl:for-each select="Breadcrumb"><a href="portal?GI_ID={GI_ID}&amp;{Link}"><xsl:value-of select="DisplayName"/></a> &gt; </xsl:for-each>
        <xsl:value-of select="LastBreadcrumb/DisplayName"/></p>
    </xsl:if>
    <xsl:apply-templates select="*" mode="pagesetadmin"/>
  </xsl:template>

  <!-- the hidden fields of every state's form, and the page set it works on -->
  <xsl:template name="pagesetadmin.hidden">
    <input type="hidden" name="GI_ID" value="{ancestor::Gadget[1]/@id}"/>
    <input type="hidden" name="page_set_action" value="{local-name()}"/>
    <xsl:if test="FDN"><p><xsl:value-of select="Name"/><xsl:if test="Description"> - <xsl:value-of select="Description"/></xsl:if></p></xsl:if>
  </xsl:template>

  <xsl:template name="pagesetadmin.categories">
    <select name="CategoryList">
      <xsl:for-each select="Category">
        <option value="{ID}"><xsl:if test="@Selected='true'"><xsl:attribute name="selected">selected</xsl:attribute></xsl:if><xsl:value-of select="Name"/></option>
      </xsl:for-each>
    </select>
    <input type="submit" name="go" value="{$lang.pagesetadmin.show}"/>
  </xsl:template>

  <!-- a category's display name, else its name -->
  <xsl:template name="pagesetadmin.category">
    <xsl:value-of select="DisplayName"/>
    <xsl:if test="not(string(DisplayName))"><xsl:value-of select="Name"/></xsl:if>
  </xsl:template>

  <!-- a list of objects to pick: radio (one) or checkbox (several) named $name, valued $value -->
  <xsl:template name="pagesetadmin.pick">
    <xsl:param name="items"/>
    <xsl:param name="name"/>
    <xsl:param name="type" select="'radio'"/>
    <table>
      <xsl:for-each select="$items">
        <xsl:variable name="value" select="FDN | ObjectGUID[not(../FDN)] | self::SearchResult/Name | self::BrowseResult/Name"/>
        <tr>
          <td><input type="{$type}" name="{$name}" value="{$value}" id="psa.{$name}.{$value}"><xsl:if test="@Selected='true'"><xsl:attribute name="checked">checked</xsl:attribute></xsl:if></input></td>
          <td><label for="psa.{$name}.{$value}"><xsl:value-of select="Name"/></label></td>
          <td><xsl:value-of select="Description"/></td>
        </tr>
      </xsl:for-each>
    </table>
  </xsl:template>

  <xsl:template match="ConfigurePageSets" mode="pagesetadmin">
    <form method="post" action="portal">
      <xsl:call-template name="pagesetadmin.hidden"/>
      <xsl:call-template name="pagesetadmin.categories"/>
      <input type="submit" name="EditCategories" value="{$lang.pagesetadmin.categories}"/>
      <xsl:call-template name="pagesetadmin.pick">
        <xsl:with-param name="items" select="PageSet"/>
        <xsl:with-param name="name" select="'SelectedPageSet'"/>
      </xsl:call-template>
      <input type="submit" name="CreatePageSet" value="{$lang.pagesetadmin.create}"/>
      <input type="submit" name="Edit" value="{$lang.pagesetadmin.edit}"/>
      <input type="submit" name="Assign" value="{$lang.pagesetadmin.assign}"/>
      <input type="submit" name="Delete" value="{$lang.pagesetadmin.delete}"/>
    </form>
  </xsl:template>

  <xsl:template match="CreatePageSetObject | EditPageSetObjectProperties" mode="pagesetadmin">
    <form method="post" action="portal">
      <xsl:call-template name="pagesetadmin.hidden"/>
      <xsl:if test="Category">
        <label><xsl:value-of select="$lang.pagesetadmin.category"/>
          <select name="CategoryList">
            <option value=""/>
            <xsl:for-each select="Category">
              <option value="{Name}"><xsl:if test="@Selected='true'"><xsl:attribute name="selected">selected</xsl:attribute></xsl:if><xsl:call-template name="pagesetadmin.category"/></option>
            </xsl:for-each>
          </select></label>
      </xsl:if>
      <xsl:apply-templates select="ConfigData"/>
      <input type="submit" name="ConfigurableSubmit" value="{$lang.pagesetadmin.ok}"/>
      <input type="submit" name="Cancel" value="{$lang.pagesetadmin.cancel}"/>
    </form>
  </xsl:template>

  <!-- the configuration wizard's own screens -->
  <xsl:template match="ConfigDataLanguages | ConfigDataNewLanguage" mode="pagesetadmin">
    <xsl:apply-templates select="."/>
  </xsl:template>

  <xsl:template match="EditPageSetObject" mode="pagesetadmin">
    <form method="post" action="portal">
      <xsl:call-template name="pagesetadmin.hidden"/>
      <h3><xsl:value-of select="$lang.pagesetadmin.pages"/></h3>
      <xsl:call-template name="pagesetadmin.pick">
        <xsl:with-param name="items" select="Page"/>
        <xsl:with-param name="name" select="'SelectedPage'"/>
      </xsl:call-template>
      <input type="submit" name="AddPage" value="{$lang.pagesetadmin.add}"/>
      <input type="submit" name="RemovePage" value="{$lang.pagesetadmin.remove}"/>
      <h3><xsl:value-of select="$lang.pagesetadmin.themes"/></h3>
      <xsl:call-template name="pagesetadmin.pick">
        <xsl:with-param name="items" select="Theme"/>
        <xsl:with-param name="name" select="'SelectedTheme'"/>
      </xsl:call-template>
      <input type="submit" name="AddTheme" value="{$lang.pagesetadmin.add}"/>
      <input type="submit" name="RemoveTheme" value="{$lang.pagesetadmin.remove}"/>
      <p>
        <input type="submit" name="EditProperties" value="{$lang.pagesetadmin.properties}"/>
        <input type="submit" name="Categories" value="{$lang.pagesetadmin.categories}"/>
        <input type="submit" name="Save" value="{$lang.pagesetadmin.save}"/>
        <input type="submit" name="Cancel" value="{$lang.pagesetadmin.cancel}"/>
      </p>
    </form>
  </xsl:template>

  <xsl:template match="AddPageToPageSetObject | AddThemeToPageSetObject | SelectObjectPageSetObjectAssignment" mode="pagesetadmin">
    <form method="post" action="portal">
      <xsl:call-template name="pagesetadmin.hidden"/>
      <xsl:call-template name="pagesetadmin.categories"/>
      <xsl:call-template name="pagesetadmin.pick">
        <xsl:with-param name="items" select="Theme | PortalGroup | DynamicGroup | .//PageObjectForPageSet"/>
        <xsl:with-param name="name">
          <xsl:choose>
            <xsl:when test="self::AddPageToPageSetObject">SelectedPage</xsl:when>
            <xsl:when test="self::AddThemeToPageSetObject">SelectedTheme</xsl:when>
            <xsl:otherwise>SelectedObject</xsl:otherwise>
          </xsl:choose>
        </xsl:with-param>
        <xsl:with-param name="type" select="'checkbox'"/>
      </xsl:call-template>
      <xsl:choose>
        <xsl:when test="self::SelectObjectPageSetObjectAssignment"><input type="submit" name="Assign" value="{$lang.pagesetadmin.assign}"/></xsl:when>
        <xsl:otherwise><input type="submit" name="Add" value="{$lang.pagesetadmin.add}"/></xsl:otherwise>
      </xsl:choose>
      <input type="submit" name="Cancel" value="{$lang.pagesetadmin.cancel}"/>
    </form>
  </xsl:template>

  <xsl:template match="DeletePageSetObject" mode="pagesetadmin">
    <form method="post" action="portal">
      <xsl:call-template name="pagesetadmin.hidden"/>
      <input type="submit" name="Delete" value="{$lang.pagesetadmin.delete}"/>
      <input type="submit" name="Cancel" value="{$lang.pagesetadmin.cancel}"/>
    </form>
  </xsl:template>

  <!-- removing a page or theme from the page set, or the page set's assignment to an object -->
  <xsl:template match="RemoveObjectFromPageSetObject | RemovePageSetObjectAssignment" mode="pagesetadmin">
    <form method="post" action="portal">
      <xsl:call-template name="pagesetadmin.hidden"/>
      <p><xsl:value-of select="ObjectType"/><xsl:text> </xsl:text><xsl:value-of select="AssignedName | AssignedObject"/>
        <xsl:if test="AssignedDescription"> - <xsl:value-of select="AssignedDescription"/></xsl:if></p>
      <input type="submit" name="Remove" value="{$lang.pagesetadmin.remove}"/>
      <input type="submit" name="Cancel" value="{$lang.pagesetadmin.cancel}"/>
    </form>
  </xsl:template>

  <xsl:template match="ViewPageSetAssignedObjects" mode="pagesetadmin">
    <form method="post" action="portal">
      <xsl:call-template name="pagesetadmin.hidden"/>
      <h3><xsl:value-of select="$lang.pagesetadmin.assigned"/></h3>
      <xsl:call-template name="pagesetadmin.pick">
        <xsl:with-param name="items" select="AssignedObject"/>
        <xsl:with-param name="name" select="'SelectedAssignedObject'"/>
      </xsl:call-template>
      <input type="submit" name="Add" value="{$lang.pagesetadmin.add}"/>
      <input type="submit" name="Remove" value="{$lang.pagesetadmin.remove}"/>
      <input type="submit" name="Close" value="{$lang.pagesetadmin.close}"/>
    </form>
  </xsl:template>

  <xsl:template match="SelectClassPageSetObjectAssignment" mode="pagesetadmin">
    <form method="post" action="portal">
      <xsl:call-template name="pagesetadmin.hidden"/>
      <xsl:for-each select="Class">
        <label><input type="radio" name="Class" value="{Name}"/> <xsl:value-of select="Display"/></label><br/>
      </xsl:for-each>
      <label><xsl:value-of select="$lang.pagesetadmin.object"/> <input type="text" name="ObjectName"/></label><br/>
      <input type="submit" name="Next" value="{$lang.pagesetadmin.ok}"/>
      <input type="submit" name="Cancel" value="{$lang.pagesetadmin.cancel}"/>
    </form>
  </xsl:template>

  <!-- the search for users, groups or containers to assign the page set to; a post with no
       search or browse button assigns the picked results -->
  <xsl:template match="AddPageSetObjectAssignment" mode="pagesetadmin">
    <form method="post" action="portal">
      <xsl:call-template name="pagesetadmin.hidden"/>
      <xsl:choose>
        <xsl:when test="SearchMode='Browse'">
          <p><xsl:value-of select="BrowseCriteria/Base"/></p>
          <xsl:call-template name="pagesetadmin.pick">
            <xsl:with-param name="items" select="BrowseResult"/>
            <xsl:with-param name="name" select="'nameList'"/>
          </xsl:call-template>
          <input type="submit" name="BrowseInto" value="{$lang.pagesetadmin.browseinto}"/>
          <input type="submit" name="BrowseSave" value="{$lang.pagesetadmin.ok}"/>
          <input type="submit" name="BrowseCancel" value="{$lang.pagesetadmin.cancel}"/>
        </xsl:when>
        <xsl:otherwise>
          <xsl:for-each select="SearchCriteria">
            <label><xsl:value-of select="$lang.pagesetadmin.name"/> <input type="text" name="NameFilter" value="{NameFilter}"/></label>
            <select name="Class">
              <xsl:for-each select="Class">
                <option value="{.}"><xsl:if test="@Selected='true'"><xsl:attribute name="selected">selected</xsl:attribute></xsl:if><xsl:choose>
                  <xsl:when test=".='2'"><xsl:value-of select="$lang.pagesetadmin.users"/></xsl:when>
                  <xsl:when test=".='3'"><xsl:value-of select="$lang.pagesetadmin.groups"/></xsl:when>
                  <xsl:when test=".='4'"><xsl:value-of select="$lang.pagesetadmin.containers"/></xsl:when>
                  <xsl:otherwise><xsl:value-of select="."/></xsl:otherwise>
                </xsl:choose></option>
              </xsl:for-each>
            </select>
            <xsl:if test="../SearchMode='Advanced'">
              <br/><label><xsl:value-of select="$lang.pagesetadmin.base"/> <input type="text" name="Base" value="{Base}"/></label>
              <input type="submit" name="Browse" value="{$lang.pagesetadmin.browse}"/>
              <label><input type="checkbox" name="Scope" value="true"><xsl:if test="Scope='true'"><xsl:attribute name="checked">checked</xsl:attribute></xsl:if></input> <xsl:value-of select="$lang.pagesetadmin.subtree"/></label>
            </xsl:if>
          </xsl:for-each>
          <br/>
          <input type="submit" name="Search" value="{$lang.pagesetadmin.search}"/>
          <input type="submit" name="SearchAdvanced" value="{$lang.pagesetadmin.advanced}"/>
          <xsl:call-template name="pagesetadmin.pick">
            <xsl:with-param name="items" select="SearchResult"/>
            <xsl:with-param name="name" select="'nameList'"/>
            <xsl:with-param name="type" select="'checkbox'"/>
          </xsl:call-template>
          <input type="submit" name="AssignSelected" value="{$lang.pagesetadmin.assign}"/>
        </xsl:otherwise>
      </xsl:choose>
      <input type="submit" name="Cancel" value="{$lang.pagesetadmin.cancel}"/>
    </form>
  </xsl:template>

  <xsl:template match="Categories" mode="pagesetadmin">
    <form method="post" action="portal">
      <xsl:call-template name="pagesetadmin.hidden"/>
      <select name="CategoryList" multiple="multiple">
        <xsl:for-each select="Category"><option value="{Name}"><xsl:call-template name="pagesetadmin.category"/></option></xsl:for-each>
      </select>
      <input type="submit" name="create" value="{$lang.pagesetadmin.create}"/>
      <input type="submit" name="rename" value="{$lang.pagesetadmin.rename}"/>
      <input type="submit" name="delete" value="{$lang.pagesetadmin.delete}"/>
      <input type="submit" name="save" value="{$lang.pagesetadmin.save}"/>
      <input type="submit" name="cancel" value="{$lang.pagesetadmin.cancel}"/>
    </form>
  </xsl:template>

  <xsl:template match="CategoriesCreate | CategoriesRename" mode="pagesetadmin">
    <form method="post" action="portal">
      <xsl:call-template name="pagesetadmin.hidden"/>
      <label><xsl:value-of select="$lang.pagesetadmin.category"/> <input type="text" name="category" value="{Category}"/></label>
      <input type="submit" name="ok" value="{$lang.pagesetadmin.ok}"/>
      <input type="submit" name="cancel" value="{$lang.pagesetadmin.cancel}"/>
    </form>
  </xsl:template>

  <xsl:template match="EditCategories" mode="pagesetadmin">
    <form method="post" action="portal">
      <xsl:call-template name="pagesetadmin.hidden"/>
      <select name="CurrentCategoryList" multiple="multiple">
        <xsl:for-each select="Category"><option value="{Name}"><xsl:call-template name="pagesetadmin.category"/></option></xsl:for-each>
      </select>
      <input type="submit" name="remove" value="{$lang.pagesetadmin.remove}"/>
      <input type="submit" name="add" value="{$lang.pagesetadmin.add}"/>
      <select name="AvailableCategoryList" multiple="multiple">
        <xsl:for-each select="AvailableCategory"><option value="{Name}"><xsl:call-template name="pagesetadmin.category"/></option></xsl:for-each>
      </select>
      <input type="submit" name="OK" value="{$lang.pagesetadmin.ok}"/>
      <input type="submit" name="cancel" value="{$lang.pagesetadmin.cancel}"/>
    </form>
  </xsl:template>

  <!-- the done screens -->
  <xsl:template match="SavedPageSetObject | SavedCreatedPageSetObject | CategoriesSuccess" mode="pagesetadmin">
    <form method="post" action="portal">
      <xsl:call-template name="pagesetadmin.hidden"/>
      <p><xsl:value-of select="$lang.pagesetadmin.done"/></p>
      <xsl:choose>
        <xsl:when test="self::CategoriesSuccess"><input type="submit" name="ok" value="{$lang.pagesetadmin.ok}"/></xsl:when>
        <xsl:otherwise>
          <input type="submit" name="OK" value="{$lang.pagesetadmin.ok}"/>
          <xsl:if test="self::SavedPageSetObject"><input type="submit" name="Assign" value="{$lang.pagesetadmin.assign}"/></xsl:if>
          <xsl:if test="self::SavedCreatedPageSetObject"><input type="submit" name="Edit" value="{$lang.pagesetadmin.edit}"/></xsl:if>
        </xsl:otherwise>
      </xsl:choose>
    </form>
  </xsl:template>

  <xsl:template match="*" mode="pagesetadmin"/>
</xsl:stylesheet>
