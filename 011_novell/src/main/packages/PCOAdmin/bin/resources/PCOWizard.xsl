<?xml version="1.0" encoding="UTF-8"?>
<!-- PCOWizard, the configuration wizard of PCOAdmin's settings (its stylesheets are found under
     PCOAdmin): the stat, logger and SNMP bean states, posting pcowizard_action and the lists and
     buttons its onConfigAction reads. -->
<xsl:stylesheet version="1.0" xmlns:xsl="http://www.w3.org/1999/XSL/Transform">
  <xsl:template match="com.novell.nps.gadgets.admin.PCOWizard">
    <xsl:apply-templates select="*"/>
  </xsl:template>

  <xsl:template match="com.novell.nps.gadgets.admin.PCOWizard//ERROR">
    <p class="error"><xsl:value-of select="."/></p>
  </xsl:template>

  <xsl:template match="com.novell.nps.gadgets.admin.PCOWizard/statBeansWizard | com.novell.nps.gadgets.admin.PCOWizard/loggerBeansWizard | com.novell.nps.gadgets.admin.PCOWizard/snmpBeansWizard">
    <xsl:apply-templates select="ERROR"/>
    <form method="post" action="portal">
      <input type="hidden" name="GI_ID" value="{GI_ID}"/>
      <input type="hidden" name="pcowizard_action" value="{local-name()}"/>
      <xsl:apply-templates select="ConfigureBeans | ConfigurableEntities | EntityPropConfiguration"/>
    </form>
  </xsl:template>

  <xsl:template match="com.novell.nps.gadgets.admin.PCOWizard/*/ConfigureBeans">
    <select name="AvailableBeans" multiple="multiple">
      <xsl:for-each select="AvailableBean"><option value="{.}"><xsl:value-of select="."/></option></xsl:for-each>
    </select>
    <input type="submit" name="Add" value="{$lang.pcowizard.add}"/>
    <select name="AssignedBeans" multiple="multiple">
      <xsl:for-each select="Bean"><option value="{.}"><xsl:value-of select="."/></option></xsl:for-each>
    </select>
    <input type="submit" name="Delete" value="{$lang.pcowizard.delete}"/>
    <input type="submit" name="ConfigureEntities" value="{$lang.pcowizard.configure}"/>
    <input type="submit" name="Submit" value="{$lang.pcowizard.ok}"/>
    <input type="submit" name="Cancel" value="{$lang.pcowizard.cancel}"/>
  </xsl:template>

  <xsl:template match="com.novell.nps.gadgets.admin.PCOWizard/*/ConfigurableEntities">
    <select name="ConfigurableEntities">
      <xsl:for-each select="Entity"><option value="{.}"><xsl:value-of select="."/></option></xsl:for-each>
    </select>
    <input type="submit" name="SelectedEntity" value="{$lang.pcowizard.configure}"/>
    <input type="submit" name="SaveEntityConfig" value="{$lang.pcowizard.ok}"/>
    <input type="submit" name="CancelEntityConfig" value="{$lang.pcowizard.cancel}"/>
  </xsl:template>

  <xsl:template match="com.novell.nps.gadgets.admin.PCOWizard/*/EntityPropConfiguration">
    <h4><xsl:value-of select="EntityName"/></h4>
    <xsl:for-each select="EntityCfgProp">
      <label><xsl:value-of select="Name"/> <input type="text" name="{Name}" value="{Value}"/></label>
      <xsl:value-of select="Description"/><br/>
    </xsl:for-each>
    <input type="submit" name="SubmitEntityPropConfig" value="{$lang.pcowizard.ok}"/>
    <input type="submit" name="CancelEntityPropConfig" value="{$lang.pcowizard.cancel}"/>
  </xsl:template>
</xsl:stylesheet>
