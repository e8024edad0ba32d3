<?xml version="1.0" encoding="UTF-8"?>
<!-- The texts of the system stylesheet, in English. -->
<xsl:stylesheet version="1.0" xmlns:xsl="http://www.w3.org/1999/XSL/Transform">
  <xsl:variable name="lang.portal.title">Portal</xsl:variable>
  <xsl:variable name="lang.username">User name</xsl:variable>
  <xsl:variable name="lang.password">Password</xsl:variable>
  <xsl:variable name="lang.login">Login</xsl:variable>
  <xsl:variable name="lang.logout">Logout</xsl:variable>
  <xsl:variable name="lang.edit">Edit</xsl:variable>
  <xsl:variable name="lang.save">Save</xsl:variable>
  <xsl:variable name="lang.cancel">Cancel</xsl:variable>
</xsl:stylesheet>
