<?xml version="1.0" encoding="UTF-8"?>
<xsl:stylesheet version="1.0" xmlns:xsl="http://www.w3.org/1999/XSL/Transform">
  <xsl:variable name="lang.portalgroupadmin.go">Show</xsl:variable>
  <xsl:variable name="lang.portalgroupadmin.create">Create</xsl:variable>
  <xsl:variable name="lang.portalgroupadmin.edit">Edit</xsl:variable>
  <xsl:variable name="lang.portalgroupadmin.delete">Delete</xsl:variable>
  <xsl:variable name="lang.portalgroupadmin.rename">Rename</xsl:variable>
  <xsl:variable name="lang.portalgroupadmin.categories">Categories</xsl:variable>
  <xsl:variable name="lang.portalgroupadmin.name">Name</xsl:variable>
  <xsl:variable name="lang.portalgroupadmin.description">Description</xsl:variable>
  <xsl:variable name="lang.portalgroupadmin.filter">Filter</xsl:variable>
  <xsl:variable name="lang.portalgroupadmin.test">Test the filter</xsl:variable>
  <xsl:variable name="lang.portalgroupadmin.basic">Basic</xsl:variable>
  <xsl:variable name="lang.portalgroupadmin.advanced">Advanced</xsl:variable>
  <xsl:variable name="lang.portalgroupadmin.save">Save</xsl:variable>
  <xsl:variable name="lang.portalgroupadmin.properties">Properties</xsl:variable>
  <xsl:variable name="lang.portalgroupadmin.add">Add a portal</xsl:variable>
  <xsl:variable name="lang.portalgroupadmin.remove">Remove the portal</xsl:variable>
  <xsl:variable name="lang.portalgroupadmin.ok">OK</xsl:variable>
  <xsl:variable name="lang.portalgroupadmin.cancel">Cancel</xsl:variable>
  <xsl:variable name="lang.portalgroupadmin.saved">Saved.</xsl:variable>
</xsl:stylesheet>
