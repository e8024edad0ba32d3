<?xml version="1.0" encoding="UTF-8"?>
<!-- A gadget's error element as AdminAPI.writeErrorData writes it. A gadget's stylesheet that
     draws it on any page imports this file and calls the template by name (an imported match
     loses to main.xsl's catch-all). -->
<xsl:stylesheet version="1.0" xmlns:xsl="http://www.w3.org/1999/XSL/Transform">
  <xsl:template match="com.novell.nps.ErrorMessage" name="systemmessages.error">
    <p class="error">
      <xsl:value-of select="SystemMessage"/>
      <xsl:if test="UserMessage"><br/><xsl:value-of select="UserMessage"/></xsl:if>
      <xsl:if test="ErrorCode!='0'"> (<xsl:value-of select="ErrorCode"/>)</xsl:if>
    </p>
  </xsl:template>
</xsl:stylesheet>
