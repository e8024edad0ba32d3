<?xml version="1.0" encoding="UTF-8"?>
<xsl:stylesheet version="1.0" xmlns:xsl="http://www.w3.org/1999/XSL/Transform">
  <xsl:variable name="lang.ConfigWizardGadget.back">Back</xsl:variable>
  <xsl:variable name="lang.ConfigWizardGadget.continue">Continue</xsl:variable>
  <xsl:variable name="lang.ConfigWizardGadget.user">Super user (DN)</xsl:variable>
  <xsl:variable name="lang.ConfigWizardGadget.password">Password</xsl:variable>
  <xsl:variable name="lang.ConfigWizardGadget.submit">Save</xsl:variable>
  <xsl:variable name="lang.ConfigWizardGadget.stored">The super user is stored.</xsl:variable>
</xsl:stylesheet>
