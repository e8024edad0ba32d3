<?xml version="1.0" encoding="UTF-8"?>
<!-- StyleSheetSelector, the wizard of a branding scheme's "Skin Name" in SchemeAdmin's
     configuration (its stylesheets are found under LegacyAdmin): the skins, the current one
     checked, its ERROR; the form posts stylesheet_action=SkinSelector, SelectSkin and Submit or
     Cancel, as its onConfigAction reads. -->
<xsl:stylesheet version="1.0" xmlns:xsl="http://www.w3.org/1999/XSL/Transform">
  <xsl:template match="com.novell.nps.SchemeAdmin[Configuration/SkinSelector]">
    <xsl:apply-templates select="com.novell.nps.ErrorMessage | Configuration/SkinSelector"/>
  </xsl:template>

  <xsl:template match="Configuration/SkinSelector">
    <xsl:if test="ERROR"><p class="error"><xsl:value-of select="ERROR"/></p></xsl:if>
    <form method="post" action="portal">
      <input type="hidden" name="GI_ID" value="{GI_ID}"/>
      <input type="hidden" name="stylesheet_action" value="SkinSelector"/>
      <xsl:for-each select="Skin">
        <label><input type="radio" name="SelectSkin" value="{Name}"><xsl:if test="@Selected"><xsl:attribute name="checked">checked</xsl:attribute></xsl:if></input>
          <xsl:value-of select="Name"/></label><br/>
      </xsl:for-each>
      <input type="submit" name="Submit" value="{$lang.stylesheetselector.ok}"/>
      <input type="submit" name="Cancel" value="{$lang.stylesheetselector.cancel}"/>
    </form>
  </xsl:template>
</xsl:stylesheet>
