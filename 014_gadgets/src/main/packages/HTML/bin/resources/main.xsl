<?xml version="1.0" encoding="UTF-8"?>
<!-- The clipped page as the gadget rewrote it (its links come back through the gadget), or the
     gadget's message for an address it cannot read. -->
<xsl:stylesheet version="1.0" xmlns:xsl="http://www.w3.org/1999/XSL/Transform">
  <xsl:template match="HTMLDATA | WIZARDRECORD">
    <div><xsl:value-of select="THEDATA" disable-output-escaping="yes"/></div>
  </xsl:template>

  <xsl:template match="ERROR_MESSAGE[ERROR='10']">
    <p class="error"><xsl:value-of select="$lang.html.unread"/></p>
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
      <label><xsl:value-of select="$lang.html.username"/><xsl:text> </xsl:text><input type="text" name="username" value="{USERNAME}"/></label>
      <label><xsl:value-of select="$lang.html.password"/><xsl:text> </xsl:text><input type="password" name="password"/></label>
      <label><input type="checkbox" name="savePWD" value="true"/><xsl:value-of select="$lang.html.save"/></label>
      <input type="submit" name="SSLogin" value="{$lang.html.login}"/>
    </form>
  </xsl:template>
</xsl:stylesheet>
