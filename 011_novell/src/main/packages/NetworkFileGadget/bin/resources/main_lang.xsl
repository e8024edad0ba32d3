<?xml version="1.0" encoding="UTF-8"?>
<xsl:stylesheet version="1.0" xmlns:xsl="http://www.w3.org/1999/XSL/Transform">
  <xsl:variable name="lang.files.folder">Folder:</xsl:variable>
  <xsl:variable name="lang.files.up">Up</xsl:variable>
  <xsl:variable name="lang.files.upload">Upload a file</xsl:variable>
  <xsl:variable name="lang.files.newFolder">New folder</xsl:variable>
  <xsl:variable name="lang.files.name">Name</xsl:variable>
  <xsl:variable name="lang.files.path">Path</xsl:variable>
  <xsl:variable name="lang.files.create">Create</xsl:variable>
  <xsl:variable name="lang.files.delete">Delete</xsl:variable>
  <xsl:variable name="lang.files.exist">These files exist already; tick the ones to replace:</xsl:variable>
  <xsl:variable name="lang.files.replace">Replace</xsl:variable>
  <xsl:variable name="lang.files.addShortcut">Add a shortcut</xsl:variable>
  <xsl:variable name="lang.files.removeShortcuts">Remove shortcuts</xsl:variable>
  <xsl:variable name="lang.files.remove">Remove</xsl:variable>
  <xsl:variable name="lang.files.detail">Details</xsl:variable>
  <xsl:variable name="lang.files.normal">Names only</xsl:variable>
  <xsl:variable name="lang.files.back">Back to the folder</xsl:variable>
  <xsl:variable name="lang.files.user">User name</xsl:variable>
  <xsl:variable name="lang.files.password">Password</xsl:variable>
  <xsl:variable name="lang.files.save">Remember</xsl:variable>
  <xsl:variable name="lang.files.login">Log in</xsl:variable>
</xsl:stylesheet>
