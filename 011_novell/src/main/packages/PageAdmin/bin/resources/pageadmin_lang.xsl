<?xml version="1.0" encoding="UTF-8"?>
<xsl:stylesheet version="1.0" xmlns:xsl="http://www.w3.org/1999/XSL/Transform">
  <xsl:variable name="lang.pageadmin.create">Create</xsl:variable>
  <xsl:variable name="lang.pageadmin.edit">Edit</xsl:variable>
  <xsl:variable name="lang.pageadmin.delete">Delete</xsl:variable>
  <xsl:variable name="lang.pageadmin.cancel">Cancel</xsl:variable>
  <xsl:variable name="lang.pageadmin.save">Save</xsl:variable>
  <xsl:variable name="lang.pageadmin.name">Name</xsl:variable>
  <xsl:variable name="lang.pageadmin.description">Description</xsl:variable>
</xsl:stylesheet>
