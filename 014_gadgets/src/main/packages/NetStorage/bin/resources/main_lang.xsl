<?xml version="1.0" encoding="UTF-8"?>
<xsl:stylesheet version="1.0" xmlns:xsl="http://www.w3.org/1999/XSL/Transform">
  <xsl:variable name="lang.NetStorage.open">Open my files</xsl:variable>
  <xsl:variable name="lang.NetStorage.user">User name</xsl:variable>
  <xsl:variable name="lang.NetStorage.password">Password</xsl:variable>
  <xsl:variable name="lang.NetStorage.save">Remember the password</xsl:variable>
  <xsl:variable name="lang.NetStorage.login">Log in</xsl:variable>
</xsl:stylesheet>
