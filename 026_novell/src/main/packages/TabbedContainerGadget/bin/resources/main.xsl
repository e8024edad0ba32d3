<?xml version="1.0" encoding="UTF-8"?>
<!-- The on-demand container: the gadgets it holds, one after the other. -->
<xsl:stylesheet version="1.0" xmlns:xsl="http://www.w3.org/1999/XSL/Transform">
  <xsl:template match="com.novell.ondemand.gadgets.TabbedContainerGadget.MainPage">
    <div class="container"><xsl:apply-templates select=".//Gadget"/></div>
  </xsl:template>
</xsl:stylesheet>
