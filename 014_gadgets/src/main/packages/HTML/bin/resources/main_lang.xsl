<?xml version="1.0" encoding="UTF-8"?>
<xsl:stylesheet version="1.0" xmlns:xsl="http://www.w3.org/1999/XSL/Transform">
  <xsl:variable name="lang.html.unread">The page at this address could not be read.</xsl:variable>
  <xsl:variable name="lang.html.username">User name</xsl:variable>
  <xsl:variable name="lang.html.password">Password</xsl:variable>
  <xsl:variable name="lang.html.save">Remember</xsl:variable>
  <xsl:variable name="lang.html.login">Log in</xsl:variable>
</xsl:stylesheet>
