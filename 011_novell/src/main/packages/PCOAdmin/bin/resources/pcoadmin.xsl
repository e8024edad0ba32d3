<?xml version="1.0" encoding="UTF-8"?>
<!-- PCOAdmin, the Portal task of the AdminGadget: each state its getData writes, forms posting
     portal_action and the buttons its processRequest reads; the configuration's ConfigData, its
     languages screens (ConfigData.xsl) and the wizard (PCOWizard.xsl) draw the settings; the error is
     com.novell.nps.ErrorMessage (SystemMessages.xsl). -->
<xsl:stylesheet version="1.0" xmlns:xsl="http://www.w3.org/1999/XSL/Transform">
  <xsl:template match="com.novell.nps.gadgets.admin.PCOAdmin">
    <xsl:apply-templates select="com.novell.nps.ErrorMessage"/>
    <xsl:apply-templates select="*[GI_ID] | Configuration/* | ConfigDataLanguages | ConfigDataNewLanguage"/>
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
      <input type="submit" name="ConfigurableSubmit" value="{$lang.pcoadmin.save}"/>
      <input type="submit" name="Cancel" value="{$lang.pcoadmin.cancel}"/>
    </form>
  </xsl:template>

  <xsl:template match="com.novell.nps.gadgets.admin.PCOAdmin/EditPCOProperties">
    <h3><xsl:value-of select="FDN"/></h3>
    <form method="post" action="portal">
      <xsl:call-template name="pcoadmin.form"/>
      <xsl:if test="GUID"><p>GUID <xsl:value-of select="GUID"/></p></xsl:if>
      <xsl:value-of select="$lang.pcoadmin.gadgets"/>
      <ul><xsl:for-each select="AssignedObject"><li><xsl:value-of select="."/></li></xsl:for-each></ul>
      <xsl:value-of select="$lang.pcoadmin.links"/><br/>
      <select name="PortalGroupObjects" size="4">
        <xsl:for-each select="PortalGroupObject"><option value="{.}"><xsl:value-of select="."/></option></xsl:for-each>
      </select>
      <input type="submit" name="AddPortalLink" value="{$lang.pcoadmin.add}"/>
      <input type="submit" name="DeletePortalLink" value="{$lang.pcoadmin.remove}"/><br/>
      <xsl:value-of select="$lang.pcoadmin.containers"/><br/>
      <select name="PortalContainerObjects" size="4">
        <xsl:for-each select="PortalContainerObject"><option value="{.}"><xsl:value-of select="."/></option></xsl:for-each>
      </select>
      <input type="submit" name="AddPortalContainer" value="{$lang.pcoadmin.add}"/>
      <input type="submit" name="DeletePortalContainer" value="{$lang.pcoadmin.remove}"/><br/>
      <label><xsl:value-of select="$lang.pcoadmin.publicUser"/> <input type="text" name="PublicUser" value="{PublicUser}"/></label><br/>
      <label><xsl:value-of select="$lang.pcoadmin.communityContainer"/> <input type="text" name="CommunityContainer" value="{CommunityContainer}"/></label><br/>
      <label><xsl:value-of select="$lang.pcoadmin.version"/> <input type="text" name="PortalVersion" value="{PortalVersion}"/></label><br/>
      <xsl:value-of select="$lang.pcoadmin.location"/><br/>
      <xsl:for-each select="PortalLocation/Value | PortalLocation/ExtraValue">
        <input type="text" name="PortalLocation" value="{.}"/><br/>
      </xsl:for-each>
      <input type="submit" name="NewPortalLocation" value="{$lang.pcoadmin.newLocation}"/><br/>
      <input type="submit" name="Save" value="{$lang.pcoadmin.save}"/>
      <input type="submit" name="Cancel" value="{$lang.pcoadmin.cancel}"/>
    </form>
  </xsl:template>

  <xsl:template match="com.novell.nps.gadgets.admin.PCOAdmin/AddPortalLink">
    <form method="post" action="portal">
      <xsl:call-template name="pcoadmin.form"/>
      <select name="PortalGroupList" size="8">
        <xsl:for-each select="PortalGroupDN"><option value="{.}"><xsl:value-of select="."/></option></xsl:for-each>
      </select>
      <input type="submit" name="Add" value="{$lang.pcoadmin.add}"/>
      <input type="submit" name="Cancel" value="{$lang.pcoadmin.cancel}"/>
    </form>
  </xsl:template>

  <xsl:template match="com.novell.nps.gadgets.admin.PCOAdmin/AddPortalContainer">
    <form method="post" action="portal">
      <xsl:call-template name="pcoadmin.form"/>
      <p><xsl:value-of select="Base"/></p>
      <select name="PortalContainerList" size="8">
        <xsl:for-each select="PortalContainerDN"><option value="{.}"><xsl:value-of select="."/></option></xsl:for-each>
      </select>
      <input type="submit" name="Browse" value="{$lang.pcoadmin.browse}"/>
      <input type="submit" name="Add" value="{$lang.pcoadmin.add}"/>
      <input type="submit" name="Cancel" value="{$lang.pcoadmin.cancel}"/>
    </form>
  </xsl:template>

  <xsl:template match="com.novell.nps.gadgets.admin.PCOAdmin/ViewPublicServices">
    <form method="post" action="portal">
      <xsl:call-template name="pcoadmin.form"/>
      <select name="PublicService" size="8">
        <xsl:for-each select="PublicService"><option value="{@id}"><xsl:value-of select="@name"/></option></xsl:for-each>
      </select>
      <input type="submit" name="Add" value="{$lang.pcoadmin.add}"/>
      <input type="submit" name="Edit" value="{$lang.pcoadmin.edit}"/>
      <input type="submit" name="Remove" value="{$lang.pcoadmin.remove}"/>
      <input type="submit" name="OK" value="{$lang.pcoadmin.ok}"/>
    </form>
  </xsl:template>

  <xsl:template match="com.novell.nps.gadgets.admin.PCOAdmin/AddPublicService">
    <form method="post" action="portal">
      <xsl:call-template name="pcoadmin.form"/>
      <select name="CategoryList">
        <xsl:for-each select="Category">
          <option value="{ID}"><xsl:if test="@Selected='true'"><xsl:attribute name="selected">selected</xsl:attribute></xsl:if><xsl:value-of select="Name"/></option>
        </xsl:for-each>
      </select>
      <input type="submit" name="go" value="{$lang.pcoadmin.go}"/><br/>
      <select name="GadgetFDN" size="10">
        <xsl:for-each select="AvailableGadget"><option value="{FDN}"><xsl:value-of select="Name"/></option></xsl:for-each>
      </select><br/>
      <label><xsl:value-of select="$lang.pcoadmin.instanceClass"/> <input type="text" name="GadgetInstanceClass"/></label><br/>
      <input type="submit" name="Select" value="{$lang.pcoadmin.ok}"/>
      <input type="submit" name="Cancel" value="{$lang.pcoadmin.cancel}"/>
    </form>
  </xsl:template>

  <xsl:template match="com.novell.nps.gadgets.admin.PCOAdmin/EditPublicService">
    <form method="post" action="portal">
      <xsl:call-template name="pcoadmin.form"/>
      <p><xsl:for-each select="GadgetDN | GadgetInstanceClass | GadgetID"><xsl:value-of select="."/><br/></xsl:for-each></p>
      <xsl:choose>
        <xsl:when test="Required='true'">
          <p><xsl:value-of select="ServiceName"/></p>
          <input type="hidden" name="ServiceName" value="{ServiceName}"/>
        </xsl:when>
        <xsl:otherwise>
          <label><xsl:value-of select="$lang.pcoadmin.serviceName"/> <input type="text" name="ServiceName" value="{ServiceName}"/></label>
        </xsl:otherwise>
      </xsl:choose>
      <xsl:apply-templates select="ConfigData"/>
      <input type="submit" name="ConfigurableSubmit" value="{$lang.pcoadmin.save}"/>
      <input type="submit" name="Import" value="{$lang.pcoadmin.import}"/>
      <input type="submit" name="Cancel" value="{$lang.pcoadmin.cancel}"/>
    </form>
    <!-- the settings as a file: the configuration answers a CUSTOM_CONTENT_TYPE request -->
    <form method="post" action="portal">
      <input type="hidden" name="GI_ID" value="{GI_ID}"/>
      <input type="hidden" name="CUSTOM_CONTENT_TYPE" value="y"/>
      <input type="submit" name="ExportConfig" value="{$lang.pcoadmin.export}"/>
    </form>
  </xsl:template>

  <xsl:template match="com.novell.nps.gadgets.admin.PCOAdmin/RemovePublicService">
    <form method="post" action="portal">
      <xsl:call-template name="pcoadmin.form"/>
      <p><xsl:value-of select="$lang.pcoadmin.remove"/>: <xsl:value-of select="ServiceName"/></p>
      <input type="submit" name="Remove" value="{$lang.pcoadmin.remove}"/>
      <input type="submit" name="Cancel" value="{$lang.pcoadmin.cancel}"/>
    </form>
  </xsl:template>

  <!-- the settings file rides a multipart form (GI_ID and portal_action in the action's query);
       Cancel, read before the multipart body, is a plain form -->
  <xsl:template match="com.novell.nps.gadgets.admin.PCOAdmin/ImportServiceConfig">
    <form method="post" enctype="multipart/form-data" action="portal?GI_ID={GI_ID}&amp;portal_action={local-name()}">
      <label><xsl:value-of select="$lang.pcoadmin.settingsFile"/> <input type="file" name="GadgetSettings"/></label>
      <input type="submit" name="Import" value="{$lang.pcoadmin.import}"/>
    </form>
    <form method="post" action="portal">
      <xsl:call-template name="pcoadmin.form"/>
      <input type="submit" name="Cancel" value="{$lang.pcoadmin.cancel}"/>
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
      <label><xsl:value-of select="$lang.pcoadmin.password"/> <input type="password" name="newPassword1"/></label>
      <label><xsl:value-of select="$lang.pcoadmin.confirm"/> <input type="password" name="newPassword2"/></label>
      <input type="submit" name="SetPassword" value="{$lang.pcoadmin.ok}"/>
      <input type="submit" name="Cancel" value="{$lang.pcoadmin.cancel}"/>
    </form>
  </xsl:template>

  <xsl:template match="com.novell.nps.gadgets.admin.PCOAdmin/ViewLogSettings">
    <form method="post" action="portal">
      <xsl:call-template name="pcoadmin.form"/>
      <xsl:for-each select="Logging | LoggingToErr | LoggingToOut | LoggingToFile">
        <label><input type="checkbox" name="{local-name()}" value="true"><xsl:if test=". = 'true'"><xsl:attribute name="checked">checked</xsl:attribute></xsl:if></input><xsl:value-of select="local-name()"/></label><br/>
      </xsl:for-each>
      <xsl:for-each select="LoggingLevel | LoggingFile | LoggingFileSize | LoggingModules">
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
      <xsl:if test="self::ViewLogFile"><pre><xsl:value-of select="*[not(self::GI_ID or self::FDN)]"/></pre></xsl:if>
      <xsl:for-each select="self::ClearLogFile/*[not(self::GI_ID or self::FDN)]"><xsl:value-of select="local-name()"/>: <xsl:value-of select="."/><br/></xsl:for-each>
      <xsl:if test="self::ClearLogFile"><input type="submit" name="Clear" value="{$lang.pcoadmin.clear}"/>
        <input type="submit" name="Cancel" value="{$lang.pcoadmin.cancel}"/></xsl:if>
      <xsl:if test="self::ViewLogFile"><input type="submit" name="OK" value="{$lang.pcoadmin.ok}"/></xsl:if>
    </form>
  </xsl:template>

  <xsl:template match="com.novell.nps.gadgets.admin.PCOAdmin/EditPortalAdministrators | com.novell.nps.gadgets.admin.PCOAdmin/RemovePortalAdministrator">
    <form method="post" action="portal">
      <xsl:call-template name="pcoadmin.form"/>
      <p><xsl:value-of select="PortalAdmin"/></p>
      <select name="UserList" size="5">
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
      <xsl:for-each select="*[not(self::GI_ID or self::FDN)]"><xsl:value-of select="local-name()"/>: <xsl:value-of select="."/><br/></xsl:for-each>
      <input type="submit" name="OK" value="{$lang.pcoadmin.ok}"/>
    </form>
  </xsl:template>
</xsl:stylesheet>
