<?xml version="1.0" encoding="UTF-8"?>
<xsl:stylesheet version="1.0" xmlns:xsl="http://www.w3.org/1999/XSL/Transform">
  <xsl:variable name="lang.pcowizard.add">Add</xsl:variable>
  <xsl:variable name="lang.pcowizard.delete">Remove</xsl:variable>
  <xsl:variable name="lang.pcowizard.configure">Configure</xsl:variable>
  <xsl:variable name="lang.pcowizard.ok">OK</xsl:variable>
  <xsl:variable name="lang.pcowizard.cancel">Cancel</xsl:variable>
  <xsl:variable name="lang.pcowizard.retype">Retype</xsl:variable>
  <xsl:variable name="lang.pcowizard.code">Language code</xsl:variable>
  <xsl:variable name="lang.pcowizard.up">Up</xsl:variable>
  <xsl:variable name="lang.pcowizard.down">Down</xsl:variable>
</xsl:stylesheet>
