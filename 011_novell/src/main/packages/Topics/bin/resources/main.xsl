<?xml version="1.0" encoding="UTF-8"?>
<!-- The visible links under their topics; the user's settings list every link with a box to show it. -->
<xsl:stylesheet version="1.0" xmlns:xsl="http://www.w3.org/1999/XSL/Transform">
  <xsl:template match="BOOKMARKGAD">
    <xsl:for-each select="TOPIC[LINK]">
      <h3><xsl:value-of select="NAME"/></h3>
      <ul>
        <xsl:for-each select="LINK[URL != '']">
          <li><a href="{URL}"><xsl:value-of select="DESC"/></a></li>
        </xsl:for-each>
      </ul>
    </xsl:for-each>
  </xsl:template>

  <xsl:template match="BOOKMARKCONFIG">
    <form method="post" action="portal">
      <input type="hidden" name="GI_ID" value="{ancestor::Gadget[1]/@id}"/>
      <xsl:for-each select="TOPIC">
        <h3><xsl:value-of select="NAME"/></h3>
        <xsl:for-each select="LINK">
          <label>
            <input type="checkbox" name="{DESC}~{TOPIC}">
              <xsl:if test="HIDDEN='false'"><xsl:attribute name="checked">checked</xsl:attribute></xsl:if>
            </input>
            <xsl:value-of select="DESC"/>
          </label>
        </xsl:for-each>
      </xsl:for-each>
      <input type="submit" name="UPDATE" value="{$lang.topics.update}"/>
    </form>
  </xsl:template>
</xsl:stylesheet>
