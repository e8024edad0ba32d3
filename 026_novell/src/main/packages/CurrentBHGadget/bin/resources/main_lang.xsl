<?xml version="1.0" encoding="UTF-8"?>
<xsl:stylesheet version="1.0" xmlns:xsl="http://www.w3.org/1999/XSL/Transform">
  <xsl:variable name="lang.CurrentBHGadget.back">Back</xsl:variable>
  <xsl:variable name="lang.CurrentBHGadget.continue">Continue</xsl:variable>
  <xsl:variable name="lang.CurrentBHGadget.info">details</xsl:variable>
  <xsl:variable name="lang.CurrentBHGadget.change">Make budget holder</xsl:variable>
  <xsl:variable name="lang.CurrentBHGadget.remove">Remove</xsl:variable>
  <xsl:variable name="lang.CurrentBHGadget.add">Add occupants</xsl:variable>
</xsl:stylesheet>
