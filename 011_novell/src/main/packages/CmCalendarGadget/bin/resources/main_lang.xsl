<?xml version="1.0" encoding="UTF-8"?>
<xsl:stylesheet version="1.0" xmlns:xsl="http://www.w3.org/1999/XSL/Transform">
  <xsl:variable name="lang.cmcalendar.notCommunity">The calendar works on a community's page.</xsl:variable>
  <xsl:variable name="lang.cmcalendar.selected">Selected day:</xsl:variable>
  <xsl:variable name="lang.cmcalendar.none">No events.</xsl:variable>
  <xsl:variable name="lang.cmcalendar.delete">Delete</xsl:variable>
  <xsl:variable name="lang.cmcalendar.new">New event</xsl:variable>
  <xsl:variable name="lang.cmcalendar.showDay">Events of the day</xsl:variable>
  <xsl:variable name="lang.cmcalendar.showMonth">Events of the month</xsl:variable>
  <xsl:variable name="lang.cmcalendar.subject">Subject</xsl:variable>
  <xsl:variable name="lang.cmcalendar.date">Date (day, month, year)</xsl:variable>
  <xsl:variable name="lang.cmcalendar.time">At</xsl:variable>
  <xsl:variable name="lang.cmcalendar.place">Place</xsl:variable>
  <xsl:variable name="lang.cmcalendar.save">Save</xsl:variable>
  <xsl:variable name="lang.cmcalendar.cancel">Cancel</xsl:variable>
  <xsl:variable name="lang.cmcalendar.noSubject">Give the event a subject.</xsl:variable>
  <xsl:variable name="lang.cmcalendar.createError">The event could not be saved.</xsl:variable>
  <xsl:variable name="lang.cmcalendar.created">The event has been saved.</xsl:variable>
  <xsl:variable name="lang.cmcalendar.back">Back to the calendar</xsl:variable>
</xsl:stylesheet>
