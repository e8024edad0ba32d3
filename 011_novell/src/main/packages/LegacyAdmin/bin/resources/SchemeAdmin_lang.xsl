<?xml version="1.0" encoding="UTF-8"?>
<xsl:stylesheet version="1.0" xmlns:xsl="http://www.w3.org/1999/XSL/Transform">
  <xsl:variable name="lang.schemeadmin.save">Save</xsl:variable>
  <xsl:variable name="lang.schemeadmin.ok">OK</xsl:variable>
  <xsl:variable name="lang.schemeadmin.cancel">Cancel</xsl:variable>
  <xsl:variable name="lang.schemeadmin.back">Back</xsl:variable>
  <xsl:variable name="lang.schemeadmin.close">Close</xsl:variable>
  <xsl:variable name="lang.schemeadmin.delete">Delete</xsl:variable>
  <xsl:variable name="lang.schemeadmin.confirmdelete">Do you want to delete this scheme?</xsl:variable>
  <xsl:variable name="lang.schemeadmin.add">Add</xsl:variable>
  <xsl:variable name="lang.schemeadmin.properties">Properties</xsl:variable>
  <xsl:variable name="lang.schemeadmin.remove">Remove</xsl:variable>
  <xsl:variable name="lang.schemeadmin.hide">Hide</xsl:variable>
  <xsl:variable name="lang.schemeadmin.up">Up</xsl:variable>
  <xsl:variable name="lang.schemeadmin.down">Down</xsl:variable>
  <xsl:variable name="lang.schemeadmin.header">Header</xsl:variable>
  <xsl:variable name="lang.schemeadmin.footer">Footer</xsl:variable>
  <xsl:variable name="lang.schemeadmin.column">Column</xsl:variable>
  <xsl:variable name="lang.schemeadmin.name">Name</xsl:variable>
  <xsl:variable name="lang.schemeadmin.pagename">Page name</xsl:variable>
  <xsl:variable name="lang.schemeadmin.create">Create</xsl:variable>
  <xsl:variable name="lang.schemeadmin.copy">Copy</xsl:variable>
</xsl:stylesheet>
