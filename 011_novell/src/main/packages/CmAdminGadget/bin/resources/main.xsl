<?xml version="1.0" encoding="UTF-8"?>
<!-- The communities task of the administration (AdminGadget's "Communities"): the communities by
     category; create, edit (services, owners, members, invitations, requests, blocked users,
     categories, assignments) and delete one; the portal's community categories. Each form posts
     page = the state's name. Its error is com.novell.nps.ErrorMessage (SystemMessages.xsl). -->
<xsl:stylesheet version="1.0" xmlns:xsl="http://www.w3.org/1999/XSL/Transform">
  <xsl:import href="../../stylesheets/SystemMessages.xsl"/>

  <xsl:template match="com.novell.nps.gadgets.cmAdmin.CmAdminGadget">
    <xsl:for-each select="com.novell.nps.ErrorMessage"><xsl:call-template name="systemmessages.error"/></xsl:for-each>
    <xsl:if test="Breadcrumb | LastBreadcrumb">
      <p><xsl:for-each select="Breadcrumb"><a href="portal?GI_ID={GI_ID}&amp;{Link}"><xsl:value-of select="DisplayName"/></a> &gt; </xsl:for-each>
        <xsl:value-of select="LastBreadcrumb/DisplayName"/></p>
    </xsl:if>
    <xsl:apply-templates select="*[not(self::com.novell.nps.ErrorMessage or self::Breadcrumb or self::LastBreadcrumb)]" mode="cmadmin"/>
  </xsl:template>

  <xsl:template name="cmadmin.hidden">
    <input type="hidden" name="GI_ID" value="{ancestor::Gadget[1]/@id}"/>
    <input type="hidden" name="page" value="{local-name()}"/>
  </xsl:template>

  <xsl:template name="cmadmin.services">
    <xsl:call-template name="cmadmin.service"><xsl:with-param name="tag">CmServiceNews</xsl:with-param><xsl:with-param name="label" select="$lang.cmadmin.news"/></xsl:call-template>
    <xsl:call-template name="cmadmin.service"><xsl:with-param name="tag">CmServiceLinks</xsl:with-param><xsl:with-param name="label" select="$lang.cmadmin.links"/></xsl:call-template>
    <xsl:call-template name="cmadmin.service"><xsl:with-param name="tag">CmServiceDiscussion</xsl:with-param><xsl:with-param name="label" select="$lang.cmadmin.discussion"/></xsl:call-template>
    <xsl:call-template name="cmadmin.service"><xsl:with-param name="tag">CmServiceCalendar</xsl:with-param><xsl:with-param name="label" select="$lang.cmadmin.calendar"/></xsl:call-template>
    <xsl:call-template name="cmadmin.service"><xsl:with-param name="tag">CmServiceChat</xsl:with-param><xsl:with-param name="label" select="$lang.cmadmin.chat"/></xsl:call-template>
    <xsl:call-template name="cmadmin.service"><xsl:with-param name="tag">CmServiceFile</xsl:with-param><xsl:with-param name="label" select="$lang.cmadmin.files"/></xsl:call-template>
  </xsl:template>

  <xsl:template name="cmadmin.service">
    <xsl:param name="tag"/>
    <xsl:param name="label"/>
    <label><input type="checkbox" name="{$tag}" value="on"><xsl:if test="*[local-name() = $tag]"><xsl:attribute name="checked">checked</xsl:attribute></xsl:if></input><xsl:value-of select="$label"/></label><br/>
  </xsl:template>

  <xsl:template name="cmadmin.type">
    <xsl:param name="type" select="'1'"/>
    <select name="cmType">
      <option value="1"><xsl:if test="$type = '1'"><xsl:attribute name="selected">selected</xsl:attribute></xsl:if><xsl:value-of select="$lang.cmadmin.type1"/></option>
      <option value="2"><xsl:if test="$type = '2'"><xsl:attribute name="selected">selected</xsl:attribute></xsl:if><xsl:value-of select="$lang.cmadmin.type2"/></option>
      <option value="3"><xsl:if test="$type = '3'"><xsl:attribute name="selected">selected</xsl:attribute></xsl:if><xsl:value-of select="$lang.cmadmin.type3"/></option>
    </select>
  </xsl:template>

  <xsl:template match="List" mode="cmadmin">
    <form method="post" action="portal">
      <xsl:call-template name="cmadmin.hidden"/>
      <select name="CategoryList">
        <xsl:for-each select="Category"><option value="{ID}"><xsl:if test="@Selected='true'"><xsl:attribute name="selected">selected</xsl:attribute></xsl:if><xsl:value-of select="Name"/></option></xsl:for-each>
      </select>
      <input type="submit" name="go" value="{$lang.cmadmin.show}"/>
      <input type="submit" name="EditCategories" value="{$lang.cmadmin.categories}"/>
      <input type="submit" name="update" value="{$lang.cmadmin.refresh}"/>
      <p>
        <select name="CommunityList" size="8">
          <xsl:for-each select="Community"><option value="{GUID}"><xsl:if test="@Selected='true'"><xsl:attribute name="selected">selected</xsl:attribute></xsl:if><xsl:value-of select="Name"/></option></xsl:for-each>
        </select>
      </p>
      <input type="submit" name="create" value="{$lang.cmadmin.create}"/>
      <input type="submit" name="edit" value="{$lang.cmadmin.edit}"/>
      <input type="submit" name="delete" value="{$lang.cmadmin.delete}"/>
    </form>
  </xsl:template>

  <xsl:template match="Create" mode="cmadmin">
    <form method="post" action="portal">
      <xsl:call-template name="cmadmin.hidden"/>
      <p><xsl:value-of select="$lang.cmadmin.name"/> <input type="text" name="cmName"/></p>
      <p><xsl:value-of select="$lang.cmadmin.description"/> <input type="text" name="cmDescription"/></p>
      <p><xsl:value-of select="$lang.cmadmin.type"/> <xsl:call-template name="cmadmin.type"/></p>
      <xsl:if test="Category">
        <p><xsl:value-of select="$lang.cmadmin.category"/>
          <select name="CategoryList"><option value=""/>
            <xsl:for-each select="Category"><option value="{Name}"><xsl:if test="@Selected='true'"><xsl:attribute name="selected">selected</xsl:attribute></xsl:if><xsl:value-of select="DisplayName"/></option></xsl:for-each>
          </select></p>
      </xsl:if>
      <p><xsl:call-template name="cmadmin.services"/></p>
      <input type="submit" name="ok" value="{$lang.cmadmin.ok}"/>
      <input type="submit" name="cancel" value="{$lang.cmadmin.cancel}"/>
    </form>
  </xsl:template>

  <xsl:template match="CreateSuccess | DeleteSuccess | CategoriesSuccess" mode="cmadmin">
    <form method="post" action="portal">
      <xsl:call-template name="cmadmin.hidden"/>
      <p><xsl:value-of select="$lang.cmadmin.done"/><xsl:text> </xsl:text><xsl:value-of select="Name"/></p>
      <input type="submit" name="ok" value="{$lang.cmadmin.ok}"/>
      <xsl:if test="self::CreateSuccess"><input type="submit" name="edit" value="{$lang.cmadmin.edit}"/></xsl:if>
    </form>
  </xsl:template>

  <xsl:template match="Edit" mode="cmadmin">
    <form method="post" action="portal">
      <xsl:call-template name="cmadmin.hidden"/>
      <h3><xsl:value-of select="Name"/></h3>
      <xsl:if test="Changed"><p><xsl:value-of select="$lang.cmadmin.changed"/></p></xsl:if>
      <input type="submit" name="EditProperties" value="{$lang.cmadmin.properties}"/>
      <input type="submit" name="EditOwners" value="{$lang.cmadmin.owners}"/>
      <input type="submit" name="EditMembership" value="{$lang.cmadmin.members}"/>
      <input type="submit" name="EditInvitations" value="{$lang.cmadmin.invitations}"/>
      <input type="submit" name="EditRequests" value="{$lang.cmadmin.requests}"/>
      <input type="submit" name="EditBlockedUsers" value="{$lang.cmadmin.blocked}"/>
      <input type="submit" name="EditAssignments" value="{$lang.cmadmin.assignments}"/>
      <input type="submit" name="EditCategories" value="{$lang.cmadmin.categories}"/>
      <input type="submit" name="close" value="{$lang.cmadmin.close}"/>
    </form>
  </xsl:template>

  <xsl:template match="EditSaved" mode="cmadmin">
    <form method="post" action="portal">
      <xsl:call-template name="cmadmin.hidden"/>
      <p><xsl:value-of select="$lang.cmadmin.saved"/><xsl:text> </xsl:text><xsl:value-of select="Name"/></p>
      <input type="submit" name="continue" value="{$lang.cmadmin.continue}"/>
      <input type="submit" name="close" value="{$lang.cmadmin.close}"/>
    </form>
  </xsl:template>

  <xsl:template match="EditProperties" mode="cmadmin">
    <form method="post" action="portal">
      <xsl:call-template name="cmadmin.hidden"/>
      <p><xsl:value-of select="$lang.cmadmin.name"/> <input type="text" name="cmName" value="{Name}"/></p>
      <p><xsl:value-of select="$lang.cmadmin.description"/> <input type="text" name="cmDescription" value="{Description}"/></p>
      <p><xsl:value-of select="$lang.cmadmin.type"/> <xsl:call-template name="cmadmin.type"><xsl:with-param name="type" select="Type"/></xsl:call-template></p>
      <xsl:choose>
        <xsl:when test="Modified"><p><xsl:value-of select="$lang.cmadmin.modified"/></p></xsl:when>
        <xsl:otherwise><p><xsl:call-template name="cmadmin.services"/></p></xsl:otherwise>
      </xsl:choose>
      <input type="submit" name="save" value="{$lang.cmadmin.save}"/>
      <input type="submit" name="modify" value="{$lang.cmadmin.modify}"/>
      <input type="submit" name="cancel" value="{$lang.cmadmin.cancel}"/>
    </form>
  </xsl:template>

  <!-- a community's list of users: the list's name as the code reads it, and its buttons -->
  <xsl:template match="EditOwners | EditBlockedUsers | EditAssignments | EditMembership | EditInvitations | EditRequests" mode="cmadmin">
    <xsl:variable name="list">
      <xsl:choose>
        <xsl:when test="self::EditOwners">OwnerList</xsl:when>
        <xsl:when test="self::EditBlockedUsers">BlockedUserList</xsl:when>
        <xsl:when test="self::EditAssignments">AssignmentList</xsl:when>
        <xsl:when test="self::EditMembership">MembersList</xsl:when>
        <xsl:when test="self::EditInvitations">InvitationsList</xsl:when>
        <xsl:otherwise>RequestList</xsl:otherwise>
      </xsl:choose>
    </xsl:variable>
    <form method="post" action="portal">
      <xsl:call-template name="cmadmin.hidden"/>
      <h3><xsl:value-of select="Name"/></h3>
      <select name="{$list}" multiple="multiple" size="8">
        <xsl:for-each select="UserDN"><option value="{.}"><xsl:value-of select="."/></option></xsl:for-each>
      </select>
      <xsl:if test="UnsavedData"><p><xsl:value-of select="$lang.cmadmin.unsaved"/></p></xsl:if>
      <p>
        <xsl:choose>
          <xsl:when test="self::EditRequests">
            <input type="submit" name="approve" value="{$lang.cmadmin.approve}"/>
            <input type="submit" name="deny" value="{$lang.cmadmin.deny}"/>
          </xsl:when>
          <xsl:otherwise>
            <input type="submit" name="add" value="{$lang.cmadmin.add}"/>
            <input type="submit" name="remove" value="{$lang.cmadmin.remove}"/>
          </xsl:otherwise>
        </xsl:choose>
        <xsl:choose>
          <xsl:when test="self::EditOwners or self::EditBlockedUsers">
            <input type="submit" name="save" value="{$lang.cmadmin.save}"/>
            <input type="submit" name="cancel" value="{$lang.cmadmin.cancel}"/>
          </xsl:when>
          <xsl:otherwise><input type="submit" name="close" value="{$lang.cmadmin.close}"/></xsl:otherwise>
        </xsl:choose>
      </p>
    </form>
  </xsl:template>

  <xsl:template match="EditAssignmentsAdd | EditOwnersAdd | EditBlockedUsersAdd | EditMembershipAdd | EditInvitationsAdd" mode="cmadmin">
    <form method="post" action="portal">
      <xsl:call-template name="cmadmin.hidden"/>
      <h3><xsl:value-of select="Name"/></h3>
      <xsl:if test="Success"><p><xsl:value-of select="$lang.cmadmin.added"/></p></xsl:if>
      <input type="text" name="nameFilter" value="{NameFilter}"/>
      <input type="submit" name="search" value="{$lang.cmadmin.search}"/>
      <p><select name="UserList" multiple="multiple" size="8">
        <xsl:for-each select="UserDN"><option value="{.}"><xsl:value-of select="."/></option></xsl:for-each>
      </select></p>
      <input type="submit" name="add" value="{$lang.cmadmin.add}"/>
      <input type="submit" name="close" value="{$lang.cmadmin.close}"/>
    </form>
  </xsl:template>

  <xsl:template match="EditAssignmentsRemove | EditInvitationsRemove | EditMembershipRemove" mode="cmadmin">
    <form method="post" action="portal">
      <xsl:call-template name="cmadmin.hidden"/>
      <h3><xsl:value-of select="Name"/></h3>
      <p><xsl:value-of select="$lang.cmadmin.confirmRemove"/></p>
      <ul><xsl:for-each select="UserDN"><li><xsl:value-of select="."/></li></xsl:for-each></ul>
      <input type="submit" name="remove" value="{$lang.cmadmin.remove}"/>
      <input type="submit" name="cancel" value="{$lang.cmadmin.cancel}"/>
    </form>
  </xsl:template>

  <xsl:template match="EditCategories" mode="cmadmin">
    <form method="post" action="portal">
      <xsl:call-template name="cmadmin.hidden"/>
      <h3><xsl:value-of select="Name"/></h3>
      <select name="CurrentCategoryList" multiple="multiple" size="6">
        <xsl:for-each select="Category"><option value="{Name}"><xsl:value-of select="DisplayName"/></option></xsl:for-each>
      </select>
      <input type="submit" name="add" value="&lt;&lt; {$lang.cmadmin.add}"/>
      <input type="submit" name="remove" value="{$lang.cmadmin.remove} &gt;&gt;"/>
      <select name="AvailableCategoryList" multiple="multiple" size="6">
        <xsl:for-each select="AvailableCategory"><option value="{Name}"><xsl:value-of select="DisplayName"/></option></xsl:for-each>
      </select>
      <xsl:if test="UnsavedData"><p><xsl:value-of select="$lang.cmadmin.unsaved"/></p></xsl:if>
      <p><input type="submit" name="save" value="{$lang.cmadmin.save}"/>
        <input type="submit" name="cancel" value="{$lang.cmadmin.cancel}"/></p>
    </form>
  </xsl:template>

  <xsl:template match="Delete" mode="cmadmin">
    <form method="post" action="portal">
      <xsl:call-template name="cmadmin.hidden"/>
      <p><xsl:value-of select="$lang.cmadmin.confirmDelete"/><xsl:text> </xsl:text><xsl:value-of select="Name"/></p>
      <input type="submit" name="delete" value="{$lang.cmadmin.delete}"/>
      <input type="submit" name="cancel" value="{$lang.cmadmin.cancel}"/>
    </form>
  </xsl:template>

  <xsl:template match="Categories" mode="cmadmin">
    <form method="post" action="portal">
      <xsl:call-template name="cmadmin.hidden"/>
      <select name="CategoryList" multiple="multiple" size="8">
        <xsl:for-each select="Category"><option value="{Name}"><xsl:value-of select="DisplayName"/></option></xsl:for-each>
      </select>
      <p><input type="submit" name="create" value="{$lang.cmadmin.create}"/>
        <input type="submit" name="rename" value="{$lang.cmadmin.rename}"/>
        <input type="submit" name="delete" value="{$lang.cmadmin.delete}"/>
        <input type="submit" name="save" value="{$lang.cmadmin.save}"/>
        <input type="submit" name="cancel" value="{$lang.cmadmin.cancel}"/></p>
    </form>
  </xsl:template>

  <xsl:template match="CategoriesCreate | CategoriesRename" mode="cmadmin">
    <form method="post" action="portal">
      <xsl:call-template name="cmadmin.hidden"/>
      <p><xsl:value-of select="$lang.cmadmin.category"/> <input type="text" name="category" value="{Category}"/></p>
      <input type="submit" name="ok" value="{$lang.cmadmin.ok}"/>
      <input type="submit" name="cancel" value="{$lang.cmadmin.cancel}"/>
    </form>
  </xsl:template>
</xsl:stylesheet>
