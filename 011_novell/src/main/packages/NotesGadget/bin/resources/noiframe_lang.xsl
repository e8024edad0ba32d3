<?xml version="1.0" encoding="UTF-8"?>
<xsl:stylesheet version="1.0" xmlns:xsl="http://www.w3.org/1999/XSL/Transform">
  <xsl:variable name="lang.NotesGadgetNoFrame.mailFile">Mail file</xsl:variable>
  <xsl:variable name="lang.NotesGadgetNoFrame.user">User name</xsl:variable>
  <xsl:variable name="lang.NotesGadgetNoFrame.password">Password</xsl:variable>
  <xsl:variable name="lang.NotesGadgetNoFrame.save">Save</xsl:variable>
  <xsl:variable name="lang.NotesGadgetNoFrame.cancel">Cancel</xsl:variable>
  <xsl:variable name="lang.NotesGadgetNoFrame.open">Open my mail</xsl:variable>
</xsl:stylesheet>
