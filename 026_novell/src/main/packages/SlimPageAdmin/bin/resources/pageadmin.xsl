<?xml version="1.0" encoding="UTF-8"?>
<!-- SlimPageAdmin writes PageAdmin's data: PageAdmin's view. -->
<xsl:stylesheet version="1.0" xmlns:xsl="http://www.w3.org/1999/XSL/Transform">
  <xsl:import href="../com.novell.nps.gadgets.admin.PageAdmin/pageadmin.xsl"/>
</xsl:stylesheet>
