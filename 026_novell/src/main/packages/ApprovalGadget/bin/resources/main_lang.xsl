<?xml version="1.0" encoding="UTF-8"?>
<xsl:stylesheet version="1.0" xmlns:xsl="http://www.w3.org/1999/XSL/Transform">
  <xsl:variable name="lang.ApprovalGadget.back">Back</xsl:variable>
  <xsl:variable name="lang.ApprovalGadget.continue">Continue</xsl:variable>
  <xsl:variable name="lang.ApprovalGadget.show">Show</xsl:variable>
  <xsl:variable name="lang.ApprovalGadget.reason">Reason</xsl:variable>
  <xsl:variable name="lang.ApprovalGadget.approve">Approve</xsl:variable>
  <xsl:variable name="lang.ApprovalGadget.deny">Deny</xsl:variable>
  <xsl:variable name="lang.ApprovalGadget.unsubscribe">Unsubscribe</xsl:variable>
</xsl:stylesheet>
