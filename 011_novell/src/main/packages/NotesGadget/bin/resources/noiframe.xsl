<?xml version="1.0" encoding="UTF-8"?>
<!-- The Notes mail gadget, for browsers without inline frames: the mail opens from a link. -->
<xsl:stylesheet version="1.0" xmlns:xsl="http://www.w3.org/1999/XSL/Transform">
  <xsl:template match="Gadget/HTML"><p class="error"><xsl:value-of select="."/></p></xsl:template>
  <xsl:template match="notes_get_credentials">
    <form method="post" action="portal">
      <input type="hidden" name="GI_ID" value="{ancestor::Gadget[1]/@id}"/>
      <input type="hidden" name="action" value="AdminComplete"/>
      <xsl:if test="Message"><p class="error"><xsl:value-of select="Message"/></p></xsl:if>
      <label><xsl:value-of select="$lang.NotesGadgetNoFrame.mailFile"/> <input type="text" name="MailFile" value="{MailFile}"/></label>
      <label><xsl:value-of select="$lang.NotesGadgetNoFrame.user"/> <input type="text" name="User" value="{User}"/></label>
      <label><xsl:value-of select="$lang.NotesGadgetNoFrame.password"/> <input type="password" name="Password" value="{Password}"/></label>
      <input type="submit" name="Save" value="{$lang.NotesGadgetNoFrame.save}"/>
      <input type="submit" name="Cancel" value="{$lang.NotesGadgetNoFrame.cancel}"/>
    </form>
  </xsl:template>
  <!-- the page opened from the mail link: a form that signs in to the mail server -->
  <xsl:template match="notes_post">
    <form method="post" action="{URL}">
      <xsl:for-each select="PARAM"><input type="hidden" name="{NAME}" value="{VALUE}"/></xsl:for-each>
      <input type="submit" value="{$lang.NotesGadgetNoFrame.open}"/>
    </form>
  </xsl:template>
  <!-- Basic sign-in: the custom content service redirects to the server; else a full page posts the form -->
  <xsl:template name="NotesGadget.src">
    <xsl:variable name="servlets" select="/PortalData/SessionInfo/WebAppInfo/Servlets"/>
    <xsl:choose>
      <xsl:when test="CUSTOMCONTENT"><xsl:value-of select="concat($servlets/CustomContent, REDIRURL)"/></xsl:when>
      <xsl:otherwise><xsl:value-of select="concat($servlets/FullPage, REDIRURL)"/></xsl:otherwise>
    </xsl:choose>
  </xsl:template>
  <xsl:template match="notes_info_noframe">
    <a target="_blank"><xsl:attribute name="href"><xsl:call-template name="NotesGadget.src"/></xsl:attribute><xsl:value-of select="$lang.NotesGadgetNoFrame.open"/></a>
  </xsl:template>
</xsl:stylesheet>
