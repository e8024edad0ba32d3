<?xml version="1.0" encoding="UTF-8"?>
<xsl:stylesheet version="1.0" xmlns:xsl="http://www.w3.org/1999/XSL/Transform">
  <xsl:variable name="lang.schemestatus.properties">Properties</xsl:variable>
  <xsl:variable name="lang.schemestatus.edit">Edit</xsl:variable>
  <xsl:variable name="lang.schemestatus.delete">Delete</xsl:variable>
</xsl:stylesheet>
