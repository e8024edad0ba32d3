<?xml version="1.0" encoding="UTF-8"?>
<!-- Self administration: the button that opens the user's entry, the entry's attributes (a field
     each, a button for those with several values) with the changes made and failed, the editor of a
     multi-valued attribute, and the close. -->
<xsl:stylesheet version="1.0" xmlns:xsl="http://www.w3.org/1999/XSL/Transform">
  <xsl:template match="SELFADMIN">
    <form method="post" action="portal">
      <input type="hidden" name="GI_ID" value="{GI_ID}"/>
      <input type="hidden" name="ADMIN_STATE" value="{ADMIN_STATE_VALUE}"/>
      <input type="submit" name="PersonalAdmin" value="{AdminCaption}"/>
    </form>
  </xsl:template>
  <xsl:template match="EditObjectAttrs">
    <xsl:for-each select="EditPageName">
      <a href="portal?GI_ID={../GI_ID}&amp;ADMIN_STATE={../ADMIN_STATE_VALUE}&amp;EDIT_PAGE={position() - 1}"><xsl:value-of select="."/></a>
    </xsl:for-each>
    <form method="post" action="portal">
      <input type="hidden" name="GI_ID" value="{GI_ID}"/>
      <input type="hidden" name="ADMIN_STATE" value="{ADMIN_STATE_VALUE}"/>
      <input type="hidden" name="GROUP_ID" value="{GROUP_ID_VALUE}"/>
      <p><xsl:value-of select="UserDN"/></p>
      <xsl:for-each select="AdminInfo"><p><xsl:value-of select="."/></p></xsl:for-each>
      <xsl:for-each select="AdminError"><p class="error"><xsl:value-of select="."/></p></xsl:for-each>
      <xsl:for-each select="AttrSet">
        <label><xsl:value-of select="AttrDescription"/>
          <xsl:choose>
            <xsl:when test="@singleline='true'"><input type="text" name="{EditName}" value="{AttrValue}" size="{EditLength}" maxlength="{MaxValueLength}"/></xsl:when>
            <xsl:otherwise><xsl:for-each select="AttrValue"><xsl:value-of select="."/> </xsl:for-each></xsl:otherwise>
          </xsl:choose>
        </label>
        <xsl:if test="@singleline!='true' or @multi='true'"><input type="submit" name="On{EditName}" value="{$lang.SelfAdminGadget.edit}"/></xsl:if>
      </xsl:for-each>
      <input type="submit" name="Apply" value="{$lang.SelfAdminGadget.apply}"/>
      <xsl:if test="DisplayFinish"><input type="submit" name="Finish" value="{$lang.SelfAdminGadget.finish}"/></xsl:if>
      <input type="submit" name="Cancel" value="{$lang.SelfAdminGadget.cancel}"/>
    </form>
  </xsl:template>
  <xsl:template match="EditMultiString">
    <form method="post" action="portal">
      <input type="hidden" name="GI_ID" value="{GI_ID}"/>
      <input type="hidden" name="ADMIN_STATE" value="{ADMIN_STATE_VALUE}"/>
      <input type="hidden" name="GROUP_ID" value="{GROUP_ID_VALUE}"/>
      <p><xsl:value-of select="UserAttribute"/></p>
      <xsl:for-each select="AttrSet">
        <input type="text" name="{AttrName}" value="{AttrValue}" size="{EditLength}" maxlength="{MaxValueLength}"/>
        <label><input type="checkbox" name="{AttrDelete}" value="true"/><xsl:value-of select="$lang.SelfAdminGadget.delete"/></label>
      </xsl:for-each>
      <input type="text" name="NewAttrValue"/>
      <input type="submit" name="OnAddNewAttrValue" value="{$lang.SelfAdminGadget.add}"/>
      <input type="submit" name="Apply" value="{$lang.SelfAdminGadget.apply}"/>
      <input type="submit" name="Cancel" value="{$lang.SelfAdminGadget.cancel}"/>
    </form>
  </xsl:template>
  <xsl:template match="SelfAdminGadgetClose">
    <script type="text/javascript">window.close();</script>
  </xsl:template>
</xsl:stylesheet>
