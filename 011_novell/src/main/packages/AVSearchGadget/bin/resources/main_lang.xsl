<?xml version="1.0" encoding="UTF-8"?>
<xsl:stylesheet version="1.0" xmlns:xsl="http://www.w3.org/1999/XSL/Transform">
  <xsl:variable name="lang.AVSearchGadget.keyword">Search for</xsl:variable>
  <xsl:variable name="lang.AVSearchGadget.search">Search</xsl:variable>
  <xsl:variable name="lang.AVSearchGadget.clear">Clear</xsl:variable>
  <xsl:variable name="lang.AVSearchGadget.simple">Simple search</xsl:variable>
  <xsl:variable name="lang.AVSearchGadget.advanced">Advanced search</xsl:variable>
  <xsl:variable name="lang.AVSearchGadget.found">documents found</xsl:variable>
  <xsl:variable name="lang.AVSearchGadget.verify">Verify</xsl:variable>
  <xsl:variable name="lang.AVSearchGadget.done">Done</xsl:variable>
  <xsl:variable name="lang.AVSearchGadget.cancel">Cancel</xsl:variable>
</xsl:stylesheet>
