<?xml version="1.0" encoding="UTF-8"?>
<xsl:stylesheet version="1.0" xmlns:xsl="http://www.w3.org/1999/XSL/Transform">
  <xsl:variable name="lang.iframe.open">Open the application</xsl:variable>
  <xsl:variable name="lang.iframe.nourl">No address is set for this application.</xsl:variable>
  <xsl:variable name="lang.iframe.username">User name</xsl:variable>
  <xsl:variable name="lang.iframe.password">Password</xsl:variable>
  <xsl:variable name="lang.iframe.save">Remember</xsl:variable>
  <xsl:variable name="lang.iframe.login">Log in</xsl:variable>
</xsl:stylesheet>
