<?xml version="1.0" encoding="UTF-8"?>
<xsl:stylesheet version="1.0" xmlns:xsl="http://www.w3.org/1999/XSL/Transform">
  <xsl:variable name="lang.useradmin.back">Back</xsl:variable>
  <xsl:variable name="lang.useradmin.containers">Containers</xsl:variable>
  <xsl:variable name="lang.useradmin.objects">Objects</xsl:variable>
  <xsl:variable name="lang.useradmin.open">Open</xsl:variable>
  <xsl:variable name="lang.useradmin.up">Up</xsl:variable>
  <xsl:variable name="lang.useradmin.go">Go to</xsl:variable>
  <xsl:variable name="lang.useradmin.edit">Edit</xsl:variable>
  <xsl:variable name="lang.useradmin.remove">Remove</xsl:variable>
  <xsl:variable name="lang.useradmin.create">Create</xsl:variable>
  <xsl:variable name="lang.useradmin.name">Name</xsl:variable>
  <xsl:variable name="lang.useradmin.password">Password</xsl:variable>
  <xsl:variable name="lang.useradmin.again">again</xsl:variable>
  <xsl:variable name="lang.useradmin.change">Change</xsl:variable>
  <xsl:variable name="lang.useradmin.apply">Apply</xsl:variable>
  <xsl:variable name="lang.useradmin.finish">Finish</xsl:variable>
  <xsl:variable name="lang.useradmin.cancel">Cancel</xsl:variable>
  <xsl:variable name="lang.useradmin.ok">OK</xsl:variable>
  <xsl:variable name="lang.useradmin.add">Add</xsl:variable>
  <xsl:variable name="lang.useradmin.delete">Delete</xsl:variable>
  <xsl:variable name="lang.useradmin.members">Members</xsl:variable>
  <xsl:variable name="lang.useradmin.addtrustee">Add trustee</xsl:variable>
  <xsl:variable name="lang.useradmin.edittrustee">Edit trustee</xsl:variable>
  <xsl:variable name="lang.useradmin.rights">Rights</xsl:variable>
  <xsl:variable name="lang.useradmin.allattrs">All attributes</xsl:variable>
  <xsl:variable name="lang.useradmin.subtree">Inherit to the subtree</xsl:variable>
  <xsl:variable name="lang.useradmin.enable">Set a time</xsl:variable>
  <xsl:variable name="lang.useradmin.disable">No time</xsl:variable>
  <xsl:variable name="lang.useradmin.notselected">Select an object first.</xsl:variable>
  <xsl:variable name="lang.useradmin.noedit">Objects of this type cannot be edited.</xsl:variable>
  <xsl:variable name="lang.useradmin.confirmremove">Remove these objects?</xsl:variable>
  <xsl:variable name="lang.useradmin.Compare">Compare</xsl:variable>
  <xsl:variable name="lang.useradmin.Read">Read</xsl:variable>
  <xsl:variable name="lang.useradmin.Write">Write</xsl:variable>
  <xsl:variable name="lang.useradmin.Self">Add self</xsl:variable>
  <xsl:variable name="lang.useradmin.Supervisor">Supervisor</xsl:variable>
</xsl:stylesheet>
