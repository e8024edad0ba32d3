<?xml version="1.0" encoding="UTF-8"?>
<!-- The remote XML gadget's default view (setting XSLT_STYLESHEET): the fetched document, under the
     ROOTTAG element, as nested lists of its elements, attributes and text; or the fetch error, or
     the sign-in the document's parameters ask for. The gadget names this file alone, so its words
     stand here. -->
<xsl:stylesheet version="1.0" xmlns:xsl="http://www.w3.org/1999/XSL/Transform">
  <xsl:variable name="lang.XMLRemoteGadget.error">The XML document could not be read (error </xsl:variable>
  <xsl:variable name="lang.XMLRemoteGadget.user">User name</xsl:variable>
  <xsl:variable name="lang.XMLRemoteGadget.password">Password</xsl:variable>
  <xsl:variable name="lang.XMLRemoteGadget.save">Remember the password</xsl:variable>
  <xsl:variable name="lang.XMLRemoteGadget.login">Log in</xsl:variable>
  <!-- the gadget's own section: its data is drawn in this package's mode -->
  <xsl:template match="com.novell.nps.gadgets.xmlremote.XMLRemoteGadget">
    <xsl:apply-templates select="*" mode="xmlremote"/>
  </xsl:template>
  <xsl:template match="XMLRemoteGadget" mode="xmlremote">
    <ul><xsl:apply-templates select="*" mode="XMLRemoteGadget"/></ul>
  </xsl:template>
  <xsl:template match="*" mode="XMLRemoteGadget">
    <li>
      <xsl:value-of select="name()"/>
      <xsl:for-each select="@*"> <xsl:value-of select="concat(' ', name(), '=', .)"/></xsl:for-each>
      <xsl:if test="text()">: <xsl:value-of select="normalize-space(text())"/></xsl:if>
      <xsl:if test="*"><ul><xsl:apply-templates select="*" mode="XMLRemoteGadget"/></ul></xsl:if>
    </li>
  </xsl:template>
  <xsl:template match="ERROR_MESSAGE" mode="xmlremote">
    <p class="error"><xsl:value-of select="concat($lang.XMLRemoteGadget.error, ERROR, ')')"/></p>
  </xsl:template>
  <!-- the sign-in the gadget asks for (BaseSSGadgetInstance.displayGetCredentials), read by setUserInformation -->
  <xsl:template match="DISPLAY_LOGIN" mode="xmlremote">
    <form method="post" action="portal">
      <input type="hidden" name="GI_ID" value="{GADGET_INSTANCE}"/>
      <input type="hidden" name="GADGETINSTANCE" value="{GADGET_INSTANCE}"/>
      <input type="hidden" name="BASIC" value="{BASIC}"/>
      <xsl:if test="ENTRYTAG"><input type="hidden" name="ENTRY" value="{ENTRYTAG}"/></xsl:if>
      <p><xsl:value-of select="PROMPT"/></p>
      <label><xsl:value-of select="$lang.XMLRemoteGadget.user"/> <input type="text" name="username" value="{USERNAME}"/></label>
      <label><xsl:value-of select="$lang.XMLRemoteGadget.password"/> <input type="password" name="password"/></label>
      <xsl:for-each select="OTHER_PARAM">
        <label><xsl:value-of select="PROMPT"/> <input type="text" name="{NAME}" value="{VALUE}"/></label>
      </xsl:for-each>
      <label><input type="checkbox" name="savePWD" value="true"/><xsl:value-of select="$lang.XMLRemoteGadget.save"/></label>
      <input type="submit" name="SSLogin" value="{$lang.XMLRemoteGadget.login}"/>
    </form>
  </xsl:template>
</xsl:stylesheet>
