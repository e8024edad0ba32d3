<?xml version="1.0" encoding="UTF-8"?>
<!-- The calendar gadget: the user's calendar server login (GWCalendarConfig, with the gadget's
     message), or the entries of a day (calendar_data: what the server lists, each with its from and
     subject), another day picked by day, month and year. -->
<xsl:stylesheet version="1.0" xmlns:xsl="http://www.w3.org/1999/XSL/Transform">
  <xsl:template match="com.novell.nps.GWCalendar">
    <xsl:apply-templates select="GWCalendarConfig | calendar_data"/>
  </xsl:template>

  <xsl:template match="com.novell.nps.GWCalendar/GWCalendarConfig">
    <xsl:for-each select="Message"><p class="error"><xsl:value-of select="."/></p></xsl:for-each>
    <form method="post" action="portal">
      <input type="hidden" name="GI_ID" value="{ancestor::Gadget[1]/@id}"/>
      <input type="hidden" name="action" value="AdminComplete"/>
      <label><xsl:value-of select="$lang.gwcal.server"/> <input type="text" name="Server" value="{Server}"/></label>
      <label><xsl:value-of select="$lang.gwcal.location"/>
        <select name="gwap.location">
          <xsl:for-each select="LocationList/Location"><option><xsl:value-of select="."/></option></xsl:for-each>
        </select>
      </label>
      <label><xsl:value-of select="$lang.gwcal.user"/> <input type="text" name="User" value="{User}"/></label>
      <label><xsl:value-of select="$lang.gwcal.password"/> <input type="password" name="Password"/></label>
      <input type="submit" name="Submit" value="{$lang.gwcal.save}"/>
      <input type="submit" name="Cancel" value="{$lang.gwcal.cancel}"/>
    </form>
  </xsl:template>

  <xsl:template match="com.novell.nps.GWCalendar/calendar_data">
    <table>
      <xsl:for-each select="*[subject]">
        <tr><td><xsl:value-of select="from"/></td><td><xsl:value-of select="subject"/></td></tr>
      </xsl:for-each>
    </table>
    <form method="post" action="portal">
      <input type="hidden" name="GI_ID" value="{ancestor::Gadget[1]/@id}"/>
      <label><xsl:value-of select="$lang.gwcal.day"/> <input type="text" name="day" size="2"/></label>
      <label><xsl:value-of select="$lang.gwcal.month"/> <input type="text" name="month" size="2"/></label>
      <label><xsl:value-of select="$lang.gwcal.year"/> <input type="text" name="year" size="4"/></label>
      <input type="submit" value="{$lang.gwcal.show}"/>
    </form>
    <a href="portal?GI_ID={ancestor::Gadget[1]/@id}&amp;action=Personalize"><xsl:value-of select="$lang.gwcal.settings"/></a>
  </xsl:template>
</xsl:stylesheet>
