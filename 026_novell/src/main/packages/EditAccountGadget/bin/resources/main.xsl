<?xml version="1.0" encoding="UTF-8"?>
<!-- The user's own account: the form with the names, mail, address and phones, and the password change. -->
<xsl:stylesheet version="1.0" xmlns:xsl="http://www.w3.org/1999/XSL/Transform">
  <xsl:template match="com.novell.ondemand.gadgets.EditAccountGadget"><xsl:apply-templates select="ondemand"/></xsl:template>
  <!-- a warning or an error: its message and details -->
  <xsl:template match="ondemand[@gadgetName='EditAccountGadget'][error]" priority="1">
    <p class="error"><xsl:value-of select="error/message"/></p>
    <xsl:for-each select="error/detail"><p><xsl:value-of select="."/></p></xsl:for-each>
    <a href="portal?GI_ID={ancestor::Gadget[1]/@id}&amp;NPAction=Default"><xsl:value-of select="$lang.EditAccountGadget.back"/></a>
  </xsl:template>
  <xsl:template name="EditAccountGadget.form">
    <form method="post" action="portal">
      <input type="hidden" name="GI_ID" value="{ancestor::Gadget[1]/@id}"/><input type="hidden" name="NPAction" value="EditSubmit"/><input type="hidden" name="NPState" value="EditSubmit"/>
      <xsl:for-each select="userAccount[1] | self::*[not(userAccount)]">
      <label><xsl:value-of select="$lang.EditAccountGadget.firstName"/> <input type="text" name="firstName" value="{attribute[@name='firstName']/@value}"/></label>
      <label><xsl:value-of select="$lang.EditAccountGadget.lastName"/> <input type="text" name="lastName" value="{attribute[@name='lastName']/@value}"/></label>
      <label><xsl:value-of select="$lang.EditAccountGadget.email"/> <input type="text" name="email" value="{attribute[@name='email']/@value}"/></label>
      <label><xsl:value-of select="$lang.EditAccountGadget.sendEmail"/> <input type="text" name="sendEmail" value="{attribute[@name='sendEmail']/@value}"/></label>
      <label><xsl:value-of select="$lang.EditAccountGadget.street"/> <input type="text" name="street" value="{attribute[@name='street']/@value}"/></label>
      <label><xsl:value-of select="$lang.EditAccountGadget.postOfficeBox"/> <input type="text" name="postOfficeBox" value="{attribute[@name='postOfficeBox']/@value}"/></label>
      <label><xsl:value-of select="$lang.EditAccountGadget.city"/> <input type="text" name="city" value="{attribute[@name='city']/@value}"/></label>
      <label><xsl:value-of select="$lang.EditAccountGadget.stateOrProvinceName"/> <input type="text" name="stateOrProvinceName" value="{attribute[@name='stateOrProvinceName']/@value}"/></label>
      <label><xsl:value-of select="$lang.EditAccountGadget.postalCode"/> <input type="text" name="postalCode" value="{attribute[@name='postalCode']/@value}"/></label>
      <label><xsl:value-of select="$lang.EditAccountGadget.workPhone"/> <input type="text" name="workPhone" value="{attribute[@name='workPhone']/@value}"/></label>
      <label><xsl:value-of select="$lang.EditAccountGadget.homePhone"/> <input type="text" name="homePhone" value="{attribute[@name='homePhone']/@value}"/></label>
      <label><xsl:value-of select="$lang.EditAccountGadget.celPhone"/> <input type="text" name="celPhone" value="{attribute[@name='celPhone']/@value}"/></label>
      <label><xsl:value-of select="$lang.EditAccountGadget.faxPhone"/> <input type="text" name="faxPhone" value="{attribute[@name='faxPhone']/@value}"/></label>
      <label><xsl:value-of select="$lang.EditAccountGadget.oldpassword"/> <input type="password" name="oldpassword"/></label><label><xsl:value-of select="$lang.EditAccountGadget.password"/> <input type="password" name="password"/></label><label><xsl:value-of select="$lang.EditAccountGadget.password2"/> <input type="password" name="password2"/></label>
      </xsl:for-each>
      <input type="submit" value="{$lang.EditAccountGadget.save}"/>
    </form>
  </xsl:template>
  <xsl:template match="ondemand[@gadgetName='EditAccountGadget'][@state='']">
    <a href="portal?GI_ID={ancestor::Gadget[1]/@id}&amp;NPAction=Edit&amp;NPState=Edit"><xsl:value-of select="$lang.EditAccountGadget.edit"/></a>
  </xsl:template>
  <xsl:template match="ondemand[@gadgetName='EditAccountGadget'][@state='Edit']"><xsl:call-template name="EditAccountGadget.form"/></xsl:template>
  <xsl:template match="ondemand[@gadgetName='EditAccountGadget'][@state='EditSubmitFailure']">
    <p class="error"><xsl:value-of select="parameter[@name='message']/@value"/></p>
    <xsl:call-template name="EditAccountGadget.form"/>
  </xsl:template>
  <xsl:template match="ondemand[@gadgetName='EditAccountGadget'][@state='EditSubmit']">
    <p><xsl:value-of select="$lang.EditAccountGadget.saved"/></p>
    <a href="portal?GI_ID={ancestor::Gadget[1]/@id}&amp;NPAction=Edit&amp;NPState=Edit"><xsl:value-of select="$lang.EditAccountGadget.edit"/></a>
  </xsl:template>
</xsl:stylesheet>
