<?xml version="1.0" encoding="UTF-8"?>
<xsl:stylesheet version="1.0" xmlns:xsl="http://www.w3.org/1999/XSL/Transform">
  <xsl:variable name="lang.gwcal.server">Web access server</xsl:variable>
  <xsl:variable name="lang.gwcal.location">Post office</xsl:variable>
  <xsl:variable name="lang.gwcal.user">User name</xsl:variable>
  <xsl:variable name="lang.gwcal.password">Password</xsl:variable>
  <xsl:variable name="lang.gwcal.save">Save</xsl:variable>
  <xsl:variable name="lang.gwcal.cancel">Cancel</xsl:variable>
  <xsl:variable name="lang.gwcal.day">Day</xsl:variable>
  <xsl:variable name="lang.gwcal.month">Month</xsl:variable>
  <xsl:variable name="lang.gwcal.year">Year</xsl:variable>
  <xsl:variable name="lang.gwcal.show">Show</xsl:variable>
  <xsl:variable name="lang.gwcal.settings">Calendar settings</xsl:variable>
</xsl:stylesheet>
