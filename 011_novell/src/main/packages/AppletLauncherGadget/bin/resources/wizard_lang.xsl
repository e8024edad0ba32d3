<?xml version="1.0" encoding="UTF-8"?>
<xsl:stylesheet version="1.0" xmlns:xsl="http://www.w3.org/1999/XSL/Transform">
  <xsl:variable name="lang.AppletLauncherGadget.wizard.append">Append</xsl:variable>
  <xsl:variable name="lang.AppletLauncherGadget.wizard.delete">Delete</xsl:variable>
  <xsl:variable name="lang.AppletLauncherGadget.wizard.add">Add</xsl:variable>
  <xsl:variable name="lang.AppletLauncherGadget.wizard.script">Script</xsl:variable>
  <xsl:variable name="lang.AppletLauncherGadget.wizard.scriptonly">Script only (1 or 0)</xsl:variable>
  <xsl:variable name="lang.AppletLauncherGadget.wizard.paste">Paste applet tags</xsl:variable>
  <xsl:variable name="lang.AppletLauncherGadget.wizard.save">Save</xsl:variable>
  <xsl:variable name="lang.AppletLauncherGadget.wizard.tags">Applet tags</xsl:variable>
  <xsl:variable name="lang.AppletLauncherGadget.wizard.parse">Read the parameters</xsl:variable>
  <xsl:variable name="lang.AppletLauncherGadget.wizard.back">Back</xsl:variable>
  <xsl:variable name="lang.AppletLauncherGadget.wizard.choose">Choose</xsl:variable>
  <xsl:variable name="lang.AppletLauncherGadget.wizard.go">Go</xsl:variable>
  <xsl:variable name="lang.AppletLauncherGadget.wizard.up">Up</xsl:variable>
  <xsl:variable name="lang.AppletLauncherGadget.wizard.open">Open</xsl:variable>
</xsl:stylesheet>
