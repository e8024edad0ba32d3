<?xml version="1.0" encoding="UTF-8"?>
<!-- The web search gadget: the keyword and the collections to search (simple or advanced), the
     message, and the documents found with links to the other pages of results. -->
<xsl:stylesheet version="1.0" xmlns:xsl="http://www.w3.org/1999/XSL/Transform">
  <xsl:template match="com.novell.nps.gadgets.av.AVSearchGadget">
    <xsl:variable name="id" select="ancestor::Gadget[1]/@id"/>
    <form method="post" action="portal">
      <input type="hidden" name="GI_ID" value="{$id}"/>
      <input type="hidden" name="NPAction" value="getSearchData"/>
      <input type="hidden" name="NPState" value="Search"/>
      <xsl:for-each select="ERROR"><p class="error"><xsl:value-of select="."/></p></xsl:for-each>
      <label><xsl:value-of select="$lang.AVSearchGadget.keyword"/> <input type="text" name="Keyword" value="{KEYWORD}"/></label>
      <xsl:for-each select="index">
        <label><input type="checkbox" name="index" value="{@name}:{@serverID}"><xsl:if test="@checked='true'"><xsl:attribute name="checked">checked</xsl:attribute></xsl:if></input><xsl:value-of select="@name"/></label>
      </xsl:for-each>
      <input type="submit" value="{$lang.AVSearchGadget.search}"/>
    </form>
    <a href="portal?GI_ID={$id}&amp;NPAction=clearSearchData"><xsl:value-of select="$lang.AVSearchGadget.clear"/></a>
    <xsl:choose>
      <xsl:when test="SearchState='Advanced'"><a href="portal?GI_ID={$id}&amp;NPAction=simple"><xsl:value-of select="$lang.AVSearchGadget.simple"/></a></xsl:when>
      <xsl:otherwise><a href="portal?GI_ID={$id}&amp;NPAction=advanced"><xsl:value-of select="$lang.AVSearchGadget.advanced"/></a></xsl:otherwise>
    </xsl:choose>
    <xsl:for-each select="Val/WebSearch">
      <p><xsl:value-of select="concat(WebHeader/Match, ' ', $lang.AVSearchGadget.found)"/></p>
      <ol>
        <xsl:for-each select="WebEntry"><li><a href="{URL}" target="_blank"><xsl:value-of select="Title"/></a></li></xsl:for-each>
      </ol>
    </xsl:for-each>
    <xsl:for-each select="PrevDoc | PageList/Page/@position | NextDoc">
      <a href="portal?GI_ID={$id}&amp;NPAction=getDocument&amp;NPState=Search&amp;DocNum={.}"><xsl:value-of select="."/></a>
    </xsl:for-each>
  </xsl:template>
  <!-- the wizard of indexSettings (getConfigData): each server's indexes to use and verify, read by onConfigAction -->
  <xsl:template match="AVSearchConfig">
    <form method="post" action="portal">
      <input type="hidden" name="GI_ID" value="{ancestor::*[@id][1]/@id}"/>
      <input type="hidden" name="NPAction" value="ShowUserConfig"/>
      <xsl:for-each select="AVServerList/Server">
        <p><xsl:value-of select="@URL"/> <input type="submit" name="Refresh" value="{@URL}"/></p>
        <xsl:for-each select="INDEXLIST/INDEX">
          <label><input type="checkbox" name="SelectedIndex" value="{@name}:{../../@id}"><xsl:if test="@use='true'"><xsl:attribute name="checked">checked</xsl:attribute></xsl:if></input><xsl:value-of select="@name"/></label>
          <label><input type="checkbox" name="Verify:{@name}:{../../@id}" value="true"><xsl:if test="@verify='true'"><xsl:attribute name="checked">checked</xsl:attribute></xsl:if></input><xsl:value-of select="$lang.AVSearchGadget.verify"/></label><br/>
        </xsl:for-each>
      </xsl:for-each>
      <input type="submit" name="DoneBTTN" value="{$lang.AVSearchGadget.done}"/>
      <input type="submit" name="CancelBTTN" value="{$lang.AVSearchGadget.cancel}"/>
    </form>
  </xsl:template>
</xsl:stylesheet>
