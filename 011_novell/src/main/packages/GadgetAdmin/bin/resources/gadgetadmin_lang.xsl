<?xml version="1.0" encoding="UTF-8"?>
<xsl:stylesheet version="1.0" xmlns:xsl="http://www.w3.org/1999/XSL/Transform">
  <xsl:variable name="lang.gadgetadmin.show">Show</xsl:variable>
  <xsl:variable name="lang.gadgetadmin.categories">Categories</xsl:variable>
  <xsl:variable name="lang.gadgetadmin.category">Category</xsl:variable>
  <xsl:variable name="lang.gadgetadmin.create">Create</xsl:variable>
  <xsl:variable name="lang.gadgetadmin.edit">Edit</xsl:variable>
  <xsl:variable name="lang.gadgetadmin.update">Update</xsl:variable>
  <xsl:variable name="lang.gadgetadmin.delete">Delete</xsl:variable>
  <xsl:variable name="lang.gadgetadmin.rename">Rename</xsl:variable>
  <xsl:variable name="lang.gadgetadmin.name">Name</xsl:variable>
  <xsl:variable name="lang.gadgetadmin.description">Description</xsl:variable>
  <xsl:variable name="lang.gadgetadmin.package">Gadget package</xsl:variable>
  <xsl:variable name="lang.gadgetadmin.settingsfile">Settings file</xsl:variable>
  <xsl:variable name="lang.gadgetadmin.import">Import</xsl:variable>
  <xsl:variable name="lang.gadgetadmin.export">Export</xsl:variable>
  <xsl:variable name="lang.gadgetadmin.properties">Properties</xsl:variable>
  <xsl:variable name="lang.gadgetadmin.configuration">Configuration</xsl:variable>
  <xsl:variable name="lang.gadgetadmin.report">Report</xsl:variable>
  <xsl:variable name="lang.gadgetadmin.save">Save</xsl:variable>
  <xsl:variable name="lang.gadgetadmin.ok">OK</xsl:variable>
  <xsl:variable name="lang.gadgetadmin.cancel">Cancel</xsl:variable>
  <xsl:variable name="lang.gadgetadmin.class">Gadget class</xsl:variable>
  <xsl:variable name="lang.gadgetadmin.instanceclass">Instance class</xsl:variable>
  <xsl:variable name="lang.gadgetadmin.newvalue">Add value</xsl:variable>
  <xsl:variable name="lang.gadgetadmin.version">Version</xsl:variable>
  <xsl:variable name="lang.gadgetadmin.packagename">Package</xsl:variable>
  <xsl:variable name="lang.gadgetadmin.assigned">Assigned to</xsl:variable>
  <xsl:variable name="lang.gadgetadmin.advanced">Advanced</xsl:variable>
  <xsl:variable name="lang.gadgetadmin.basic">Basic</xsl:variable>
  <xsl:variable name="lang.gadgetadmin.add">Add</xsl:variable>
  <xsl:variable name="lang.gadgetadmin.remove">Remove</xsl:variable>
  <xsl:variable name="lang.gadgetadmin.users">Users:</xsl:variable>
  <xsl:variable name="lang.gadgetadmin.deletefiles">Delete the gadget's files</xsl:variable>
  <xsl:variable name="lang.gadgetadmin.done">Done.</xsl:variable>
</xsl:stylesheet>
