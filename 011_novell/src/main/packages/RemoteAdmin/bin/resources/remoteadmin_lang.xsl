<?xml version="1.0" encoding="UTF-8"?>
<xsl:stylesheet version="1.0" xmlns:xsl="http://www.w3.org/1999/XSL/Transform">
  <xsl:variable name="lang.remoteadmin.assignment">Assignment ID</xsl:variable>
  <xsl:variable name="lang.remoteadmin.ok">OK</xsl:variable>
  <xsl:variable name="lang.remoteadmin.save">Save</xsl:variable>
  <xsl:variable name="lang.remoteadmin.cancel">Cancel</xsl:variable>
  <xsl:variable name="lang.remoteadmin.saved">The page's scheme is saved.</xsl:variable>
</xsl:stylesheet>
