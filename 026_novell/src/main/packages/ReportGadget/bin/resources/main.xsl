<?xml version="1.0" encoding="UTF-8"?>
<!-- The usage reports: the report form (by user, company or budget holder role, between two dates), the report of each package's users, minutes and cost, a package's activity and details. -->
<xsl:stylesheet version="1.0" xmlns:xsl="http://www.w3.org/1999/XSL/Transform">
  <xsl:template match="com.novell.ondemand.gadgets.ReportGadget"><xsl:apply-templates select="ondemand"/></xsl:template>
  <!-- a warning or an error: its message and details -->
  <xsl:template match="ondemand[@gadgetName='ReportGadget'][error]" priority="1">
    <p class="error"><xsl:value-of select="error/message"/></p>
    <xsl:for-each select="error/detail"><p><xsl:value-of select="."/></p></xsl:for-each>
    <a href="portal?GI_ID={ancestor::Gadget[1]/@id}&amp;NPAction=Default"><xsl:value-of select="$lang.ReportGadget.back"/></a>
  </xsl:template>
  <!-- while a list is read or a change runs: the form that asks whether it is done -->
  <xsl:template match="ondemand[@gadgetName='ReportGadget'][@state='ShowPleaseWait' or @state='LaunchPleaseWait']">
    <form method="post" action="portal">
      <input type="hidden" name="GI_ID" value="{ancestor::Gadget[1]/@id}"/><input type="hidden" name="NPAction" value="IsPleaseWaitDone"/>
      <p><xsl:value-of select="WaitMessage"/></p>
      <xsl:for-each select="CloseWhenDone | ThreadHash[1] | ReturnState | WaitMessage | CallBack"><input type="hidden" name="{name()}" value="{.}"/></xsl:for-each>
      <xsl:if test="CallBack"><input type="hidden" name="ShowingDialog" value="true"/></xsl:if>
      <input type="submit" value="{$lang.ReportGadget.continue}"/>
    </form>
  </xsl:template>
  <xsl:template match="ondemand[@gadgetName='ReportGadget'][@state='']">
    <form method="post" action="portal">
      <input type="hidden" name="GI_ID" value="{ancestor::Gadget[1]/@id}"/><input type="hidden" name="NPAction" value="Report"/><input type="hidden" name="NPState" value="Report"/>
      <select name="reportName"><xsl:for-each select="report"><option value="{@name}"><xsl:value-of select="@name"/></option></xsl:for-each></select>
      <xsl:if test="report/company"><select name="companyID"><xsl:for-each select="report/company"><option value="{@companyID}"><xsl:value-of select="@name"/></option></xsl:for-each></select></xsl:if>
      <xsl:if test="report/role"><select name="roleID"><xsl:for-each select="report/role"><option value="{@roleID}"><xsl:value-of select="@name"/></option></xsl:for-each></select></xsl:if>
      <label><xsl:value-of select="$lang.ReportGadget.begin"/> <input type="text" name="beginDate"/></label>
      <label><xsl:value-of select="$lang.ReportGadget.end"/> <input type="text" name="endDate"/></label>
      <input type="submit" value="{$lang.ReportGadget.report}"/>
    </form>
  </xsl:template>
  <xsl:template match="ondemand[@gadgetName='ReportGadget'][@state='Report']">
    <p><xsl:value-of select="report/@beginDate"/> - <xsl:value-of select="report/@endDate"/></p>
    <table>
      <xsl:for-each select="report/package">
        <tr><td><a href="portal?GI_ID={ancestor::Gadget[1]/@id}&amp;NPAction=PackageActivity&amp;NPState=PackageActivity&amp;packageID={@packageID}"><xsl:value-of select="@name"/></a></td>
          <td><xsl:value-of select="@users"/></td><td><xsl:value-of select="@minutes"/></td><td><xsl:value-of select="@total"/></td></tr>
      </xsl:for-each>
    </table>
    <a href="portal?GI_ID={ancestor::Gadget[1]/@id}&amp;NPAction=Default&amp;NPState="><xsl:value-of select="$lang.ReportGadget.back"/></a>
  </xsl:template>
  <!-- who used a package: each user with the minutes and amount -->
  <xsl:template match="ondemand[@gadgetName='ReportGadget'][@state='PackageActivity']">
    <table>
      <xsl:for-each select="package/user">
        <tr><td><xsl:value-of select="@name"/></td><td><xsl:value-of select="@minutes"/></td><td><xsl:value-of select="@amount"/></td></tr>
      </xsl:for-each>
    </table>
    <a href="portal?GI_ID={ancestor::Gadget[1]/@id}&amp;NPAction=Default"><xsl:value-of select="$lang.ReportGadget.back"/></a>
  </xsl:template>
  <!-- a package's description and price: each object with its attributes -->
  <xsl:template match="ondemand[@gadgetName='ReportGadget'][@state='PackageInfo']">
    <xsl:for-each select=".//*[@name]">
      <p><xsl:value-of select="@name"/>: <xsl:value-of select="@value"/><xsl:value-of select="text()"/></p>
    </xsl:for-each>
    <a href="portal?GI_ID={ancestor::Gadget[1]/@id}&amp;NPAction=Default"><xsl:value-of select="$lang.ReportGadget.back"/></a>
  </xsl:template>
  <!-- the items of a package: each object with its attributes -->
  <xsl:template match="ondemand[@gadgetName='ReportGadget'][@state='ItemInfo']">
    <xsl:for-each select=".//*[@name]">
      <p><xsl:value-of select="@name"/>: <xsl:value-of select="@value"/><xsl:value-of select="text()"/></p>
    </xsl:for-each>
    <a href="portal?GI_ID={ancestor::Gadget[1]/@id}&amp;NPAction=Default"><xsl:value-of select="$lang.ReportGadget.back"/></a>
  </xsl:template>
  <!-- a user's names, account and mail: each object with its attributes -->
  <xsl:template match="ondemand[@gadgetName='ReportGadget'][@state='UserInfo']">
    <xsl:for-each select=".//*[@name]">
      <p><xsl:value-of select="@name"/>: <xsl:value-of select="@value"/><xsl:value-of select="text()"/></p>
    </xsl:for-each>
    <a href="portal?GI_ID={ancestor::Gadget[1]/@id}&amp;NPAction=Default"><xsl:value-of select="$lang.ReportGadget.back"/></a>
  </xsl:template>
</xsl:stylesheet>
