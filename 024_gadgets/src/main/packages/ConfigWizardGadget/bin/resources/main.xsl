<?xml version="1.0" encoding="UTF-8"?>
<!-- The on-demand configuration wizard: the super user the on-demand gadgets work as, checked against the directory and kept in the portal's secret store. -->
<xsl:stylesheet version="1.0" xmlns:xsl="http://www.w3.org/1999/XSL/Transform">
  <xsl:template match="com.novell.ondemand.gadgets.ConfigWizardGadget"><xsl:apply-templates select="ondemand"/></xsl:template>
  <!-- a warning or an error: its message and details -->
  <xsl:template match="ondemand[@gadgetName='ConfigWizardGadget'][error]" priority="1">
    <p class="error"><xsl:value-of select="error/message"/></p>
    <xsl:for-each select="error/detail"><p><xsl:value-of select="."/></p></xsl:for-each>
    <a href="portal?GI_ID={ancestor::Gadget[1]/@id}&amp;NPAction=Default"><xsl:value-of select="$lang.ConfigWizardGadget.back"/></a>
  </xsl:template>
  <xsl:template name="ConfigWizardGadget.form">
    <form method="post" action="portal">
      <input type="hidden" name="GI_ID" value="{ancestor::Gadget[1]/@id}"/><input type="hidden" name="NPAction" value="SubmitCredentials"/><input type="hidden" name="NPState" value="SubmitCredentials"/>
      <label><xsl:value-of select="$lang.ConfigWizardGadget.user"/> <input type="text" name="userID"/></label>
      <label><xsl:value-of select="$lang.ConfigWizardGadget.password"/> <input type="password" name="password"/></label>
      <input type="submit" value="{$lang.ConfigWizardGadget.submit}"/>
    </form>
  </xsl:template>
  <xsl:template match="ondemand[@gadgetName='ConfigWizardGadget'][@state='']"><xsl:call-template name="ConfigWizardGadget.form"/></xsl:template>
  <xsl:template match="ondemand[@gadgetName='ConfigWizardGadget'][@state='Update']"><xsl:call-template name="ConfigWizardGadget.form"/></xsl:template>
  <xsl:template match="ondemand[@gadgetName='ConfigWizardGadget'][@state='SubmitCredentials']">
    <p><xsl:value-of select="$lang.ConfigWizardGadget.stored"/></p>
    <xsl:call-template name="ConfigWizardGadget.form"/>
  </xsl:template>
</xsl:stylesheet>
