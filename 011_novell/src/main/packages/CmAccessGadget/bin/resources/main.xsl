<?xml version="1.0" encoding="UTF-8"?>
<!-- The communities gadget: the user's communities and inbox (invitations, answered requests),
     the portal's communities by category to join, and a new community. Mode links post setmode;
     each mode's form posts page = the mode's name. -->
<xsl:stylesheet version="1.0" xmlns:xsl="http://www.w3.org/1999/XSL/Transform">

  <xsl:template match="com.novell.nps.gadgets.cmAccess">
    <xsl:variable name="gi" select="ancestor::Gadget[1]/@id"/>
    <p>
      <a href="portal?GI_ID={$gi}&amp;setmode=MembershipMode"><xsl:value-of select="$lang.cmaccess.mine"/></a> |
      <a href="portal?GI_ID={$gi}&amp;setmode=SearchMode"><xsl:value-of select="$lang.cmaccess.find"/></a>
      <xsl:if test="CreateAvailable"> | <a href="portal?GI_ID={$gi}&amp;setmode=CreateMode"><xsl:value-of select="$lang.cmaccess.create"/></a></xsl:if>
    </p>
    <xsl:if test="CmAccessError"><p class="error"><xsl:value-of select="CmAccessError"/></p></xsl:if>
    <xsl:apply-templates select="IntroMode | MembershipMode | SearchMode | CreateMode" mode="cmaccess"/>
  </xsl:template>

  <xsl:template name="cmaccess.hidden">
    <xsl:param name="page" select="local-name()"/>
    <input type="hidden" name="GI_ID" value="{ancestor::Gadget[1]/@id}"/>
    <input type="hidden" name="page" value="{$page}"/>
  </xsl:template>

  <xsl:template match="IntroMode" mode="cmaccess">
    <p><xsl:value-of select="$lang.cmaccess.intro"/><xsl:text> </xsl:text><xsl:value-of select="../CommunityPageName"/></p>
  </xsl:template>

  <xsl:template match="CommunityProperties" mode="cmaccess">
    <div>
      <h3><xsl:value-of select="CmName"/></h3>
      <p><xsl:value-of select="CmDescription"/></p>
      <p><xsl:value-of select="$lang.cmaccess.owners"/></p>
      <ul><xsl:for-each select="User"><li><xsl:value-of select="Name"/><xsl:if test="Email"> (<xsl:value-of select="Email"/>)</xsl:if></li></xsl:for-each></ul>
    </div>
  </xsl:template>

  <xsl:template match="MembershipMode" mode="cmaccess">
    <xsl:if test="SuccessJoin"><p><xsl:value-of select="$lang.cmaccess.joined"/></p></xsl:if>
    <xsl:if test="SuccessRemove"><p><xsl:value-of select="$lang.cmaccess.removed"/></p></xsl:if>
    <form method="post" action="portal">
      <xsl:call-template name="cmaccess.hidden"/>
      <p><xsl:value-of select="$lang.cmaccess.inbox"/></p>
      <select name="InboxList" size="4">
        <xsl:for-each select="Community[@Type &lt; 4]"><option value="{@Type}::{CmGUID}"><xsl:value-of select="CmName"/> - <xsl:call-template name="cmaccess.type"/></option></xsl:for-each>
      </select>
      <input type="submit" name="joinInbox" value="{$lang.cmaccess.join}"/>
      <input type="submit" name="propertiesInbox" value="{$lang.cmaccess.properties}"/>
      <input type="submit" name="removeInbox" value="{$lang.cmaccess.remove}"/>
      <p><xsl:value-of select="$lang.cmaccess.mine"/></p>
      <select name="CommunityList" size="6">
        <xsl:for-each select="Community[@Type &gt; 3]"><option value="{@Type}::{CmGUID}"><xsl:if test="@Selected='true'"><xsl:attribute name="selected">selected</xsl:attribute></xsl:if><xsl:value-of select="CmName"/> - <xsl:call-template name="cmaccess.type"/></option></xsl:for-each>
      </select>
      <input type="submit" name="join" value="{$lang.cmaccess.join}"/>
      <input type="submit" name="properties" value="{$lang.cmaccess.properties}"/>
      <input type="submit" name="remove" value="{$lang.cmaccess.leave}"/>
    </form>
    <xsl:apply-templates select="CommunityProperties" mode="cmaccess"/>
  </xsl:template>

  <xsl:template name="cmaccess.type">
    <xsl:choose>
      <xsl:when test="@Type = 1"><xsl:value-of select="$lang.cmaccess.type1"/></xsl:when>
      <xsl:when test="@Type = 2"><xsl:value-of select="$lang.cmaccess.type2"/></xsl:when>
      <xsl:when test="@Type = 3"><xsl:value-of select="$lang.cmaccess.type3"/></xsl:when>
      <xsl:when test="@Type = 5"><xsl:value-of select="$lang.cmaccess.type5"/></xsl:when>
      <xsl:when test="@Type = 6"><xsl:value-of select="$lang.cmaccess.type6"/></xsl:when>
      <xsl:otherwise><xsl:value-of select="$lang.cmaccess.type4"/></xsl:otherwise>
    </xsl:choose>
    <xsl:if test="@Assigned = 'true'"> (<xsl:value-of select="$lang.cmaccess.assigned"/>)</xsl:if>
  </xsl:template>

  <xsl:template match="SearchMode" mode="cmaccess">
    <form method="post" action="portal">
      <xsl:call-template name="cmaccess.hidden"/>
      <xsl:choose>
        <xsl:when test="ConfirmRequest">
          <p><xsl:value-of select="$lang.cmaccess.confirmRequest"/></p>
          <xsl:apply-templates select="ConfirmRequest/CommunityProperties" mode="cmaccess"/>
          <input type="submit" name="request" value="{$lang.cmaccess.request}"/>
          <input type="submit" name="cancel" value="{$lang.cmaccess.cancel}"/>
        </xsl:when>
        <xsl:when test="ConfirmRequestSuccess">
          <p><xsl:value-of select="$lang.cmaccess.requested"/></p>
          <input type="submit" name="ok" value="{$lang.cmaccess.ok}"/>
        </xsl:when>
        <xsl:otherwise>
          <xsl:if test="Success"><p><xsl:value-of select="$lang.cmaccess.joined"/></p></xsl:if>
          <select name="CategoryList">
            <xsl:for-each select="Category"><option value="{ID}"><xsl:if test="@Selected='true'"><xsl:attribute name="selected">selected</xsl:attribute></xsl:if><xsl:value-of select="Name"/></option></xsl:for-each>
          </select>
          <input type="submit" name="go" value="{$lang.cmaccess.show}"/>
          <p><select name="CommunityList" size="6">
            <xsl:for-each select="Community"><option value="{CmGUID}"><xsl:if test="@Selected='true'"><xsl:attribute name="selected">selected</xsl:attribute></xsl:if><xsl:value-of select="CmName"/></option></xsl:for-each>
          </select></p>
          <input type="submit" name="join" value="{$lang.cmaccess.join}"/>
          <input type="submit" name="properties" value="{$lang.cmaccess.properties}"/>
          <xsl:apply-templates select="CommunityProperties" mode="cmaccess"/>
        </xsl:otherwise>
      </xsl:choose>
    </form>
  </xsl:template>

  <xsl:template match="CreateMode" mode="cmaccess">
    <form method="post" action="portal">
      <xsl:call-template name="cmaccess.hidden"/>
      <xsl:choose>
        <xsl:when test="Success">
          <p><xsl:value-of select="$lang.cmaccess.created"/></p>
          <input type="submit" name="ok" value="{$lang.cmaccess.ok}"/>
        </xsl:when>
        <xsl:otherwise>
          <p><xsl:value-of select="$lang.cmaccess.name"/> <input type="text" name="cmName"/></p>
          <p><xsl:value-of select="$lang.cmaccess.description"/> <input type="text" name="cmDescription"/></p>
          <p><select name="cmType">
            <option value="1"><xsl:value-of select="$lang.cmaccess.open"/></option>
            <option value="2"><xsl:value-of select="$lang.cmaccess.approval"/></option>
            <option value="3"><xsl:value-of select="$lang.cmaccess.invitation"/></option>
          </select></p>
          <xsl:if test="Category">
            <p><select name="CategoryList"><option value=""/>
              <xsl:for-each select="Category"><option value="{Name}"><xsl:value-of select="DisplayName"/></option></xsl:for-each>
            </select></p>
          </xsl:if>
          <p>
            <label><input type="checkbox" name="ServiceNews" value="on"/><xsl:value-of select="$lang.cmaccess.news"/></label>
            <label><input type="checkbox" name="ServiceLinks" value="on"/><xsl:value-of select="$lang.cmaccess.links"/></label>
            <label><input type="checkbox" name="ServiceDiscussion" value="on"/><xsl:value-of select="$lang.cmaccess.discussion"/></label>
            <label><input type="checkbox" name="ServiceCalendar" value="on"/><xsl:value-of select="$lang.cmaccess.calendar"/></label>
            <label><input type="checkbox" name="ServiceChat" value="on"/><xsl:value-of select="$lang.cmaccess.chat"/></label>
            <label><input type="checkbox" name="ServiceFile" value="on"/><xsl:value-of select="$lang.cmaccess.files"/></label>
          </p>
          <input type="submit" name="create" value="{$lang.cmaccess.create}"/>
        </xsl:otherwise>
      </xsl:choose>
    </form>
  </xsl:template>
</xsl:stylesheet>
