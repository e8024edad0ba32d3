<?xml version="1.0" encoding="UTF-8"?>
<xsl:stylesheet version="1.0" xmlns:xsl="http://www.w3.org/1999/XSL/Transform">
  <xsl:variable name="lang.cmdiscussion.newTopic">New topic</xsl:variable>
  <xsl:variable name="lang.cmdiscussion.none">No messages yet.</xsl:variable>
  <xsl:variable name="lang.cmdiscussion.newMessage">New message</xsl:variable>
  <xsl:variable name="lang.cmdiscussion.expand">Expand all</xsl:variable>
  <xsl:variable name="lang.cmdiscussion.collapse">Collapse all</xsl:variable>
  <xsl:variable name="lang.cmdiscussion.topics">All topics</xsl:variable>
  <xsl:variable name="lang.cmdiscussion.subject">Subject</xsl:variable>
  <xsl:variable name="lang.cmdiscussion.author">Author</xsl:variable>
  <xsl:variable name="lang.cmdiscussion.email">E-mail</xsl:variable>
  <xsl:variable name="lang.cmdiscussion.post">Post</xsl:variable>
  <xsl:variable name="lang.cmdiscussion.back">Back</xsl:variable>
  <xsl:variable name="lang.cmdiscussion.replyTo">In reply to:</xsl:variable>
  <xsl:variable name="lang.cmdiscussion.topic">Topic</xsl:variable>
  <xsl:variable name="lang.cmdiscussion.create">Create</xsl:variable>
  <xsl:variable name="lang.cmdiscussion.confirmDelete">Delete this message?</xsl:variable>
  <xsl:variable name="lang.cmdiscussion.delete">Delete</xsl:variable>
  <xsl:variable name="lang.cmdiscussion.cancel">Cancel</xsl:variable>
  <xsl:variable name="lang.cmdiscussion.reply">Reply</xsl:variable>
  <xsl:variable name="lang.cmdiscussion.parent">Previous in thread</xsl:variable>
  <xsl:variable name="lang.cmdiscussion.child">Next in thread</xsl:variable>
  <xsl:variable name="lang.cmdiscussion.messages">Back to the messages</xsl:variable>
</xsl:stylesheet>
