<?xml version="1.0" encoding="UTF-8"?>
<xsl:stylesheet version="1.0" xmlns:xsl="http://www.w3.org/1999/XSL/Transform">
  <xsl:variable name="lang.StockAppletGadget.add">Add</xsl:variable>
  <xsl:variable name="lang.StockAppletGadget.delete">Delete</xsl:variable>
  <xsl:variable name="lang.StockAppletGadget.help">Type symbols, separated by spaces or commas, and add them to your list or delete them from it.</xsl:variable>
  <xsl:variable name="lang.StockAppletGadget.noHelp">Hide this help</xsl:variable>
  <xsl:variable name="lang.StockAppletGadget.personalize">Personalize</xsl:variable>
  <xsl:variable name="lang.StockAppletGadget.save">Save</xsl:variable>
  <xsl:variable name="lang.StockAppletGadget.cancel">Cancel</xsl:variable>
</xsl:stylesheet>
