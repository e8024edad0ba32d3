<?xml version="1.0" encoding="UTF-8"?>
<xsl:stylesheet version="1.0" xmlns:xsl="http://www.w3.org/1999/XSL/Transform">
  <xsl:variable name="lang.SelfAdminGadget.edit">Edit</xsl:variable>
  <xsl:variable name="lang.SelfAdminGadget.apply">Apply</xsl:variable>
  <xsl:variable name="lang.SelfAdminGadget.finish">Finish</xsl:variable>
  <xsl:variable name="lang.SelfAdminGadget.cancel">Cancel</xsl:variable>
  <xsl:variable name="lang.SelfAdminGadget.delete">Delete</xsl:variable>
  <xsl:variable name="lang.SelfAdminGadget.add">Add</xsl:variable>
</xsl:stylesheet>
