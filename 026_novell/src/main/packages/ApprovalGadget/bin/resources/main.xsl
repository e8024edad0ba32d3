<?xml version="1.0" encoding="UTF-8"?>
<!-- The manager's approval list: the requests of a budget holder role by status, approved, denied or unsubscribed with a reason, and the request, user and package shown. -->
<xsl:stylesheet version="1.0" xmlns:xsl="http://www.w3.org/1999/XSL/Transform">
  <xsl:template match="com.novell.ondemand.gadgets.ApprovalGadget"><xsl:apply-templates select="ondemand"/></xsl:template>
  <!-- a warning or an error: its message and details -->
  <xsl:template match="ondemand[@gadgetName='ApprovalGadget'][error]" priority="1">
    <p class="error"><xsl:value-of select="error/message"/></p>
    <xsl:for-each select="error/detail"><p><xsl:value-of select="."/></p></xsl:for-each>
    <a href="portal?GI_ID={ancestor::Gadget[1]/@id}&amp;NPAction=Default"><xsl:value-of select="$lang.ApprovalGadget.back"/></a>
  </xsl:template>
  <!-- while a list is read or a change runs: the form that asks whether it is done -->
  <xsl:template match="ondemand[@gadgetName='ApprovalGadget'][@state='ShowPleaseWait' or @state='LaunchPleaseWait']">
    <form method="post" action="portal">
      <input type="hidden" name="GI_ID" value="{ancestor::Gadget[1]/@id}"/><input type="hidden" name="NPAction" value="IsPleaseWaitDone"/>
      <p><xsl:value-of select="WaitMessage"/></p>
      <xsl:for-each select="CloseWhenDone | ThreadHash[1] | ReturnState | WaitMessage | CallBack"><input type="hidden" name="{name()}" value="{.}"/></xsl:for-each>
      <xsl:if test="CallBack"><input type="hidden" name="ShowingDialog" value="true"/></xsl:if>
      <input type="submit" value="{$lang.ApprovalGadget.continue}"/>
    </form>
  </xsl:template>
  <xsl:template name="ApprovalGadget.list">
    <form method="post" action="portal">
      <input type="hidden" name="GI_ID" value="{ancestor::Gadget[1]/@id}"/><input type="hidden" name="NPAction" value="Default"/>
      <select name="roleID"><xsl:for-each select="role"><option value="{@roleID}"><xsl:if test="@roleID = ../parameter[@name='chosenRoleID']/@value"><xsl:attribute name="selected">selected</xsl:attribute></xsl:if><xsl:value-of select="@name"/></option></xsl:for-each></select>
      <select name="chosenStatus">
        <option value="pending">pending</option><option value="approved">approved</option><option value="denied">denied</option><option value="assigned">assigned</option>
      </select>
      <input type="submit" value="{$lang.ApprovalGadget.show}"/>
    </form>
    <p><xsl:value-of select="parameter[@name='chosenStatus']/@value"/></p>
    <form method="post" action="portal">
      <input type="hidden" name="GI_ID" value="{ancestor::Gadget[1]/@id}"/>
      <table>
        <xsl:for-each select="request">
          <tr>
            <td><input type="checkbox" name="requestIDList" value="{@requestID}"/></td>
            <td><a href="portal?GI_ID={ancestor::Gadget[1]/@id}&amp;NPAction=PackageInfo&amp;NPState=PackageInfo&amp;packageID={package/@packageID}"><xsl:value-of select="package/@name"/></a></td>
            <td><a href="portal?GI_ID={ancestor::Gadget[1]/@id}&amp;NPAction=UserInfo&amp;NPState=UserInfo&amp;userID={userAccount/@userID}"><xsl:value-of select="userAccount/@name"/></a></td>
            <td><a href="portal?GI_ID={ancestor::Gadget[1]/@id}&amp;NPAction=Reason&amp;NPState=Reason&amp;requestID={@requestID}"><xsl:value-of select="attribute[@name='requestReason']/@value"/></a></td>
            <td><xsl:value-of select="attribute[@name='requestDate']/@value"/></td>
          </tr>
        </xsl:for-each>
      </table>
      <label><xsl:value-of select="$lang.ApprovalGadget.reason"/> <input type="text" name="approvalReason"/></label>
      <button type="submit" name="NPAction" value="Approve"><xsl:value-of select="$lang.ApprovalGadget.approve"/></button>
      <button type="submit" name="NPAction" value="Deny"><xsl:value-of select="$lang.ApprovalGadget.deny"/></button>
      <button type="submit" name="NPAction" value="Unsubscribe"><xsl:value-of select="$lang.ApprovalGadget.unsubscribe"/></button>
    </form>
  </xsl:template>
  <xsl:template match="ondemand[@gadgetName='ApprovalGadget'][@state='']"><xsl:call-template name="ApprovalGadget.list"/></xsl:template>
  <xsl:template match="ondemand[@gadgetName='ApprovalGadget'][@state='FinishPleaseWait']"><xsl:call-template name="ApprovalGadget.list"/></xsl:template>
  <xsl:template match="ondemand[@gadgetName='ApprovalGadget'][@state='Progress']">
    <p><xsl:value-of select=".//*[@name='percentage']/@value"/><xsl:value-of select="."/></p>
  </xsl:template>
  <!-- a request's reasons and package: each object with its attributes -->
  <xsl:template match="ondemand[@gadgetName='ApprovalGadget'][@state='Reason']">
    <xsl:for-each select=".//*[@name]">
      <p><xsl:value-of select="@name"/>: <xsl:value-of select="@value"/><xsl:value-of select="text()"/></p>
    </xsl:for-each>
    <a href="portal?GI_ID={ancestor::Gadget[1]/@id}&amp;NPAction=Default"><xsl:value-of select="$lang.ApprovalGadget.back"/></a>
  </xsl:template>
  <!-- the requesting user: each object with its attributes -->
  <xsl:template match="ondemand[@gadgetName='ApprovalGadget'][@state='UserInfo']">
    <xsl:for-each select=".//*[@name]">
      <p><xsl:value-of select="@name"/>: <xsl:value-of select="@value"/><xsl:value-of select="text()"/></p>
    </xsl:for-each>
    <a href="portal?GI_ID={ancestor::Gadget[1]/@id}&amp;NPAction=Default"><xsl:value-of select="$lang.ApprovalGadget.back"/></a>
  </xsl:template>
  <!-- a package's description and price: each object with its attributes -->
  <xsl:template match="ondemand[@gadgetName='ApprovalGadget'][@state='PackageInfo']">
    <xsl:for-each select=".//*[@name]">
      <p><xsl:value-of select="@name"/>: <xsl:value-of select="@value"/><xsl:value-of select="text()"/></p>
    </xsl:for-each>
    <a href="portal?GI_ID={ancestor::Gadget[1]/@id}&amp;NPAction=Default"><xsl:value-of select="$lang.ApprovalGadget.back"/></a>
  </xsl:template>
  <!-- the items of a package: each object with its attributes -->
  <xsl:template match="ondemand[@gadgetName='ApprovalGadget'][@state='ItemInfo']">
    <xsl:for-each select=".//*[@name]">
      <p><xsl:value-of select="@name"/>: <xsl:value-of select="@value"/><xsl:value-of select="text()"/></p>
    </xsl:for-each>
    <a href="portal?GI_ID={ancestor::Gadget[1]/@id}&amp;NPAction=Default"><xsl:value-of select="$lang.ApprovalGadget.back"/></a>
  </xsl:template>
</xsl:stylesheet>
