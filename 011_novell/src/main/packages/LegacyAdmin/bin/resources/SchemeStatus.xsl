<?xml version="1.0" encoding="UTF-8"?>
<!-- SchemeAdmin's ShowSchemeStatus: the object's schemes, branding scheme and their assignments;
     StatusSelect is type:scheme[:assignment] (1 object scheme, 2 branding scheme). -->
<xsl:stylesheet version="1.0" xmlns:xsl="http://www.w3.org/1999/XSL/Transform">
  <xsl:template match="ShowSchemeStatus" mode="schemeadmin">
    <form method="post" action="portal">
      <input type="hidden" name="GI_ID" value="{GI_ID}"/>
      <input type="hidden" name="gadget_action" value="ShowSchemeStatus"/>
      <ul>
        <xsl:for-each select="Scheme | BrandingScheme">
          <xsl:variable name="type" select="1 + number(boolean(self::BrandingScheme))"/>
          <li><label><input type="radio" name="StatusSelect" value="{$type}:{@id}"/> <xsl:value-of select="@name"/></label>
            <ul><xsl:for-each select="GadgetAssignment">
              <li><label><input type="radio" name="StatusSelect" value="{$type}:{../@id}:{@id}"/> <xsl:value-of select="@name"/></label></li>
            </xsl:for-each></ul>
          </li>
        </xsl:for-each>
        <xsl:for-each select="OverrideScheme"><li><label><input type="radio" name="StatusSelect" value="5:{@id}"/> <xsl:value-of select="."/></label></li></xsl:for-each>
      </ul>
      <input type="submit" name="Properties" value="{$lang.schemestatus.properties}"/>
      <input type="submit" name="Edit" value="{$lang.schemestatus.edit}"/>
      <input type="submit" name="Delete" value="{$lang.schemestatus.delete}"/>
    </form>
  </xsl:template>
</xsl:stylesheet>
