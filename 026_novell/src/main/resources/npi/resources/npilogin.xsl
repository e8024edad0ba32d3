<?xml version="1.0"?>
<!-- Login panel of the plug-in (TibcoClient.displayLoginForDeployment): the portal user's name and password for
     the deployment, sent back to the tunnel URL with the button getCurrentContext reads (npiypbloginbutton=Login)
     and the eventID the admin pages read to restore what they asked before the login (npiypblogin). -->
<xsl:stylesheet version="1.0" xmlns:xsl="http://www.w3.org/1999/XSL/Transform">
  <xsl:output method="html"/>

  <!-- the query of the tunnel URL as hidden fields, since a form sent by GET replaces it -->
  <xsl:template name="query">
    <xsl:param name="q"/>
    <xsl:variable name="pair" select="substring-before(concat($q, '&amp;'), '&amp;')"/>
    <xsl:if test="$pair != ''">
      <input type="hidden" name="{substring-before($pair, '=')}" value="{substring-after($pair, '=')}"/>
      <xsl:call-template name="query">
        <xsl:with-param name="q" select="substring-after($q, '&amp;')"/>
      </xsl:call-template>
    </xsl:if>
  </xsl:template>

  <xsl:template match="/Event">
    <form method="get" action="{substring-before(concat(Parms/TunnelURL, '?'), '?')}">
      <xsl:call-template name="query">
        <xsl:with-param name="q" select="substring-after(Parms/TunnelURL, '?')"/>
      </xsl:call-template>
      <input type="hidden" name="eventID" value="npiypblogin"/>
      <input type="hidden" name="NPIcyUsername" value="{Parms/Username}"/>
      <input type="hidden" name="NPIDeployment" value="{Parms/DeploymentName}"/>
      <p>Log in to <xsl:value-of select="Parms/DeploymentName"/></p>
      <p>User name: <input type="text" name="username"/></p>
      <p>Password: <input type="password" name="password"/></p>
      <input type="submit" name="npiypbloginbutton" value="Login"/>
    </form>
  </xsl:template>
</xsl:stylesheet>
