<?xml version="1.0" encoding="UTF-8"?>
<!-- The portal's system stylesheet: the top gadget becomes the page, each gadget in it a box,
     the login gadget a form that posts back to its own instance, and a gadget's settings a form. -->
<xsl:stylesheet version="1.0" xmlns:xsl="http://www.w3.org/1999/XSL/Transform">
  <xsl:output method="html" encoding="UTF-8"/>

  <xsl:template match="Gadget[@top='y']">
    <html>
      <head>
        <title><xsl:value-of select="$lang.portal.title"/></title>
        <xsl:for-each select="/PortalData/Resources/Resource[@type='css']">
          <link rel="stylesheet" type="text/css" href="{@href}"/>
        </xsl:for-each>
      </head>
      <body>
        <xsl:apply-templates select="*/Gadget | self::*[@container='n']/*"/>
      </body>
    </html>
  </xsl:template>

  <xsl:template match="Gadget">
    <div class="gadget" id="{@id}">
      <xsl:if test="@hasframe='y'">
        <h2><xsl:value-of select="@title"/></h2>
      </xsl:if>
      <xsl:if test="@NPConfig='y'">
        <a href="portal?GI_ID={@id}&amp;NPAction=Configurable"><xsl:value-of select="$lang.edit"/></a>
      </xsl:if>
      <xsl:apply-templates select="*"/>
    </div>
  </xsl:template>

  <xsl:template match="Gadget[@container='y' and not(@top='y')]">
    <div class="container" id="{@id}">
      <xsl:apply-templates select="*"/>
    </div>
  </xsl:template>

  <!-- a container's data that no gadget stylesheet draws: the gadgets it holds -->
  <xsl:template match="*[Gadget]" priority="-0.25">
    <xsl:apply-templates select="Gadget"/>
  </xsl:template>

  <xsl:template match="com.novell.nps.authentication.Authenticator[State='StateLoggedIn']">
    <form method="post" action="portal">
      <input type="hidden" name="GI_ID" value="{../@id}"/>
      <xsl:value-of select="USERINFO/CN"/>
      <input type="submit" name="logoutButton" value="{$lang.logout}"/>
    </form>
  </xsl:template>

  <xsl:template match="com.novell.nps.authentication.Authenticator">
    <form method="post" action="portal">
      <input type="hidden" name="GI_ID" value="{../@id}"/>
      <xsl:if test="ERROR">
        <p class="error"><xsl:value-of select="ERROR"/></p>
      </xsl:if>
      <xsl:if test="ErrorEx">
        <p class="error"><xsl:value-of select="ErrorEx"/></p>
      </xsl:if>
      <label><xsl:value-of select="$lang.username"/> <input type="text" name="username"/></label>
      <label><xsl:value-of select="$lang.password"/> <input type="password" name="password"/></label>
      <input type="submit" name="loginButton" value="{$lang.login}"/>
    </form>
  </xsl:template>

  <!-- a gadget's settings as the user edits them -->
  <xsl:template match="ShowUserConfig">
    <form method="post" action="portal">
      <input type="hidden" name="GI_ID" value="{../@id}"/>
      <input type="hidden" name="NPAction" value="ShowUserConfig"/>
      <input type="hidden" name="ConfigDataForm" value="y"/>
      <xsl:for-each select="ConfigData/Property">
        <xsl:choose>
          <!-- a setting that the gadget's own wizard edits -->
          <xsl:when test="@Wizard='true'">
            <xsl:value-of select="DisplayName"/> <xsl:value-of select="Value"/>
            <input type="submit" name="wizard:{Name}" value="{$lang.edit}"/>
          </xsl:when>
          <xsl:otherwise>
            <label><xsl:value-of select="DisplayName"/> <input type="text" name="{Name}" value="{Value}"/></label>
          </xsl:otherwise>
        </xsl:choose>
      </xsl:for-each>
      <input type="submit" name="ConfigurableSubmit" value="{$lang.save}"/>
      <input type="submit" name="ConfigurableCancel" value="{$lang.cancel}"/>
    </form>
  </xsl:template>

  <!-- The system container gadgets (BrandingAreaGadget, InheritableAreaGadget, ObjectSchemeGadget)
       name no stylesheet of their own: the system stylesheet draws them. The branding area is the
       page: its title, then its gadgets. -->
  <xsl:template match="Gadget[@top='y'][com.novell.nps.BrandingArea]" priority="1">
    <html>
      <head>
        <title><xsl:value-of select="@title"/></title>
        <xsl:for-each select="/PortalData/Resources/Resource[@type='css']">
          <link rel="stylesheet" type="text/css" href="{@href}"/>
        </xsl:for-each>
      </head>
      <body>
        <h1><xsl:value-of select="@title"/></h1>
        <xsl:apply-templates select="com.novell.nps.BrandingArea"/>
      </body>
    </html>
  </xsl:template>

  <!-- a container's gadgets by position: the header, the columns of its scheme, the footer -->
  <xsl:template match="com.novell.nps.BrandingArea | com.novell.nps.MainPage | Gadget/com.novell.nps.gadgetManager.ObjectSchemeGadget">
    <xsl:apply-templates select="Gadget[@position='Header']"><xsl:sort select="@priority" data-type="number"/></xsl:apply-templates>
    <table>
      <tr>
        <xsl:for-each select="Gadget[starts-with(@position, 'Column')][not(@position = preceding-sibling::Gadget/@position)]">
          <xsl:sort select="@position"/>
          <xsl:variable name="column" select="@position"/>
          <td><xsl:apply-templates select="../Gadget[@position = $column]"><xsl:sort select="@priority" data-type="number"/></xsl:apply-templates></td>
        </xsl:for-each>
      </tr>
    </table>
    <xsl:apply-templates select="Gadget[@position='Footer']"><xsl:sort select="@priority" data-type="number"/></xsl:apply-templates>
  </xsl:template>

  <!-- a paged inheritable area: the user's pages (the page hierarchy), each but the open one a
       link that opens it, then the open page -->
  <xsl:template match="com.novell.nps.MainPage[../@scheme='Paged']">
    <ul>
      <xsl:apply-templates select="/PortalData/PageHierarchy/Page" mode="main.pages">
        <xsl:sort select="@priority" data-type="number"/>
        <xsl:with-param name="area" select="../@id"/>
        <xsl:with-param name="open" select="Gadget[@state='max']/@id"/>
      </xsl:apply-templates>
    </ul>
    <xsl:apply-templates select="Gadget[@state='max']"/>
  </xsl:template>

  <xsl:template match="Page" mode="main.pages">
    <xsl:param name="area"/>
    <xsl:param name="open"/>
    <li>
      <xsl:choose>
        <xsl:when test="@id and not(@id = $open)"><a href="portal?GI_ID={$area}&amp;maxWnd={@id}"><xsl:value-of select="@name"/></a></xsl:when>
        <xsl:otherwise><xsl:value-of select="@name | @actualname[not(../@name)]"/></xsl:otherwise>
      </xsl:choose>
      <xsl:if test="Page">
        <ul>
          <xsl:apply-templates select="Page" mode="main.pages">
            <xsl:sort select="@priority" data-type="number"/>
            <xsl:with-param name="area" select="$area"/>
            <xsl:with-param name="open" select="$open"/>
          </xsl:apply-templates>
        </ul>
      </xsl:if>
    </li>
  </xsl:template>

  <!-- data a gadget writes that no template shows -->
  <xsl:template match="*"/>
</xsl:stylesheet>
