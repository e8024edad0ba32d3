<?xml version="1.0" encoding="UTF-8"?>
<xsl:stylesheet version="1.0" xmlns:xsl="http://www.w3.org/1999/XSL/Transform">
  <xsl:variable name="lang.nntp.read">Read</xsl:variable>
  <xsl:variable name="lang.nntp.add">Add</xsl:variable>
  <xsl:variable name="lang.nntp.edit">Edit</xsl:variable>
  <xsl:variable name="lang.nntp.remove">Remove</xsl:variable>
  <xsl:variable name="lang.nntp.server">Server</xsl:variable>
  <xsl:variable name="lang.nntp.group">Group</xsl:variable>
  <xsl:variable name="lang.nntp.filter">Filter</xsl:variable>
  <xsl:variable name="lang.nntp.browse">Browse</xsl:variable>
  <xsl:variable name="lang.nntp.cancel">Cancel</xsl:variable>
  <xsl:variable name="lang.nntp.save">Save</xsl:variable>
  <xsl:variable name="lang.nntp.inProgress">Loading the articles...</xsl:variable>
  <xsl:variable name="lang.nntp.clear">Clear</xsl:variable>
</xsl:stylesheet>
