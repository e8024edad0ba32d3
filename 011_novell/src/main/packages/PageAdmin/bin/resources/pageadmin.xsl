<?xml version="1.0" encoding="UTF-8"?>
<!-- PageAdmin (and SlimPageAdmin): the pages or themes, creating one by name, editing its name and
     description, deleting it. Forms post page_action = the state's name. -->
<xsl:stylesheet version="1.0" xmlns:xsl="http://www.w3.org/1999/XSL/Transform">
  <xsl:import href="../../stylesheets/SystemMessages.xsl"/>
  <xsl:template match="com.novell.nps.gadgets.admin.PageAdmin">
    <xsl:for-each select="com.novell.nps.ErrorMessage"><xsl:call-template name="systemmessages.error"/></xsl:for-each>
    <xsl:for-each select="ConfigurePages | CreatePage | EditPage | DeletePage">
      <form method="post" action="portal">
        <input type="hidden" name="GI_ID" value="{GI_ID}"/>
        <input type="hidden" name="page_action" value="{local-name()}"/>
        <xsl:choose>
          <xsl:when test="self::ConfigurePages">
            <xsl:for-each select="Object">
              <label><input type="radio" name="ObjectName" value="{FDN}"/> <xsl:value-of select="Name"/><xsl:text> </xsl:text><xsl:value-of select="Description"/></label><br/>
            </xsl:for-each>
            <input type="submit" name="Create" value="{$lang.pageadmin.create}"/>
            <input type="submit" name="Edit" value="{$lang.pageadmin.edit}"/>
            <input type="submit" name="Delete" value="{$lang.pageadmin.delete}"/>
          </xsl:when>
          <xsl:when test="self::DeletePage">
            <p><xsl:value-of select="Name"/></p>
            <input type="submit" name="Delete" value="{$lang.pageadmin.delete}"/>
            <input type="submit" name="Cancel" value="{$lang.pageadmin.cancel}"/>
          </xsl:when>
          <xsl:otherwise>
            <label><xsl:value-of select="$lang.pageadmin.name"/> <input type="text" name="Name" value="{Name}"/></label><br/>
            <label><xsl:value-of select="$lang.pageadmin.description"/> <input type="text" name="Description" value="{Description}"/></label><br/>
            <input type="submit" name="Save" value="{$lang.pageadmin.save}"/>
            <input type="submit" name="Cancel" value="{$lang.pageadmin.cancel}"/>
          </xsl:otherwise>
        </xsl:choose>
      </form>
    </xsl:for-each>
  </xsl:template>
</xsl:stylesheet>
