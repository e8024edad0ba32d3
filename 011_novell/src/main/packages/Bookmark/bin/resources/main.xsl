<?xml version="1.0" encoding="UTF-8"?>
<!-- The bookmarks in their columns; while editing, the list of names, or the add or edit form. -->
<xsl:stylesheet version="1.0" xmlns:xsl="http://www.w3.org/1999/XSL/Transform">
  <xsl:template match="com.novell.nps.gadgets.bookmark">
    <table>
      <tr>
        <xsl:for-each select="*[starts-with(name(), 'Bookmark')][not(name() = name(preceding-sibling::*[1]))]">
          <xsl:variable name="column" select="name()"/>
          <td>
            <xsl:for-each select="../*[name() = $column]">
              <a href="{BookmarkURL}"><xsl:value-of select="BookmarkName"/></a><br/>
            </xsl:for-each>
          </td>
        </xsl:for-each>
      </tr>
    </table>
  </xsl:template>

  <xsl:template match="com.novell.nps.gadgets.bookmark.BookmarkWizard">
    <form method="post" action="portal">
      <input type="hidden" name="GI_ID" value="{ancestor::Gadget[1]/@id}"/>
      <input type="hidden" name="wizard" value="BookmarkWizard"/>
      <xsl:if test="Error"><p class="error"><xsl:value-of select="Error"/></p></xsl:if>
      <xsl:choose>
        <xsl:when test="ListMode">
          <select name="BookmarkList" size="5">
            <xsl:for-each select="Bookmark">
              <option value="{BookmarkName}"><xsl:value-of select="BookmarkName"/></option>
            </xsl:for-each>
          </select>
          <xsl:if test="Columns">
            <label><xsl:value-of select="$lang.bookmark.columns"/><xsl:text> </xsl:text><input type="text" name="ColumnList" value="{Columns}"/></label>
          </xsl:if>
          <input type="submit" name="add" value="{$lang.bookmark.add}"/>
          <input type="submit" name="edit" value="{$lang.bookmark.edit}"/>
          <input type="submit" name="delete" value="{$lang.bookmark.delete}"/>
          <input type="submit" name="save" value="{$lang.bookmark.save}"/>
        </xsl:when>
        <xsl:otherwise>
          <label><xsl:value-of select="$lang.bookmark.name"/><xsl:text> </xsl:text><input type="text" name="name" value="{Bookmark/BookmarkName}"/></label>
          <label><xsl:value-of select="$lang.bookmark.url"/><xsl:text> </xsl:text><input type="text" name="url" value="{Bookmark/BookmarkURL}"/></label>
          <input type="submit" name="ok" value="{$lang.bookmark.ok}"/>
        </xsl:otherwise>
      </xsl:choose>
      <input type="submit" name="cancel" value="{$lang.bookmark.cancel}"/>
    </form>
  </xsl:template>
</xsl:stylesheet>
