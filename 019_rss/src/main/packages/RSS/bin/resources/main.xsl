<?xml version="1.0" encoding="UTF-8"?>
<!-- Each feed's channel with its items (a link that hides the feed), a feed that could not be read,
     and the table of contents where the user picks the feeds shown. -->
<xsl:stylesheet version="1.0" xmlns:xsl="http://www.w3.org/1999/XSL/Transform">
  <xsl:template match="com.novell.nps.gadgets.rss.rssNews">
    <xsl:apply-templates select="rssNewsConfig | rss"/>
  </xsl:template>

  <xsl:template match="com.novell.nps.gadgets.rss.rssNews/rss[channel]">
    <xsl:variable name="limit" select="../rssMaxDisplayItemsPerChannel/@limit"/>
    <xsl:for-each select="channel">
      <h3><xsl:value-of select="title"/></h3>
      <a href="portal?GI_ID={ancestor::Gadget[1]/@id}&amp;action=del&amp;delTopic={@id}"><xsl:value-of select="$lang.rss.hide"/></a>
      <ul>
        <xsl:for-each select="item[position() &lt;= $limit]">
          <li>
            <a href="{link}" target="{../../../BrowserConfig/@SeparateWindow}"><xsl:value-of select="title"/></a>
            <xsl:if test="../../../rssShowDescriptions/@display='1'"><br/><xsl:value-of select="description"/></xsl:if>
          </li>
        </xsl:for-each>
      </ul>
    </xsl:for-each>
  </xsl:template>

  <xsl:template match="com.novell.nps.gadgets.rss.rssNews/rss[ERROR]">
    <p class="error"><xsl:value-of select="$lang.rss.unread"/><xsl:text> </xsl:text><xsl:value-of select="normalize-space(ERROR)"/></p>
  </xsl:template>

  <xsl:template match="rssNewsConfig">
    <form method="post" action="portal">
      <input type="hidden" name="GI_ID" value="{ancestor::Gadget[1]/@id}"/>
      <input type="hidden" name="action" value="config"/>
      <xsl:for-each select="rssNewsTopicConfig">
        <label>
          <input type="checkbox" name="show" value="{@TopicName}">
            <xsl:if test="@Displayed='display'"><xsl:attribute name="checked">checked</xsl:attribute></xsl:if>
          </input>
          <xsl:value-of select="@TopicName"/>
        </label>
      </xsl:for-each>
      <label><xsl:value-of select="$lang.rss.items"/><xsl:text> </xsl:text><input type="text" name="MaxItems" value="{rssNewsMaxItemsConfig/@limit}"/></label>
      <label><xsl:value-of select="$lang.rss.descriptions"/><xsl:text> </xsl:text><input type="text" name="ShowDescriptions" value="{rssShowDescriptionsConfig/@display}"/></label>
      <input type="submit" name="doConfig" value="{$lang.rss.save}"/>
      <xsl:if test="../BrowserConfig/@AdvancedPersonalize='true'">
        <input type="submit" name="doAdvanced" value="{$lang.rss.advanced}"/>
      </xsl:if>
      <input type="submit" name="hide.x" value="{$lang.rss.close}"/>
    </form>
  </xsl:template>
</xsl:stylesheet>
