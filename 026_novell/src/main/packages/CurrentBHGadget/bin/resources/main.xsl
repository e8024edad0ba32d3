<?xml version="1.0" encoding="UTF-8"?>
<!-- The manager's budget holder roles: their occupants, the current budget holder chosen, occupants added and removed, a user's details. -->
<xsl:stylesheet version="1.0" xmlns:xsl="http://www.w3.org/1999/XSL/Transform">
  <xsl:template match="com.novell.ondemand.gadgets.CurrentBHGadget"><xsl:apply-templates select="ondemand"/></xsl:template>
  <!-- a warning or an error: its message and details -->
  <xsl:template match="ondemand[@gadgetName='CurrentBHGadget'][error]" priority="1">
    <p class="error"><xsl:value-of select="error/message"/></p>
    <xsl:for-each select="error/detail"><p><xsl:value-of select="."/></p></xsl:for-each>
    <a href="portal?GI_ID={ancestor::Gadget[1]/@id}&amp;NPAction=Default"><xsl:value-of select="$lang.CurrentBHGadget.back"/></a>
  </xsl:template>
  <xsl:template match="ondemand[@gadgetName='CurrentBHGadget'][@state='']">
    <xsl:for-each select="role">
      <h3><xsl:value-of select="@name"/></h3>
      <form method="post" action="portal">
        <input type="hidden" name="GI_ID" value="{ancestor::Gadget[1]/@id}"/>
        <input type="hidden" name="roleID" value="{@roleID}"/>
        <xsl:for-each select="occupant">
          <label><input type="radio" name="occupantID" value="{@occupantID}"><xsl:if test="@occupantID = ../@currentOccupantID"><xsl:attribute name="checked">checked</xsl:attribute></xsl:if></input>
          <xsl:value-of select="@name"/></label>
          <a href="portal?GI_ID={ancestor::Gadget[1]/@id}&amp;NPAction=Info&amp;NPState=Info&amp;userID={@occupantID}"><xsl:value-of select="$lang.CurrentBHGadget.info"/></a>
        </xsl:for-each>
        <button type="submit" name="NPAction" value="ChangeSubmit"><xsl:value-of select="$lang.CurrentBHGadget.change"/></button>
        <button type="submit" name="NPAction" value="RemoveSubmit"><xsl:value-of select="$lang.CurrentBHGadget.remove"/></button>
      </form>
      <a href="portal?GI_ID={ancestor::Gadget[1]/@id}&amp;NPAction=Add&amp;NPState=Add&amp;roleID={@roleID}"><xsl:value-of select="$lang.CurrentBHGadget.add"/></a>
    </xsl:for-each>
  </xsl:template>
  <xsl:template match="ondemand[@gadgetName='CurrentBHGadget'][@state='Add']">
    <form method="post" action="portal">
      <input type="hidden" name="GI_ID" value="{ancestor::Gadget[1]/@id}"/><input type="hidden" name="NPAction" value="AddSubmit"/><input type="hidden" name="roleID" value="{role/@roleID}"/>
      <xsl:for-each select="userAccount"><label><input type="checkbox" name="userIDList" value="{@userID}"/><xsl:value-of select="@name"/></label></xsl:for-each>
      <input type="submit" value="{$lang.CurrentBHGadget.add}"/>
    </form>
  </xsl:template>
  <!-- the occupants added: each object with its attributes -->
  <xsl:template match="ondemand[@gadgetName='CurrentBHGadget'][@state='AddSubmit']">
    <xsl:for-each select=".//*[@name]">
      <p><xsl:value-of select="@name"/>: <xsl:value-of select="@value"/><xsl:value-of select="text()"/></p>
    </xsl:for-each>
    <a href="portal?GI_ID={ancestor::Gadget[1]/@id}&amp;NPAction=Default"><xsl:value-of select="$lang.CurrentBHGadget.back"/></a>
  </xsl:template>
  <!-- a user's account, role, mail and names: each object with its attributes -->
  <xsl:template match="ondemand[@gadgetName='CurrentBHGadget'][@state='Info']">
    <xsl:for-each select=".//*[@name]">
      <p><xsl:value-of select="@name"/>: <xsl:value-of select="@value"/><xsl:value-of select="text()"/></p>
    </xsl:for-each>
    <a href="portal?GI_ID={ancestor::Gadget[1]/@id}&amp;NPAction=Default"><xsl:value-of select="$lang.CurrentBHGadget.back"/></a>
  </xsl:template>
</xsl:stylesheet>
