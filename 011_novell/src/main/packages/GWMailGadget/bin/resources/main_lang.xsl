<?xml version="1.0" encoding="UTF-8"?>
<xsl:stylesheet version="1.0" xmlns:xsl="http://www.w3.org/1999/XSL/Transform">
  <xsl:variable name="lang.gwmail.server">Web access server</xsl:variable>
  <xsl:variable name="lang.gwmail.location">Post office</xsl:variable>
  <xsl:variable name="lang.gwmail.user">User name</xsl:variable>
  <xsl:variable name="lang.gwmail.password">Password</xsl:variable>
  <xsl:variable name="lang.gwmail.count">Messages shown</xsl:variable>
  <xsl:variable name="lang.gwmail.save">Save</xsl:variable>
  <xsl:variable name="lang.gwmail.cancel">Cancel</xsl:variable>
  <xsl:variable name="lang.gwmail.next">Next</xsl:variable>
</xsl:stylesheet>
