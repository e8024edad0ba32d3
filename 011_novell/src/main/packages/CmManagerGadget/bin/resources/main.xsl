<?xml version="1.0" encoding="UTF-8"?>
<!-- The community manager at the head of a community's page: the community's button, then its
     views (members, owners, leaving; for owners: members, invitations, owners, excluded users,
     properties, categories, requests, deletion). Mode links post setmode; each mode's form posts
     page = the mode's name (and subpage = the sub-view's name). -->
<xsl:stylesheet version="1.0" xmlns:xsl="http://www.w3.org/1999/XSL/Transform">

  <xsl:template match="com.novell.nps.gadgets.cmManager">
    <xsl:if test="CmManagerError"><p class="error"><xsl:value-of select="CmManagerError"/></p></xsl:if>
    <xsl:if test="ErrorMode"><p class="error"><xsl:value-of select="ErrorMode"/></p></xsl:if>
    <xsl:apply-templates select="ButtonMode | OpenMode" mode="cmmanager"/>
  </xsl:template>

  <xsl:template name="cmmanager.link">
    <xsl:param name="mode"/>
    <xsl:param name="label"/>
    <a href="portal?GI_ID={ancestor::Gadget[1]/@id}&amp;setmode={$mode}"><xsl:value-of select="$label"/></a><xsl:text> </xsl:text>
  </xsl:template>

  <xsl:template match="ButtonMode" mode="cmmanager">
    <p><xsl:call-template name="cmmanager.link"><xsl:with-param name="mode">Open</xsl:with-param><xsl:with-param name="label" select="CmName"/></xsl:call-template></p>
  </xsl:template>

  <xsl:template match="OpenMode" mode="cmmanager">
    <h3><xsl:value-of select="CmName"/></h3>
    <p>
      <xsl:call-template name="cmmanager.link"><xsl:with-param name="mode">ListMembersMode</xsl:with-param><xsl:with-param name="label" select="$lang.cmmanager.members"/></xsl:call-template>
      <xsl:call-template name="cmmanager.link"><xsl:with-param name="mode">ListOwners</xsl:with-param><xsl:with-param name="label" select="$lang.cmmanager.owners"/></xsl:call-template>
      <xsl:call-template name="cmmanager.link"><xsl:with-param name="mode">LeaveMode</xsl:with-param><xsl:with-param name="label" select="$lang.cmmanager.leave"/></xsl:call-template>
      <xsl:if test="../IsOwner = 'true'">
        <xsl:call-template name="cmmanager.link"><xsl:with-param name="mode">EditMembersMode</xsl:with-param><xsl:with-param name="label" select="$lang.cmmanager.editMembers"/></xsl:call-template>
        <xsl:call-template name="cmmanager.link"><xsl:with-param name="mode">EditInvitationsMode</xsl:with-param><xsl:with-param name="label" select="$lang.cmmanager.invitations"/></xsl:call-template>
        <xsl:call-template name="cmmanager.link"><xsl:with-param name="mode">EditOwnersMode</xsl:with-param><xsl:with-param name="label" select="$lang.cmmanager.editOwners"/></xsl:call-template>
        <xsl:call-template name="cmmanager.link"><xsl:with-param name="mode">EditExcludedUsersMode</xsl:with-param><xsl:with-param name="label" select="$lang.cmmanager.excluded"/></xsl:call-template>
        <xsl:call-template name="cmmanager.link"><xsl:with-param name="mode">EditPropertiesMode</xsl:with-param><xsl:with-param name="label" select="$lang.cmmanager.properties"/></xsl:call-template>
        <xsl:call-template name="cmmanager.link"><xsl:with-param name="mode">EditPropertiesCategoriesMode</xsl:with-param><xsl:with-param name="label" select="$lang.cmmanager.categories"/></xsl:call-template>
        <xsl:call-template name="cmmanager.link"><xsl:with-param name="mode">ProcessRequestsMode</xsl:with-param><xsl:with-param name="label" select="$lang.cmmanager.requests"/></xsl:call-template>
        <xsl:call-template name="cmmanager.link"><xsl:with-param name="mode">DeleteMode</xsl:with-param><xsl:with-param name="label" select="$lang.cmmanager.delete"/></xsl:call-template>
      </xsl:if>
      <xsl:call-template name="cmmanager.link"><xsl:with-param name="mode">Button</xsl:with-param><xsl:with-param name="label" select="$lang.cmmanager.close"/></xsl:call-template>
    </p>
    <xsl:apply-templates select="*[not(self::CmName)]" mode="cmmanager"/>
  </xsl:template>

  <xsl:template name="cmmanager.form">
    <xsl:param name="page" select="local-name()"/>
    <input type="hidden" name="GI_ID" value="{ancestor::Gadget[1]/@id}"/>
    <input type="hidden" name="page" value="{$page}"/>
  </xsl:template>

  <xsl:template name="cmmanager.users">
    <xsl:param name="list"/>
    <select name="{$list}" multiple="multiple" size="6">
      <xsl:for-each select="User"><option value="{DN}"><xsl:value-of select="Name"/><xsl:if test="Email"> (<xsl:value-of select="Email"/>)</xsl:if></option></xsl:for-each>
    </select>
  </xsl:template>

  <xsl:template match="UserProperties" mode="cmmanager">
    <p><xsl:value-of select="Name"/><xsl:text> </xsl:text><xsl:value-of select="Email"/></p>
  </xsl:template>

  <xsl:template match="IntroMode" mode="cmmanager">
    <form method="post" action="portal">
      <xsl:call-template name="cmmanager.form"/>
      <p><xsl:value-of select="$lang.cmmanager.intro"/></p>
      <input type="submit" name="refresh" value="{$lang.cmmanager.refresh}"/>
    </form>
  </xsl:template>

  <xsl:template match="LeaveMode" mode="cmmanager">
    <form method="post" action="portal">
      <xsl:call-template name="cmmanager.form"/>
      <p><xsl:value-of select="$lang.cmmanager.confirmLeave"/></p>
      <input type="submit" name="remove" value="{$lang.cmmanager.leave}"/>
      <input type="submit" name="cancel" value="{$lang.cmmanager.cancel}"/>
    </form>
  </xsl:template>

  <xsl:template match="ListMembersMode | ListOwnersMode | EditMembersMode | ProcessRequestsMode" mode="cmmanager">
    <form method="post" action="portal">
      <xsl:call-template name="cmmanager.form"/>
      <xsl:call-template name="cmmanager.users">
        <xsl:with-param name="list">
          <xsl:choose>
            <xsl:when test="self::ListOwnersMode">OwnerList</xsl:when>
            <xsl:when test="self::ProcessRequestsMode">RequestList</xsl:when>
            <xsl:otherwise>MemberList</xsl:otherwise>
          </xsl:choose>
        </xsl:with-param>
      </xsl:call-template>
      <p>
        <input type="submit" name="properties" value="{$lang.cmmanager.userProperties}"/>
        <xsl:if test="self::EditMembersMode"><input type="submit" name="remove" value="{$lang.cmmanager.remove}"/></xsl:if>
        <xsl:if test="self::ListMembersMode or self::EditMembersMode"><input type="submit" name="RemoveMembership" value="{$lang.cmmanager.leave}"/></xsl:if>
        <xsl:if test="self::ProcessRequestsMode">
          <input type="submit" name="approve" value="{$lang.cmmanager.approve}"/>
          <input type="submit" name="deny" value="{$lang.cmmanager.deny}"/>
        </xsl:if>
      </p>
    </form>
    <xsl:apply-templates select="UserProperties" mode="cmmanager"/>
  </xsl:template>

  <!-- invitations, owners, excluded users: the list, the search to add, the removal to confirm -->
  <xsl:template match="EditInvitationsMode | EditOwnersMode | EditExcludedUsersMode" mode="cmmanager">
    <xsl:variable name="list">
      <xsl:choose>
        <xsl:when test="self::EditInvitationsMode">InviteList</xsl:when>
        <xsl:when test="self::EditOwnersMode">OwnerList</xsl:when>
        <xsl:otherwise>ExUserList</xsl:otherwise>
      </xsl:choose>
    </xsl:variable>
    <xsl:for-each select="*">
      <form method="post" action="portal">
        <xsl:call-template name="cmmanager.form"><xsl:with-param name="page" select="local-name(..)"/></xsl:call-template>
        <input type="hidden" name="subpage" value="{local-name()}"/>
        <xsl:choose>
          <xsl:when test="starts-with(local-name(), 'Show')">
            <xsl:call-template name="cmmanager.users"><xsl:with-param name="list" select="$list"/></xsl:call-template>
            <p><input type="submit" name="add" value="{$lang.cmmanager.add}"/>
              <input type="submit" name="remove" value="{$lang.cmmanager.remove}"/></p>
          </xsl:when>
          <xsl:when test="starts-with(local-name(), 'Add')">
            <xsl:if test="Success"><p><xsl:value-of select="$lang.cmmanager.added"/></p></xsl:if>
            <p><xsl:value-of select="$lang.cmmanager.firstName"/> <input type="text" name="firstNameFilter" value="{FirstNameFilter}"/>
              <xsl:value-of select="$lang.cmmanager.lastName"/> <input type="text" name="lastNameFilter" value="{LastNameFilter}"/>
              <input type="submit" name="search" value="{$lang.cmmanager.search}"/>
              <input type="submit" name="clear" value="{$lang.cmmanager.clear}"/></p>
            <xsl:call-template name="cmmanager.users"><xsl:with-param name="list">UserList</xsl:with-param></xsl:call-template>
            <p><input type="submit" name="add" value="{$lang.cmmanager.add}"/>
              <input type="submit" name="close" value="{$lang.cmmanager.close}"/></p>
          </xsl:when>
          <xsl:otherwise>
            <p><xsl:value-of select="$lang.cmmanager.confirmRemove"/></p>
            <ul><xsl:for-each select="User"><li><xsl:value-of select="Name"/></li></xsl:for-each></ul>
            <input type="submit" name="remove" value="{$lang.cmmanager.remove}"/>
            <input type="submit" name="cancel" value="{$lang.cmmanager.cancel}"/>
          </xsl:otherwise>
        </xsl:choose>
      </form>
    </xsl:for-each>
  </xsl:template>

  <xsl:template match="EditPropertiesMode" mode="cmmanager">
    <form method="post" action="portal">
      <xsl:call-template name="cmmanager.form"/>
      <xsl:if test="Success"><p><xsl:value-of select="$lang.cmmanager.saved"/></p></xsl:if>
      <p><xsl:value-of select="$lang.cmmanager.name"/> <input type="text" name="cmName" value="{CmRealName}"/></p>
      <p><xsl:value-of select="$lang.cmmanager.description"/> <input type="text" name="cmDescription" value="{CmDescription}"/></p>
      <p><select name="cmType">
        <option value="1"><xsl:if test="CmType = '1'"><xsl:attribute name="selected">selected</xsl:attribute></xsl:if><xsl:value-of select="$lang.cmmanager.open"/></option>
        <option value="2"><xsl:if test="CmType = '2'"><xsl:attribute name="selected">selected</xsl:attribute></xsl:if><xsl:value-of select="$lang.cmmanager.approval"/></option>
        <option value="3"><xsl:if test="CmType = '3'"><xsl:attribute name="selected">selected</xsl:attribute></xsl:if><xsl:value-of select="$lang.cmmanager.invitation"/></option>
      </select></p>
      <xsl:if test="not(Modified)">
        <p><xsl:for-each select="CmServiceNews | CmServiceLinks | CmServiceDiscussion | CmServiceChat | CmServiceFile | CmServiceCalendar">
          <label><input type="checkbox" name="{local-name()}" value="on" checked="checked"/><xsl:value-of select="local-name()"/></label>
        </xsl:for-each></p>
      </xsl:if>
      <input type="submit" name="save" value="{$lang.cmmanager.save}"/>
    </form>
  </xsl:template>

  <xsl:template match="EditPropertiesCategoriesMode" mode="cmmanager">
    <form method="post" action="portal">
      <xsl:call-template name="cmmanager.form"/>
      <xsl:if test="Success"><p><xsl:value-of select="$lang.cmmanager.saved"/></p></xsl:if>
      <select name="CurrentCategoryList" multiple="multiple" size="5">
        <xsl:for-each select="Category"><option value="{Name}"><xsl:value-of select="DisplayName"/></option></xsl:for-each>
      </select>
      <input type="submit" name="add" value="&lt;&lt; {$lang.cmmanager.add}"/>
      <input type="submit" name="remove" value="{$lang.cmmanager.remove} &gt;&gt;"/>
      <select name="AvailableCategoryList" multiple="multiple" size="5">
        <xsl:for-each select="AvailableCategory"><option value="{Name}"><xsl:value-of select="DisplayName"/></option></xsl:for-each>
      </select>
      <p><input type="submit" name="save" value="{$lang.cmmanager.save}"/>
        <input type="submit" name="cancel" value="{$lang.cmmanager.cancel}"/></p>
    </form>
  </xsl:template>

  <xsl:template match="DeleteMode" mode="cmmanager">
    <form method="post" action="portal">
      <xsl:call-template name="cmmanager.form"/>
      <xsl:if test="DeleteCommunity"><p><xsl:value-of select="$lang.cmmanager.confirmDelete"/></p></xsl:if>
      <input type="submit" name="deleteCommunity" value="{$lang.cmmanager.delete}"/>
      <xsl:if test="DeleteCommunity"><input type="submit" name="cancel" value="{$lang.cmmanager.cancel}"/></xsl:if>
    </form>
  </xsl:template>
</xsl:stylesheet>
