<?xml version="1.0" encoding="UTF-8"?>
<!-- NetStorage: the user's files on the file server, opened in a frame with the session the gadget
     signed in with; the error when the server can't be reached; the sign-in it asks for. -->
<xsl:stylesheet version="1.0" xmlns:xsl="http://www.w3.org/1999/XSL/Transform">
  <xsl:template match="FILELIST">
    <iframe src="{WEBSERVER}/oneNet/NetStorage/?novellsession1={SESSION}" width="100%" height="{HEIGHT}"/>
    <a href="{WEBSERVER}/oneNet/NetStorage/?novellsession1={SESSION}" target="_blank"><xsl:value-of select="$lang.NetStorage.open"/></a>
  </xsl:template>
  <xsl:template match="FileError">
    <p class="error"><xsl:copy-of select="Error/node()"/></p>
  </xsl:template>
  <xsl:template match="DISPLAY_LOGIN">
    <form method="post" action="portal">
      <input type="hidden" name="GI_ID" value="{GADGET_INSTANCE}"/>
      <input type="hidden" name="GADGETINSTANCE" value="{GADGET_INSTANCE}"/>
      <input type="hidden" name="BASIC" value="{BASIC}"/>
      <xsl:if test="ENTRYTAG"><input type="hidden" name="ENTRY" value="{ENTRYTAG}"/></xsl:if>
      <p><xsl:value-of select="PROMPT"/></p>
      <label><xsl:value-of select="$lang.NetStorage.user"/> <input type="text" name="username" value="{USERNAME}"/></label>
      <label><xsl:value-of select="$lang.NetStorage.password"/> <input type="password" name="password"/></label>
      <xsl:for-each select="OTHER_PARAM">
        <label><xsl:value-of select="PROMPT"/> <input type="text" name="{NAME}" value="{VALUE}"/></label>
      </xsl:for-each>
      <label><input type="checkbox" name="savePWD" value="true"/><xsl:value-of select="$lang.NetStorage.save"/></label>
      <input type="submit" name="SSLogin" value="{$lang.NetStorage.login}"/>
    </form>
  </xsl:template>
</xsl:stylesheet>
