<?xml version="1.0" encoding="UTF-8"?>
<xsl:stylesheet version="1.0" xmlns:xsl="http://www.w3.org/1999/XSL/Transform">
  <xsl:variable name="lang.pagesetadmin.add">Add</xsl:variable>
  <xsl:variable name="lang.pagesetadmin.advanced">Advanced search</xsl:variable>
  <xsl:variable name="lang.pagesetadmin.assign">Assign</xsl:variable>
  <xsl:variable name="lang.pagesetadmin.assigned">Assigned to</xsl:variable>
  <xsl:variable name="lang.pagesetadmin.base">Search from</xsl:variable>
  <xsl:variable name="lang.pagesetadmin.browse">Browse</xsl:variable>
  <xsl:variable name="lang.pagesetadmin.browseinto">Open</xsl:variable>
  <xsl:variable name="lang.pagesetadmin.cancel">Cancel</xsl:variable>
  <xsl:variable name="lang.pagesetadmin.categories">Categories</xsl:variable>
  <xsl:variable name="lang.pagesetadmin.category">Category</xsl:variable>
  <xsl:variable name="lang.pagesetadmin.close">Close</xsl:variable>
  <xsl:variable name="lang.pagesetadmin.containers">Containers</xsl:variable>
  <xsl:variable name="lang.pagesetadmin.create">Create</xsl:variable>
  <xsl:variable name="lang.pagesetadmin.delete">Delete</xsl:variable>
  <xsl:variable name="lang.pagesetadmin.done">Done.</xsl:variable>
  <xsl:variable name="lang.pagesetadmin.edit">Edit</xsl:variable>
  <xsl:variable name="lang.pagesetadmin.groups">Groups</xsl:variable>
  <xsl:variable name="lang.pagesetadmin.name">Name</xsl:variable>
  <xsl:variable name="lang.pagesetadmin.object">Object</xsl:variable>
  <xsl:variable name="lang.pagesetadmin.ok">OK</xsl:variable>
  <xsl:variable name="lang.pagesetadmin.pages">Pages</xsl:variable>
  <xsl:variable name="lang.pagesetadmin.properties">Properties</xsl:variable>
  <xsl:variable name="lang.pagesetadmin.remove">Remove</xsl:variable>
  <xsl:variable name="lang.pagesetadmin.rename">Rename</xsl:variable>
  <xsl:variable name="lang.pagesetadmin.save">Save</xsl:variable>
  <xsl:variable name="lang.pagesetadmin.search">Search</xsl:variable>
  <xsl:variable name="lang.pagesetadmin.show">Show</xsl:variable>
  <xsl:variable name="lang.pagesetadmin.subtree">Search the subtree</xsl:variable>
  <xsl:variable name="lang.pagesetadmin.themes">Themes</xsl:variable>
  <xsl:variable name="lang.pagesetadmin.users">Users</xsl:variable>
</xsl:stylesheet>
