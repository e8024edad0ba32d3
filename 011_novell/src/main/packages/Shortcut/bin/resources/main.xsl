<?xml version="1.0" encoding="UTF-8"?>
<!-- The shortcuts: each link goes through the gadget, which sends the browser on to its address. -->
<xsl:stylesheet version="1.0" xmlns:xsl="http://www.w3.org/1999/XSL/Transform">
  <xsl:template match="SHORTCUT">
    <ul>
      <xsl:for-each select="LINK">
        <li><a href="{/PortalData/SessionInfo/WebAppInfo/Servlets/CustomContent}{../GADGET_ID}&amp;LINKNUMBER={LINKNUMBER}"><xsl:value-of select="DESC"/></a></li>
      </xsl:for-each>
    </ul>
  </xsl:template>

  <!-- the links whose saved passwords the user may clear -->
  <xsl:template match="RESETSECRETS">
    <form method="post" action="portal">
      <input type="hidden" name="GI_ID" value="{ancestor::Gadget[1]/@id}"/>
      <xsl:for-each select="LINK[SECRETS='true']">
        <label><input type="checkbox" name="RESETSECRETS" value="{LINKNUMBER}"/><xsl:value-of select="DESC"/></label>
      </xsl:for-each>
      <input type="submit" name="RESETFINISH" value="{$lang.shortcut.done}"/>
    </form>
  </xsl:template>
</xsl:stylesheet>
