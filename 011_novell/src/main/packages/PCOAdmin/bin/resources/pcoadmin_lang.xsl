<?xml version="1.0" encoding="UTF-8"?>
<xsl:stylesheet version="1.0" xmlns:xsl="http://www.w3.org/1999/XSL/Transform">
  <xsl:variable name="lang.pcoadmin.properties">Properties</xsl:variable>
  <xsl:variable name="lang.pcoadmin.configuration">Configuration</xsl:variable>
  <xsl:variable name="lang.pcoadmin.publicServices">Public services</xsl:variable>
  <xsl:variable name="lang.pcoadmin.refresh">Refresh portal</xsl:variable>
  <xsl:variable name="lang.pcoadmin.password">Password</xsl:variable>
  <xsl:variable name="lang.pcoadmin.confirm">Confirm password</xsl:variable>
  <xsl:variable name="lang.pcoadmin.logging">Logging</xsl:variable>
  <xsl:variable name="lang.pcoadmin.administrators">Portal administrators</xsl:variable>
  <xsl:variable name="lang.pcoadmin.report">Portal report</xsl:variable>
  <xsl:variable name="lang.pcoadmin.done">Done.</xsl:variable>
  <xsl:variable name="lang.pcoadmin.ok">OK</xsl:variable>
  <xsl:variable name="lang.pcoadmin.cancel">Cancel</xsl:variable>
  <xsl:variable name="lang.pcoadmin.save">Save</xsl:variable>
  <xsl:variable name="lang.pcoadmin.view">View</xsl:variable>
  <xsl:variable name="lang.pcoadmin.clear">Clear</xsl:variable>
  <xsl:variable name="lang.pcoadmin.add">Add</xsl:variable>
  <xsl:variable name="lang.pcoadmin.remove">Remove</xsl:variable>
  <xsl:variable name="lang.pcoadmin.search">Search</xsl:variable>
  <xsl:variable name="lang.pcoadmin.objectName">Object name</xsl:variable>
  <xsl:variable name="lang.pcoadmin.refreshSelected">Refresh selected</xsl:variable>
  <xsl:variable name="lang.pcoadmin.refreshAll">Refresh all</xsl:variable>
</xsl:stylesheet>
