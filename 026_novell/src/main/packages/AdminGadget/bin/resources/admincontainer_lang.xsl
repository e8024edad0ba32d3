<?xml version="1.0" encoding="UTF-8"?>
<xsl:stylesheet version="1.0" xmlns:xsl="http://www.w3.org/1999/XSL/Transform">
  <xsl:variable name="lang.admincontainer.title">Portal administration</xsl:variable>
  <xsl:variable name="lang.admincontainer.about">About</xsl:variable>
  <xsl:variable name="lang.admincontainer.exit">Exit administration</xsl:variable>
  <xsl:variable name="lang.admincontainer.choose">Choose a task.</xsl:variable>
  <xsl:variable name="lang.admincontainer.version">Version</xsl:variable>
  <xsl:variable name="lang.admincontainer.close">Close</xsl:variable>
</xsl:stylesheet>
