<?xml version="1.0" encoding="UTF-8"?>
<xsl:stylesheet version="1.0" xmlns:xsl="http://www.w3.org/1999/XSL/Transform">
  <xsl:variable name="lang.CitrixGadget.wizard.on">On</xsl:variable>
  <xsl:variable name="lang.CitrixGadget.wizard.off">Off</xsl:variable>
  <xsl:variable name="lang.CitrixGadget.wizard.back">Back</xsl:variable>
  <xsl:variable name="lang.CitrixGadget.wizard.next">Next</xsl:variable>
  <xsl:variable name="lang.CitrixGadget.wizard.save">Save</xsl:variable>
</xsl:stylesheet>
