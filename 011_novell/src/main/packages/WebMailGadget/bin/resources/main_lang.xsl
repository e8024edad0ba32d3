<?xml version="1.0" encoding="UTF-8"?>
<xsl:stylesheet version="1.0" xmlns:xsl="http://www.w3.org/1999/XSL/Transform">
  <xsl:variable name="lang.webmail.authFailed">Invalid user name or password.</xsl:variable>
  <xsl:variable name="lang.webmail.server">Mail server</xsl:variable>
  <xsl:variable name="lang.webmail.protocol">Protocol</xsl:variable>
  <xsl:variable name="lang.webmail.user">User name</xsl:variable>
  <xsl:variable name="lang.webmail.password">Password</xsl:variable>
  <xsl:variable name="lang.webmail.inbox">Inbox</xsl:variable>
  <xsl:variable name="lang.webmail.count">Messages shown</xsl:variable>
  <xsl:variable name="lang.webmail.smtp">SMTP server</xsl:variable>
  <xsl:variable name="lang.webmail.address">E-mail address</xsl:variable>
  <xsl:variable name="lang.webmail.name">Name</xsl:variable>
  <xsl:variable name="lang.webmail.save">Save</xsl:variable>
  <xsl:variable name="lang.webmail.cancel">Cancel</xsl:variable>
  <xsl:variable name="lang.webmail.folderError">This folder could not be opened:</xsl:variable>
  <xsl:variable name="lang.webmail.open">Open</xsl:variable>
  <xsl:variable name="lang.webmail.messages">messages</xsl:variable>
  <xsl:variable name="lang.webmail.new">new</xsl:variable>
  <xsl:variable name="lang.webmail.delete">Delete</xsl:variable>
  <xsl:variable name="lang.webmail.next">Next</xsl:variable>
  <xsl:variable name="lang.webmail.previous">Previous</xsl:variable>
  <xsl:variable name="lang.webmail.compose">New message</xsl:variable>
  <xsl:variable name="lang.webmail.from">From:</xsl:variable>
  <xsl:variable name="lang.webmail.to">To:</xsl:variable>
  <xsl:variable name="lang.webmail.cc">Cc:</xsl:variable>
  <xsl:variable name="lang.webmail.bcc">Bcc:</xsl:variable>
  <xsl:variable name="lang.webmail.subject">Subject:</xsl:variable>
  <xsl:variable name="lang.webmail.reply">Reply</xsl:variable>
  <xsl:variable name="lang.webmail.replyAll">Reply to all</xsl:variable>
  <xsl:variable name="lang.webmail.include">Include the message</xsl:variable>
  <xsl:variable name="lang.webmail.back">Back to the portal</xsl:variable>
  <xsl:variable name="lang.webmail.send">Send</xsl:variable>
  <xsl:variable name="lang.webmail.attach">Attach files</xsl:variable>
  <xsl:variable name="lang.webmail.add">Add</xsl:variable>
  <xsl:variable name="lang.webmail.remove">Remove</xsl:variable>
  <xsl:variable name="lang.webmail.done">Done</xsl:variable>
</xsl:stylesheet>
