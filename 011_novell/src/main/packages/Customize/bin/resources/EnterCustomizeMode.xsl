<?xml version="1.0" encoding="UTF-8"?>
<!-- The customize gadget before customize mode: the button that enters it. -->
<xsl:stylesheet version="1.0" xmlns:xsl="http://www.w3.org/1999/XSL/Transform">
  <xsl:template match="com.novell.nps.Customize/EnterCustomizeMode">
    <form method="post" action="portal">
      <input type="hidden" name="GI_ID" value="{GI_ID}"/>
      <input type="hidden" name="action" value="EnterCustomizeMode"/>
      <input type="submit" name="Personalize" value="{$lang.customize.personalize}"/>
    </form>
  </xsl:template>
</xsl:stylesheet>
