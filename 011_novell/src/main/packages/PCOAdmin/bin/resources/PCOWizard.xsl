<?xml version="1.0" encoding="UTF-8"?>
<!-- PCOWizard, the configuration wizard of PCOAdmin's settings (its stylesheets are found under
     PCOAdmin): the stat, logger and SNMP bean states, the contextless login attributes, the
     community store, the locale lookup and the languages for translation, posting
     pcowizard_action and the lists and buttons its onConfigAction reads. -->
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

  <xsl:template name="pcowizard.form">
    <input type="hidden" name="GI_ID" value="{GI_ID}"/>
    <input type="hidden" name="pcowizard_action" value="{local-name()}"/>
  </xsl:template>

  <xsl:template name="pcowizard.end">
    <input type="submit" name="Submit" value="{$lang.pcowizard.ok}"/>
    <input type="submit" name="Cancel" value="{$lang.pcowizard.cancel}"/>
  </xsl:template>

  <xsl:template match="com.novell.nps.gadgets.admin.PCOWizard/contextlessAttrsWizard">
    <form method="post" action="portal">
      <xsl:call-template name="pcowizard.form"/>
      <select name="AvailableAttributes" multiple="multiple" size="10">
        <xsl:for-each select="ConfigureAttrs/AvailableAttribute"><option value="{.}"><xsl:value-of select="."/></option></xsl:for-each>
      </select>
      <input type="submit" name="Add" value="{$lang.pcowizard.add}"/>
      <select name="SelectedAttributes" multiple="multiple" size="10">
        <xsl:for-each select="ConfigureAttrs/CurrentAttribute"><option value="{.}"><xsl:value-of select="."/></option></xsl:for-each>
      </select>
      <input type="submit" name="Delete" value="{$lang.pcowizard.delete}"/>
      <xsl:call-template name="pcowizard.end"/>
    </form>
  </xsl:template>

  <xsl:template match="com.novell.nps.gadgets.admin.PCOWizard/communityStoreWizard">
    <form method="post" action="portal">
      <xsl:call-template name="pcowizard.form"/>
      <xsl:for-each select="Property">
        <label><xsl:value-of select="DisplayName"/>
          <input type="text" name="{Name}" value="{Value}"><xsl:if test="@Password='true'"><xsl:attribute name="type">password</xsl:attribute></xsl:if></input>
        </label>
        <xsl:if test="@Password='true'">
          <label><xsl:value-of select="$lang.pcowizard.retype"/> <input type="password" name="Retype:{Name}"/></label>
        </xsl:if>
        <xsl:value-of select="Description"/><br/>
      </xsl:for-each>
      <xsl:call-template name="pcowizard.end"/>
    </form>
  </xsl:template>

  <!-- the locale lookup order and the languages for translation: the offered entries, then the
     chosen ones in their order -->
  <xsl:template match="com.novell.nps.gadgets.admin.PCOWizard/localeLookupWizard">
    <form method="post" action="portal">
      <xsl:call-template name="pcowizard.form"/>
      <xsl:call-template name="pcowizard.list"><xsl:with-param name="name" select="'AvailableLocaleSource'"/></xsl:call-template>
      <input type="submit" name="Add" value="{$lang.pcowizard.add}"/>
      <xsl:call-template name="pcowizard.list"><xsl:with-param name="name" select="'CurrentLocaleSource'"/></xsl:call-template>
      <xsl:call-template name="pcowizard.order"/>
    </form>
  </xsl:template>

  <xsl:template match="com.novell.nps.gadgets.admin.PCOWizard/LanguagesForTranslationWizard">
    <form method="post" action="portal">
      <xsl:call-template name="pcowizard.form"/>
      <xsl:call-template name="pcowizard.list"><xsl:with-param name="name" select="'AllLanguageSource'"/></xsl:call-template>
      <label><xsl:value-of select="$lang.pcowizard.code"/> <input type="text" name="NewLanguageCode" size="5"/></label>
      <input type="submit" name="Add" value="{$lang.pcowizard.add}"/>
      <xsl:call-template name="pcowizard.list"><xsl:with-param name="name" select="'SelectedLanguageSource'"/></xsl:call-template>
      <xsl:call-template name="pcowizard.order"/>
    </form>
  </xsl:template>

  <xsl:template name="pcowizard.list">
    <xsl:param name="name"/>
    <select name="{$name}" size="8">
      <xsl:for-each select="*[local-name() = $name]">
        <option value="{ActualName}"><xsl:value-of select="DisplayName"/><xsl:if test="not(DisplayName)"><xsl:value-of select="ActualName"/></xsl:if></option>
      </xsl:for-each>
    </select>
  </xsl:template>

  <xsl:template name="pcowizard.order">
    <input type="submit" name="Remove" value="{$lang.pcowizard.delete}"/>
    <input type="submit" name="MoveUp" value="{$lang.pcowizard.up}"/>
    <input type="submit" name="MoveDown" value="{$lang.pcowizard.down}"/>
    <xsl:call-template name="pcowizard.end"/>
  </xsl:template>
</xsl:stylesheet>
