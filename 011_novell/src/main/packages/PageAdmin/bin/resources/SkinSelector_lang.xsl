<?xml version="1.0" encoding="UTF-8"?>
<xsl:stylesheet version="1.0" xmlns:xsl="http://www.w3.org/1999/XSL/Transform">
  <xsl:variable name="lang.skinselector.ok">OK</xsl:variable>
  <xsl:variable name="lang.skinselector.cancel">Cancel</xsl:variable>
  <xsl:variable name="lang.skinselector.other">Other page</xsl:variable>
</xsl:stylesheet>
