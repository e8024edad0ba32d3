<?xml version="1.0" encoding="UTF-8"?>
<xsl:stylesheet version="1.0" xmlns:xsl="http://www.w3.org/1999/XSL/Transform">
  <xsl:variable name="lang.customize.personalize">Customize</xsl:variable>
  <xsl:variable name="lang.customize.layout">Change page layout</xsl:variable>
  <xsl:variable name="lang.customize.add">Add content to a page</xsl:variable>
  <xsl:variable name="lang.customize.remove">Remove content from a page</xsl:variable>
  <xsl:variable name="lang.customize.restore">Restore a page to its default</xsl:variable>
  <xsl:variable name="lang.customize.theme">Select a theme</xsl:variable>
  <xsl:variable name="lang.customize.password">Change your password</xsl:variable>
  <xsl:variable name="lang.customize.done">Done</xsl:variable>
  <xsl:variable name="lang.customize.select">Select</xsl:variable>
  <xsl:variable name="lang.customize.submit">Save</xsl:variable>
  <xsl:variable name="lang.customize.cancel">Cancel</xsl:variable>
  <xsl:variable name="lang.customize.header">To header</xsl:variable>
  <xsl:variable name="lang.customize.column1">To column 1</xsl:variable>
  <xsl:variable name="lang.customize.column2">To column 2</xsl:variable>
  <xsl:variable name="lang.customize.column3">To column 3</xsl:variable>
  <xsl:variable name="lang.customize.footer">To footer</xsl:variable>
  <xsl:variable name="lang.customize.hide">Hide</xsl:variable>
  <xsl:variable name="lang.customize.up">Up</xsl:variable>
  <xsl:variable name="lang.customize.down">Down</xsl:variable>
  <xsl:variable name="lang.customize.old">Old password</xsl:variable>
  <xsl:variable name="lang.customize.new">New password</xsl:variable>
  <xsl:variable name="lang.customize.again">New password again</xsl:variable>
  <xsl:variable name="lang.customize.change">Change</xsl:variable>
  <xsl:variable name="lang.customize.revert">Default theme</xsl:variable>
</xsl:stylesheet>
