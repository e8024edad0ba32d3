<?xml version="1.0" encoding="UTF-8"?>
<!-- The chat gadget: the chat applet (ChatApplet.jar in this folder) with the parameters the gadget
     writes, a button that opens it in a new window, and the link that opens that window. -->
<xsl:stylesheet version="1.0" xmlns:xsl="http://www.w3.org/1999/XSL/Transform">
  <xsl:template match="ChatAppletData | SecureChatAppletData">
    <xsl:variable name="gi" select="ancestor::Gadget[1]/@id"/>
    <xsl:if test="ShowApplet">
      <applet code="{APPLETCODE}" codebase="{APPLETCODEBASE}" archive="{APPLETARCHIVE}" name="{APPLETNAME}" width="{WIDTH}" height="{HEIGHT}">
        <xsl:for-each select="PARAM">
          <param name="{NAME}" value="{VALUE}"/>
        </xsl:for-each>
      </applet>
    </xsl:if>
    <xsl:if test="ShowNewWindowButton">
      <form method="post" action="portal">
        <input type="hidden" name="GI_ID" value="{$gi}"/>
        <input type="submit" name="NewWindowButton" value="{$lang.chat.newWindow}"/>
      </form>
    </xsl:if>
    <xsl:if test="NewWindow">
      <a href="portal?GI_ID={$gi}&amp;NewWindowButton=y&amp;AppletPopup=y&amp;FULLPAGE=branding" target="_blank"><xsl:value-of select="$lang.chat.open"/></a>
      <form method="post" action="portal">
        <input type="hidden" name="GI_ID" value="{$gi}"/>
        <input type="submit" name="ChatWindowClosed" value="{$lang.chat.closed}"/>
      </form>
    </xsl:if>
  </xsl:template>
</xsl:stylesheet>
