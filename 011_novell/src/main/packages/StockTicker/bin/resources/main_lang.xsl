<?xml version="1.0" encoding="UTF-8"?>
<xsl:stylesheet version="1.0" xmlns:xsl="http://www.w3.org/1999/XSL/Transform">
  <xsl:variable name="lang.stock.personalize">Choose symbols and columns</xsl:variable>
  <xsl:variable name="lang.stock.delete">Delete</xsl:variable>
  <xsl:variable name="lang.stock.add">Add</xsl:variable>
  <xsl:variable name="lang.stock.done">Done</xsl:variable>
  <xsl:variable name="lang.stock.cancel">Cancel</xsl:variable>
</xsl:stylesheet>
