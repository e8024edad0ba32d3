<?xml version="1.0" encoding="UTF-8"?>
<xsl:stylesheet version="1.0" xmlns:xsl="http://www.w3.org/1999/XSL/Transform">
  <xsl:variable name="lang.rss.hide">Hide this feed</xsl:variable>
  <xsl:variable name="lang.rss.unread">This feed could not be read:</xsl:variable>
  <xsl:variable name="lang.rss.items">Items per feed</xsl:variable>
  <xsl:variable name="lang.rss.descriptions">Show descriptions (1 or 0)</xsl:variable>
  <xsl:variable name="lang.rss.save">Save</xsl:variable>
  <xsl:variable name="lang.rss.advanced">Add feeds</xsl:variable>
  <xsl:variable name="lang.rss.close">Close</xsl:variable>
</xsl:stylesheet>
