<?xml version="1.0" encoding="UTF-8"?>
<xsl:stylesheet version="1.0" xmlns:xsl="http://www.w3.org/1999/XSL/Transform">
  <xsl:variable name="lang.LaunchItemGadget.back">Back</xsl:variable>
  <xsl:variable name="lang.LaunchItemGadget.continue">Continue</xsl:variable>
  <xsl:variable name="lang.LaunchItemGadget.up">Up</xsl:variable>
  <xsl:variable name="lang.LaunchItemGadget.open">Open</xsl:variable>
  <xsl:variable name="lang.LaunchItemGadget.list">My applications</xsl:variable>
</xsl:stylesheet>
