<?xml version="1.0" encoding="UTF-8"?>
<xsl:stylesheet version="1.0" xmlns:xsl="http://www.w3.org/1999/XSL/Transform">
  <xsl:variable name="lang.ReportGadget.back">Back</xsl:variable>
  <xsl:variable name="lang.ReportGadget.continue">Continue</xsl:variable>
  <xsl:variable name="lang.ReportGadget.begin">From (yyyy-mm-dd)</xsl:variable>
  <xsl:variable name="lang.ReportGadget.end">To (yyyy-mm-dd)</xsl:variable>
  <xsl:variable name="lang.ReportGadget.report">Report</xsl:variable>
</xsl:stylesheet>
