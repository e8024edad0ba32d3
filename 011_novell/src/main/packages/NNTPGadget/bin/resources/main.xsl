<?xml version="1.0" encoding="UTF-8"?>
<!-- The news gadget: the subscribed groups (read, add, edit, remove), the group picked to read, the
     add-group and browse-server forms, and, on the full page, a group's articles and an article. -->
<xsl:stylesheet version="1.0" xmlns:xsl="http://www.w3.org/1999/XSL/Transform">
  <xsl:template match="com.novell.nps.NNTPGadget">
    <xsl:apply-templates select="subscribedgroups-list | selectedgroup | selectedgroupHtml | nntpgroup-add | ArticleList | Article | ArticleReply | ThreadList"/>
  </xsl:template>

  <xsl:template match="com.novell.nps.NNTPGadget/subscribedgroups-list">
    <form method="post" action="portal">
      <input type="hidden" name="GI_ID" value="{ancestor::Gadget[1]/@id}"/>
      <input type="hidden" name="FormName" value="GroupList"/>
      <select name="GroupList" size="5">
        <xsl:for-each select="nntpgroup-list">
          <option value="{server-list}:{port-list}/{groupid-list}"><xsl:value-of select="groupid-list"/> (<xsl:value-of select="server-list"/>)</option>
        </xsl:for-each>
      </select>
      <input type="submit" name="ReadBttn" value="{$lang.nntp.read}"/>
      <input type="submit" name="AddBttn" value="{$lang.nntp.add}"/>
      <input type="submit" name="EditBttn" value="{$lang.nntp.edit}"/>
      <input type="submit" name="RemoveBttn" value="{$lang.nntp.remove}"/>
    </form>
  </xsl:template>

  <xsl:template match="com.novell.nps.NNTPGadget/selectedgroup | com.novell.nps.NNTPGadget/selectedgroupHtml">
    <a href="portal?GI_ID={ancestor::Gadget[1]/@id}&amp;FULLPAGE=branding&amp;GroupList={thegroup}"><xsl:value-of select="thegroup"/></a>
  </xsl:template>

  <xsl:template match="com.novell.nps.NNTPGadget/nntpgroup-add">
    <form method="post" action="portal">
      <input type="hidden" name="GI_ID" value="{ancestor::Gadget[1]/@id}"/>
      <input type="hidden" name="FormName" value="AddGroup"/>
      <label><xsl:value-of select="$lang.nntp.server"/>
        <select name="ServerID">
          <xsl:for-each select="server-add"><option><xsl:value-of select="."/></option></xsl:for-each>
        </select>
      </label>
      <input type="hidden" name="Port" value="119"/>
      <label><xsl:value-of select="$lang.nntp.group"/> <input type="text" name="GroupID"/></label>
      <label><xsl:value-of select="$lang.nntp.filter"/> <input type="text" name="filter"/></label>
      <input type="submit" name="SubmitBttn" value="{$lang.nntp.add}"/>
      <input type="submit" name="BrowseBttn" value="{$lang.nntp.browse}"/>
      <input type="submit" name="CancelBttn" value="{$lang.nntp.cancel}"/>
    </form>
  </xsl:template>

  <xsl:template match="nntpgroup-edit">
    <form method="post" action="portal">
      <input type="hidden" name="GI_ID" value="{ancestor::Gadget[1]/@id}"/>
      <input type="hidden" name="FormName" value="EditGroup"/>
      <label><xsl:value-of select="$lang.nntp.server"/> <input type="text" name="server" value="{server-edit}"/></label>
      <label><xsl:value-of select="$lang.nntp.filter"/> <input type="text" name="filter"/></label>
      <input type="submit" name="SubmitBttn" value="{$lang.nntp.save}"/>
    </form>
  </xsl:template>

  <xsl:template match="com.novell.nps.NNTPGadget/ArticleList">
    <xsl:variable name="group" select="GroupList"/>
    <xsl:variable name="gi" select="ancestor::Gadget[1]/@id"/>
    <table>
      <xsl:for-each select="Header">
        <tr>
          <td><a href="portal?GI_ID={$gi}&amp;FULLPAGE=branding&amp;GroupList={$group}&amp;ArtID={Msgid}"><xsl:value-of select="Subject"/></a></td>
          <td><xsl:value-of select="From"/></td>
          <td><xsl:value-of select="Date"/></td>
        </tr>
      </xsl:for-each>
    </table>
    <xsl:if test="InProgress"><p><xsl:value-of select="$lang.nntp.inProgress"/></p></xsl:if>
  </xsl:template>

  <xsl:template match="com.novell.nps.NNTPGadget/Article | com.novell.nps.NNTPGadget/ArticleReply">
    <p><xsl:value-of select="Subject"/></p>
    <p><xsl:value-of select="From"/> <xsl:value-of select="Date"/></p>
    <p><xsl:value-of select="Body" disable-output-escaping="yes"/></p>
  </xsl:template>

  <xsl:template match="com.novell.nps.NNTPGadget/ThreadList">
    <ul>
      <xsl:for-each select=".//Header">
        <li><xsl:value-of select="Subject"/> <xsl:value-of select="From"/></li>
      </xsl:for-each>
    </ul>
  </xsl:template>

  <xsl:template match="nntpserver-browse">
    <form method="post" action="portal">
      <input type="hidden" name="GI_ID" value="{ancestor::Gadget[1]/@id}"/>
      <input type="hidden" name="FormName" value="BrowseServer"/>
      <input type="hidden" name="servername" value="{server-browse}"/>
      <input type="hidden" name="port" value="{port-browse}"/>
      <input type="hidden" name="position" value="{.//current-position}"/>
      <select name="GroupList" multiple="multiple" size="10">
        <xsl:for-each select=".//nntpgroup-browse"><option><xsl:value-of select="."/></option></xsl:for-each>
      </select>
      <label><xsl:value-of select="$lang.nntp.filter"/> <input type="text" name="filter"/></label>
      <input type="submit" name="SelectBttn" value="{$lang.nntp.add}"/>
      <input type="submit" name="FilterBttn" value="{$lang.nntp.filter}"/>
      <input type="submit" name="ClearBttn" value="{$lang.nntp.clear}"/>
      <input type="submit" name="PrevBttn" value="&lt;"/>
      <input type="submit" name="NextBttn" value="&gt;"/>
    </form>
  </xsl:template>
</xsl:stylesheet>
