<?xml version="1.0" encoding="UTF-8"?>
<!-- The applet launcher: the applet its settings name, with its parameters, or the sign-in it needs
     first. The gadget names this stylesheet alone, so its words stand here. -->
<xsl:stylesheet version="1.0" xmlns:xsl="http://www.w3.org/1999/XSL/Transform">
  <xsl:variable name="lang.AppletLauncherGadget.open">Open the applet</xsl:variable>
  <xsl:variable name="lang.AppletLauncherGadget.user">User name</xsl:variable>
  <xsl:variable name="lang.AppletLauncherGadget.password">Password</xsl:variable>
  <xsl:variable name="lang.AppletLauncherGadget.save">Remember the password</xsl:variable>
  <xsl:variable name="lang.AppletLauncherGadget.login">Log in</xsl:variable>
  <xsl:template match="APPLETDATA">
    <xsl:if test="APPLETJAVASCRIPT"><script type="text/javascript"><xsl:value-of select="APPLETJAVASCRIPT" disable-output-escaping="yes"/></script></xsl:if>
    <xsl:if test="APPLETHTMLBASE">
      <a href="{APPLETHTMLBASE}" target="_blank">
        <xsl:choose>
          <xsl:when test="APPLETIMAGE"><img src="{APPLETIMAGE}" alt="{APPLETNAME}"/></xsl:when>
          <xsl:otherwise><xsl:value-of select="$lang.AppletLauncherGadget.open"/></xsl:otherwise>
        </xsl:choose>
      </a>
    </xsl:if>
    <xsl:if test="NOTJAVASCRIPTONLY and not(APPLETHTMLBASE)">
      <applet code="{APPLETCODE}" codebase="{APPLETCODEBASE}" name="{APPLETNAME}" width="{WIDTH}" height="{HEIGHT}">
        <xsl:if test="APPLETARCHIVE"><xsl:attribute name="archive"><xsl:value-of select="APPLETARCHIVE"/></xsl:attribute></xsl:if>
        <xsl:if test="APPLETALIGN"><xsl:attribute name="align"><xsl:value-of select="APPLETALIGN"/></xsl:attribute></xsl:if>
        <xsl:if test="APPLETHSPACE"><xsl:attribute name="hspace"><xsl:value-of select="APPLETHSPACE"/></xsl:attribute></xsl:if>
        <xsl:if test="APPLETVSPACE"><xsl:attribute name="vspace"><xsl:value-of select="APPLETVSPACE"/></xsl:attribute></xsl:if>
        <xsl:if test="MAYSCRIPT"><xsl:attribute name="mayscript">mayscript</xsl:attribute></xsl:if>
        <xsl:for-each select="PARAM"><param name="{NAME}" value="{VALUE}"/></xsl:for-each>
      </applet>
    </xsl:if>
  </xsl:template>
  <!-- the sign-in the gadget asks for (BaseSSGadgetInstance.displayGetCredentials), read by setUserInformation -->
  <xsl:template match="DISPLAY_LOGIN">
    <form method="post" action="portal">
      <input type="hidden" name="GI_ID" value="{GADGET_INSTANCE}"/>
      <input type="hidden" name="GADGETINSTANCE" value="{GADGET_INSTANCE}"/>
      <input type="hidden" name="BASIC" value="{BASIC}"/>
      <xsl:if test="ENTRYTAG"><input type="hidden" name="ENTRY" value="{ENTRYTAG}"/></xsl:if>
      <p><xsl:value-of select="PROMPT"/></p>
      <label><xsl:value-of select="$lang.AppletLauncherGadget.user"/> <input type="text" name="username" value="{USERNAME}"/></label>
      <label><xsl:value-of select="$lang.AppletLauncherGadget.password"/> <input type="password" name="password"/></label>
      <xsl:for-each select="OTHER_PARAM">
        <label><xsl:value-of select="PROMPT"/> <input type="text" name="{NAME}" value="{VALUE}"/></label>
      </xsl:for-each>
      <label><input type="checkbox" name="savePWD" value="true"/><xsl:value-of select="$lang.AppletLauncherGadget.save"/></label>
      <input type="submit" name="SSLogin" value="{$lang.AppletLauncherGadget.login}"/>
    </form>
  </xsl:template>
</xsl:stylesheet>
