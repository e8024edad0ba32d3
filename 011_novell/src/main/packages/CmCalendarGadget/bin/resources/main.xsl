<?xml version="1.0" encoding="UTF-8"?>
<!-- The community calendar: the month with its days (a day's link selects it), the events of the
     month or of the day (each opens, owners delete them), the new-event form (NPState=CreateEvent,
     posted with NPAction=newEvent) and its result, one event (NPState=ViewEvent), and the notice
     when the page is no community's. -->
<xsl:stylesheet version="1.0" xmlns:xsl="http://www.w3.org/1999/XSL/Transform">

  <xsl:template match="com.novell.nps.XMLCalendar">
    <xsl:apply-templates select="*" mode="cmcalendar"/>
  </xsl:template>

  <xsl:template match="ErrorNotCommunity" mode="cmcalendar">
    <p class="error"><xsl:value-of select="$lang.cmcalendar.notCommunity"/></p>
  </xsl:template>

  <xsl:template match="calendar_data" mode="cmcalendar">
    <xsl:variable name="gi" select="ancestor::Gadget[1]/@id"/>
    <p>
      <a href="portal?GI_ID={$gi}&amp;month={prev_month_number}&amp;year={prev_year}">&lt;</a>
      <xsl:text> </xsl:text><xsl:value-of select="month"/><xsl:text> </xsl:text><xsl:value-of select="year"/><xsl:text> </xsl:text>
      <a href="portal?GI_ID={$gi}&amp;month={next_month_number}&amp;year={next_year}">&gt;</a>
    </p>
    <table>
      <xsl:for-each select="*[starts-with(local-name(), 'week')]">
        <tr>
          <xsl:call-template name="cmcalendar.days"><xsl:with-param name="gi" select="$gi"/></xsl:call-template>
        </tr>
      </xsl:for-each>
    </table>
    <p><xsl:value-of select="$lang.cmcalendar.selected"/><xsl:text> </xsl:text><xsl:value-of select="day"/><xsl:text> </xsl:text><xsl:value-of select="month"/> (<xsl:value-of select="Time_Zone"/>)</p>
    <form method="post" action="portal">
      <input type="hidden" name="GI_ID" value="{$gi}"/>
      <input type="hidden" name="NPAction" value="deleteEvents"/>
      <xsl:if test="not(event)"><p><xsl:value-of select="$lang.cmcalendar.none"/></p></xsl:if>
      <ul>
        <xsl:for-each select="event">
          <xsl:variable name="id" select="concat(Calendar.queryYear, '/m', Calendar.queryMonth, '/d', Calendar.queryDay, '/', File)"/>
          <li>
            <xsl:if test="../AllowChanges"><input type="checkbox" name="EventID" value="{$id}"/></xsl:if>
            <xsl:value-of select="Calendar.queryDay"/>: <a href="portal?GI_ID={$gi}&amp;NPState=ViewEvent&amp;EventID={$id}"><xsl:value-of select="Item.subject"/></a>
            - <xsl:value-of select="Item.From"/>
          </li>
        </xsl:for-each>
      </ul>
      <xsl:if test="AllowChanges and event"><input type="submit" name="Delete" value="{$lang.cmcalendar.delete}"/></xsl:if>
    </form>
    <p>
      <a href="portal?GI_ID={$gi}&amp;NPState=CreateEvent"><xsl:value-of select="$lang.cmcalendar.new"/></a> |
      <a href="portal?GI_ID={$gi}&amp;NPAction=toggleEventMode">
        <xsl:choose>
          <xsl:when test="ShowMonthMode = 'true'"><xsl:value-of select="$lang.cmcalendar.showDay"/></xsl:when>
          <xsl:otherwise><xsl:value-of select="$lang.cmcalendar.showMonth"/></xsl:otherwise>
        </xsl:choose>
      </a>
    </p>
  </xsl:template>

  <xsl:template match="createEvent" mode="cmcalendar">
    <form method="post" action="portal">
      <input type="hidden" name="GI_ID" value="{ancestor::Gadget[1]/@id}"/>
      <input type="hidden" name="NPAction" value="newEvent"/>
      <input type="hidden" name="NPState" value="CreateEventResults"/>
      <input type="hidden" name="MessageType" value="event"/>
      <p><xsl:value-of select="$lang.cmcalendar.subject"/> <input type="text" name="Item.subject"/></p>
      <p><xsl:value-of select="$lang.cmcalendar.date"/>
        <input type="text" name="Calendar.queryDay" value="{day}" size="2"/>
        <select name="Calendar.queryMonth">
          <xsl:call-template name="cmcalendar.months"><xsl:with-param name="selected" select="month_number"/></xsl:call-template>
        </select>
        <input type="text" name="Calendar.queryYear" value="{year}" size="4"/></p>
      <p><label><input type="checkbox" name="includeTime" value="on"/><xsl:value-of select="$lang.cmcalendar.time"/></label>
        <input type="text" name="Item.time" size="5"/></p>
      <p><xsl:value-of select="$lang.cmcalendar.place"/> <input type="text" name="Item.place"/></p>
      <p><textarea name="Item.message" rows="4" cols="40"></textarea></p>
      <input type="submit" name="Compose.Send" value="{$lang.cmcalendar.save}"/>
      <input type="submit" name="Compose.Cancel" value="{$lang.cmcalendar.cancel}"/>
    </form>
  </xsl:template>

  <!-- the seven days of a week row, day1 (Sunday) to day7 -->
  <xsl:template name="cmcalendar.days">
    <xsl:param name="gi"/>
    <xsl:param name="i" select="1"/>
    <xsl:if test="$i &lt;= 7">
      <xsl:variable name="day" select="*[local-name() = concat('day', $i)]"/>
      <td><xsl:if test="$day"><a href="portal?GI_ID={$gi}&amp;day={$day}"><xsl:value-of select="$day"/></a><xsl:if test="$day/@Exist">*</xsl:if></xsl:if></td>
      <xsl:call-template name="cmcalendar.days">
        <xsl:with-param name="gi" select="$gi"/>
        <xsl:with-param name="i" select="$i + 1"/>
      </xsl:call-template>
    </xsl:if>
  </xsl:template>

  <xsl:template name="cmcalendar.months">
    <xsl:param name="selected"/>
    <xsl:param name="i" select="0"/>
    <xsl:if test="$i &lt; 12">
      <option value="{$i}"><xsl:if test="$i = $selected"><xsl:attribute name="selected">selected</xsl:attribute></xsl:if><xsl:value-of select="$i + 1"/></option>
      <xsl:call-template name="cmcalendar.months">
        <xsl:with-param name="selected" select="$selected"/>
        <xsl:with-param name="i" select="$i + 1"/>
      </xsl:call-template>
    </xsl:if>
  </xsl:template>

  <xsl:template match="createEventResults" mode="cmcalendar">
    <xsl:choose>
      <xsl:when test="NO_SUBJECT_ERROR"><p class="error"><xsl:value-of select="$lang.cmcalendar.noSubject"/></p></xsl:when>
      <xsl:when test="CREATE_ERROR"><p class="error"><xsl:value-of select="$lang.cmcalendar.createError"/></p></xsl:when>
      <xsl:otherwise><p><xsl:value-of select="$lang.cmcalendar.created"/></p></xsl:otherwise>
    </xsl:choose>
    <p><a href="portal?GI_ID={ancestor::Gadget[1]/@id}&amp;NPState=CreateEvent"><xsl:value-of select="$lang.cmcalendar.new"/></a> |
      <a href="portal?GI_ID={ancestor::Gadget[1]/@id}&amp;NPState="><xsl:value-of select="$lang.cmcalendar.back"/></a></p>
  </xsl:template>

  <xsl:template match="viewEvent" mode="cmcalendar">
    <h3><xsl:value-of select="event/Item.subject"/></h3>
    <p><xsl:value-of select="event/Calendar.queryDay"/>.<xsl:value-of select="event/Calendar.queryMonth + 1"/>.<xsl:value-of select="event/Calendar.queryYear"/>
      <xsl:if test="event/includeTime"><xsl:text> </xsl:text><xsl:value-of select="event/Item.time"/></xsl:if></p>
    <p><xsl:value-of select="event/Item.place"/></p>
    <p><xsl:value-of select="event/Item.message"/></p>
    <p><xsl:value-of select="event/Item.From"/></p>
    <xsl:if test="not(ViewOnly)">
      <form method="post" action="portal">
        <input type="hidden" name="GI_ID" value="{ancestor::Gadget[1]/@id}"/>
        <input type="hidden" name="NPAction" value="removeItem"/>
        <input type="hidden" name="NPState" value=""/>
        <input type="hidden" name="DRN" value="{event/File}"/>
        <input type="hidden" name="ItemType" value="event"/>
        <input type="hidden" name="DAY" value="{event/Calendar.queryDay}"/>
        <input type="hidden" name="MONTH" value="{event/Calendar.queryMonth}"/>
        <input type="hidden" name="YEAR" value="{event/Calendar.queryYear}"/>
        <input type="submit" name="Remove" value="{$lang.cmcalendar.delete}"/>
      </form>
    </xsl:if>
    <p><a href="portal?GI_ID={ancestor::Gadget[1]/@id}&amp;NPState="><xsl:value-of select="$lang.cmcalendar.back"/></a></p>
  </xsl:template>
</xsl:stylesheet>
