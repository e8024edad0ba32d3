<?xml version="1.0" encoding="UTF-8"?>
<!-- The texts of the system stylesheet, in English. -->
<xsl:stylesheet version="1.0" xmlns:xsl="http://www.w3.org/1999/XSL/Transform">
  <xsl:variable name="lang.portal.title">Portal</xsl:variable>
  <xsl:variable name="lang.username">User name</xsl:variable>
  <xsl:variable name="lang.password">Password</xsl:variable>
  <xsl:variable name="lang.login">Login</xsl:variable>
  <xsl:variable name="lang.logout">Logout</xsl:variable>
  <xsl:variable name="lang.edit">Edit</xsl:variable>
  <xsl:variable name="lang.save">Save</xsl:variable>
  <xsl:variable name="lang.cancel">Cancel</xsl:variable>
  <!-- ConfigData.xsl -->
  <xsl:variable name="lang.configdata.setting">Setting</xsl:variable>
  <xsl:variable name="lang.configdata.value">Value</xsl:variable>
  <xsl:variable name="lang.configdata.overwriteable">Overwriteable</xsl:variable>
  <xsl:variable name="lang.configdata.cumulative">Cumulative</xsl:variable>
  <xsl:variable name="lang.configdata.newsetting">Add setting</xsl:variable>
  <xsl:variable name="lang.configdata.advanced">Advanced</xsl:variable>
  <xsl:variable name="lang.configdata.basic">Basic</xsl:variable>
  <xsl:variable name="lang.configdata.showdescriptions">Show descriptions</xsl:variable>
  <xsl:variable name="lang.configdata.hidedescriptions">Hide descriptions</xsl:variable>
  <xsl:variable name="lang.configdata.yes">Yes</xsl:variable>
  <xsl:variable name="lang.configdata.no">No</xsl:variable>
  <xsl:variable name="lang.configdata.wizard">Configure</xsl:variable>
  <xsl:variable name="lang.configdata.inherited">(inherited)</xsl:variable>
  <xsl:variable name="lang.configdata.newvalue">Add value</xsl:variable>
  <xsl:variable name="lang.configdata.languages">Translations</xsl:variable>
  <xsl:variable name="lang.configdata.retype">Retype</xsl:variable>
  <xsl:variable name="lang.configdata.newlanguage">Add language</xsl:variable>
  <xsl:variable name="lang.configdata.languagecode">Language code</xsl:variable>
  <xsl:variable name="lang.configdata.ok">OK</xsl:variable>
  <xsl:variable name="lang.configdata.add">Add</xsl:variable>
  <xsl:variable name="lang.configdata.cancel">Cancel</xsl:variable>
</xsl:stylesheet>
