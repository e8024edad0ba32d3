<?xml version="1.0" encoding="UTF-8"?>
<xsl:stylesheet version="1.0" xmlns:xsl="http://www.w3.org/1999/XSL/Transform">
  <xsl:variable name="lang.EditAccountGadget.back">Back</xsl:variable>
  <xsl:variable name="lang.EditAccountGadget.continue">Continue</xsl:variable>
  <xsl:variable name="lang.EditAccountGadget.edit">Edit my account</xsl:variable>
  <xsl:variable name="lang.EditAccountGadget.save">Save</xsl:variable>
  <xsl:variable name="lang.EditAccountGadget.saved">Your account is saved.</xsl:variable>
  <xsl:variable name="lang.EditAccountGadget.firstName">First name</xsl:variable>
  <xsl:variable name="lang.EditAccountGadget.lastName">Last name</xsl:variable>
  <xsl:variable name="lang.EditAccountGadget.email">E-mail</xsl:variable>
  <xsl:variable name="lang.EditAccountGadget.password">Password</xsl:variable>
  <xsl:variable name="lang.EditAccountGadget.password2">Password again</xsl:variable>
  <xsl:variable name="lang.EditAccountGadget.account">Account number</xsl:variable>
  <xsl:variable name="lang.EditAccountGadget.sendEmail">Mail me on changes (true or false)</xsl:variable>
  <xsl:variable name="lang.EditAccountGadget.street">Street</xsl:variable>
  <xsl:variable name="lang.EditAccountGadget.postOfficeBox">PO box</xsl:variable>
  <xsl:variable name="lang.EditAccountGadget.city">City</xsl:variable>
  <xsl:variable name="lang.EditAccountGadget.stateOrProvinceName">State</xsl:variable>
  <xsl:variable name="lang.EditAccountGadget.postalCode">Postal code</xsl:variable>
  <xsl:variable name="lang.EditAccountGadget.oldpassword">Old password</xsl:variable>
  <xsl:variable name="lang.EditAccountGadget.workPhone">Work phone</xsl:variable>
  <xsl:variable name="lang.EditAccountGadget.homePhone">Home phone</xsl:variable>
  <xsl:variable name="lang.EditAccountGadget.celPhone">Mobile phone</xsl:variable>
  <xsl:variable name="lang.EditAccountGadget.faxPhone">Fax</xsl:variable>
  <xsl:variable name="lang.EditAccountGadget.userName">User name</xsl:variable>
  <xsl:variable name="lang.EditAccountGadget.context">Container</xsl:variable>
  <xsl:variable name="lang.EditAccountGadget.template">Template</xsl:variable>
  <xsl:variable name="lang.EditAccountGadget.noUnsubscribe">No unsubscribe (true or false)</xsl:variable>
</xsl:stylesheet>
