<?xml version="1.0" encoding="UTF-8"?>
<xsl:stylesheet version="1.0" xmlns:xsl="http://www.w3.org/1999/XSL/Transform">
  <xsl:variable name="lang.registration.register">Register</xsl:variable>
  <xsl:variable name="lang.registration.forgot">Forgot your password?</xsl:variable>
  <xsl:variable name="lang.registration.again">Again</xsl:variable>
  <xsl:variable name="lang.registration.cancel">Cancel</xsl:variable>
  <xsl:variable name="lang.registration.missing">This field is required.</xsl:variable>
  <xsl:variable name="lang.registration.mismatch">The two entries are not the same.</xsl:variable>
  <xsl:variable name="lang.registration.ok">OK</xsl:variable>
  <xsl:variable name="lang.registration.success">You are registered and can log in now.</xsl:variable>
  <xsl:variable name="lang.registration.taken">That user name is taken; pick one of these.</xsl:variable>
  <xsl:variable name="lang.registration.email">E-mail address</xsl:variable>
  <xsl:variable name="lang.registration.username">User name</xsl:variable>
  <xsl:variable name="lang.registration.givenname">First name</xsl:variable>
  <xsl:variable name="lang.registration.postalcode">Postal code</xsl:variable>
  <xsl:variable name="lang.registration.password">New password</xsl:variable>
  <xsl:variable name="lang.registration.changed">Your password is changed.</xsl:variable>
</xsl:stylesheet>
