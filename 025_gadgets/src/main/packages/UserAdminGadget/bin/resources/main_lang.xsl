<?xml version="1.0" encoding="UTF-8"?>
<xsl:stylesheet version="1.0" xmlns:xsl="http://www.w3.org/1999/XSL/Transform">
  <xsl:variable name="lang.UserAdminGadget.back">Back</xsl:variable>
  <xsl:variable name="lang.UserAdminGadget.continue">Continue</xsl:variable>
  <xsl:variable name="lang.UserAdminGadget.show">Show</xsl:variable>
  <xsl:variable name="lang.UserAdminGadget.disabled">(disabled)</xsl:variable>
  <xsl:variable name="lang.UserAdminGadget.packages">packages</xsl:variable>
  <xsl:variable name="lang.UserAdminGadget.disable">Disable</xsl:variable>
  <xsl:variable name="lang.UserAdminGadget.enable">Enable</xsl:variable>
  <xsl:variable name="lang.UserAdminGadget.provision">Give packages</xsl:variable>
  <xsl:variable name="lang.UserAdminGadget.new">New user</xsl:variable>
  <xsl:variable name="lang.UserAdminGadget.create">Create</xsl:variable>
  <xsl:variable name="lang.UserAdminGadget.created">Created:</xsl:variable>
  <xsl:variable name="lang.UserAdminGadget.save">Save</xsl:variable>
  <xsl:variable name="lang.UserAdminGadget.saved">The user is saved.</xsl:variable>
  <xsl:variable name="lang.UserAdminGadget.firstName">First name</xsl:variable>
  <xsl:variable name="lang.UserAdminGadget.lastName">Last name</xsl:variable>
  <xsl:variable name="lang.UserAdminGadget.email">E-mail</xsl:variable>
  <xsl:variable name="lang.UserAdminGadget.password">Password</xsl:variable>
  <xsl:variable name="lang.UserAdminGadget.password2">Password again</xsl:variable>
  <xsl:variable name="lang.UserAdminGadget.account">Account number</xsl:variable>
  <xsl:variable name="lang.UserAdminGadget.sendEmail">Mail me on changes (true or false)</xsl:variable>
  <xsl:variable name="lang.UserAdminGadget.street">Street</xsl:variable>
  <xsl:variable name="lang.UserAdminGadget.postOfficeBox">PO box</xsl:variable>
  <xsl:variable name="lang.UserAdminGadget.city">City</xsl:variable>
  <xsl:variable name="lang.UserAdminGadget.stateOrProvinceName">State</xsl:variable>
  <xsl:variable name="lang.UserAdminGadget.postalCode">Postal code</xsl:variable>
  <xsl:variable name="lang.UserAdminGadget.userName">User name</xsl:variable>
  <xsl:variable name="lang.UserAdminGadget.noUnsubscribe">No unsubscribe (true or false)</xsl:variable>
</xsl:stylesheet>
