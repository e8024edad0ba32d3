<?xml version="1.0" encoding="UTF-8"?>
<!-- The stock gadget: the symbols with quick add and delete, the help that can be hidden, and the
     personalize form (display settings, symbols to add and delete). -->
<xsl:stylesheet version="1.0" xmlns:xsl="http://www.w3.org/1999/XSL/Transform">
  <xsl:template match="StockAppletGadget">
    <xsl:variable name="id" select="ancestor::Gadget[1]/@id"/>
    <form method="post" action="portal">
      <input type="hidden" name="GI_ID" value="{$id}"/>
      <ul>
        <xsl:for-each select="Stocks/Symbol"><li><xsl:value-of select="."/></li></xsl:for-each>
      </ul>
      <input type="text" name="Symbol"/>
      <input type="submit" name="QAddButton" value="{$lang.StockAppletGadget.add}"/>
      <input type="submit" name="QDelButton" value="{$lang.StockAppletGadget.delete}"/>
      <xsl:if test="setting[@name='HideHelp']='false'">
        <p><xsl:value-of select="$lang.StockAppletGadget.help"/></p>
        <input type="submit" name="NoHelp" value="{$lang.StockAppletGadget.noHelp}"/>
      </xsl:if>
    </form>
    <a href="portal?GI_ID={$id}&amp;action=Personalize"><xsl:value-of select="$lang.StockAppletGadget.personalize"/></a>
  </xsl:template>

  <xsl:template match="StockAppletConfig">
    <form method="post" action="portal">
      <input type="hidden" name="GI_ID" value="{ancestor::Gadget[1]/@id}"/>
      <xsl:for-each select="setting[@name='Layout' or @name='Direction' or @name='Pause' or @name='HideHelp' or @name='Quick' or @name='HidePopout']">
        <label><xsl:value-of select="@name"/> <input type="text" name="{@name}" value="{.}"/></label>
      </xsl:for-each>
      <xsl:for-each select="Stocks/Symbol">
        <label><input type="checkbox" name="Delete" value="{.}"/><xsl:value-of select="."/></label>
      </xsl:for-each>
      <input type="submit" name="DelButton" value="{$lang.StockAppletGadget.delete}"/>
      <input type="text" name="Add"/>
      <input type="submit" name="AddButton" value="{$lang.StockAppletGadget.add}"/>
      <input type="submit" name="SaveButton" value="{$lang.StockAppletGadget.save}"/>
      <input type="submit" name="CancelButton" value="{$lang.StockAppletGadget.cancel}"/>
    </form>
  </xsl:template>
</xsl:stylesheet>
