<?xml version="1.0" encoding="UTF-8"?>
<!-- The on-demand base gadget on its own: it shows its messages (e.g. a service not set), and nothing else. -->
<xsl:stylesheet version="1.0" xmlns:xsl="http://www.w3.org/1999/XSL/Transform">
  <xsl:template match="com.novell.ondemand.gadgets.OnDemandGadget"><xsl:apply-templates select="ondemand"/></xsl:template>
  <!-- a warning or an error: its message and details -->
  <xsl:template match="ondemand[@gadgetName='OnDemandGadget'][error]" priority="1">
    <p class="error"><xsl:value-of select="error/message"/></p>
    <xsl:for-each select="error/detail"><p><xsl:value-of select="."/></p></xsl:for-each>
    <a href="portal?GI_ID={ancestor::Gadget[1]/@id}&amp;NPAction=Default"><xsl:value-of select="$lang.OnDemandGadget.back"/></a>
  </xsl:template>
  <!-- while a list is read or a change runs: the form that asks whether it is done -->
  <xsl:template match="ondemand[@gadgetName='OnDemandGadget'][@state='ShowPleaseWait' or @state='LaunchPleaseWait']">
    <form method="post" action="portal">
      <input type="hidden" name="GI_ID" value="{ancestor::Gadget[1]/@id}"/><input type="hidden" name="NPAction" value="IsPleaseWaitDone"/>
      <p><xsl:value-of select="WaitMessage"/></p>
      <xsl:for-each select="CloseWhenDone | ThreadHash[1] | ReturnState | WaitMessage | CallBack"><input type="hidden" name="{name()}" value="{.}"/></xsl:for-each>
      <xsl:if test="CallBack"><input type="hidden" name="ShowingDialog" value="true"/></xsl:if>
      <input type="submit" value="{$lang.OnDemandGadget.continue}"/>
    </form>
  </xsl:template>
  <xsl:template match="ondemand[@gadgetName='OnDemandGadget'][@state='']"/>
</xsl:stylesheet>
