<?xml version="1.0" encoding="UTF-8"?>
<!-- The quotes of the user's symbols with the columns the user shows; the settings page where the
     columns, the portfolio and new symbols are chosen. -->
<xsl:stylesheet version="1.0" xmlns:xsl="http://www.w3.org/1999/XSL/Transform">
  <xsl:template match="com.novell.nps.Stocks">
    <table>
      <xsl:for-each select="StockData">
        <tr>
          <xsl:for-each select="*"><td><xsl:value-of select="."/></td></xsl:for-each>
        </tr>
      </xsl:for-each>
    </table>
    <a href="portal?GI_ID={ancestor::Gadget[1]/@id}&amp;action=personalize"><xsl:value-of select="$lang.stock.personalize"/></a>
  </xsl:template>

  <xsl:template match="Stocks.config">
    <form method="post" action="portal">
      <input type="hidden" name="GI_ID" value="{ancestor::Gadget[1]/@id}"/>
      <input type="hidden" name="action" value="configdone"/>
      <xsl:for-each select="setting | costsetting">
        <label>
          <input type="checkbox" name="show" value="{@sName}">
            <xsl:if test="@Displayed='displayed'"><xsl:attribute name="checked">checked</xsl:attribute></xsl:if>
          </input>
          <xsl:value-of select="@sDisplayName"/>
        </label>
      </xsl:for-each>
      <table>
        <xsl:for-each select="Stocksetting">
          <tr>
            <td><input type="hidden" name="{@tname}" value="{@symbol}"/><xsl:value-of select="@symbol"/></td>
            <td><input type="text" name="{@sname}" value="{@shares}"/></td>
            <td><input type="text" name="{@pname}" value="{@paid}"/></td>
            <td><input type="text" name="{@cname}" value="{@commission}"/></td>
            <td><label><input type="checkbox" name="{@dname}" value="true"/><xsl:value-of select="$lang.stock.delete"/></label></td>
          </tr>
        </xsl:for-each>
        <tr>
          <td><input type="text" name="newSymbol_0"/></td>
          <td><input type="text" name="newShares_0"/></td>
          <td><input type="text" name="newPaid_0"/></td>
          <td><input type="text" name="newCommission_0"/></td>
        </tr>
      </table>
      <input type="submit" name="AddButton" value="{$lang.stock.add}"/>
      <input type="submit" name="Done" value="{$lang.stock.done}"/>
      <input type="submit" name="CancelButton" value="{$lang.stock.cancel}"/>
    </form>
  </xsl:template>
</xsl:stylesheet>
