<?xml version="1.0" encoding="UTF-8"?>
<xsl:stylesheet version="1.0" xmlns:xsl="http://www.w3.org/1999/XSL/Transform">
  <xsl:variable name="lang.query.class">JDBC driver class</xsl:variable>
  <xsl:variable name="lang.query.connect">JDBC connect string</xsl:variable>
  <xsl:variable name="lang.query.user">User name</xsl:variable>
  <xsl:variable name="lang.query.password">Password</xsl:variable>
  <xsl:variable name="lang.query.query">Query</xsl:variable>
  <xsl:variable name="lang.query.connectButton">Connect</xsl:variable>
  <xsl:variable name="lang.query.wizard">Query wizard</xsl:variable>
  <xsl:variable name="lang.query.finish">Finish</xsl:variable>
  <xsl:variable name="lang.query.cancel">Cancel</xsl:variable>
  <xsl:variable name="lang.query.back">Back</xsl:variable>
</xsl:stylesheet>
