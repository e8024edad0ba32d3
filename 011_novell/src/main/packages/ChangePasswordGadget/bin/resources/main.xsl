<?xml version="1.0" encoding="UTF-8"?>
<!-- The change-password gadget: a button that opens the prompt, the prompt form with its error,
     and the success note. -->
<xsl:stylesheet version="1.0" xmlns:xsl="http://www.w3.org/1999/XSL/Transform">
  <xsl:template match="com.novell.nps.gadgets.changePassword">
    <form method="post" action="portal">
      <input type="hidden" name="GI_ID" value="{ancestor::Gadget[1]/@id}"/>
      <xsl:if test="Error"><p class="error"><xsl:value-of select="Error"/></p></xsl:if>
      <xsl:if test="NormalMode">
        <input type="submit" name="promptUser" value="{$lang.ChangePasswordGadget.change}"/>
      </xsl:if>
      <xsl:if test="PromptMode">
        <label><xsl:value-of select="$lang.ChangePasswordGadget.old"/> <input type="password" name="oldPassword"/></label>
        <label><xsl:value-of select="$lang.ChangePasswordGadget.new1"/> <input type="password" name="newPassword1"/></label>
        <label><xsl:value-of select="$lang.ChangePasswordGadget.new2"/> <input type="password" name="newPassword2"/></label>
        <input type="submit" name="change" value="{$lang.ChangePasswordGadget.change}"/>
        <input type="submit" name="cancel" value="{$lang.ChangePasswordGadget.cancel}"/>
      </xsl:if>
      <xsl:if test="SuccessMode">
        <p><xsl:value-of select="$lang.ChangePasswordGadget.success"/></p>
        <input type="submit" name="done" value="{$lang.ChangePasswordGadget.done}"/>
      </xsl:if>
    </form>
  </xsl:template>
</xsl:stylesheet>
