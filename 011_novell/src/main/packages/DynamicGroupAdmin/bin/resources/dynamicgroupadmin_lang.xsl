<?xml version="1.0" encoding="UTF-8"?>
<xsl:stylesheet version="1.0" xmlns:xsl="http://www.w3.org/1999/XSL/Transform">
  <xsl:variable name="lang.dynamicgroupadmin.go">Show</xsl:variable>
  <xsl:variable name="lang.dynamicgroupadmin.create">Create</xsl:variable>
  <xsl:variable name="lang.dynamicgroupadmin.edit">Edit</xsl:variable>
  <xsl:variable name="lang.dynamicgroupadmin.delete">Delete</xsl:variable>
  <xsl:variable name="lang.dynamicgroupadmin.rename">Rename</xsl:variable>
  <xsl:variable name="lang.dynamicgroupadmin.categories">Categories</xsl:variable>
  <xsl:variable name="lang.dynamicgroupadmin.name">Name</xsl:variable>
  <xsl:variable name="lang.dynamicgroupadmin.description">Description</xsl:variable>
  <xsl:variable name="lang.dynamicgroupadmin.filter">Filter</xsl:variable>
  <xsl:variable name="lang.dynamicgroupadmin.container">Container</xsl:variable>
  <xsl:variable name="lang.dynamicgroupadmin.members">Members</xsl:variable>
  <xsl:variable name="lang.dynamicgroupadmin.test">Test the filter</xsl:variable>
  <xsl:variable name="lang.dynamicgroupadmin.basic">Basic</xsl:variable>
  <xsl:variable name="lang.dynamicgroupadmin.advanced">Advanced</xsl:variable>
  <xsl:variable name="lang.dynamicgroupadmin.save">Save</xsl:variable>
  <xsl:variable name="lang.dynamicgroupadmin.properties">Properties</xsl:variable>
  <xsl:variable name="lang.dynamicgroupadmin.add">Add a portal</xsl:variable>
  <xsl:variable name="lang.dynamicgroupadmin.remove">Remove the portal</xsl:variable>
  <xsl:variable name="lang.dynamicgroupadmin.ok">OK</xsl:variable>
  <xsl:variable name="lang.dynamicgroupadmin.cancel">Cancel</xsl:variable>
  <xsl:variable name="lang.dynamicgroupadmin.saved">Saved.</xsl:variable>
</xsl:stylesheet>
