<?xml version="1.0" encoding="UTF-8"?>
<!-- The database query gadget's settings (the ShowUserConfig state): the connection and the query,
     tried with Connect and saved with Finish; the query wizard's later pages go back or finish. -->
<xsl:stylesheet version="1.0" xmlns:xsl="http://www.w3.org/1999/XSL/Transform">
  <xsl:template match="WizardStart">
    <form method="post" action="portal">
      <input type="hidden" name="GI_ID" value="{GI_ID}"/>
      <input type="hidden" name="WIZARD_STATE" value="{WIZARD_STATE_VALUE}"/>
      <xsl:for-each select="ConnectError"><p class="error"><xsl:value-of select="Message"/></p></xsl:for-each>
      <xsl:for-each select="ConnectInfo"><p><xsl:value-of select="Message"/></p></xsl:for-each>
      <label><xsl:value-of select="$lang.query.class"/> <input type="text" name="JDBCClass" value="{CLASS_VALUE}"/></label>
      <label><xsl:value-of select="$lang.query.connect"/> <input type="text" name="JDBCConnect" value="{CONNECT_VALUE}"/></label>
      <label><xsl:value-of select="$lang.query.user"/> <input type="text" name="DBUsername" value="{USERNAME_VALUE}"/></label>
      <label><xsl:value-of select="$lang.query.password"/> <input type="password" name="DBPassword" value="{PASSWORD_VALUE}"/></label>
      <label><xsl:value-of select="$lang.query.query"/> <textarea name="DBQuery"><xsl:value-of select="QUERY_VALUE"/></textarea></label>
      <input type="hidden" name="BorderSelect" value="{useBorders}"/>
      <input type="hidden" name="ColorsSelect" value="{useColors}"/>
      <input type="hidden" name="HeadersSelect" value="{useHeaders}"/>
      <input type="submit" name="Connect" value="{$lang.query.connectButton}"/>
      <xsl:if test="isConnected='true'">
        <input type="submit" name="CustomizeQuery" value="{$lang.query.wizard}"/>
      </xsl:if>
      <input type="submit" name="Finish" value="{$lang.query.finish}"/>
      <input type="submit" name="Cancel" value="{$lang.query.cancel}"/>
    </form>
    <xsl:if test="ROW">
      <table border="{useBorders}">
        <xsl:for-each select="ROW">
          <tr>
            <xsl:for-each select="HEADING"><th><xsl:value-of select="NAME"/></th></xsl:for-each>
            <xsl:for-each select="DATA"><td><xsl:value-of select="NAME"/></td></xsl:for-each>
          </tr>
        </xsl:for-each>
      </table>
    </xsl:if>
  </xsl:template>

  <xsl:template match="WizardTables | WizardFilters | WizardSorting | QueryWizardPortalAttr | QueryWizardDNQuestion | QueryWizardOtherAttr">
    <form method="post" action="portal">
      <input type="hidden" name="GI_ID" value="{GI_ID}"/>
      <input type="hidden" name="WIZARD_STATE" value="{WIZARD_STATE_VALUE}"/>
      <p><xsl:value-of select="PageDescription"/></p>
      <input type="submit" name="Back" value="{$lang.query.back}"/>
      <input type="submit" name="Finish" value="{$lang.query.finish}"/>
      <input type="submit" name="Cancel" value="{$lang.query.cancel}"/>
    </form>
  </xsl:template>
</xsl:stylesheet>
