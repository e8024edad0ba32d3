<?xml version="1.0" encoding="UTF-8"?>
<!-- GadgetAdmin: the gadget objects of the portal by category; create and update them from a
     package (multipart forms: GI_ID and gadget_action ride in the action's query), edit their
     properties, configuration and categories, report and delete them. Each state's form posts
     gadget_action = the state's name. Its error is com.novell.nps.ErrorMessage (SystemMessages.xsl). -->
<xsl:stylesheet version="1.0" xmlns:xsl="http://www.w3.org/1999/XSL/Transform">

  <xsl:template match="com.novell.nps.gadgets.admin.GadgetAdmin">
    <xsl:apply-templates select="com.novell.nps.ErrorMessage"/>
    <xsl:if test="Breadcrumb | LastBreadcrumb">
      <p><xsl:for-each select="Breadcrumb"><a href="portal?GI_ID={GI_ID}&amp;{Link}"><xsl:value-of select="DisplayName"/></a> &gt; </xsl:for-each>
        <xsl:value-of select="LastBreadcrumb/DisplayName"/></p>
    </xsl:if>
    <xsl:apply-templates select="*[not(self::com.novell.nps.ErrorMessage or self::Breadcrumb or self::LastBreadcrumb)]" mode="gadgetadmin"/>
  </xsl:template>

  <!-- the hidden fields of every state's form -->
  <xsl:template name="gadgetadmin.hidden">
    <input type="hidden" name="GI_ID" value="{ancestor::Gadget[1]/@id}"/>
    <input type="hidden" name="gadget_action" value="{local-name()}"/>
  </xsl:template>

  <xsl:template name="gadgetadmin.name">
    <p><xsl:value-of select="Name"/><xsl:if test="Description"> - <xsl:value-of select="Description"/></xsl:if></p>
  </xsl:template>

  <xsl:template match="ConfigureGadgets" mode="gadgetadmin">
    <form method="post" action="portal">
      <xsl:call-template name="gadgetadmin.hidden"/>
      <select name="CategoryList">
        <xsl:for-each select="Category">
          <option value="{ID}"><xsl:if test="@Selected='true'"><xsl:attribute name="selected">selected</xsl:attribute></xsl:if><xsl:value-of select="Name"/></option>
        </xsl:for-each>
      </select>
      <input type="submit" name="go" value="{$lang.gadgetadmin.show}"/>
      <input type="submit" name="EditCategories" value="{$lang.gadgetadmin.categories}"/>
      <table>
        <xsl:for-each select="AvailableGadget">
          <tr>
            <td><input type="radio" name="SelectedGadget" value="{FDN}" id="ga.{FDN}"><xsl:if test="@Selected='true'"><xsl:attribute name="checked">checked</xsl:attribute></xsl:if></input></td>
            <td><label for="ga.{FDN}"><xsl:value-of select="Name"/></label></td>
            <td><xsl:value-of select="Description"/></td>
          </tr>
        </xsl:for-each>
      </table>
      <input type="submit" name="Create" value="{$lang.gadgetadmin.create}"/>
      <input type="submit" name="Edit" value="{$lang.gadgetadmin.edit}"/>
      <input type="submit" name="Update" value="{$lang.gadgetadmin.update}"/>
      <input type="submit" name="Delete" value="{$lang.gadgetadmin.delete}"/>
    </form>
  </xsl:template>

  <xsl:template match="CreateGadgetObject | UpdateGadgetObject" mode="gadgetadmin">
    <form method="post" enctype="multipart/form-data" action="portal?GI_ID={GI_ID}&amp;gadget_action={local-name()}">
      <xsl:choose>
        <xsl:when test="self::CreateGadgetObject">
          <label><xsl:value-of select="$lang.gadgetadmin.name"/> <input type="text" name="GadgetName"/></label><br/>
          <label><xsl:value-of select="$lang.gadgetadmin.description"/> <input type="text" name="GadgetDescription"/></label><br/>
        </xsl:when>
        <xsl:otherwise><xsl:call-template name="gadgetadmin.name"/></xsl:otherwise>
      </xsl:choose>
      <label><xsl:value-of select="$lang.gadgetadmin.package"/> <input type="file" name="GadgetPackage"/></label><br/>
      <input type="submit" name="{substring-before(local-name(), 'GadgetObject')}" value="{$lang.gadgetadmin.ok}"/>
    </form>
    <form method="post" action="portal">
      <xsl:call-template name="gadgetadmin.hidden"/>
      <input type="submit" name="Cancel" value="{$lang.gadgetadmin.cancel}"/>
    </form>
  </xsl:template>

  <xsl:template match="ImportGadgetConfig" mode="gadgetadmin">
    <form method="post" enctype="multipart/form-data" action="portal?GI_ID={GI_ID}&amp;gadget_action={local-name()}">
      <xsl:call-template name="gadgetadmin.name"/>
      <label><xsl:value-of select="$lang.gadgetadmin.settingsfile"/> <input type="file" name="GadgetSettings"/></label>
      <input type="submit" name="Import" value="{$lang.gadgetadmin.import}"/>
    </form>
    <form method="post" action="portal">
      <xsl:call-template name="gadgetadmin.hidden"/>
      <input type="submit" name="Cancel" value="{$lang.gadgetadmin.cancel}"/>
    </form>
  </xsl:template>

  <xsl:template match="EditGadgetObject" mode="gadgetadmin">
    <form method="post" action="portal">
      <xsl:call-template name="gadgetadmin.hidden"/>
      <xsl:call-template name="gadgetadmin.name"/>
      <input type="submit" name="EditProperties" value="{$lang.gadgetadmin.properties}"/>
      <input type="submit" name="EditConfiguration" value="{$lang.gadgetadmin.configuration}"/>
      <input type="submit" name="EditCategories" value="{$lang.gadgetadmin.categories}"/>
      <input type="submit" name="GadgetReport" value="{$lang.gadgetadmin.report}"/>
      <input type="submit" name="Save" value="{$lang.gadgetadmin.save}"/>
      <input type="submit" name="Cancel" value="{$lang.gadgetadmin.cancel}"/>
    </form>
  </xsl:template>

  <xsl:template match="EditGadgetObjectProperties" mode="gadgetadmin">
    <form method="post" action="portal">
      <xsl:call-template name="gadgetadmin.hidden"/>
      <table>
        <tr><td><xsl:value-of select="$lang.gadgetadmin.name"/></td><td><input type="text" name="GadgetName" value="{Name}"/></td></tr>
        <tr><td><xsl:value-of select="$lang.gadgetadmin.description"/></td><td><input type="text" name="GadgetDescription" value="{Description}"/></td></tr>
        <tr><td><xsl:value-of select="$lang.gadgetadmin.class"/></td><td><input type="text" name="GadgetClass" value="{GadgetClass}"/></td></tr>
        <tr><td><xsl:value-of select="$lang.gadgetadmin.instanceclass"/></td><td><input type="text" name="GadgetInstanceClass" value="{GadgetInstanceClass}"/></td></tr>
        <xsl:for-each select="GadgetArgs | GadgetInstanceArgs | GadgetLocation">
          <tr><td><xsl:value-of select="local-name()"/></td>
            <td><xsl:for-each select="Value | ExtraValue"><input type="text" name="{local-name(..)}" value="{.}"/><br/></xsl:for-each>
              <input type="submit" name="New{local-name()}" value="{$lang.gadgetadmin.newvalue}"/></td></tr>
        </xsl:for-each>
        <tr><td><xsl:value-of select="$lang.gadgetadmin.version"/></td><td><xsl:value-of select="GadgetVersion"/></td></tr>
        <tr><td><xsl:value-of select="$lang.gadgetadmin.packagename"/></td><td><xsl:value-of select="GadgetPackageName"/></td></tr>
        <xsl:if test="GUID"><tr><td>GUID</td><td><xsl:value-of select="GUID"/></td></tr></xsl:if>
        <xsl:for-each select="AssignedObject"><tr><td><xsl:value-of select="$lang.gadgetadmin.assigned"/></td><td><xsl:value-of select="."/></td></tr></xsl:for-each>
      </table>
      <xsl:choose>
        <xsl:when test="@advanced='true'"><input type="submit" name="basic" value="{$lang.gadgetadmin.basic}"/></xsl:when>
        <xsl:otherwise><input type="submit" name="advanced" value="{$lang.gadgetadmin.advanced}"/></xsl:otherwise>
      </xsl:choose>
      <input type="submit" name="Continue" value="{$lang.gadgetadmin.ok}"/>
      <input type="submit" name="Cancel" value="{$lang.gadgetadmin.cancel}"/>
    </form>
  </xsl:template>

  <xsl:template match="EditGadgetObjectConfiguration" mode="gadgetadmin">
    <form method="post" action="portal">
      <xsl:call-template name="gadgetadmin.hidden"/>
      <xsl:apply-templates select="ConfigData"/>
      <input type="submit" name="ConfigurableSubmit" value="{$lang.gadgetadmin.ok}"/>
      <input type="submit" name="Import" value="{$lang.gadgetadmin.import}"/>
      <input type="submit" name="ConfigurableCancel" value="{$lang.gadgetadmin.cancel}"/>
    </form>
    <!-- the settings as a file: the configuration answers a CUSTOM_CONTENT_TYPE request -->
    <form method="post" action="portal">
      <input type="hidden" name="GI_ID" value="{ancestor::Gadget[1]/@id}"/>
      <input type="hidden" name="CUSTOM_CONTENT_TYPE" value="y"/>
      <input type="submit" name="ExportConfig" value="{$lang.gadgetadmin.export}"/>
    </form>
  </xsl:template>

  <!-- the configuration wizard's own screens -->
  <xsl:template match="ConfigDataLanguages | ConfigDataNewLanguage | Configuration" mode="gadgetadmin">
    <xsl:apply-templates select="."/>
  </xsl:template>

  <xsl:template match="EditCategories" mode="gadgetadmin">
    <form method="post" action="portal">
      <xsl:call-template name="gadgetadmin.hidden"/>
      <xsl:call-template name="gadgetadmin.name"/>
      <select name="CurrentCategoryList" multiple="multiple">
        <xsl:for-each select="Category"><option value="{Name}"><xsl:value-of select="DisplayName"/></option></xsl:for-each>
      </select>
      <input type="submit" name="remove" value="{$lang.gadgetadmin.remove}"/>
      <input type="submit" name="add" value="{$lang.gadgetadmin.add}"/>
      <select name="AvailableCategoryList" multiple="multiple">
        <xsl:for-each select="AvailableCategory"><option value="{Name}"><xsl:value-of select="DisplayName"/></option></xsl:for-each>
      </select>
      <input type="submit" name="OK" value="{$lang.gadgetadmin.ok}"/>
      <input type="submit" name="cancel" value="{$lang.gadgetadmin.cancel}"/>
    </form>
  </xsl:template>

  <xsl:template match="Categories" mode="gadgetadmin">
    <form method="post" action="portal">
      <xsl:call-template name="gadgetadmin.hidden"/>
      <select name="CategoryList" multiple="multiple">
        <xsl:for-each select="Category"><option value="{Name}"><xsl:value-of select="DisplayName"/></option></xsl:for-each>
      </select>
      <input type="submit" name="create" value="{$lang.gadgetadmin.create}"/>
      <input type="submit" name="rename" value="{$lang.gadgetadmin.rename}"/>
      <input type="submit" name="delete" value="{$lang.gadgetadmin.delete}"/>
      <input type="submit" name="save" value="{$lang.gadgetadmin.save}"/>
      <input type="submit" name="cancel" value="{$lang.gadgetadmin.cancel}"/>
    </form>
  </xsl:template>

  <xsl:template match="CategoriesCreate | CategoriesRename" mode="gadgetadmin">
    <form method="post" action="portal">
      <xsl:call-template name="gadgetadmin.hidden"/>
      <label><xsl:value-of select="$lang.gadgetadmin.category"/> <input type="text" name="category" value="{Category}"/></label>
      <input type="submit" name="ok" value="{$lang.gadgetadmin.ok}"/>
      <input type="submit" name="cancel" value="{$lang.gadgetadmin.cancel}"/>
    </form>
  </xsl:template>

  <xsl:template match="GadgetReport" mode="gadgetadmin">
    <form method="post" action="portal">
      <xsl:call-template name="gadgetadmin.hidden"/>
      <p><xsl:value-of select="$lang.gadgetadmin.users"/> <xsl:value-of select="UserCount"/></p>
      <ul><xsl:for-each select="GadgetUser"><li><xsl:value-of select="UserDN"/>
        <xsl:for-each select="Scheme"> (<xsl:value-of select="SchemeName"/>: <xsl:for-each select="GadgetAssignment"><xsl:value-of select="Name"/> <xsl:value-of select="Location"/> <xsl:value-of select="Priority"/>; </xsl:for-each>)</xsl:for-each>
      </li></xsl:for-each></ul>
      <input type="submit" name="OK" value="{$lang.gadgetadmin.ok}"/>
    </form>
  </xsl:template>

  <xsl:template match="DeleteGadgetObject | DeleteAllGadgetObjectsWithSameClass" mode="gadgetadmin">
    <form method="post" action="portal">
      <xsl:call-template name="gadgetadmin.hidden"/>
      <xsl:call-template name="gadgetadmin.name"/>
      <p><xsl:value-of select="GadgetClass"/></p>
      <ul>
        <xsl:for-each select="GadgetUserDN | LinkedGadgetUserDN"><li><xsl:value-of select="."/></li></xsl:for-each>
        <xsl:for-each select="LinkedGadget"><li><xsl:value-of select="Name"/> (<xsl:value-of select="FDN"/>)</li></xsl:for-each>
      </ul>
      <xsl:if test="self::DeleteGadgetObject">
        <label><input type="checkbox" name="DeleteFiles" value="true"/> <xsl:value-of select="$lang.gadgetadmin.deletefiles"/></label>
      </xsl:if>
      <input type="submit" name="Delete" value="{$lang.gadgetadmin.delete}"/>
      <input type="submit" name="Cancel" value="{$lang.gadgetadmin.cancel}"/>
    </form>
  </xsl:template>

  <!-- the done screens -->
  <xsl:template match="SavedGadgetObject | SavedCreatedGadgetObject | SavedUpdatedGadgetObject | GadgetObjectDeleted | AllRelatedGadgetObjectsDeleted | CategoriesSuccess" mode="gadgetadmin">
    <form method="post" action="portal">
      <xsl:call-template name="gadgetadmin.hidden"/>
      <xsl:call-template name="gadgetadmin.name"/>
      <p><xsl:value-of select="$lang.gadgetadmin.done"/> <xsl:value-of select="Status"/></p>
      <input type="submit" name="{substring('OKok', 1 + 2 * number(boolean(self::CategoriesSuccess)), 2)}" value="{$lang.gadgetadmin.ok}"/>
    </form>
  </xsl:template>

  <xsl:template match="*" mode="gadgetadmin"/>
</xsl:stylesheet>
