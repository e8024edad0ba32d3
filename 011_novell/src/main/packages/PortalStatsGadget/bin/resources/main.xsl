<?xml version="1.0" encoding="UTF-8"?>
<!-- The statistics gadget: per portal server and in total the logged-in users, uptime and access
     times its getData writes (SmallStats), and the users of a server (DetailStats, links with
     the ip and stat parameters it reads). -->
<xsl:stylesheet version="1.0" xmlns:xsl="http://www.w3.org/1999/XSL/Transform">
  <xsl:template match="com.novell.nps.gadgets.statistics.PortalStatsGadget">
    <xsl:apply-templates select="SmallStats | DetailStats"/>
  </xsl:template>

  <xsl:template match="com.novell.nps.gadgets.statistics.PortalStatsGadget/SmallStats">
    <table>
      <tr>
        <th><xsl:value-of select="$lang.portalstats.server"/></th>
        <th><xsl:value-of select="$lang.portalstats.users"/></th>
        <th><xsl:value-of select="$lang.portalstats.uptime"/></th>
        <th><xsl:value-of select="$lang.portalstats.accessTime"/></th>
        <th><xsl:value-of select="$lang.portalstats.accessCount"/></th>
      </tr>
      <xsl:for-each select="Server | Total">
        <tr>
          <td><xsl:value-of select="@host"/><xsl:if test="self::Total"><xsl:value-of select="$lang.portalstats.total"/></xsl:if></td>
          <td class="LoggedInUsers">
            <xsl:choose>
              <xsl:when test="@ip"><a href="portal?GI_ID={ancestor::Gadget[1]/@id}&amp;FULLPAGE=y&amp;ip={@ip}&amp;stat=LoggedInUsers"><xsl:value-of select="LoggedInUsers"/></a></xsl:when>
              <xsl:otherwise><xsl:value-of select="LoggedInUsers"/></xsl:otherwise>
            </xsl:choose>
          </td>
          <td><xsl:value-of select="PortalUptime"/></td>
          <td><xsl:value-of select="AverageAccessTime"/></td>
          <td><xsl:value-of select="AccessCount"/></td>
          <td><xsl:value-of select="Error"/></td>
        </tr>
      </xsl:for-each>
    </table>
  </xsl:template>

  <xsl:template match="com.novell.nps.gadgets.statistics.PortalStatsGadget/DetailStats">
    <table>
      <xsl:for-each select=".//User">
        <tr><td><xsl:value-of select="Name"/></td><td><xsl:value-of select="LoginTime"/></td><td><xsl:value-of select="LastAccessTime"/></td></tr>
      </xsl:for-each>
    </table>
    <a href="portal"><xsl:value-of select="$lang.portalstats.back"/></a>
  </xsl:template>
</xsl:stylesheet>
