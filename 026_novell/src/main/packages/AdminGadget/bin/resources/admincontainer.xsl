<?xml version="1.0" encoding="UTF-8"?>
<!-- The AdminGadget in admin mode draws the whole page: its error, the entry points of the
     sub-admin gadgets, the breadcrumbs, the about box, Exit, and the active sub-admin gadget. -->
<xsl:stylesheet version="1.0" xmlns:xsl="http://www.w3.org/1999/XSL/Transform">
  <xsl:output method="html" encoding="UTF-8"/>

  <xsl:template match="Gadget[@top='y'][com.novell.nps.gadgets.admin.AdminGadget]">
    <html>
      <head><title><xsl:value-of select="$lang.admincontainer.title"/></title></head>
      <body>
        <xsl:apply-templates select="com.novell.nps.gadgets.admin.AdminGadget"/>
      </body>
    </html>
  </xsl:template>

  <xsl:template match="com.novell.nps.gadgets.admin.AdminGadget[not(EnterAdminContainerMode)]">
    <xsl:variable name="id" select="ancestor::Gadget[1]/@id"/>
    <h1><xsl:value-of select="$lang.admincontainer.title"/></h1>
    <form method="post" action="portal">
      <input type="hidden" name="GI_ID" value="{$id}"/>
      <input type="hidden" name="container_action" value="ListAdminGadgets"/>
      <input type="submit" name="ShowAbout" value="{$lang.admincontainer.about}"/>
      <input type="submit" name="ExitAdmin" value="{$lang.admincontainer.exit}"/>
    </form>
    <xsl:if test="ERROR"><p class="error"><xsl:value-of select="ERROR"/></p></xsl:if>
    <ul class="entrypoints">
      <xsl:for-each select="EntryString">
        <li><a href="portal?GI_ID={$id}&amp;container_action=ListAdminGadgets&amp;EntryPoint={URL}"><xsl:value-of select="Name"/></a></li>
      </xsl:for-each>
    </ul>
    <xsl:if test="Breadcrumb | LastBreadcrumb">
      <p class="breadcrumbs">
        <xsl:for-each select="Breadcrumb">
          <a href="portal?GI_ID={GI_ID}&amp;{Link}"><xsl:value-of select="DisplayName"/></a> &gt; </xsl:for-each>
        <xsl:value-of select="LastBreadcrumb/DisplayName"/>
      </p>
    </xsl:if>
    <xsl:apply-templates select="NoActiveGadget | ShowPortalServicesAbout"/>
    <xsl:apply-templates select="com.novell.nps.gadgetManager.ObjectSchemeGadget/Gadget[@state='max']"/>
  </xsl:template>

  <xsl:template match="com.novell.nps.gadgets.admin.AdminGadget/NoActiveGadget">
    <p><xsl:value-of select="$lang.admincontainer.choose"/></p>
    <p><xsl:value-of select="$lang.admincontainer.version"/><xsl:text> </xsl:text><xsl:value-of select="FullVersion"/></p>
  </xsl:template>

  <xsl:template match="com.novell.nps.gadgets.admin.AdminGadget/ShowPortalServicesAbout">
    <div class="about">
      <h2><xsl:value-of select="Title"/></h2>
      <p><xsl:value-of select="$lang.admincontainer.version"/><xsl:text> </xsl:text><xsl:value-of select="FullVersion"/></p>
      <xsl:if test="Engineer">
        <ul>
          <xsl:for-each select="Engineer"><li><xsl:value-of select="Name"/>, <xsl:value-of select="Title"/></li></xsl:for-each>
        </ul>
      </xsl:if>
      <p><xsl:value-of select="Footer"/></p>
      <form method="post" action="portal">
        <input type="hidden" name="GI_ID" value="{ancestor::Gadget[1]/@id}"/>
        <input type="hidden" name="container_action" value="ListAdminGadgets"/>
        <input type="submit" name="CloseAbout" value="{$lang.admincontainer.close}"/>
      </form>
    </div>
  </xsl:template>
</xsl:stylesheet>
