<?xml version="1.0" encoding="UTF-8"?>
<!-- The items of the user's active purchases, by folder, and an item launched: its package and its launch data. -->
<xsl:stylesheet version="1.0" xmlns:xsl="http://www.w3.org/1999/XSL/Transform">
  <xsl:template match="com.novell.ondemand.gadgets.LaunchItemGadget"><xsl:apply-templates select="ondemand"/></xsl:template>
  <!-- a warning or an error: its message and details -->
  <xsl:template match="ondemand[@gadgetName='LaunchItemGadget'][error]" priority="1">
    <p class="error"><xsl:value-of select="error/message"/></p>
    <xsl:for-each select="error/detail"><p><xsl:value-of select="."/></p></xsl:for-each>
    <a href="portal?GI_ID={ancestor::Gadget[1]/@id}&amp;NPAction=Default"><xsl:value-of select="$lang.LaunchItemGadget.back"/></a>
  </xsl:template>
  <!-- while a list is read or a change runs: the form that asks whether it is done -->
  <xsl:template match="ondemand[@gadgetName='LaunchItemGadget'][@state='ShowPleaseWait' or @state='LaunchPleaseWait']">
    <form method="post" action="portal">
      <input type="hidden" name="GI_ID" value="{ancestor::Gadget[1]/@id}"/><input type="hidden" name="NPAction" value="IsPleaseWaitDone"/>
      <p><xsl:value-of select="WaitMessage"/></p>
      <xsl:for-each select="CloseWhenDone | ThreadHash[1] | ReturnState | WaitMessage | CallBack"><input type="hidden" name="{name()}" value="{.}"/></xsl:for-each>
      <xsl:if test="CallBack"><input type="hidden" name="ShowingDialog" value="true"/></xsl:if>
      <input type="submit" value="{$lang.LaunchItemGadget.continue}"/>
    </form>
  </xsl:template>
  <xsl:template match="ondemand[@gadgetName='LaunchItemGadget'][@state='']">
    <a href="portal?GI_ID={ancestor::Gadget[1]/@id}&amp;NPAction=Default&amp;NPState=ListItems"><xsl:value-of select="$lang.LaunchItemGadget.list"/></a>
  </xsl:template>
  <xsl:template match="ondemand[@gadgetName='LaunchItemGadget'][@state='ListItems']">
    <xsl:if test="contentList/@parentFolderID != ''"><a href="portal?GI_ID={ancestor::Gadget[1]/@id}&amp;NPAction=ListItems&amp;NPState=ListItems&amp;folderID={contentList/@parentFolderID}"><xsl:value-of select="$lang.LaunchItemGadget.up"/></a></xsl:if>
    <ul>
      <xsl:for-each select="contentList/folder"><li><a href="portal?GI_ID={ancestor::Gadget[1]/@id}&amp;NPAction=ListItems&amp;NPState=ListItems&amp;folderID={@folderID}"><xsl:value-of select="@name"/></a></li></xsl:for-each>
      <xsl:for-each select=".//item"><li><a href="portal?GI_ID={ancestor::Gadget[1]/@id}&amp;NPAction=LaunchItem&amp;NPState=LaunchItem&amp;itemID={@itemID}"><xsl:value-of select="@name"/></a></li></xsl:for-each>
    </ul>
  </xsl:template>
  <xsl:template match="ondemand[@gadgetName='LaunchItemGadget'][@state='LaunchItem']">
    <h3><xsl:value-of select=".//item/@name"/></h3>
    <xsl:for-each select=".//launch[@url]"><a href="{@url}"><xsl:value-of select="$lang.LaunchItemGadget.open"/></a></xsl:for-each>
    <xsl:for-each select=".//parameter | .//attribute"><p><xsl:value-of select="@name"/>: <xsl:value-of select="@value"/></p></xsl:for-each>
    <a href="portal?GI_ID={ancestor::Gadget[1]/@id}&amp;NPAction=ListItems&amp;NPState=ListItems"><xsl:value-of select="$lang.LaunchItemGadget.back"/></a>
  </xsl:template>
</xsl:stylesheet>
