<?xml version="1.0" encoding="UTF-8"?>
<xsl:stylesheet version="1.0" xmlns:xsl="http://www.w3.org/1999/XSL/Transform">
  <xsl:variable name="lang.webcontent.name">Name of the new gadget</xsl:variable>
  <xsl:variable name="lang.webcontent.ok">OK</xsl:variable>
  <xsl:variable name="lang.webcontent.cancel">Cancel</xsl:variable>
</xsl:stylesheet>
