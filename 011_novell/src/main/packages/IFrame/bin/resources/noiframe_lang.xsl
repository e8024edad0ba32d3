<?xml version="1.0" encoding="UTF-8"?>
<xsl:stylesheet version="1.0" xmlns:xsl="http://www.w3.org/1999/XSL/Transform">
  <xsl:variable name="lang.noiframe.open">Open the application</xsl:variable>
  <xsl:variable name="lang.noiframe.nourl">No address is set for this application.</xsl:variable>
  <xsl:variable name="lang.noiframe.username">User name</xsl:variable>
  <xsl:variable name="lang.noiframe.password">Password</xsl:variable>
  <xsl:variable name="lang.noiframe.save">Remember</xsl:variable>
  <xsl:variable name="lang.noiframe.login">Log in</xsl:variable>
</xsl:stylesheet>
