<?xml version="1.0" encoding="UTF-8"?>
<!-- The directory objects gadget (UserAdminGadget): the browser of a container's objects, an
     object's attribute pages, a new object, removing, multi-valued, member, time and trustee
     attributes. Every form posts ADMIN_STATE back (the state the gadget wrote). -->
<xsl:stylesheet version="1.0" xmlns:xsl="http://www.w3.org/1999/XSL/Transform">

  <!-- the gadget writes its state element alone; UserContext (or the name) tells it from the self
       administration gadget's elements of the same names -->
  <xsl:template match="Gadget/*[UserContext] | Gadget/UserAdminAddNotSelected | Gadget/UserAdminRemoveNotSelected | Gadget/UserAdminNoEdit | Gadget/UserAdminRemoveUser">
    <xsl:apply-templates select="." mode="useradmin"/>
  </xsl:template>

  <xsl:template name="useradmin.head">
    <input type="hidden" name="GI_ID" value="{GI_ID}"/>
    <input type="hidden" name="ADMIN_STATE" value="{ADMIN_STATE_VALUE}"/>
    <xsl:for-each select="AdminInfo"><p><xsl:value-of select="."/></p></xsl:for-each>
    <xsl:for-each select="AdminError"><p class="error"><xsl:value-of select="."/></p></xsl:for-each>
  </xsl:template>

  <!-- a container list with its moves: Containers, ChangeContext, Up, NewContext, SetContext -->
  <xsl:template name="useradmin.containers">
    <p><xsl:value-of select="CurrentContext"/></p>
    <xsl:if test="ContainerName">
      <select name="Containers" size="{ContainerRows}">
        <xsl:for-each select="ContainerName">
          <option value="{.}"><xsl:if test=". = $lang.useradmin.back"><xsl:attribute name="value">[back]</xsl:attribute></xsl:if><xsl:value-of select="."/></option>
        </xsl:for-each>
      </select>
      <input type="submit" name="ChangeContext" value="{$lang.useradmin.open}"/>
      <input type="submit" name="Up" value="{$lang.useradmin.up}"/>
      <input type="text" name="NewContext"/>
      <input type="submit" name="SetContext" value="{$lang.useradmin.go}"/>
    </xsl:if>
  </xsl:template>

  <xsl:template name="useradmin.objects">
    <select name="Objects" size="{ObjectRows}" multiple="multiple">
      <xsl:for-each select="ObjectName"><option value="{.}"><xsl:value-of select="."/></option></xsl:for-each>
    </select>
  </xsl:template>

  <xsl:template match="LdapBrowser" mode="useradmin">
    <form method="post" action="portal">
      <input type="hidden" name="GI_ID" value="{GI_ID}"/>
      <input type="hidden" name="ADMIN_STATE" value="0"/>
      <xsl:for-each select="AdminInfo"><p><xsl:value-of select="."/></p></xsl:for-each>
      <xsl:for-each select="AdminError"><p class="error"><xsl:value-of select="."/></p></xsl:for-each>
      <xsl:call-template name="useradmin.containers"/>
      <p><xsl:call-template name="useradmin.objects"/>
        <input type="submit" name="Edit" value="{$lang.useradmin.edit}"/>
        <input type="submit" name="RemoveUser" value="{$lang.useradmin.remove}"/></p>
      <p><select name="ObjectType"><xsl:for-each select="ObjectTypes"><option value="{.}"><xsl:value-of select="."/></option></xsl:for-each></select>
        <input type="submit" name="CreateObject" value="{$lang.useradmin.create}"/></p>
    </form>
  </xsl:template>

  <xsl:template match="UserAdminAddNotSelected | UserAdminRemoveNotSelected | UserAdminNoEdit" mode="useradmin">
    <form method="post" action="portal">
      <xsl:call-template name="useradmin.head"/>
      <p><xsl:choose><xsl:when test="self::UserAdminNoEdit"><xsl:value-of select="$lang.useradmin.noedit"/></xsl:when>
        <xsl:otherwise><xsl:value-of select="$lang.useradmin.notselected"/></xsl:otherwise></xsl:choose></p>
      <input type="submit" value="{$lang.useradmin.ok}"/>
    </form>
  </xsl:template>

  <xsl:template match="UserAdminRemoveUser" mode="useradmin">
    <form method="post" action="portal">
      <xsl:call-template name="useradmin.head"/>
      <p><xsl:value-of select="$lang.useradmin.confirmremove"/> <xsl:value-of select="UserDN"/></p>
      <input type="submit" name="Remove" value="{$lang.useradmin.remove}"/>
      <input type="submit" name="Cancel" value="{$lang.useradmin.cancel}"/>
    </form>
  </xsl:template>

  <xsl:template match="AddObjectAttrs" mode="useradmin">
    <form method="post" action="portal">
      <xsl:call-template name="useradmin.head"/>
      <p><xsl:value-of select="UserDN"/></p>
      <label><xsl:value-of select="$lang.useradmin.name"/> <input type="text" name="CommonName" value="{CommonNameValue}" size="{CommonNameSize}" maxlength="{CommonNameMaxLength}"/></label>
      <table><xsl:apply-templates select="AttrSet" mode="useradmin"/></table>
      <input type="submit" name="Create" value="{$lang.useradmin.create}"/>
      <input type="submit" name="Cancel" value="{$lang.useradmin.cancel}"/>
    </form>
  </xsl:template>

  <xsl:template match="EditObjectAttrs" mode="useradmin">
    <xsl:variable name="top" select="."/>
    <p><xsl:for-each select="EditPageName">
      <xsl:choose><xsl:when test="@state='max'"><b><xsl:value-of select="."/></b></xsl:when>
        <xsl:otherwise><a href="portal?GI_ID={$top/GI_ID}&amp;ADMIN_STATE={$top/ADMIN_STATE_VALUE}&amp;EDIT_PAGE={@page}"><xsl:value-of select="."/></a></xsl:otherwise></xsl:choose>
      <xsl:text> </xsl:text></xsl:for-each></p>
    <form method="post" action="portal">
      <xsl:call-template name="useradmin.head"/>
      <input type="hidden" name="GROUP_ID" value="{GROUP_ID_VALUE}"/>
      <p><xsl:value-of select="UserDN"/></p>
      <table><xsl:apply-templates select="AttrSet" mode="useradmin"/></table>
      <input type="submit" name="Apply" value="{$lang.useradmin.apply}"/>
      <xsl:if test="DisplayFinish='true'"><input type="submit" name="Finish" value="{$lang.useradmin.finish}"/></xsl:if>
      <input type="submit" name="Cancel" value="{$lang.useradmin.cancel}"/>
    </form>
  </xsl:template>

  <!-- one attribute of an object: its kind in the AttrSet's attributes -->
  <xsl:template match="AttrSet" mode="useradmin">
    <tr><td><xsl:value-of select="AttrDescription"/></td><td>
      <xsl:choose>
        <xsl:when test="@isReadOnly='true'"><xsl:value-of select="AttrValue"/></xsl:when>
        <xsl:when test="@isboolean='true'"><input type="submit" name="On{EditName}" value="{$lang.useradmin.change}"/></xsl:when>
        <xsl:when test="@isUserPassword='true'">
          <input type="password" name="{EditName}"/> <xsl:value-of select="$lang.useradmin.again"/> <input type="password" name="{EditName2}"/>
          <xsl:if test="EditName != 'PasswordName1'"><input type="submit" name="On{EditName}" value="{$lang.useradmin.change}"/></xsl:if>
        </xsl:when>
        <xsl:when test="@acl='true'">
          <select name="{EditName}" size="4"><xsl:for-each select="AttrValue"><option value="{.}"><xsl:value-of select="."/></option></xsl:for-each></select>
          <input type="submit" name="{EditButtonName1}" value="{$lang.useradmin.add}"/>
          <input type="submit" name="{EditButtonName2}" value="{$lang.useradmin.delete}"/>
          <input type="submit" name="{EditButtonName3}" value="{$lang.useradmin.edit}"/>
        </xsl:when>
        <xsl:when test="@time='true'"><xsl:value-of select="AttrValue"/> <input type="submit" name="On{EditName}" value="{$lang.useradmin.change}"/></xsl:when>
        <xsl:when test="@dropdown='true'">
          <select name="{EditName}"><xsl:for-each select="AttrValue"><option value="{.}"><xsl:value-of select="."/></option></xsl:for-each></select>
        </xsl:when>
        <xsl:when test="@multiline='true'"><textarea name="{EditName}" rows="{EditRows}"><xsl:value-of select="AttrValue[1]"/></textarea></xsl:when>
        <xsl:otherwise><input type="text" name="{EditName}" value="{AttrValue[1]}" size="{EditLength}" maxlength="{MaxValueLength}"/></xsl:otherwise>
      </xsl:choose>
      <xsl:if test="EditButtonName"><input type="submit" name="{EditButtonName}" value="{$lang.useradmin.edit}"/></xsl:if>
    </td></tr>
  </xsl:template>

  <xsl:template match="EditMultiString" mode="useradmin">
    <form method="post" action="portal">
      <xsl:call-template name="useradmin.head"/>
      <p><xsl:value-of select="UserDN"/> - <xsl:value-of select="UserAttribute"/></p>
      <xsl:for-each select="AttrSet">
        <input type="text" name="{AttrName}" value="{AttrValue}" size="{EditLength}" maxlength="{MaxValueLength}"/>
        <input type="submit" name="{AttrDelete}" value="{$lang.useradmin.delete}"/><br/>
      </xsl:for-each>
      <input type="text" name="NewAttrValue"/>
      <input type="submit" name="OnAddNewAttrValue" value="{$lang.useradmin.add}"/>
      <input type="submit" name="Apply" value="{$lang.useradmin.apply}"/>
      <input type="submit" name="Cancel" value="{$lang.useradmin.cancel}"/>
    </form>
  </xsl:template>

  <xsl:template match="EditDNAttr" mode="useradmin">
    <form method="post" action="portal">
      <xsl:call-template name="useradmin.head"/>
      <p><xsl:value-of select="UserDN"/> - <xsl:value-of select="UserAttribute"/></p>
      <p><xsl:value-of select="$lang.useradmin.members"/>
        <select name="Members" size="{MembersRows}" multiple="multiple"><xsl:for-each select="MemberName"><option value="{.}"><xsl:value-of select="."/></option></xsl:for-each></select>
        <input type="submit" name="RemoveMembers" value="{$lang.useradmin.remove}"/></p>
      <xsl:call-template name="useradmin.containers"/>
      <p><xsl:call-template name="useradmin.objects"/>
        <input type="submit" name="AddMembers" value="{$lang.useradmin.add}"/></p>
      <input type="submit" name="Apply" value="{$lang.useradmin.apply}"/>
      <input type="submit" name="Cancel" value="{$lang.useradmin.cancel}"/>
    </form>
  </xsl:template>

  <xsl:template match="AddTrustee" mode="useradmin">
    <form method="post" action="portal">
      <xsl:call-template name="useradmin.head"/>
      <p><xsl:value-of select="UserDN"/> - <xsl:value-of select="UserAttribute"/></p>
      <xsl:call-template name="useradmin.containers"/>
      <p><select name="ClassMask"><xsl:for-each select="ObjectClass"><option value="{.}"><xsl:value-of select="."/></option></xsl:for-each></select></p>
      <p><select name="Objects" size="{ObjectRows}"><xsl:for-each select="ObjectName"><option value="{.}"><xsl:value-of select="."/></option></xsl:for-each></select>
        <input type="submit" name="AddTrustee" value="{$lang.useradmin.addtrustee}"/></p>
      <input type="submit" name="Cancel" value="{$lang.useradmin.cancel}"/>
    </form>
  </xsl:template>

  <xsl:template match="EditTrustee" mode="useradmin">
    <form method="post" action="portal">
      <xsl:call-template name="useradmin.head"/>
      <p><xsl:value-of select="$lang.useradmin.edittrustee"/>: <xsl:value-of select="Trustee"/></p>
      <select name="Property" size="6"><xsl:for-each select="PropertyName"><option value="{.}"><xsl:value-of select="."/></option></xsl:for-each></select>
      <input type="submit" name="AddProperty" value="{$lang.useradmin.add}"/>
      <input type="submit" name="EditProperty" value="{$lang.useradmin.edit}"/>
      <input type="submit" name="DeleteProperty" value="{$lang.useradmin.delete}"/>
      <input type="submit" name="Apply" value="{$lang.useradmin.apply}"/>
      <input type="submit" name="Cancel" value="{$lang.useradmin.cancel}"/>
    </form>
  </xsl:template>

  <xsl:template match="EditProperty" mode="useradmin">
    <form method="post" action="portal">
      <xsl:call-template name="useradmin.head"/>
      <p><xsl:value-of select="Trustee"/></p>
      <select name="Property"><xsl:for-each select="PropertyName"><option value="{.}"><xsl:value-of select="."/></option></xsl:for-each></select>
      <input type="submit" name="AllAttrsToggle" value="{$lang.useradmin.allattrs}"/>
      <p><label><input type="checkbox" name="Scope" value="1"><xsl:if test="ScopeSubtree='1'"><xsl:attribute name="checked">checked</xsl:attribute></xsl:if></input> <xsl:value-of select="$lang.useradmin.subtree"/></label></p>
      <p><xsl:value-of select="$lang.useradmin.rights"/>:
        <label><input type="checkbox" name="Compare"><xsl:if test="IsCompare"><xsl:attribute name="checked">checked</xsl:attribute></xsl:if></input> <xsl:value-of select="$lang.useradmin.Compare"/></label>
        <label><input type="checkbox" name="Read"><xsl:if test="IsRead"><xsl:attribute name="checked">checked</xsl:attribute></xsl:if></input> <xsl:value-of select="$lang.useradmin.Read"/></label>
        <label><input type="checkbox" name="Write"><xsl:if test="IsWrite"><xsl:attribute name="checked">checked</xsl:attribute></xsl:if></input> <xsl:value-of select="$lang.useradmin.Write"/></label>
        <label><input type="checkbox" name="Self"><xsl:if test="IsSelf"><xsl:attribute name="checked">checked</xsl:attribute></xsl:if></input> <xsl:value-of select="$lang.useradmin.Self"/></label>
        <label><input type="checkbox" name="Supervisor"><xsl:if test="IsSupervisor"><xsl:attribute name="checked">checked</xsl:attribute></xsl:if></input> <xsl:value-of select="$lang.useradmin.Supervisor"/></label></p>
      <input type="submit" name="Apply" value="{$lang.useradmin.apply}"/>
      <input type="submit" name="Cancel" value="{$lang.useradmin.cancel}"/>
    </form>
  </xsl:template>

  <xsl:template match="EditTimeAttr" mode="useradmin">
    <form method="post" action="portal">
      <xsl:call-template name="useradmin.head"/>
      <p><xsl:value-of select="UserDN"/> - <xsl:value-of select="UserAttribute"/></p>
      <xsl:if test="MONTH_VALUE">
        <select name="Months"><xsl:for-each select="MONTH_VALUE"><option value="{.}"><xsl:if test="@Selected"><xsl:attribute name="selected">selected</xsl:attribute></xsl:if><xsl:value-of select="."/></option></xsl:for-each></select>
        <input type="text" name="Day" value="{DAY_VALUE}" size="2"/>
        <input type="text" name="Year" value="{YEAR_VALUE}" size="4"/>
        <input type="text" name="Hour" value="{HOUR_VALUE}" size="2"/>:<input type="text" name="Minute" value="{MINUTE_VALUE}" size="2"/>:<input type="text" name="Second" value="{SECOND_VALUE}" size="2"/>
        <select name="AMPM"><xsl:for-each select="AMPM_VALUE"><option value="{.}"><xsl:if test="@Selected"><xsl:attribute name="selected">selected</xsl:attribute></xsl:if><xsl:value-of select="."/></option></xsl:for-each></select>
        <input type="submit" name="Apply" value="{$lang.useradmin.apply}"/>
        <input type="submit" name="DisableTime" value="{$lang.useradmin.disable}"/>
      </xsl:if>
      <xsl:if test="not(MONTH_VALUE)"><input type="submit" name="EnableTime" value="{$lang.useradmin.enable}"/></xsl:if>
      <input type="submit" name="Cancel" value="{$lang.useradmin.cancel}"/>
    </form>
  </xsl:template>
</xsl:stylesheet>
