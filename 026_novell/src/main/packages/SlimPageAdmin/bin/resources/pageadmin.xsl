<?xml version="1.0" encoding="UTF-8"?>
<!-- SlimPageAdmin writes PageAdmin's data: PageAdmin's view. The imported template loses to
     main.xsl's catch-all, so this one, below PageAdmin's own where that is on the page too, hands
     the data to it. -->
<xsl:stylesheet version="1.0" xmlns:xsl="http://www.w3.org/1999/XSL/Transform">
  <xsl:import href="../com.novell.nps.gadgets.admin.PageAdmin/pageadmin.xsl"/>
  <xsl:template match="com.novell.nps.gadgets.admin.PageAdmin" priority="-0.4"><xsl:apply-imports/></xsl:template>
</xsl:stylesheet>
