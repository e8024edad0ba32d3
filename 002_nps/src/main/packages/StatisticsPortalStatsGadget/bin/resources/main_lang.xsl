<?xml version="1.0" encoding="UTF-8"?>
<xsl:stylesheet version="1.0" xmlns:xsl="http://www.w3.org/1999/XSL/Transform">
  <xsl:variable name="lang.statisticsstats.server">Server</xsl:variable>
  <xsl:variable name="lang.statisticsstats.users">Logged-in users</xsl:variable>
  <xsl:variable name="lang.statisticsstats.uptime">Uptime</xsl:variable>
  <xsl:variable name="lang.statisticsstats.accessTime">Average access time</xsl:variable>
  <xsl:variable name="lang.statisticsstats.accessCount">Accesses</xsl:variable>
  <xsl:variable name="lang.statisticsstats.total">Total</xsl:variable>
  <xsl:variable name="lang.statisticsstats.back">Back</xsl:variable>
</xsl:stylesheet>
