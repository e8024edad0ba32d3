<?xml version="1.0" encoding="UTF-8"?>
<!-- The Citrix gadget: the client applet with its archive and connection parameters, or the
     sign-in it needs first. The gadget names this stylesheet alone, so its words stand here. -->
<xsl:stylesheet version="1.0" xmlns:xsl="http://www.w3.org/1999/XSL/Transform">
  <xsl:variable name="lang.CitrixGadget.user">User name</xsl:variable>
  <xsl:variable name="lang.CitrixGadget.password">Password</xsl:variable>
  <xsl:variable name="lang.CitrixGadget.save">Remember the password</xsl:variable>
  <xsl:variable name="lang.CitrixGadget.login">Log in</xsl:variable>
  <xsl:template match="CITRIXDATA">
    <applet code="com.citrix.JICA" codebase="{CITRIXCODEBASE}" archive="{ARCHIVE}" width="{WIDTH}" height="{HEIGHT}">
      <xsl:for-each select="PARAM"><param name="{NAME}" value="{VALUE}"/></xsl:for-each>
    </applet>
  </xsl:template>
  <!-- the sign-in the gadget asks for (BaseSSGadgetInstance.displayGetCredentials), read by setUserInformation -->
  <xsl:template match="DISPLAY_LOGIN">
    <form method="post" action="portal">
      <input type="hidden" name="GI_ID" value="{GADGET_INSTANCE}"/>
      <input type="hidden" name="GADGETINSTANCE" value="{GADGET_INSTANCE}"/>
      <input type="hidden" name="BASIC" value="{BASIC}"/>
      <xsl:if test="ENTRYTAG"><input type="hidden" name="ENTRY" value="{ENTRYTAG}"/></xsl:if>
      <p><xsl:value-of select="PROMPT"/></p>
      <label><xsl:value-of select="$lang.CitrixGadget.user"/> <input type="text" name="username" value="{USERNAME}"/></label>
      <label><xsl:value-of select="$lang.CitrixGadget.password"/> <input type="password" name="password"/></label>
      <xsl:for-each select="OTHER_PARAM">
        <label><xsl:value-of select="PROMPT"/> <input type="text" name="{NAME}" value="{VALUE}"/></label>
      </xsl:for-each>
      <label><input type="checkbox" name="savePWD" value="true"/><xsl:value-of select="$lang.CitrixGadget.save"/></label>
      <input type="submit" name="SSLogin" value="{$lang.CitrixGadget.login}"/>
    </form>
  </xsl:template>
</xsl:stylesheet>
