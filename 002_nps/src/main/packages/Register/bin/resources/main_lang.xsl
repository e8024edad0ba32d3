<?xml version="1.0" encoding="UTF-8"?>
<xsl:stylesheet version="1.0" xmlns:xsl="http://www.w3.org/1999/XSL/Transform">
  <xsl:variable name="lang.register.missing">Your registration is not complete.</xsl:variable>
  <xsl:variable name="lang.register.link">Complete it</xsl:variable>
</xsl:stylesheet>
