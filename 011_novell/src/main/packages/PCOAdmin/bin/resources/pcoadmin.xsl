<?xml version="1.0" encoding="UTF-8"?>
<!-- PCOAdmin, the Portal task of the AdminGadget: each state its getData writes, forms posting
     portal_action and the buttons its processRequest reads; the configuration's ConfigData and the
     wizard (PCOWizard.xsl) draw the settings. -->
<xsl:stylesheet version="1.0" xmlns:xsl="http://www.w3.org/1999/XSL/Transform">
  <xsl:template match="com.novell.nps.gadgets.admin.PCOAdmin">
    <xsl:apply-templates select="com.novell.nps.ErrorMessage"/>
    <xsl:apply-templates select="*[GI_ID] | Configuration/*"/>
  </xsl:template>

  <xsl:template match="com.novell.nps.gadgets.admin.PCOAdmin/com.novell.nps.ErrorMessage">
    <p class="error"><xsl:value-of select="SystemMessage"/></p>
  </xsl:template>

  <xsl:template name="pcoadmin.form">
    <input type="hidden" name="GI_ID" value="{GI_ID}"/>
    <input type="hidden" name="portal_action" value="{local-name()}"/>
  </xsl:template>

  <xsl:template match="com.novell.nps.gadgets.admin.PCOAdmin/EditPortalConfigurationObject">
    <h3><xsl:value-of select="FDN"/></h3>
    <form method="post" action="portal">
      <xsl:call-template name="pcoadmin.form"/>
      <input type="submit" name="EditProperties" value="{$lang.pcoadmin.properties}"/>
      <input type="submit" name="EditConfiguration" value="{$lang.pcoadmin.configuration}"/>
      <input type="submit" name="ViewPublicServices" value="{$lang.pcoadmin.publicServices}"/>
      <input type="submit" name="RefreshPortal" value="{$lang.pcoadmin.refresh}"/>
      <input type="submit" name="ChangePCOPassword" value="{$lang.pcoadmin.password}"/>
      <input type="submit" name="ConfigureLogging" value="{$lang.pcoadmin.logging}"/>
      <input type="submit" name="PortalAdministrators" value="{$lang.pcoadmin.administrators}"/>
      <input type="submit" name="PortalReport" value="{$lang.pcoadmin.report}"/>
    </form>
  </xsl:template>

  <xsl:template match="com.novell.nps.gadgets.admin.PCOAdmin/EditPCOConfiguration">
    <h3><xsl:value-of select="FDN"/></h3>
    <form method="post" action="portal">
      <xsl:call-template name="pcoadmin.form"/>
      <xsl:apply-templates select="*[not(self::GI_ID or self::FDN)]"/>
    </form>
  </xsl:template>

  <xsl:template match="com.novell.nps.gadgets.admin.PCOAdmin/SavedPortalConfigurationObject | com.novell.nps.gadgets.admin.PCOAdmin/RefreshPortalCompleted | com.novell.nps.gadgets.admin.PCOAdmin/SavedLogSettings | com.novell.nps.gadgets.admin.PCOAdmin/ChangePCOPasswordCompleted">
    <form method="post" action="portal">
      <xsl:call-template name="pcoadmin.form"/>
      <p><xsl:value-of select="$lang.pcoadmin.done"/></p>
      <input type="submit" name="OK" value="{$lang.pcoadmin.ok}"/>
    </form>
  </xsl:template>

  <xsl:template match="com.novell.nps.gadgets.admin.PCOAdmin/RefreshPortal">
    <form method="post" action="portal">
      <xsl:call-template name="pcoadmin.form"/>
      <label><input type="checkbox" name="RefreshPortalSchemes" value="y"/>RefreshPortalSchemes</label><br/>
      <label><input type="checkbox" name="RefreshInheritanceCache" value="y"/>RefreshInheritanceCache</label><br/>
      <label><input type="checkbox" name="RefreshStylesheetCache" value="y"/>RefreshStylesheetCache</label><br/>
      <label><input type="checkbox" name="RefreshSkinCache" value="y"/>RefreshSkinCache</label><br/>
      <label><input type="checkbox" name="RefreshHTMLCache" value="y"/>RefreshHTMLCache</label><br/>
      <label><input type="checkbox" name="RefreshRegistrationCache" value="y"/>RefreshRegistrationCache</label><br/>
      <label><input type="checkbox" name="RefreshPortalGadgets" value="y"/>RefreshPortalGadgets</label><br/>
      <label><input type="checkbox" name="RefreshPortalProperties" value="y"/>RefreshPortalProperties</label><br/>
      <label><input type="checkbox" name="RefreshPortalGroups" value="y"/>RefreshPortalGroups</label><br/>
      <label><input type="checkbox" name="RefreshStatsBroker" value="y"/>RefreshStatsBroker</label><br/>
      <label><input type="checkbox" name="RefreshSnmpManager" value="y"/>RefreshSnmpManager</label><br/>
      <label><input type="checkbox" name="RefreshLoggingManager" value="y"/>RefreshLoggingManager</label><br/>
      <input type="submit" name="RefreshSelected" value="{$lang.pcoadmin.refreshSelected}"/>
      <input type="submit" name="RefreshAll" value="{$lang.pcoadmin.refreshAll}"/>
      <input type="submit" name="Cancel" value="{$lang.pcoadmin.cancel}"/>
    </form>
  </xsl:template>

  <xsl:template match="com.novell.nps.gadgets.admin.PCOAdmin/ChangePCOPassword">
    <form method="post" action="portal">
      <xsl:call-template name="pcoadmin.form"/>
      <label><xsl:value-of select="$lang.pcoadmin.password"/> <input type="password" name="Password"/></label>
      <label><xsl:value-of select="$lang.pcoadmin.confirm"/> <input type="password" name="ConfirmPassword"/></label>
      <input type="submit" name="SetPassword" value="{$lang.pcoadmin.ok}"/>
      <input type="submit" name="Cancel" value="{$lang.pcoadmin.cancel}"/>
    </form>
  </xsl:template>

  <xsl:template match="com.novell.nps.gadgets.admin.PCOAdmin/ViewLogSettings">
    <form method="post" action="portal">
      <xsl:call-template name="pcoadmin.form"/>
      <xsl:for-each select="Logging | LoggingLevel | LoggingToErr | LoggingToOut | LoggingToFile | LoggingFile | LoggingFileSize">
        <label><xsl:value-of select="local-name()"/> <input type="text" name="{local-name()}" value="{.}"/></label><br/>
      </xsl:for-each>
      <input type="submit" name="Save" value="{$lang.pcoadmin.save}"/>
      <input type="submit" name="View" value="{$lang.pcoadmin.view}"/>
      <input type="submit" name="Clear" value="{$lang.pcoadmin.clear}"/>
      <input type="submit" name="Cancel" value="{$lang.pcoadmin.cancel}"/>
    </form>
  </xsl:template>

  <xsl:template match="com.novell.nps.gadgets.admin.PCOAdmin/ViewLogFile | com.novell.nps.gadgets.admin.PCOAdmin/ClearLogFile">
    <form method="post" action="portal">
      <xsl:call-template name="pcoadmin.form"/>
      <pre><xsl:value-of select="*[not(self::GI_ID or self::FDN)]"/></pre>
      <xsl:if test="self::ClearLogFile"><input type="submit" name="Clear" value="{$lang.pcoadmin.clear}"/></xsl:if>
      <input type="submit" name="OK" value="{$lang.pcoadmin.ok}"/>
      <input type="submit" name="Cancel" value="{$lang.pcoadmin.cancel}"/>
    </form>
  </xsl:template>

  <xsl:template match="com.novell.nps.gadgets.admin.PCOAdmin/EditPortalAdministrators | com.novell.nps.gadgets.admin.PCOAdmin/RemovePortalAdministrator">
    <form method="post" action="portal">
      <xsl:call-template name="pcoadmin.form"/>
      <select name="PortalUser" size="5">
        <xsl:for-each select="PortalUser">
          <option value="{.}"><xsl:value-of select="."/></option>
        </xsl:for-each>
      </select>
      <input type="submit" name="Add" value="{$lang.pcoadmin.add}"/>
      <input type="submit" name="Remove" value="{$lang.pcoadmin.remove}"/>
      <input type="submit" name="OK" value="{$lang.pcoadmin.ok}"/>
      <xsl:if test="self::RemovePortalAdministrator"><input type="submit" name="Cancel" value="{$lang.pcoadmin.cancel}"/></xsl:if>
    </form>
  </xsl:template>

  <xsl:template match="com.novell.nps.gadgets.admin.PCOAdmin/AddPortalAdministrator">
    <form method="post" action="portal">
      <xsl:call-template name="pcoadmin.form"/>
      <label><xsl:value-of select="$lang.pcoadmin.objectName"/> <input type="text" name="ObjectName"/></label>
      <input type="submit" name="OK" value="{$lang.pcoadmin.ok}"/>
      <input type="submit" name="Cancel" value="{$lang.pcoadmin.cancel}"/>
      <br/>
      <input type="text" name="NameFilter" value="{SearchCriteria/NameFilter}"/>
      <input type="text" name="Base" value="{SearchCriteria/Base}"/>
      <input type="submit" name="Search" value="{$lang.pcoadmin.search}"/>
      <xsl:for-each select="SearchResult | SearchError/Message">
        <div><xsl:value-of select="Name | self::Message"/></div>
      </xsl:for-each>
    </form>
  </xsl:template>

  <xsl:template match="com.novell.nps.gadgets.admin.PCOAdmin/PortalReport">
    <form method="post" action="portal">
      <xsl:call-template name="pcoadmin.form"/>
      <pre><xsl:value-of select="*[not(self::GI_ID or self::FDN)]"/></pre>
      <input type="submit" name="OK" value="{$lang.pcoadmin.ok}"/>
    </form>
  </xsl:template>
</xsl:stylesheet>
