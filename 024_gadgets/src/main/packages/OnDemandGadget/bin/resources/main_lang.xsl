<?xml version="1.0" encoding="UTF-8"?>
<xsl:stylesheet version="1.0" xmlns:xsl="http://www.w3.org/1999/XSL/Transform">
  <xsl:variable name="lang.OnDemandGadget.back">Back</xsl:variable>
  <xsl:variable name="lang.OnDemandGadget.continue">Continue</xsl:variable>
</xsl:stylesheet>
