<?xml version="1.0" encoding="UTF-8"?>
<!-- LegacyAdmin: pick page or theme schemes, the directory object (by name, search or browse),
     the operation, then the picked operation's SchemeAdmin screens (SchemeAdmin.xsl). Forms post
     legacy_action = the state's name. -->
<xsl:stylesheet version="1.0" xmlns:xsl="http://www.w3.org/1999/XSL/Transform">

  <xsl:template match="com.novell.nps.gadgets.admin.LegacyAdmin">
    <xsl:apply-templates select="com.novell.nps.ErrorMessage"/>
    <xsl:if test="Breadcrumb | LastBreadcrumb">
      <p><xsl:for-each select="Breadcrumb"><a href="portal?GI_ID={GI_ID}&amp;{Link}"><xsl:value-of select="DisplayName"/></a> &gt; </xsl:for-each>
        <xsl:value-of select="LastBreadcrumb/DisplayName"/></p>
    </xsl:if>
    <xsl:apply-templates select="ConfigureLegacySchemes | SelectLegacySchemeObject | SelectLegacySchemeOperation | PickedLegacySchemeOperation" mode="legacyadmin"/>
  </xsl:template>

  <xsl:template name="legacyadmin.hidden">
    <input type="hidden" name="GI_ID" value="{GI_ID}"/>
    <input type="hidden" name="legacy_action" value="{local-name()}"/>
  </xsl:template>

  <xsl:template match="ConfigureLegacySchemes" mode="legacyadmin">
    <form method="post" action="portal">
      <xsl:call-template name="legacyadmin.hidden"/>
      <input type="submit" name="SetupObjectSchemes" value="{$lang.legacyadmin.objectschemes}"/>
      <input type="submit" name="SetupBrandingSchemes" value="{$lang.legacyadmin.brandingschemes}"/>
    </form>
  </xsl:template>

  <xsl:template match="SelectLegacySchemeObject" mode="legacyadmin">
    <form method="post" action="portal">
      <xsl:call-template name="legacyadmin.hidden"/>
      <label><xsl:value-of select="$lang.legacyadmin.object"/> <input type="text" name="ObjectName"/></label>
      <input type="submit" name="Select" value="{$lang.legacyadmin.select}"/>
      <xsl:for-each select="SearchCriteria">
        <p>
          <select name="Class">
            <xsl:for-each select="Class"><option value="{.}"><xsl:if test="@Selected='true'"><xsl:attribute name="selected">selected</xsl:attribute></xsl:if><xsl:choose>
              <xsl:when test=".='2'"><xsl:value-of select="$lang.legacyadmin.users"/></xsl:when>
              <xsl:when test=".='3'"><xsl:value-of select="$lang.legacyadmin.groups"/></xsl:when>
              <xsl:when test=".='4'"><xsl:value-of select="$lang.legacyadmin.containers"/></xsl:when>
              <xsl:when test=".='5'"><xsl:value-of select="$lang.legacyadmin.portalgroups"/></xsl:when>
              <xsl:otherwise><xsl:value-of select="."/></xsl:otherwise>
            </xsl:choose></option></xsl:for-each>
          </select>
          <input type="text" name="NameFilter" value="{NameFilter}"/>
          <xsl:if test="../SearchMode='Advanced'">
            <input type="text" name="Base" value="{Base}"/>
            <input type="checkbox" name="Scope" value="on"><xsl:if test="Scope='true'"><xsl:attribute name="checked">checked</xsl:attribute></xsl:if></input>
            <input type="submit" name="Browse" value="{$lang.legacyadmin.browse}"/>
          </xsl:if>
          <input type="submit" name="Search" value="{$lang.legacyadmin.search}"/>
          <input type="submit" name="SearchAdvanced" value="{$lang.legacyadmin.advanced}"/>
        </p>
      </xsl:for-each>
      <xsl:if test="SearchResult | BrowseResult">
        <select name="nameList" size="8">
          <xsl:for-each select="SearchResult | BrowseResult"><option value="{Name}"><xsl:value-of select="Name"/></option></xsl:for-each>
        </select>
      </xsl:if>
      <xsl:if test="SearchMode='Browse'">
        <p><xsl:value-of select="BrowseCriteria/Base"/></p>
        <input type="submit" name="BrowseInto" value="{$lang.legacyadmin.browseinto}"/>
        <input type="submit" name="BrowseSave" value="{$lang.legacyadmin.ok}"/>
        <input type="submit" name="BrowseCancel" value="{$lang.legacyadmin.cancel}"/>
      </xsl:if>
      <input type="submit" name="Cancel" value="{$lang.legacyadmin.cancel}"/>
    </form>
  </xsl:template>

  <xsl:template match="SelectLegacySchemeOperation" mode="legacyadmin">
    <form method="post" action="portal">
      <xsl:call-template name="legacyadmin.hidden"/>
      <p><xsl:value-of select="ObjectName"/></p>
      <xsl:for-each select="Operation[not(. = preceding-sibling::Operation)]">
        <label><input type="radio" name="Operation" value="{.}"/> <xsl:value-of select="."/></label><br/>
      </xsl:for-each>
      <input type="submit" name="Submit" value="{$lang.legacyadmin.ok}"/>
      <input type="submit" name="Cancel" value="{$lang.legacyadmin.cancel}"/>
    </form>
    <xsl:apply-templates select="ManagementGadgetStatus/*"/>
  </xsl:template>

  <xsl:template match="PickedLegacySchemeOperation" mode="legacyadmin">
    <p><xsl:value-of select="ObjectName"/></p>
    <xsl:apply-templates select="*[not(self::GI_ID or self::ObjectName)]"/>
  </xsl:template>
</xsl:stylesheet>
