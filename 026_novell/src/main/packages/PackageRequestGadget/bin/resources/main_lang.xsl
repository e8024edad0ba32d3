<?xml version="1.0" encoding="UTF-8"?>
<xsl:stylesheet version="1.0" xmlns:xsl="http://www.w3.org/1999/XSL/Transform">
  <xsl:variable name="lang.PackageRequestGadget.back">Back</xsl:variable>
  <xsl:variable name="lang.PackageRequestGadget.continue">Continue</xsl:variable>
  <xsl:variable name="lang.PackageRequestGadget.catalog">Catalogue</xsl:variable>
  <xsl:variable name="lang.PackageRequestGadget.up">Up</xsl:variable>
  <xsl:variable name="lang.PackageRequestGadget.items">Items</xsl:variable>
  <xsl:variable name="lang.PackageRequestGadget.justification">Why you need it</xsl:variable>
  <xsl:variable name="lang.PackageRequestGadget.request">Request</xsl:variable>
  <xsl:variable name="lang.PackageRequestGadget.requested">Your request was sent.</xsl:variable>
</xsl:stylesheet>
