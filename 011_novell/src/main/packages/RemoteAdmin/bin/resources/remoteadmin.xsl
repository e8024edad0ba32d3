<?xml version="1.0" encoding="UTF-8"?>
<!-- RemoteAdmin, the portal's RemoteAdminService (portal?NPService=RemoteAdminService): an
     assignment picked by its ID (page GUID:scheme ID:assignment ID), its settings (the
     Configuration's ConfigData, or a setting's wizard), the saved scheme, its ERROR. Forms post
     remote_action = the state's name and the buttons its processRequest reads. ConfigData.xsl is
     imported, not included, so on the admin page, which includes it too, nothing is defined twice;
     its templates are applied through apply-imports, as main.xsl's match="*" outranks imported ones. -->
<xsl:stylesheet version="1.0" xmlns:xsl="http://www.w3.org/1999/XSL/Transform">
  <xsl:import href="../../stylesheets/ConfigData.xsl"/>
  <xsl:template match="RemoteEditAssignmentData/ConfigData | RemoteEditAssignmentData/ConfigData/Property" priority="1"><xsl:apply-imports/></xsl:template>
  <xsl:template match="com.novell.nps.gadgets.remoteadmin.RemoteAdmin">
    <xsl:if test="ERROR"><p class="error"><xsl:value-of select="ERROR"/></p></xsl:if>
    <xsl:apply-templates select="Configuration/*"/>
    <xsl:for-each select="EnterRemoteAdminMode | RemoteEditAssignmentData | RemoteSavedScheme">
      <form method="post" action="portal">
        <input type="hidden" name="GI_ID" value="{GI_ID}"/>
        <input type="hidden" name="remote_action" value="{local-name()}"/>
        <xsl:if test="FDN"><h3><xsl:value-of select="Name"/></h3><p><xsl:value-of select="Description"/></p></xsl:if>
        <xsl:choose>
          <xsl:when test="self::EnterRemoteAdminMode">
            <label><xsl:value-of select="$lang.remoteadmin.assignment"/> <input type="text" name="AssignmentID"/></label>
            <input type="submit" name="Select" value="{$lang.remoteadmin.ok}"/>
          </xsl:when>
          <xsl:when test="self::RemoteEditAssignmentData">
            <xsl:apply-templates select="ConfigData"/>
            <input type="submit" name="ConfigurableSubmit" value="{$lang.remoteadmin.save}"/>
            <input type="submit" name="Cancel" value="{$lang.remoteadmin.cancel}"/>
          </xsl:when>
          <xsl:otherwise>
            <p><xsl:value-of select="$lang.remoteadmin.saved"/></p>
            <input type="submit" name="OK" value="{$lang.remoteadmin.ok}"/>
          </xsl:otherwise>
        </xsl:choose>
      </form>
    </xsl:for-each>
  </xsl:template>
</xsl:stylesheet>
