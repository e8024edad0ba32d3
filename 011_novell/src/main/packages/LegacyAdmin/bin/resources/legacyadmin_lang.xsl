<?xml version="1.0" encoding="UTF-8"?>
<xsl:stylesheet version="1.0" xmlns:xsl="http://www.w3.org/1999/XSL/Transform">
  <xsl:variable name="lang.legacyadmin.objectschemes">Object schemes</xsl:variable>
  <xsl:variable name="lang.legacyadmin.brandingschemes">Branding schemes</xsl:variable>
  <xsl:variable name="lang.legacyadmin.object">Object</xsl:variable>
  <xsl:variable name="lang.legacyadmin.select">Select</xsl:variable>
  <xsl:variable name="lang.legacyadmin.search">Search</xsl:variable>
  <xsl:variable name="lang.legacyadmin.advanced">Advanced search</xsl:variable>
  <xsl:variable name="lang.legacyadmin.browse">Browse</xsl:variable>
  <xsl:variable name="lang.legacyadmin.browseinto">Open</xsl:variable>
  <xsl:variable name="lang.legacyadmin.ok">OK</xsl:variable>
  <xsl:variable name="lang.legacyadmin.cancel">Cancel</xsl:variable>
  <xsl:variable name="lang.legacyadmin.users">Users</xsl:variable>
  <xsl:variable name="lang.legacyadmin.groups">Groups</xsl:variable>
  <xsl:variable name="lang.legacyadmin.containers">Containers</xsl:variable>
  <xsl:variable name="lang.legacyadmin.portalgroups">Portal groups</xsl:variable>
</xsl:stylesheet>
