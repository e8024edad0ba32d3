<?xml version="1.0" encoding="UTF-8"?>
<!-- SkinSelector, the wizard of the "Skin Name" and "Default Scheme" settings of its gadget object,
     opened from the gadget administration's configuration (its stylesheets are found under
     PageAdmin): the skins or the page hierarchy, the current one checked, its ERROR; the forms post
     skin_action=ThemeSkinSelector with SelectSkin, or skin_action=DefaultPageSelector with
     SelectedPage (a page's FDN) or DefaultObjectScheme, and Submit or Cancel, as its
     onConfigAction reads. -->
<xsl:stylesheet version="1.0" xmlns:xsl="http://www.w3.org/1999/XSL/Transform">
  <xsl:template match="Configuration[ThemeSkinSelector | DefaultPageSelector]">
    <xsl:apply-templates select="ThemeSkinSelector | DefaultPageSelector"/>
  </xsl:template>

  <xsl:template match="ThemeSkinSelector">
    <xsl:if test="ERROR"><p class="error"><xsl:value-of select="ERROR"/></p></xsl:if>
    <form method="post" action="portal">
      <input type="hidden" name="GI_ID" value="{GI_ID}"/>
      <input type="hidden" name="skin_action" value="ThemeSkinSelector"/>
      <xsl:for-each select="Skin">
        <label><input type="radio" name="SelectSkin" value="{Name}"><xsl:if test="@Selected"><xsl:attribute name="checked">checked</xsl:attribute></xsl:if></input>
          <xsl:value-of select="Name"/></label><br/>
      </xsl:for-each>
      <input type="submit" name="Submit" value="{$lang.skinselector.ok}"/>
      <input type="submit" name="Cancel" value="{$lang.skinselector.cancel}"/>
    </form>
  </xsl:template>

  <xsl:template match="DefaultPageSelector">
    <xsl:if test="ERROR"><p class="error"><xsl:value-of select="ERROR"/></p></xsl:if>
    <form method="post" action="portal">
      <input type="hidden" name="GI_ID" value="{GI_ID}"/>
      <input type="hidden" name="skin_action" value="DefaultPageSelector"/>
      <xsl:for-each select=".//DefaultPageObjectToDisplay">
        <label><input type="radio" name="SelectedPage" value="{FDN}"><xsl:if test="@Selected"><xsl:attribute name="checked">checked</xsl:attribute></xsl:if></input>
          <xsl:value-of select="Name"/></label><br/>
      </xsl:for-each>
      <label><xsl:value-of select="$lang.skinselector.other"/> <input type="text" name="DefaultObjectScheme" value="{DefaultObjectScheme}"/></label><br/>
      <input type="submit" name="Submit" value="{$lang.skinselector.ok}"/>
      <input type="submit" name="Cancel" value="{$lang.skinselector.cancel}"/>
    </form>
  </xsl:template>
</xsl:stylesheet>
