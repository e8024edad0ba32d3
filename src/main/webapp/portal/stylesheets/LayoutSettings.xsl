<?xml version="1.0" encoding="UTF-8"?>
<!-- The layout of gadgets when a gadget draws the whole page without the system stylesheet
     (System.DontUseSystemStylesheets, as the AdminGadget in admin mode): each gadget in it a box,
     a container's gadgets in turn, and data that no template draws dropped. -->
<xsl:stylesheet version="1.0" xmlns:xsl="http://www.w3.org/1999/XSL/Transform">
  <xsl:template match="Gadget[not(@top='y')]">
    <div class="gadget" id="{@id}">
      <xsl:if test="@hasframe='y'">
        <h2><xsl:value-of select="@title"/></h2>
      </xsl:if>
      <xsl:apply-templates select="*"/>
    </div>
  </xsl:template>

  <xsl:template match="*[Gadget]" priority="-0.25">
    <xsl:apply-templates select="Gadget"/>
  </xsl:template>

  <xsl:template match="*"/>
</xsl:stylesheet>
