<?xml version="1.0" encoding="UTF-8"?>
<xsl:stylesheet version="1.0" xmlns:xsl="http://www.w3.org/1999/XSL/Transform">
  <xsl:variable name="lang.bookmark.columns">Columns</xsl:variable>
  <xsl:variable name="lang.bookmark.add">Add</xsl:variable>
  <xsl:variable name="lang.bookmark.edit">Edit</xsl:variable>
  <xsl:variable name="lang.bookmark.delete">Delete</xsl:variable>
  <xsl:variable name="lang.bookmark.save">Save</xsl:variable>
  <xsl:variable name="lang.bookmark.name">Name</xsl:variable>
  <xsl:variable name="lang.bookmark.url">URL</xsl:variable>
  <xsl:variable name="lang.bookmark.ok">OK</xsl:variable>
  <xsl:variable name="lang.bookmark.cancel">Cancel</xsl:variable>
</xsl:stylesheet>
