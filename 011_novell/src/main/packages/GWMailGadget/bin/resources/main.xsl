<?xml version="1.0" encoding="UTF-8"?>
<!-- The mail gadget: the user's mail server login (mail_get_credentials, with the gadget's message)
     or the newest messages of the inbox (mail_data), the next ones on Next. -->
<xsl:stylesheet version="1.0" xmlns:xsl="http://www.w3.org/1999/XSL/Transform">
  <xsl:template match="GWMailList">
    <xsl:apply-templates select="mail_get_credentials | mail_data"/>
  </xsl:template>

  <xsl:template match="GWMailList/mail_get_credentials">
    <xsl:for-each select="Message"><p class="error"><xsl:value-of select="."/></p></xsl:for-each>
    <form method="post" action="portal">
      <input type="hidden" name="GI_ID" value="{ancestor::Gadget[1]/@id}"/>
      <input type="hidden" name="action" value="AdminComplete"/>
      <label><xsl:value-of select="$lang.gwmail.server"/> <input type="text" name="Server" value="{Server}"/></label>
      <label><xsl:value-of select="$lang.gwmail.location"/>
        <select name="gwap.location">
          <xsl:for-each select="LocationList/Location"><option><xsl:value-of select="."/></option></xsl:for-each>
        </select>
      </label>
      <label><xsl:value-of select="$lang.gwmail.user"/> <input type="text" name="User" value="{User}"/></label>
      <label><xsl:value-of select="$lang.gwmail.password"/> <input type="password" name="Password"/></label>
      <label><xsl:value-of select="$lang.gwmail.count"/>
        <select name="DisplayCount">
          <xsl:variable name="count" select="DisplayCount[1]"/>
          <xsl:for-each select="DisplayCount[position() &gt; 1]">
            <option><xsl:if test=". = $count"><xsl:attribute name="selected">selected</xsl:attribute></xsl:if><xsl:value-of select="."/></option>
          </xsl:for-each>
        </select>
      </label>
      <input type="submit" name="Save" value="{$lang.gwmail.save}"/>
      <input type="submit" name="Cancel" value="{$lang.gwmail.cancel}"/>
    </form>
  </xsl:template>

  <xsl:template match="GWMailList/mail_data">
    <table>
      <xsl:for-each select="Message">
        <tr><td><xsl:value-of select="From"/></td><td><xsl:value-of select="Subject"/></td></tr>
      </xsl:for-each>
    </table>
    <form method="post" action="portal">
      <input type="hidden" name="GI_ID" value="{ancestor::Gadget[1]/@id}"/>
      <input type="submit" name="GWNextBttn" value="{$lang.gwmail.next}"/>
    </form>
  </xsl:template>
</xsl:stylesheet>
