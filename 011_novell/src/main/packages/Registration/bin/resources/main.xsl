<?xml version="1.0" encoding="UTF-8"?>
<!-- Registration: the link to the form, the form of QueryInformation.xml, the new user, a taken
     name with suggestions, and the forgotten-password steps (e-mail, pass phrase, new password). -->
<xsl:stylesheet version="1.0" xmlns:xsl="http://www.w3.org/1999/XSL/Transform">
  <xsl:template match="com.novell.nps.gadgets.registration.RegistrationGadget">
    <xsl:variable name="id" select="ancestor::Gadget[1]/@id"/>
    <xsl:if test="Error"><p class="error"><xsl:value-of select="Error/@message"/></p></xsl:if>
    <xsl:apply-templates select="*[not(self::Error)]" mode="registration">
      <xsl:with-param name="id" select="$id"/>
    </xsl:apply-templates>
  </xsl:template>

  <xsl:template match="link" mode="registration">
    <xsl:param name="id"/>
    <a href="portal?GI_ID={$id}&amp;NPAction=ShowForm"><xsl:value-of select="$lang.registration.register"/></a>
    <xsl:if test="@show-forgotten-password='true'">
      <a href="portal?GI_ID={$id}&amp;NPAction=ForgotPassword"><xsl:value-of select="$lang.registration.forgot"/></a>
    </xsl:if>
  </xsl:template>

  <xsl:template match="query" mode="registration">
    <xsl:param name="id"/>
    <form method="post" action="portal">
      <input type="hidden" name="GI_ID" value="{$id}"/>
      <input type="hidden" name="NPAction" value="Register"/>
      <xsl:for-each select="input">
        <label><xsl:value-of select="@prompt"/><xsl:if test="@required='yes'">*</xsl:if>
          <input type="{@type}" name="{@name}" value="{@value}"/></label>
        <xsl:if test="@error='Missing_Reqired'"><span class="error"><xsl:value-of select="$lang.registration.missing"/></span></xsl:if>
        <xsl:if test="@error='Failed_Verification'"><span class="error"><xsl:value-of select="$lang.registration.mismatch"/></span></xsl:if>
        <xsl:if test="@verify='yes'">
          <label><xsl:value-of select="$lang.registration.again"/><xsl:text> </xsl:text><input type="{@type}" name="{@name}2"/></label>
        </xsl:if>
      </xsl:for-each>
      <input type="submit" name="register" value="{$lang.registration.register}"/>
      <input type="submit" name="cancel" value="{$lang.registration.cancel}"/>
    </form>
  </xsl:template>

  <xsl:template match="success" mode="registration">
    <p><xsl:value-of select="$lang.registration.success"/></p>
  </xsl:template>

  <xsl:template match="tryNewUsername" mode="registration">
    <xsl:param name="id"/>
    <form method="post" action="portal">
      <input type="hidden" name="GI_ID" value="{$id}"/>
      <input type="hidden" name="NPAction" value="TryNewUsername"/>
      <p><xsl:value-of select="$lang.registration.taken"/></p>
      <xsl:for-each select="username">
        <label><input type="radio" name="username" value="{.}"/><xsl:value-of select="."/></label>
      </xsl:for-each>
      <input type="submit" name="ok" value="{$lang.registration.ok}"/>
      <input type="submit" name="cancel" value="{$lang.registration.cancel}"/>
    </form>
  </xsl:template>

  <xsl:template match="GetEMail" mode="registration">
    <xsl:param name="id"/>
    <form method="post" action="portal">
      <input type="hidden" name="GI_ID" value="{$id}"/>
      <input type="hidden" name="NPAction" value="ForgotPasswordEMail"/>
      <label><xsl:value-of select="$lang.registration.email"/><xsl:text> </xsl:text><input type="text" name="EMailAddress"/></label>
      <label><xsl:value-of select="$lang.registration.username"/><xsl:text> </xsl:text><input type="text" name="Username"/></label>
      <input type="submit" name="ok" value="{$lang.registration.ok}"/>
    </form>
  </xsl:template>

  <xsl:template match="MoreThanOneUserFound" mode="registration">
    <xsl:param name="id"/>
    <form method="post" action="portal">
      <input type="hidden" name="GI_ID" value="{$id}"/>
      <input type="hidden" name="NPAction" value="MoreThanOneUserFoundUniqueData"/>
      <label><xsl:value-of select="$lang.registration.givenname"/><xsl:text> </xsl:text><input type="text" name="GivenName"/></label>
      <label><xsl:value-of select="$lang.registration.postalcode"/><xsl:text> </xsl:text><input type="text" name="PostalCode"/></label>
      <input type="submit" name="ok" value="{$lang.registration.ok}"/>
    </form>
  </xsl:template>

  <xsl:template match="PassPhraseChallenge" mode="registration">
    <xsl:param name="id"/>
    <form method="post" action="portal">
      <input type="hidden" name="GI_ID" value="{$id}"/>
      <input type="hidden" name="NPAction" value="PassPhraseChallenge"/>
      <label><xsl:value-of select="@prompt"/><xsl:text> </xsl:text><input type="password" name="PassPhraseAnswer"/></label>
      <input type="submit" name="ok" value="{$lang.registration.ok}"/>
    </form>
  </xsl:template>

  <xsl:template match="PassPhraseVerified" mode="registration">
    <xsl:param name="id"/>
    <form method="post" action="portal">
      <input type="hidden" name="GI_ID" value="{$id}"/>
      <input type="hidden" name="NPAction" value="SetPassword"/>
      <label><xsl:value-of select="$lang.registration.password"/><xsl:text> </xsl:text><input type="password" name="Password"/></label>
      <label><xsl:value-of select="$lang.registration.again"/><xsl:text> </xsl:text><input type="password" name="VerifyPassword"/></label>
      <input type="submit" name="ok" value="{$lang.registration.ok}"/>
    </form>
  </xsl:template>

  <xsl:template match="PasswordChanged" mode="registration">
    <p><xsl:value-of select="$lang.registration.changed"/></p>
  </xsl:template>

  <xsl:template match="*" mode="registration"/>
</xsl:stylesheet>
