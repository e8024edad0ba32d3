<?xml version="1.0" encoding="UTF-8"?>
<xsl:stylesheet version="1.0" xmlns:xsl="http://www.w3.org/1999/XSL/Transform">
  <xsl:variable name="lang.portalreport.version">Version</xsl:variable>
  <xsl:variable name="lang.portalreport.publicUser">Public user</xsl:variable>
  <xsl:variable name="lang.portalreport.gadgets">Gadgets</xsl:variable>
  <xsl:variable name="lang.portalreport.groups">Portal groups</xsl:variable>
  <xsl:variable name="lang.portalreport.view">Assignments</xsl:variable>
  <xsl:variable name="lang.portalreport.user">User</xsl:variable>
  <xsl:variable name="lang.portalreport.inheritance">Inheritance</xsl:variable>
  <xsl:variable name="lang.portalreport.back">Back</xsl:variable>
  <xsl:variable name="lang.portalreport.close">Close</xsl:variable>
</xsl:stylesheet>
