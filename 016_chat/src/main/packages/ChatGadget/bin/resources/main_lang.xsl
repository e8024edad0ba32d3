<?xml version="1.0" encoding="UTF-8"?>
<xsl:stylesheet version="1.0" xmlns:xsl="http://www.w3.org/1999/XSL/Transform">
  <xsl:variable name="lang.chat.newWindow">Chat in a new window</xsl:variable>
  <xsl:variable name="lang.chat.open">Open the chat window</xsl:variable>
  <xsl:variable name="lang.chat.closed">Chat window closed</xsl:variable>
</xsl:stylesheet>
