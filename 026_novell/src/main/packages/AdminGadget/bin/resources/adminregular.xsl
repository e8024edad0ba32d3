<?xml version="1.0" encoding="UTF-8"?>
<!-- The AdminGadget on a page, before admin mode: a button that enters it. -->
<xsl:stylesheet version="1.0" xmlns:xsl="http://www.w3.org/1999/XSL/Transform">
  <xsl:template match="com.novell.nps.gadgets.admin.AdminGadget">
    <xsl:if test="ERROR"><p class="error"><xsl:value-of select="ERROR"/></p></xsl:if>
    <form method="post" action="portal">
      <input type="hidden" name="GI_ID" value="{EnterAdminContainerMode/GI_ID}"/>
      <input type="hidden" name="container_action" value="EnterAdminContainerMode"/>
      <input type="submit" name="EnterAdmin" value="{$lang.admin.enter}"/>
    </form>
  </xsl:template>
</xsl:stylesheet>
