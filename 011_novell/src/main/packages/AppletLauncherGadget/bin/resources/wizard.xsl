<?xml version="1.0" encoding="UTF-8"?>
<!-- The applet's parameters while the user edits them (AppletLauncherGadgetWizard): the parameter
     list, the pasted applet tags, a portal user's or another user's attribute as a macro. Each form
     carries the page's WIZARD_STATE and the names the wizard reads back. -->
<xsl:stylesheet version="1.0" xmlns:xsl="http://www.w3.org/1999/XSL/Transform">
  <xsl:template name="AppletWizardHidden">
    <input type="hidden" name="GI_ID" value="{GI_ID}"/>
    <input type="hidden" name="NPAction" value="ShowUserConfig"/>
    <input type="hidden" name="WIZARD_STATE" value="{WIZARD_STATE_VALUE}"/>
  </xsl:template>

  <xsl:template name="AppletWizardOptions">
    <xsl:param name="options"/>
    <xsl:for-each select="$options">
      <option value="{.}"><xsl:if test="@Selected='true'"><xsl:attribute name="selected">selected</xsl:attribute></xsl:if><xsl:value-of select="."/></option>
    </xsl:for-each>
  </xsl:template>

  <xsl:template match="AppletWizard">
    <form method="post" action="portal">
      <xsl:call-template name="AppletWizardHidden"/>
      <p><xsl:value-of select="PageDescription"/></p>
      <xsl:for-each select="ParamSet">
        <p>
          <input type="text" name="{ParamNameName}" value="{ParamNameValue}"/>
          <input type="text" name="{ParamValueName}" value="{ParamValueValue}"/>
          <select name="{MacroSelectionName}"><xsl:call-template name="AppletWizardOptions"><xsl:with-param name="options" select="../MacroSelectionOption"/></xsl:call-template></select>
          <input type="submit" name="{AppendName}" value="{$lang.AppletLauncherGadget.wizard.append}"/>
          <input type="submit" name="{DeleteName}" value="{$lang.AppletLauncherGadget.wizard.delete}"/>
        </p>
      </xsl:for-each>
      <p>
        <input type="text" name="NewSettingName" value="{NewSettingNameValue}"/>
        <input type="text" name="NewSettingValue" value="{NewSettingValueValue}"/>
        <select name="NewSettingMacro"><xsl:call-template name="AppletWizardOptions"><xsl:with-param name="options" select="MacroSelectionOption"/></xsl:call-template></select>
        <input type="submit" name="NewSettingAppend" value="{$lang.AppletLauncherGadget.wizard.append}"/>
        <input type="submit" name="NewSetting" value="{$lang.AppletLauncherGadget.wizard.add}"/>
      </p>
      <label><xsl:value-of select="$lang.AppletLauncherGadget.wizard.script"/> <textarea name="JavascriptArea"><xsl:value-of select="JavascriptText[. != 'null']"/></textarea></label>
      <label><xsl:value-of select="$lang.AppletLauncherGadget.wizard.scriptonly"/> <input type="text" name="JavascriptOnly" value="{JavascriptOnlyValue[. != 'null']}"/></label>
      <input type="submit" name="ParseStart" value="{$lang.AppletLauncherGadget.wizard.paste}"/>
      <input type="submit" name="Submit" value="{$lang.AppletLauncherGadget.wizard.save}"/>
    </form>
  </xsl:template>

  <xsl:template match="AppletWizardParseStart">
    <form method="post" action="portal">
      <xsl:call-template name="AppletWizardHidden"/>
      <label><xsl:value-of select="$lang.AppletLauncherGadget.wizard.tags"/> <textarea name="ParameterArea"></textarea></label>
      <input type="submit" name="Parse" value="{$lang.AppletLauncherGadget.wizard.parse}"/>
      <input type="submit" value="{$lang.AppletLauncherGadget.wizard.back}"/>
    </form>
  </xsl:template>

  <xsl:template match="AppletWizardPortalAttr">
    <form method="post" action="portal">
      <xsl:call-template name="AppletWizardHidden"/>
      <p><xsl:value-of select="PageDescription"/></p>
      <select name="Attributes"><xsl:call-template name="AppletWizardOptions"><xsl:with-param name="options" select="AttrName"/></xsl:call-template></select>
      <input type="submit" name="Submit" value="{$lang.AppletLauncherGadget.wizard.choose}"/>
      <input type="submit" value="{$lang.AppletLauncherGadget.wizard.back}"/>
    </form>
  </xsl:template>

  <xsl:template match="AppletWizardOtherAttr">
    <form method="post" action="portal">
      <xsl:call-template name="AppletWizardHidden"/>
      <p><xsl:value-of select="PageDescription"/></p>
      <p><xsl:value-of select="CurrentContext"/></p>
      <input type="text" name="NewContext" value="{CurrentContext}"/>
      <input type="submit" name="SetContext" value="{$lang.AppletLauncherGadget.wizard.go}"/>
      <input type="submit" name="Up" value="{$lang.AppletLauncherGadget.wizard.up}"/>
      <select name="Containers" size="{ContainerRows}"><xsl:call-template name="AppletWizardOptions"><xsl:with-param name="options" select="ContainerName"/></xsl:call-template></select>
      <input type="submit" name="ChangeContext" value="{$lang.AppletLauncherGadget.wizard.open}"/>
      <select name="Objects" size="{ObjectRows}"><xsl:call-template name="AppletWizardOptions"><xsl:with-param name="options" select="ObjectName"/></xsl:call-template></select>
      <select name="Attributes"><xsl:call-template name="AppletWizardOptions"><xsl:with-param name="options" select="AttrName"/></xsl:call-template></select>
      <input type="submit" name="Submit" value="{$lang.AppletLauncherGadget.wizard.choose}"/>
    </form>
  </xsl:template>
</xsl:stylesheet>
