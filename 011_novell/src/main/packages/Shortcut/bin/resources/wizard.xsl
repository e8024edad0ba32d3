<?xml version="1.0" encoding="UTF-8"?>
<!-- The user's shortcuts while editing them: remove one, add one, finish or cancel. -->
<xsl:stylesheet version="1.0" xmlns:xsl="http://www.w3.org/1999/XSL/Transform">
  <xsl:template match="SHORTCUTWIZARD">
    <xsl:for-each select="LINK">
      <form method="post" action="portal">
        <input type="hidden" name="GI_ID" value="{ancestor::Gadget[1]/@id}"/>
        <input type="hidden" name="NPAction" value="ShowUserConfig"/>
        <input type="hidden" name="LINKNUMBER" value="{LINKNUMBER}"/>
        <xsl:value-of select="DESC"/><xsl:text> </xsl:text><xsl:value-of select="HREF"/>
        <input type="submit" name="WIZARDACTION" value="REMOVE"/>
      </form>
    </xsl:for-each>
    <form method="post" action="portal">
      <input type="hidden" name="GI_ID" value="{ancestor::Gadget[1]/@id}"/>
      <input type="hidden" name="NPAction" value="ShowUserConfig"/>
      <input type="hidden" name="WIZARDACTION" value="ADD"/>
      <label><xsl:value-of select="$lang.shortcut.desc"/><xsl:text> </xsl:text><input type="text" name="DESC"/></label>
      <label><xsl:value-of select="$lang.shortcut.href"/><xsl:text> </xsl:text><input type="text" name="HREF"/></label>
      <input type="submit" value="{$lang.shortcut.add}"/>
    </form>
    <form method="post" action="portal">
      <input type="hidden" name="GI_ID" value="{ancestor::Gadget[1]/@id}"/>
      <input type="hidden" name="NPAction" value="ShowUserConfig"/>
      <input type="submit" name="WIZARDACTION" value="FINISH"/>
      <input type="submit" name="WIZARDACTION" value="CANCEL"/>
    </form>
  </xsl:template>
</xsl:stylesheet>
