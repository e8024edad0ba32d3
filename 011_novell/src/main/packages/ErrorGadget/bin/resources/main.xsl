<?xml version="1.0" encoding="UTF-8"?>
<!-- ErrorGadget, the error service: its message, as for an unknown service id. -->
<xsl:stylesheet version="1.0" xmlns:xsl="http://www.w3.org/1999/XSL/Transform">
  <xsl:template match="Gadget[@id='ErrorService']/com.novell.nps.ErrorMessage">
    <p class="error"><xsl:value-of select="SystemMessage"/></p>
  </xsl:template>
</xsl:stylesheet>
