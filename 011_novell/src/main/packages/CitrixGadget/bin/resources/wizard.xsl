<?xml version="1.0" encoding="UTF-8"?>
<!-- The client's settings while the user edits them (CitrixGadgetWizard): one page at a time, its
     properties under their own names; any post goes on to the next page, back to the one before,
     Submit on the last page saves. -->
<xsl:stylesheet version="1.0" xmlns:xsl="http://www.w3.org/1999/XSL/Transform">
  <xsl:template match="CitrixWizard">
    <form method="post" action="portal">
      <input type="hidden" name="GI_ID" value="{GI_ID}"/>
      <input type="hidden" name="NPAction" value="ShowUserConfig"/>
      <input type="hidden" name="WIZARD_STATE" value="{WIZARD_STATE_VALUE}"/>
      <p><xsl:value-of select="PageDescription"/></p>
      <xsl:for-each select="ConfigData/Property">
        <label><xsl:value-of select="DisplayName"/><xsl:text> </xsl:text>
          <xsl:choose>
            <xsl:when test="@Select='true'">
              <select name="{Name}">
                <xsl:for-each select="Value">
                  <option value="{ActualValue}"><xsl:if test="@Selected='true'"><xsl:attribute name="selected">selected</xsl:attribute></xsl:if><xsl:value-of select="DisplayValue"/></option>
                </xsl:for-each>
              </select>
            </xsl:when>
            <xsl:when test="@OnOff='true'">
              <select name="{Name}">
                <option value="1"><xsl:if test="Value='1'"><xsl:attribute name="selected">selected</xsl:attribute></xsl:if><xsl:value-of select="$lang.CitrixGadget.wizard.on"/></option>
                <option value="0"><xsl:if test="Value!='1'"><xsl:attribute name="selected">selected</xsl:attribute></xsl:if><xsl:value-of select="$lang.CitrixGadget.wizard.off"/></option>
              </select>
            </xsl:when>
            <xsl:when test="@Password='true'"><input type="password" name="{Name}" value="{Value}"/></xsl:when>
            <xsl:otherwise><input type="text" name="{Name}" value="{Value}"/></xsl:otherwise>
          </xsl:choose>
        </label>
      </xsl:for-each>
      <xsl:if test="not(@page='first')"><input type="submit" name="back" value="{$lang.CitrixGadget.wizard.back}"/></xsl:if>
      <xsl:choose>
        <xsl:when test="@page='last'"><input type="submit" name="Submit" value="{$lang.CitrixGadget.wizard.save}"/></xsl:when>
        <xsl:otherwise><input type="submit" name="Submit" value="{$lang.CitrixGadget.wizard.next}"/></xsl:otherwise>
      </xsl:choose>
    </form>
  </xsl:template>
</xsl:stylesheet>
