<?xml version="1.0" encoding="UTF-8"?>
<xsl:stylesheet version="1.0" xmlns:xsl="http://www.w3.org/1999/XSL/Transform">
  <xsl:variable name="lang.phonebookGadget.last">Last name</xsl:variable>
  <xsl:variable name="lang.phonebookGadget.first">First name</xsl:variable>
  <xsl:variable name="lang.phonebookGadget.search">Search</xsl:variable>
  <xsl:variable name="lang.phonebookGadget.clear">Clear</xsl:variable>
  <xsl:variable name="lang.phonebookGadget.view">Details</xsl:variable>
  <xsl:variable name="lang.phonebookGadget.name">Name</xsl:variable>
  <xsl:variable name="lang.phonebookGadget.phone">Telephone</xsl:variable>
  <xsl:variable name="lang.phonebookGadget.mail">E-mail</xsl:variable>
  <xsl:variable name="lang.phonebookGadget.fax">Fax</xsl:variable>
  <xsl:variable name="lang.phonebookGadget.title">Title</xsl:variable>
  <xsl:variable name="lang.phonebookGadget.dept">Department</xsl:variable>
  <xsl:variable name="lang.phonebookGadget.dn">Directory name</xsl:variable>
</xsl:stylesheet>
