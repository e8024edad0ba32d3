<?xml version="1.0" encoding="UTF-8"?>
<xsl:stylesheet version="1.0" xmlns:xsl="http://www.w3.org/1999/XSL/Transform">
  <xsl:variable name="lang.ChangePasswordGadget.change">Change password</xsl:variable>
  <xsl:variable name="lang.ChangePasswordGadget.old">Old password</xsl:variable>
  <xsl:variable name="lang.ChangePasswordGadget.new1">New password</xsl:variable>
  <xsl:variable name="lang.ChangePasswordGadget.new2">New password again</xsl:variable>
  <xsl:variable name="lang.ChangePasswordGadget.cancel">Cancel</xsl:variable>
  <xsl:variable name="lang.ChangePasswordGadget.success">Your password was changed.</xsl:variable>
  <xsl:variable name="lang.ChangePasswordGadget.done">Done</xsl:variable>
</xsl:stylesheet>
