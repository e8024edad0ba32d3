<?xml version="1.0"?>
<!-- Admin pages of the plug-in (TibcoClient.handleAdminRequest): one template per state it writes (the element
     in Action), each sending eventID and the fields it reads (d_name, d_address, d_port, g_name, g_dn, g_id, c_id,
     c_name, c_description, categoriesCreatedCount, Submit) back to the tunnel URL. -->
<xsl:stylesheet version="1.0" xmlns:xsl="http://www.w3.org/1999/XSL/Transform">
  <xsl:output method="html"/>
  <xsl:variable name="url" select="/Event/Parms/TunnelURL"/>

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

  <!-- a form sent by GET to the tunnel URL, with the state to go to -->
  <xsl:template name="form">
    <xsl:param name="event"/>
    <xsl:param name="fields"/>
    <form method="get" action="{substring-before(concat($url, '?'), '?')}">
      <xsl:call-template name="query">
        <xsl:with-param name="q" select="substring-after($url, '?')"/>
      </xsl:call-template>
      <input type="hidden" name="eventID" value="{$event}"/>
      <xsl:copy-of select="$fields"/>
    </form>
  </xsl:template>

  <xsl:template match="/Event">
    <xsl:if test="Parms/ShowTabs = 'true'">
      <p>
        <a href="{$url}&amp;eventID=npiDeploymentsUI">Deployments</a> |
        <a href="{$url}&amp;eventID=npiCategoriesUI">Categories</a> |
        <a href="{$url}&amp;eventID=npiWebServicesUI">Web services</a> |
        <a href="{$url}&amp;eventID=npiMonitorUI">Monitor</a> |
        <a href="{$url}&amp;eventID=npiSettingsUI">Settings</a>
      </p>
    </xsl:if>
    <xsl:apply-templates select="Action/*"/>
  </xsl:template>

  <xsl:template match="npiDeploymentsUI">
    <h3>Deployments</h3>
    <ul>
      <xsl:for-each select="/Event/Parms/Deployments/Deployment">
        <li><xsl:value-of select="Name"/>:
          <a href="{$url}&amp;eventID=editNPIDeploymentUI&amp;d_name={Name}">Edit</a>
          <a href="{$url}&amp;eventID=removeDeployment&amp;d_name={Name}">Remove</a>
          <a href="{$url}&amp;eventID=updateServicesUI&amp;d_name={Name}">Update services</a></li>
      </xsl:for-each>
    </ul>
    <xsl:call-template name="form">
      <xsl:with-param name="event">npiDeploymentsUI</xsl:with-param>
      <xsl:with-param name="fields"><input type="submit" name="Submit" value="Add..."/></xsl:with-param>
    </xsl:call-template>
  </xsl:template>

  <xsl:template match="addNPICategoryUI">
    <h3>Add a category</h3>
    <xsl:call-template name="form">
      <xsl:with-param name="event">addNPICategoryUI</xsl:with-param>
      <xsl:with-param name="fields"><input type="submit" name="Submit" value="Next"/></xsl:with-param>
    </xsl:call-template>
  </xsl:template>

  <xsl:template match="selectNPIDeploymentUI">
    <h3>Select a deployment</h3>
    <ul>
      <xsl:for-each select="/Event/Parms/Deployments/Deployment">
        <li><a href="{$url}&amp;eventID=addNPICategoryUI&amp;d_name={Name}"><xsl:value-of select="Name"/></a></li>
      </xsl:for-each>
    </ul>
  </xsl:template>

  <xsl:template match="addNPIDeploymentUI | deploymentSettingsUI">
    <h3>Deployment</h3>
    <xsl:call-template name="form">
      <xsl:with-param name="event">
        <xsl:choose>
          <xsl:when test="self::addNPIDeploymentUI">addNPIDeploymentUIFinish</xsl:when>
          <xsl:otherwise>editNPIDeploymentUIFinish</xsl:otherwise>
        </xsl:choose>
      </xsl:with-param>
      <xsl:with-param name="fields">
        <p>Name: <input type="text" name="d_name" value="{/Event/Parms/DeploymentID}"/></p>
        <p>Address: <input type="text" name="d_address" value="{/Event/Parms/Address}"/></p>
        <p>Port: <input type="text" name="d_port" value="{/Event/Parms/Port}"/></p>
        <input type="submit" name="Submit" value="OK"/>
      </xsl:with-param>
    </xsl:call-template>
  </xsl:template>

  <xsl:template match="npiCategoriesUI">
    <h3>Categories</h3>
    <ul>
      <xsl:for-each select="/Event/Parms/Categories/Category">
        <li><xsl:value-of select="Name"/>:
          <a href="{$url}&amp;eventID=editNPICategoryUI&amp;c_id={ID}">Edit</a>
          <a href="{$url}&amp;eventID=removeCategory&amp;c_id={ID}">Remove</a></li>
      </xsl:for-each>
    </ul>
    <xsl:call-template name="form">
      <xsl:with-param name="event">npiCategoriesUI</xsl:with-param>
      <xsl:with-param name="fields"><input type="submit" name="Submit" value="Add..."/></xsl:with-param>
    </xsl:call-template>
  </xsl:template>

  <xsl:template match="selectGadgetUI">
    <h3>Select a service of <xsl:value-of select="/Event/Parms/DeploymentID"/></h3>
    <ul>
      <xsl:for-each select="/Event/Parms/Services/Service">
        <li><a href="{$url}&amp;eventID=addNPICategoryUI&amp;d_name={/Event/Parms/DeploymentID}&amp;g_name={DisplayName}&amp;g_dn={ID}"><xsl:value-of select="DisplayName"/></a></li>
      </xsl:for-each>
    </ul>
  </xsl:template>

  <xsl:template match="categorySettingsUI">
    <h3>Category</h3>
    <xsl:call-template name="form">
      <xsl:with-param name="event">finishCategoryCommit</xsl:with-param>
      <xsl:with-param name="fields">
        <input type="hidden" name="c_id" value="{/Event/Parms/CategoryID}"/>
        <input type="hidden" name="d_name" value="{/Event/Parms/DeploymentID}"/>
        <input type="hidden" name="g_id" value="{/Event/Parms/GadgetID}"/>
        <input type="hidden" name="g_dn" value="{/Event/Parms/GadgetDN}"/>
        <p>Name: <input type="text" name="c_name" value="{/Event/Parms/CategoryName}"/></p>
        <p>Description: <input type="text" name="c_description" value="{/Event/Parms/CategoryDesc}"/></p>
        <input type="submit" name="Submit" value="OK"/>
      </xsl:with-param>
    </xsl:call-template>
    <p><a href="{$url}&amp;eventID=doConfigureGadget&amp;d_name={/Event/Parms/DeploymentID}&amp;g_id={/Event/Parms/GadgetID}">Configure the service</a></p>
  </xsl:template>

  <xsl:template match="updateServicesUI">
    <h3>Update the services of <xsl:value-of select="/Event/Parms/DeploymentID"/></h3>
    <p>Categories created: <xsl:value-of select="/Event/Parms/CategoriesCreated"/></p>
    <xsl:call-template name="form">
      <xsl:with-param name="event">updateServicesUI</xsl:with-param>
      <xsl:with-param name="fields">
        <input type="hidden" name="d_name" value="{/Event/Parms/DeploymentID}"/>
        <input type="hidden" name="categoriesCreatedCount" value="{/Event/Parms/CategoriesCreated}"/>
        <input type="submit" name="Submit" value="Continue"/>
      </xsl:with-param>
    </xsl:call-template>
  </xsl:template>

  <xsl:template match="updateServicesFinishedUI">
    <h3>Services of <xsl:value-of select="/Event/Parms/DeploymentID"/> updated</h3>
    <p>Categories created: <xsl:value-of select="/Event/Parms/CategoriesCreated"/></p>
  </xsl:template>

  <xsl:template match="npiWebServicesUI | npiMonitorUI | npiSettingsUI">
    <h3><xsl:value-of select="local-name()"/></h3>
  </xsl:template>
</xsl:stylesheet>
