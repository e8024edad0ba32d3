<?xml version="1.0" encoding="UTF-8"?>
<!-- The database query gadget: the rows of its query, headings first, or the database's error. -->
<xsl:stylesheet version="1.0" xmlns:xsl="http://www.w3.org/1999/XSL/Transform">
  <xsl:template match="QueryOutput">
    <xsl:if test="ROW">
      <table border="{useBorders}">
        <xsl:for-each select="ROW">
          <tr>
            <xsl:for-each select="HEADING"><th><xsl:value-of select="NAME"/></th></xsl:for-each>
            <xsl:for-each select="DATA"><td><xsl:value-of select="NAME"/></td></xsl:for-each>
          </tr>
        </xsl:for-each>
      </table>
    </xsl:if>
    <xsl:for-each select="DBError">
      <p class="error"><xsl:value-of select="Message"/></p>
    </xsl:for-each>
  </xsl:template>
</xsl:stylesheet>
