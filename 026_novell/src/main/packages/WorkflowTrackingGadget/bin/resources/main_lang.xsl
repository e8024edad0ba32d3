<?xml version="1.0" encoding="UTF-8"?>
<xsl:stylesheet version="1.0" xmlns:xsl="http://www.w3.org/1999/XSL/Transform">
  <xsl:variable name="lang.WorkflowTrackingGadget.back">Back</xsl:variable>
  <xsl:variable name="lang.WorkflowTrackingGadget.continue">Continue</xsl:variable>
  <xsl:variable name="lang.WorkflowTrackingGadget.show">Show</xsl:variable>
  <xsl:variable name="lang.WorkflowTrackingGadget.unsubscribe">Unsubscribe</xsl:variable>
  <xsl:variable name="lang.WorkflowTrackingGadget.unsubscribed">Unsubscribed.</xsl:variable>
</xsl:stylesheet>
