<?xml version="1.0" encoding="UTF-8"?>
<!-- The message its assignment sets, or the gadget's own text when none is set. -->
<xsl:stylesheet version="1.0" xmlns:xsl="http://www.w3.org/1999/XSL/Transform">
  <xsl:template match="com.novell.nps.gadgets.message">
    <p><xsl:value-of select="Message"/></p>
  </xsl:template>
</xsl:stylesheet>
