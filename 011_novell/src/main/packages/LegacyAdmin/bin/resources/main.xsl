<?xml version="1.0" encoding="UTF-8"?>
<!-- WebContentAdmin (SchemeAdmin's "Web Content" assignment; its code names LegacyAdmin's main.xsl):
     the WebContent wrapper around the web page wizard's screens (the HTML gadget's wizard.xsl),
     then the new gadget's name (PAGE_ID 2, NAME). -->
<xsl:stylesheet version="1.0" xmlns:xsl="http://www.w3.org/1999/XSL/Transform">

  <xsl:template match="com.novell.nps.admin.webcontent.WebContent">
    <xsl:if test="ERROR"><p class="error"><xsl:value-of select="ERROR"/></p></xsl:if>
    <xsl:apply-templates select="CURRENT_CONTENT/*"/>
  </xsl:template>

  <xsl:template match="CURRENT_CONTENT/WebContent.GetAssignment">
    <form method="post" action="portal">
      <input type="hidden" name="GI_ID" value="{../../GI_ID}"/>
      <input type="hidden" name="PAGE_ID" value="2"/>
      <label><xsl:value-of select="$lang.webcontent.name"/> <input type="text" name="NAME"/></label>
      <input type="submit" value="{$lang.webcontent.ok}"/>
      <input type="submit" name="CANCEL" value="{$lang.webcontent.cancel}"/>
    </form>
  </xsl:template>
</xsl:stylesheet>
