<?xml version="1.0" encoding="UTF-8"?>
<xsl:stylesheet version="1.0" xmlns:xsl="http://www.w3.org/1999/XSL/Transform">
  <xsl:variable name="lang.htmlwizard.url">Address of the page</xsl:variable>
  <xsl:variable name="lang.htmlwizard.go">Go</xsl:variable>
  <xsl:variable name="lang.htmlwizard.cancel">Cancel</xsl:variable>
  <xsl:variable name="lang.htmlwizard.finishrecord">Stop recording</xsl:variable>
  <xsl:variable name="lang.htmlwizard.params">Parameters</xsl:variable>
  <xsl:variable name="lang.htmlwizard.delete">Delete</xsl:variable>
  <xsl:variable name="lang.htmlwizard.finish">Finish</xsl:variable>
  <xsl:variable name="lang.htmlwizard.subdivide">Choose sections</xsl:variable>
  <xsl:variable name="lang.htmlwizard.restart">Start again</xsl:variable>
  <xsl:variable name="lang.htmlwizard.sections">Keep the ticked sections</xsl:variable>
  <xsl:variable name="lang.htmlwizard.update">Update</xsl:variable>
</xsl:stylesheet>
