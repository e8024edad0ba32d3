<?xml version="1.0" encoding="UTF-8"?>
<!-- SchemeAdmin (run by LegacyAdmin): a scheme's settings (the Configuration's ConfigData), its
     gadget assignments, adding one, an assignment's data, picking, deleting and copying schemes.
     Forms post to LegacyAdmin's instance (GI_ID) with gadget_action = the state's name. -->
<xsl:stylesheet version="1.0" xmlns:xsl="http://www.w3.org/1999/XSL/Transform">

  <xsl:template match="com.novell.nps.SchemeAdmin">
    <xsl:apply-templates select="com.novell.nps.ErrorMessage"/>
    <xsl:apply-templates select="*[GI_ID]" mode="schemeadmin"/>
    <xsl:apply-templates select="Configuration/*"/>
  </xsl:template>

  <xsl:template name="schemeadmin.hidden">
    <input type="hidden" name="GI_ID" value="{GI_ID}"/>
    <input type="hidden" name="gadget_action" value="{local-name()}"/>
    <p><xsl:value-of select="ObjectName"/><xsl:if test="SchemeName"> - <xsl:value-of select="SchemeName"/></xsl:if></p>
  </xsl:template>

  <xsl:template name="schemeadmin.button">
    <xsl:param name="name"/>
    <input type="submit" name="{$name}" value="{$name}"/>
  </xsl:template>

  <!-- a scheme's settings -->
  <xsl:template match="ShowSchemeData | ShowBrandingSchemeData | ShowAssignmentConfig" mode="schemeadmin">
    <form method="post" action="portal">
      <xsl:call-template name="schemeadmin.hidden"/>
      <xsl:if test="AssignmentName"><p><xsl:value-of select="AssignmentName"/></p></xsl:if>
      <xsl:apply-templates select="ConfigData"/>
      <input type="submit" name="SaveScheme" value="{$lang.schemeadmin.save}"/>
      <input type="submit" name="Cancel" value="{$lang.schemeadmin.cancel}"/>
    </form>
  </xsl:template>

  <xsl:template match="PickScheme | ConfirmDeleteScheme" mode="schemeadmin">
    <form method="post" action="portal">
      <xsl:call-template name="schemeadmin.hidden"/>
      <p><xsl:value-of select="DescriptiveText"/><xsl:if test="self::ConfirmDeleteScheme"><xsl:value-of select="$lang.schemeadmin.confirmdelete"/></xsl:if></p>
      <xsl:for-each select="Scheme">
        <label><input type="radio" name="{local-name(..)}" value="{@id}"><xsl:if test="position()=1"><xsl:attribute name="checked">checked</xsl:attribute></xsl:if></input>
          <xsl:value-of select="."/><xsl:if test="@priority"> (<xsl:value-of select="@priority"/>)</xsl:if></label><br/>
      </xsl:for-each>
      <xsl:choose>
        <xsl:when test="self::PickScheme">
          <input type="submit" name="Submit" value="{$lang.schemeadmin.ok}"/>
          <input type="submit" name="Back" value="{$lang.schemeadmin.back}"/>
        </xsl:when>
        <xsl:otherwise><input type="submit" name="Submit" value="{$lang.schemeadmin.delete}"/></xsl:otherwise>
      </xsl:choose>
      <input type="submit" name="Close" value="{$lang.schemeadmin.close}"/>
    </form>
  </xsl:template>

  <xsl:template match="ShowGadgetAssignments" mode="schemeadmin">
    <form method="post" action="portal">
      <xsl:call-template name="schemeadmin.hidden"/>
      <p><xsl:value-of select="SchemeType"/></p>
      <table>
        <xsl:for-each select="GadgetAssignment">
          <tr>
            <td><input type="radio" name="Assignment" value="{AssignmentID}"><xsl:if test="@Selected='true'"><xsl:attribute name="checked">checked</xsl:attribute></xsl:if></input></td>
            <td><xsl:value-of select="AssignmentName"/></td><td><xsl:value-of select="GadgetDN"/></td>
            <td><xsl:value-of select="@Position"/></td><td><xsl:value-of select="@priority"/></td>
          </tr>
        </xsl:for-each>
      </table>
      <input type="submit" name="Add" value="{$lang.schemeadmin.add}"/>
      <input type="submit" name="Properties" value="{$lang.schemeadmin.properties}"/>
      <input type="submit" name="Remove" value="{$lang.schemeadmin.remove}"/>
      <input type="submit" name="Hide" value="{$lang.schemeadmin.hide}"/>
      <input type="submit" name="MoveUp" value="{$lang.schemeadmin.up}"/>
      <input type="submit" name="MoveDown" value="{$lang.schemeadmin.down}"/>
      <input type="submit" name="ToHeader" value="{$lang.schemeadmin.header}"/>
      <input type="submit" name="ToColumn1" value="{$lang.schemeadmin.column} 1"/>
      <input type="submit" name="ToColumn2" value="{$lang.schemeadmin.column} 2"/>
      <input type="submit" name="ToColumn3" value="{$lang.schemeadmin.column} 3"/>
      <input type="submit" name="ToFooter" value="{$lang.schemeadmin.footer}"/>
      <input type="submit" name="Submit" value="{$lang.schemeadmin.save}"/>
      <input type="submit" name="Back" value="{$lang.schemeadmin.back}"/>
      <input type="submit" name="Close" value="{$lang.schemeadmin.close}"/>
    </form>
  </xsl:template>

  <xsl:template match="AddGadgetAssignment" mode="schemeadmin">
    <form method="post" action="portal">
      <xsl:call-template name="schemeadmin.hidden"/>
      <select name="GadgetName">
        <xsl:for-each select="GadgetName"><option value="{.}"><xsl:value-of select="."/></option></xsl:for-each>
      </select>
      <input type="submit" name="Submit" value="{$lang.schemeadmin.ok}"/>
      <input type="submit" name="Cancel" value="{$lang.schemeadmin.cancel}"/>
    </form>
  </xsl:template>

  <xsl:template match="ShowAssignmentData" mode="schemeadmin">
    <form method="post" action="portal">
      <xsl:call-template name="schemeadmin.hidden"/>
      <p><xsl:value-of select="GadgetName"/> (<xsl:value-of select="GadgetDN"/>)</p>
      <label><xsl:value-of select="$lang.schemeadmin.name"/> <input type="text" name="AssignmentName" value="{AssignmentName}"/></label><br/>
      <xsl:if test="@advanced='true' and Priority">
        <select name="Location"><xsl:for-each select="Location"><option value="{.}"><xsl:if test="@Selected='true'"><xsl:attribute name="selected">selected</xsl:attribute></xsl:if><xsl:value-of select="."/></option></xsl:for-each></select>
        <select name="Column"><xsl:for-each select="Column"><option value="{.}"><xsl:if test="@Selected='true'"><xsl:attribute name="selected">selected</xsl:attribute></xsl:if><xsl:value-of select="."/></option></xsl:for-each></select>
        <input type="text" name="Priority" value="{Priority}"/>
        <xsl:for-each select="HasFrame | AssignmentOverwriteable | AssignmentUserConfigurable">
          <label><xsl:value-of select="local-name()"/>
            <select name="{local-name()}"><option value="true">true</option><option value="false"><xsl:if test=".='false'"><xsl:attribute name="selected">selected</xsl:attribute></xsl:if>false</option></select></label>
        </xsl:for-each>
      </xsl:if>
      <xsl:apply-templates select="ConfigData"/>
      <input type="submit" name="SaveScheme" value="{$lang.schemeadmin.save}"/>
      <input type="submit" name="ConfigurableSubmit" value="{$lang.schemeadmin.ok}"/>
      <input type="submit" name="Cancel" value="{$lang.schemeadmin.cancel}"/>
    </form>
  </xsl:template>

  <xsl:template match="CreatePageName | CreateThemeName" mode="schemeadmin">
    <form method="post" action="portal">
      <xsl:call-template name="schemeadmin.hidden"/>
      <label><xsl:value-of select="$lang.schemeadmin.pagename"/> <input type="text" name="PageName" value="{PageName}"/></label>
      <input type="submit" name="Create" value="{$lang.schemeadmin.create}"/>
      <xsl:if test="Scheme"><input type="submit" name="Copy" value="{$lang.schemeadmin.copy}"/></xsl:if>
      <input type="submit" name="Back" value="{$lang.schemeadmin.back}"/>
      <input type="submit" name="Close" value="{$lang.schemeadmin.close}"/>
    </form>
  </xsl:template>

  <!-- done screens and the rest: the object, what they hold, and their buttons -->
  <xsl:template match="*" mode="schemeadmin">
    <form method="post" action="portal">
      <xsl:call-template name="schemeadmin.hidden"/>
      <p><xsl:value-of select="PageName"/><xsl:for-each select="Scheme"> <xsl:value-of select="."/></xsl:for-each></p>
      <xsl:if test="NumRecords"><p><xsl:value-of select="NumRecords"/> / <xsl:value-of select="NumObjects"/></p></xsl:if>
      <xsl:if test="self::ConfirmDeleteBrandingScheme"><input type="submit" name="Submit" value="{$lang.schemeadmin.delete}"/></xsl:if>
      <xsl:if test="self::SearchForObject"><input type="text" name="ObjectName" value="{ObjectName}"/><input type="submit" name="Submit" value="{$lang.schemeadmin.ok}"/></xsl:if>
      <input type="submit" name="Continue" value="{$lang.schemeadmin.ok}"/>
      <input type="submit" name="Close" value="{$lang.schemeadmin.close}"/>
    </form>
  </xsl:template>
</xsl:stylesheet>
