<?xml version="1.0" encoding="UTF-8"?>
<!-- Shown only to a user whose directory entry lacks the attribute: the link to register. -->
<xsl:stylesheet version="1.0" xmlns:xsl="http://www.w3.org/1999/XSL/Transform">
  <xsl:template match="REDIRGADGET">
    <p><xsl:value-of select="$lang.register.missing"/><xsl:text> </xsl:text><a href="{HREF}"><xsl:value-of select="$lang.register.link"/></a></p>
  </xsl:template>
</xsl:stylesheet>
