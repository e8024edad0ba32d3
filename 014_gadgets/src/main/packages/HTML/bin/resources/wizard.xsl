<?xml version="1.0" encoding="UTF-8"?>
<!-- The web page wizard (HTMLGadgetWizard; the gadget's user configuration and the admin's Web
     Content): an address to start from, the recorded pages, the summary of recorded requests,
     the page's sections to keep, a request's parameters. Forms post WIZARD_STATE. -->
<xsl:stylesheet version="1.0" xmlns:xsl="http://www.w3.org/1999/XSL/Transform">

  <xsl:template name="htmlwizard.hidden">
    <xsl:param name="state"/>
    <input type="hidden" name="GI_ID" value="{GI_ID}"/>
    <input type="hidden" name="STATE" value="WIZARD"/>
    <input type="hidden" name="WIZARD_STATE" value="{$state}"/>
  </xsl:template>

  <xsl:template match="WIZARDSTART">
    <form method="post" action="portal">
      <xsl:call-template name="htmlwizard.hidden"><xsl:with-param name="state">STARTRECORD</xsl:with-param></xsl:call-template>
      <label><xsl:value-of select="$lang.htmlwizard.url"/> <input type="text" name="URL" value="http://"/></label>
      <input type="submit" value="{$lang.htmlwizard.go}"/>
      <input type="submit" name="CANCEL" value="{$lang.htmlwizard.cancel}"/>
    </form>
  </xsl:template>

  <!-- a page while recording: its links come back through the wizard -->
  <xsl:template match="WIZARDRECORD[GI_ID]">
    <form method="post" action="portal">
      <xsl:call-template name="htmlwizard.hidden"><xsl:with-param name="state">RECORD</xsl:with-param></xsl:call-template>
      <input type="submit" name="FINISHRECORD" value="{$lang.htmlwizard.finishrecord}"/>
    </form>
    <div><xsl:value-of select="THEDATA" disable-output-escaping="yes"/></div>
  </xsl:template>

  <xsl:template match="WIZARDSUMMARY">
    <form method="post" action="portal">
      <xsl:call-template name="htmlwizard.hidden"><xsl:with-param name="state">SUMMARY</xsl:with-param></xsl:call-template>
      <table>
        <xsl:for-each select="URLENTRY">
          <tr><td><xsl:value-of select="URL"/></td>
            <td><xsl:if test="PARAMS"><input type="submit" name="PARAMS{COUNT}" value="{$lang.htmlwizard.params}"/></xsl:if></td>
            <td><input type="submit" name="DELETE{COUNT}" value="{$lang.htmlwizard.delete}"/></td></tr>
        </xsl:for-each>
      </table>
      <input type="submit" name="FINISH" value="{$lang.htmlwizard.finish}"/>
      <input type="submit" name="SUBDIVIDE" value="{$lang.htmlwizard.subdivide}"/>
      <input type="submit" name="RESTART" value="{$lang.htmlwizard.restart}"/>
      <input type="submit" name="CANCEL" value="{$lang.htmlwizard.cancel}"/>
    </form>
    <div><xsl:value-of select="THEDATA" disable-output-escaping="yes"/></div>
  </xsl:template>

  <!-- the sections at this level: the ticked ones are kept -->
  <xsl:template match="WIZARDSECTIONS">
    <form method="post" action="portal">
      <xsl:call-template name="htmlwizard.hidden"><xsl:with-param name="state">SUMMARY</xsl:with-param></xsl:call-template>
      <input type="hidden" name="SUBDIVIDE" value="x"/>
      <input type="hidden" name="DIVISIONLEVEL" value="{DIVISIONLEVEL}"/>
      <input type="hidden" name="TOTALSECTIONS" value="{TOTALSECTIONS}"/>
      <xsl:for-each select="ENTRY">
        <p><label><input type="checkbox" name="item{COUNT}" value="on"/> <xsl:value-of select="COUNT"/></label></p>
        <div><xsl:value-of select="THEDATA" disable-output-escaping="yes"/></div>
      </xsl:for-each>
      <input type="submit" name="SECTIONFINISH" value="{$lang.htmlwizard.sections}"/>
      <input type="submit" value="{$lang.htmlwizard.subdivide}"/>
    </form>
  </xsl:template>

  <xsl:template match="WIZARDURLPARAMS">
    <form method="post" action="portal">
      <xsl:call-template name="htmlwizard.hidden"><xsl:with-param name="state">SUMMARY</xsl:with-param></xsl:call-template>
      <input type="hidden" name="POSITION" value="{POSITION}"/>
      <p><xsl:value-of select="CURRENTLINK"/></p>
      <xsl:for-each select="PARAM">
        <label><xsl:value-of select="NAME"/> <input type="text" name="item-{NAME}" value="{VALUE}"/></label><br/>
      </xsl:for-each>
      <input type="submit" name="UPDATE" value="{$lang.htmlwizard.update}"/>
    </form>
  </xsl:template>
</xsl:stylesheet>
