<?xml version="1.0" encoding="UTF-8"?>
<!-- The user's own requests by status, with their package and reason, and the unsubscribe of an approved one where the user may. -->
<xsl:stylesheet version="1.0" xmlns:xsl="http://www.w3.org/1999/XSL/Transform">
  <xsl:template match="com.novell.ondemand.gadgets.WorkflowTrackingGadget"><xsl:apply-templates select="ondemand"/></xsl:template>
  <!-- a warning or an error: its message and details -->
  <xsl:template match="ondemand[@gadgetName='WorkflowTrackingGadget'][error]" priority="1">
    <p class="error"><xsl:value-of select="error/message"/></p>
    <xsl:for-each select="error/detail"><p><xsl:value-of select="."/></p></xsl:for-each>
    <a href="portal?GI_ID={ancestor::Gadget[1]/@id}&amp;NPAction=Default"><xsl:value-of select="$lang.WorkflowTrackingGadget.back"/></a>
  </xsl:template>
  <xsl:template match="ondemand[@gadgetName='WorkflowTrackingGadget'][@state='']">
    <form method="post" action="portal">
      <input type="hidden" name="GI_ID" value="{ancestor::Gadget[1]/@id}"/><input type="hidden" name="NPAction" value="Default"/>
      <select name="chosenStatus"><option value="all">all</option><option value="pending">pending</option><option value="approved">approved</option><option value="denied">denied</option><option value="assigned">assigned</option></select>
      <input type="submit" value="{$lang.WorkflowTrackingGadget.show}"/>
    </form>
    <table>
      <xsl:for-each select="request">
        <tr>
          <td><a href="portal?GI_ID={ancestor::Gadget[1]/@id}&amp;NPAction=PackageInfo&amp;NPState=PackageInfo&amp;packageID={package/@packageID}"><xsl:value-of select="package/@name"/></a></td>
          <td><a href="portal?GI_ID={ancestor::Gadget[1]/@id}&amp;NPAction=RequestInfo&amp;NPState=RequestInfo&amp;requestID={@requestID}"><xsl:value-of select="attribute[@name='status']/@value"/></a></td>
          <td><xsl:value-of select="attribute[@name='reason']/@value"/></td>
          <td><xsl:if test="../parameter[@name='noUnsubscribe']/@value = 'false' and attribute[@name='status']/@value != 'denied'">
            <form method="post" action="portal">
              <input type="hidden" name="GI_ID" value="{ancestor::Gadget[1]/@id}"/><input type="hidden" name="NPAction" value="CancelSubmit"/><input type="hidden" name="NPState" value="CancelSubmit"/>
              <input type="hidden" name="requestID" value="{@requestID}"/>
              <input type="submit" value="{$lang.WorkflowTrackingGadget.unsubscribe}"/>
            </form>
          </xsl:if></td>
        </tr>
      </xsl:for-each>
    </table>
  </xsl:template>
  <xsl:template match="ondemand[@gadgetName='WorkflowTrackingGadget'][@state='CancelSubmit']">
    <p><xsl:value-of select="$lang.WorkflowTrackingGadget.unsubscribed"/></p>
    <a href="portal?GI_ID={ancestor::Gadget[1]/@id}&amp;NPAction=Default"><xsl:value-of select="$lang.WorkflowTrackingGadget.back"/></a>
  </xsl:template>
  <!-- a request's dates, status and reasons: each object with its attributes -->
  <xsl:template match="ondemand[@gadgetName='WorkflowTrackingGadget'][@state='RequestInfo']">
    <xsl:for-each select=".//*[@name]">
      <p><xsl:value-of select="@name"/>: <xsl:value-of select="@value"/><xsl:value-of select="text()"/></p>
    </xsl:for-each>
    <a href="portal?GI_ID={ancestor::Gadget[1]/@id}&amp;NPAction=Default"><xsl:value-of select="$lang.WorkflowTrackingGadget.back"/></a>
  </xsl:template>
  <!-- a package's description and price: each object with its attributes -->
  <xsl:template match="ondemand[@gadgetName='WorkflowTrackingGadget'][@state='PackageInfo']">
    <xsl:for-each select=".//*[@name]">
      <p><xsl:value-of select="@name"/>: <xsl:value-of select="@value"/><xsl:value-of select="text()"/></p>
    </xsl:for-each>
    <a href="portal?GI_ID={ancestor::Gadget[1]/@id}&amp;NPAction=Default"><xsl:value-of select="$lang.WorkflowTrackingGadget.back"/></a>
  </xsl:template>
  <!-- the items of a package: each object with its attributes -->
  <xsl:template match="ondemand[@gadgetName='WorkflowTrackingGadget'][@state='ItemInfo']">
    <xsl:for-each select=".//*[@name]">
      <p><xsl:value-of select="@name"/>: <xsl:value-of select="@value"/><xsl:value-of select="text()"/></p>
    </xsl:for-each>
    <a href="portal?GI_ID={ancestor::Gadget[1]/@id}&amp;NPAction=Default"><xsl:value-of select="$lang.WorkflowTrackingGadget.back"/></a>
  </xsl:template>
</xsl:stylesheet>
