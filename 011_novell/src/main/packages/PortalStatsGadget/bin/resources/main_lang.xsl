<?xml version="1.0" encoding="UTF-8"?>
<xsl:stylesheet version="1.0" xmlns:xsl="http://www.w3.org/1999/XSL/Transform">
  <xsl:variable name="lang.portalstats.server">Server</xsl:variable>
  <xsl:variable name="lang.portalstats.users">Logged-in users</xsl:variable>
  <xsl:variable name="lang.portalstats.uptime">Uptime</xsl:variable>
  <xsl:variable name="lang.portalstats.accessTime">Average access time</xsl:variable>
  <xsl:variable name="lang.portalstats.accessCount">Accesses</xsl:variable>
  <xsl:variable name="lang.portalstats.total">Total</xsl:variable>
  <xsl:variable name="lang.portalstats.back">Back</xsl:variable>
</xsl:stylesheet>
