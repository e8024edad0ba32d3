<?xml version="1.0" encoding="UTF-8"?>
<xsl:stylesheet version="1.0" xmlns:xsl="http://www.w3.org/1999/XSL/Transform">
  <xsl:variable name="lang.cmfiles.notCommunity">Shared files work on a community's page.</xsl:variable>
  <xsl:variable name="lang.cmfiles.uploadTo">Upload to</xsl:variable>
  <xsl:variable name="lang.cmfiles.upload">Upload files</xsl:variable>
  <xsl:variable name="lang.cmfiles.confirmDelete">Delete these files?</xsl:variable>
  <xsl:variable name="lang.cmfiles.delete">Delete</xsl:variable>
  <xsl:variable name="lang.cmfiles.folderName">Folder name</xsl:variable>
  <xsl:variable name="lang.cmfiles.create">Create</xsl:variable>
  <xsl:variable name="lang.cmfiles.cancel">Cancel</xsl:variable>
  <xsl:variable name="lang.cmfiles.done">Done.</xsl:variable>
  <xsl:variable name="lang.cmfiles.empty">No files yet.</xsl:variable>
  <xsl:variable name="lang.cmfiles.newFolder">New folder</xsl:variable>
  <xsl:variable name="lang.cmfiles.back">Back to the files</xsl:variable>
</xsl:stylesheet>
