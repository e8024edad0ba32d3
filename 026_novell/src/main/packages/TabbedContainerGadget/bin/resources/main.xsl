<?xml version="1.0" encoding="UTF-8"?>
<!-- The on-demand container: a tab for each page it holds (the pages whose User Filter String is
     OnDemand), each but the open one a link that opens it, then the open page. -->
<xsl:stylesheet version="1.0" xmlns:xsl="http://www.w3.org/1999/XSL/Transform">
  <xsl:template match="com.novell.ondemand.gadgets.TabbedContainerGadget.MainPage">
    <ul>
      <xsl:for-each select="Gadget">
        <li>
          <xsl:choose>
            <xsl:when test="@state='max'"><xsl:value-of select="@title"/></xsl:when>
            <xsl:otherwise><a href="portal?GI_ID={../../@id}&amp;maxWnd={@id}"><xsl:value-of select="@title"/></a></xsl:otherwise>
          </xsl:choose>
        </li>
      </xsl:for-each>
    </ul>
    <xsl:apply-templates select="Gadget[@state='max']"/>
  </xsl:template>
</xsl:stylesheet>
