<?xml version="1.0" encoding="UTF-8"?>
<!-- For a browser without frames: a link that opens the application through the gadget's redirect. -->
<xsl:stylesheet version="1.0" xmlns:xsl="http://www.w3.org/1999/XSL/Transform">
  <xsl:template match="IFRAMEINFO">
    <a href="{/PortalData/SessionInfo/WebAppInfo/Servlets/CustomContent}{REDIRURL}"><xsl:value-of select="$lang.noiframe.open"/></a>
  </xsl:template>

  <!-- a posting application: the form the browser sends on to it -->
  <xsl:template match="IFRAMEPOST">
    <form method="post" action="{URL}">
      <xsl:for-each select="PARAM"><input type="hidden" name="{NAME}" value="{VALUE}"/></xsl:for-each>
      <input type="submit" value="{$lang.noiframe.open}"/>
    </form>
  </xsl:template>

  <xsl:template match="ERROR_MESSAGE[ERROR='11']">
    <p class="error"><xsl:value-of select="$lang.noiframe.nourl"/></p>
  </xsl:template>

  <!-- the site's user name and password asked for, as the secret store keeps them -->
  <xsl:template match="DISPLAY_LOGIN">
    <form method="post" action="portal">
      <input type="hidden" name="GI_ID" value="{GADGET_INSTANCE}"/>
      <input type="hidden" name="GADGETINSTANCE" value="{GADGET_INSTANCE}"/>
      <input type="hidden" name="ENTRY" value="{ENTRYTAG}"/>
      <input type="hidden" name="BASIC" value="{BASIC}"/>
      <xsl:for-each select="PARAMS/PARAM"><input type="hidden" name="{NAME}" value="{VALUE}"/></xsl:for-each>
      <p><xsl:value-of select="PROMPT"/></p>
      <label><xsl:value-of select="$lang.noiframe.username"/><xsl:text> </xsl:text><input type="text" name="username" value="{USERNAME}"/></label>
      <label><xsl:value-of select="$lang.noiframe.password"/><xsl:text> </xsl:text><input type="password" name="password"/></label>
      <label><input type="checkbox" name="savePWD" value="true"/><xsl:value-of select="$lang.noiframe.save"/></label>
      <input type="submit" name="SSLogin" value="{$lang.noiframe.login}"/>
    </form>
  </xsl:template>
</xsl:stylesheet>
