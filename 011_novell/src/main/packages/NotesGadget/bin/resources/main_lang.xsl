<?xml version="1.0" encoding="UTF-8"?>
<xsl:stylesheet version="1.0" xmlns:xsl="http://www.w3.org/1999/XSL/Transform">
  <xsl:variable name="lang.NotesGadget.mailFile">Mail file</xsl:variable>
  <xsl:variable name="lang.NotesGadget.user">User name</xsl:variable>
  <xsl:variable name="lang.NotesGadget.password">Password</xsl:variable>
  <xsl:variable name="lang.NotesGadget.save">Save</xsl:variable>
  <xsl:variable name="lang.NotesGadget.cancel">Cancel</xsl:variable>
  <xsl:variable name="lang.NotesGadget.open">Open my mail</xsl:variable>
</xsl:stylesheet>
