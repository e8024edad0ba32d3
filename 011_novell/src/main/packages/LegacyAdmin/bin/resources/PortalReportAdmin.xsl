<?xml version="1.0" encoding="UTF-8"?>
<!-- PortalReportAdmin, the legacy schemes' "View inheritance" operation (drawn inside LegacyAdmin's
     PickedLegacySchemeOperation): the portal report, the users of a gadget, a portal group's
     schemes and a user's inheritance. Forms post LegacyAdmin's GI_ID, pgaction = the screen's
     name + "Action" and the buttons its processRequest reads. -->
<xsl:stylesheet version="1.0" xmlns:xsl="http://www.w3.org/1999/XSL/Transform">

  <xsl:template name="portalreport.hidden">
    <input type="hidden" name="GI_ID" value="{../GI_ID}"/>
    <input type="hidden" name="pgaction" value="{local-name()}Action"/>
  </xsl:template>

  <xsl:template match="PickedLegacySchemeOperation/ViewPortalReport">
    <form method="post" action="portal">
      <xsl:call-template name="portalreport.hidden"/>
      <xsl:if test="Error"><p class="error"><xsl:value-of select="Error"/></p></xsl:if>
      <p>GUID <xsl:value-of select="GUID"/><br/><xsl:value-of select="$lang.portalreport.version"/> <xsl:value-of select="Version"/><br/>
        <xsl:value-of select="$lang.portalreport.publicUser"/> <xsl:value-of select="PublicUser"/></p>
      <xsl:value-of select="$lang.portalreport.gadgets"/> (<xsl:value-of select="GadgetCount"/>)<br/>
      <select name="gadgetList" size="6">
        <xsl:for-each select="GadgetDN"><option value="{.}"><xsl:value-of select="."/></option></xsl:for-each>
      </select>
      <input type="submit" name="viewGadgetAssignmentsButton" value="{$lang.portalreport.view}"/><br/>
      <xsl:value-of select="$lang.portalreport.groups"/> (<xsl:value-of select="GroupCount"/>)<br/>
      <select name="groupList" size="4">
        <xsl:for-each select="GroupDN"><option value="{.}"><xsl:value-of select="."/></option></xsl:for-each>
      </select>
      <input type="submit" name="viewGroupGadgetAssignmentsButton" value="{$lang.portalreport.view}"/>
      <ul>
        <xsl:for-each select="Location | ContainerDN | LoginAttribute"><li><xsl:value-of select="local-name()"/>: <xsl:value-of select="."/></li></xsl:for-each>
      </ul>
      <label><xsl:value-of select="$lang.portalreport.user"/> <input type="text" name="getUserDN"/></label>
      <input type="submit" name="getUserInheritanceButton" value="{$lang.portalreport.inheritance}"/><br/>
      <input type="submit" name="Back" value="{$lang.portalreport.back}"/>
      <input type="submit" name="Close" value="{$lang.portalreport.close}"/>
    </form>
  </xsl:template>

  <xsl:template match="PickedLegacySchemeOperation/ViewGadgetUsersReport | PickedLegacySchemeOperation/ViewPortalGroupReport | PickedLegacySchemeOperation/ViewUserInheritanceReport">
    <form method="post" action="portal">
      <xsl:call-template name="portalreport.hidden"/>
      <h3><xsl:value-of select="GadgetDN | GroupDN | UserDN"/></h3>
      <xsl:for-each select="GadgetUser | Inheritance">
        <h4><xsl:value-of select="UserDN | InheritanceObject"/></h4>
        <xsl:for-each select="Flags/*"><xsl:value-of select="local-name()"/>: <xsl:value-of select="."/><br/></xsl:for-each>
        <xsl:apply-templates select="Scheme" mode="portalreport"/>
      </xsl:for-each>
      <xsl:apply-templates select="Scheme" mode="portalreport"/>
      <input type="submit" name="closeButton" value="{$lang.portalreport.close}"/>
    </form>
  </xsl:template>

  <xsl:template match="Scheme" mode="portalreport">
    <p><xsl:value-of select="SchemeName"/>
      <xsl:if test="SchemePriority"> (<xsl:value-of select="SchemePriority"/>, <xsl:value-of select="SchemeType"/>)</xsl:if></p>
    <ul>
      <xsl:for-each select="GadgetAssignment">
        <li><xsl:value-of select="Name"/>: <xsl:value-of select="DN"/>, <xsl:value-of select="Location"/>, <xsl:value-of select="Priority"/></li>
      </xsl:for-each>
    </ul>
  </xsl:template>
</xsl:stylesheet>
