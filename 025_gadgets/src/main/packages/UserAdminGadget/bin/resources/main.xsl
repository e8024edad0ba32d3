<?xml version="1.0" encoding="UTF-8"?>
<!-- The budget holder's users: the users of the chosen role, disabled, enabled or given packages; a new user created in the role; a user's account edited; the packages a user holds. -->
<xsl:stylesheet version="1.0" xmlns:xsl="http://www.w3.org/1999/XSL/Transform">
  <xsl:template match="com.novell.ondemand.gadgets.UserAdminGadget"><xsl:apply-templates select="ondemand"/></xsl:template>
  <!-- a warning or an error: its message and details -->
  <xsl:template match="ondemand[@gadgetName='UserAdminGadget'][error]" priority="1">
    <p class="error"><xsl:value-of select="error/message"/></p>
    <xsl:for-each select="error/detail"><p><xsl:value-of select="."/></p></xsl:for-each>
    <a href="portal?GI_ID={ancestor::Gadget[1]/@id}&amp;NPAction=Default"><xsl:value-of select="$lang.UserAdminGadget.back"/></a>
  </xsl:template>
  <!-- while a list is read or a change runs: the form that asks whether it is done -->
  <xsl:template match="ondemand[@gadgetName='UserAdminGadget'][@state='ShowPleaseWait' or @state='LaunchPleaseWait']">
    <form method="post" action="portal">
      <input type="hidden" name="GI_ID" value="{ancestor::Gadget[1]/@id}"/><input type="hidden" name="NPAction" value="IsPleaseWaitDone"/>
      <p><xsl:value-of select="WaitMessage"/></p>
      <xsl:for-each select="CloseWhenDone | ThreadHash[1] | ReturnState | WaitMessage | CallBack"><input type="hidden" name="{name()}" value="{.}"/></xsl:for-each>
      <xsl:if test="CallBack"><input type="hidden" name="ShowingDialog" value="true"/></xsl:if>
      <input type="submit" value="{$lang.UserAdminGadget.continue}"/>
    </form>
  </xsl:template>
  <xsl:template name="UserAdminGadget.list">
    <form method="post" action="portal">
      <input type="hidden" name="GI_ID" value="{ancestor::Gadget[1]/@id}"/><input type="hidden" name="NPAction" value="Default"/><input type="hidden" name="CallBack" value="Default"/>
      <select name="roleID"><xsl:for-each select="role"><option value="{@roleID}"><xsl:value-of select="@name"/></option></xsl:for-each></select>
      <input type="submit" value="{$lang.UserAdminGadget.show}"/>
    </form>
    <form method="post" action="portal">
      <input type="hidden" name="GI_ID" value="{ancestor::Gadget[1]/@id}"/>
      <xsl:for-each select="userAccount">
        <p><input type="checkbox" name="userIDList" value="{@userID}"/>
          <a href="portal?GI_ID={ancestor::Gadget[1]/@id}&amp;NPAction=Edit&amp;NPState=Edit&amp;userID={@userID}"><xsl:value-of select="@name"/></a>
          <xsl:if test="attribute[@name='loginDisabled']/@value = 'true'"> <xsl:value-of select="$lang.UserAdminGadget.disabled"/></xsl:if>
          <a href="portal?GI_ID={ancestor::Gadget[1]/@id}&amp;NPAction=UserPackages&amp;NPState=UserPackages&amp;userID={@userID}"><xsl:value-of select="$lang.UserAdminGadget.packages"/></a></p>
      </xsl:for-each>
      <button type="submit" name="NPAction" value="Disable"><xsl:value-of select="$lang.UserAdminGadget.disable"/></button>
      <button type="submit" name="NPAction" value="Enable"><xsl:value-of select="$lang.UserAdminGadget.enable"/></button>
      <button type="submit" name="NPAction" value="Provision"><xsl:value-of select="$lang.UserAdminGadget.provision"/></button>
    </form>
    <a href="portal?GI_ID={ancestor::Gadget[1]/@id}&amp;NPAction=New&amp;NPState=New"><xsl:value-of select="$lang.UserAdminGadget.new"/></a>
  </xsl:template>
  <xsl:template match="ondemand[@gadgetName='UserAdminGadget'][@state='']"><xsl:call-template name="UserAdminGadget.list"/></xsl:template>
  <xsl:template match="ondemand[@gadgetName='UserAdminGadget'][@state='FinishPleaseWait']"><xsl:call-template name="UserAdminGadget.list"/></xsl:template>
  <xsl:template name="UserAdminGadget.new">
    <form method="post" action="portal">
      <input type="hidden" name="GI_ID" value="{ancestor::Gadget[1]/@id}"/><input type="hidden" name="NPAction" value="NewSubmit"/><input type="hidden" name="NPState" value="NewSubmit"/>
      <select name="context"><xsl:for-each select=".//context"><option value="{@value}"><xsl:value-of select="@name"/></option></xsl:for-each></select>
      <input type="hidden" name="template" value="{parameter[@name='defaultTemplate']/@value}"/>
      <label><xsl:value-of select="$lang.UserAdminGadget.userName"/> <input type="text" name="userName"/></label>
      <label><xsl:value-of select="$lang.UserAdminGadget.firstName"/> <input type="text" name="firstName"/></label>
      <label><xsl:value-of select="$lang.UserAdminGadget.lastName"/> <input type="text" name="lastName"/></label>
      <label><xsl:value-of select="$lang.UserAdminGadget.password"/> <input type="password" name="password"/></label>
      <label><xsl:value-of select="$lang.UserAdminGadget.password2"/> <input type="password" name="password2"/></label>
      <label><xsl:value-of select="$lang.UserAdminGadget.account"/> <input type="text" name="account" value="{.//attribute[@name='account']/@value}"/></label>
      <label><xsl:value-of select="$lang.UserAdminGadget.email"/> <input type="text" name="email"/></label>
      <input type="submit" value="{$lang.UserAdminGadget.create}"/>
    </form>
  </xsl:template>
  <xsl:template match="ondemand[@gadgetName='UserAdminGadget'][@state='New']"><xsl:call-template name="UserAdminGadget.new"/></xsl:template>
  <xsl:template match="ondemand[@gadgetName='UserAdminGadget'][@state='NewSubmitFailure']">
    <p class="error"><xsl:value-of select="parameter[@name='message']/@value"/></p>
    <xsl:call-template name="UserAdminGadget.new"/>
  </xsl:template>
  <xsl:template match="ondemand[@gadgetName='UserAdminGadget'][@state='NewSubmit']">
    <p><xsl:value-of select="$lang.UserAdminGadget.created"/> <xsl:value-of select="userAccount/@userID"/></p>
    <a href="portal?GI_ID={ancestor::Gadget[1]/@id}&amp;NPAction=Default"><xsl:value-of select="$lang.UserAdminGadget.back"/></a>
  </xsl:template>
  <xsl:template name="UserAdminGadget.edit">
    <form method="post" action="portal">
      <input type="hidden" name="GI_ID" value="{ancestor::Gadget[1]/@id}"/><input type="hidden" name="NPAction" value="EditSubmit"/><input type="hidden" name="NPState" value="EditSubmit"/>
      <xsl:for-each select="userAccount">
      <input type="hidden" name="userName" value="{attribute[@name='userName']/@value}"/>
      <label><xsl:value-of select="$lang.UserAdminGadget.firstName"/> <input type="text" name="firstName" value="{attribute[@name='firstName']/@value}"/></label>
      <label><xsl:value-of select="$lang.UserAdminGadget.lastName"/> <input type="text" name="lastName" value="{attribute[@name='lastName']/@value}"/></label>
      <label><xsl:value-of select="$lang.UserAdminGadget.email"/> <input type="text" name="email" value="{attribute[@name='email']/@value}"/></label>
      <label><xsl:value-of select="$lang.UserAdminGadget.account"/> <input type="text" name="account" value="{attribute[@name='account']/@value}"/></label>
      <label><xsl:value-of select="$lang.UserAdminGadget.sendEmail"/> <input type="text" name="sendEmail" value="{attribute[@name='sendEmail']/@value}"/></label>
      <label><xsl:value-of select="$lang.UserAdminGadget.noUnsubscribe"/> <input type="text" name="noUnsubscribe" value="{attribute[@name='noUnsubscribe']/@value}"/></label>
      <label><xsl:value-of select="$lang.UserAdminGadget.street"/> <input type="text" name="street" value="{attribute[@name='street']/@value}"/></label>
      <label><xsl:value-of select="$lang.UserAdminGadget.postOfficeBox"/> <input type="text" name="postOfficeBox" value="{attribute[@name='postOfficeBox']/@value}"/></label>
      <label><xsl:value-of select="$lang.UserAdminGadget.city"/> <input type="text" name="city" value="{attribute[@name='city']/@value}"/></label>
      <label><xsl:value-of select="$lang.UserAdminGadget.stateOrProvinceName"/> <input type="text" name="stateOrProvinceName" value="{attribute[@name='stateOrProvinceName']/@value}"/></label>
      <label><xsl:value-of select="$lang.UserAdminGadget.postalCode"/> <input type="text" name="postalCode" value="{attribute[@name='postalCode']/@value}"/></label><label><xsl:value-of select="$lang.UserAdminGadget.password"/> <input type="password" name="password"/></label><label><xsl:value-of select="$lang.UserAdminGadget.password2"/> <input type="password" name="password2"/></label>
      </xsl:for-each>
      <input type="submit" value="{$lang.UserAdminGadget.save}"/>
    </form>
  </xsl:template>
  <xsl:template match="ondemand[@gadgetName='UserAdminGadget'][@state='Edit']"><xsl:call-template name="UserAdminGadget.edit"/></xsl:template>
  <xsl:template match="ondemand[@gadgetName='UserAdminGadget'][@state='EditSubmitFailure']">
    <p class="error"><xsl:value-of select="parameter[@name='message']/@value"/></p>
    <xsl:call-template name="UserAdminGadget.edit"/>
  </xsl:template>
  <xsl:template match="ondemand[@gadgetName='UserAdminGadget'][@state='EditSubmit']">
    <p><xsl:value-of select="$lang.UserAdminGadget.saved"/></p>
    <a href="portal?GI_ID={ancestor::Gadget[1]/@id}&amp;NPAction=Default"><xsl:value-of select="$lang.UserAdminGadget.back"/></a>
  </xsl:template>
  <xsl:template match="ondemand[@gadgetName='UserAdminGadget'][@state='Provision']">
    <form method="post" action="portal">
      <input type="hidden" name="GI_ID" value="{ancestor::Gadget[1]/@id}"/><input type="hidden" name="NPAction" value="ProvisionSubmit"/>
      <xsl:for-each select=".//userAccount"><input type="hidden" name="userIDList" value="{@userID}"/></xsl:for-each>
      <xsl:for-each select=".//package"><label><input type="checkbox" name="packageIDList" value="{@packageID}"/><xsl:value-of select="@name"/></label></xsl:for-each>
      <input type="submit" value="{$lang.UserAdminGadget.provision}"/>
    </form>
  </xsl:template>
  <xsl:template match="ondemand[@gadgetName='UserAdminGadget'][@state='Progress']"><p><xsl:value-of select="."/></p></xsl:template>
  <!-- the packages a user holds: each object with its attributes -->
  <xsl:template match="ondemand[@gadgetName='UserAdminGadget'][@state='UserPackages']">
    <xsl:for-each select=".//*[@name]">
      <p><xsl:value-of select="@name"/>: <xsl:value-of select="@value"/><xsl:value-of select="text()"/></p>
    </xsl:for-each>
    <a href="portal?GI_ID={ancestor::Gadget[1]/@id}&amp;NPAction=Default"><xsl:value-of select="$lang.UserAdminGadget.back"/></a>
  </xsl:template>
  <!-- a package's description and price: each object with its attributes -->
  <xsl:template match="ondemand[@gadgetName='UserAdminGadget'][@state='Detail']">
    <xsl:for-each select=".//*[@name]">
      <p><xsl:value-of select="@name"/>: <xsl:value-of select="@value"/><xsl:value-of select="text()"/></p>
    </xsl:for-each>
    <a href="portal?GI_ID={ancestor::Gadget[1]/@id}&amp;NPAction=Default"><xsl:value-of select="$lang.UserAdminGadget.back"/></a>
  </xsl:template>
  <!-- the items of a package: each object with its attributes -->
  <xsl:template match="ondemand[@gadgetName='UserAdminGadget'][@state='ItemDetail']">
    <xsl:for-each select=".//*[@name]">
      <p><xsl:value-of select="@name"/>: <xsl:value-of select="@value"/><xsl:value-of select="text()"/></p>
    </xsl:for-each>
    <a href="portal?GI_ID={ancestor::Gadget[1]/@id}&amp;NPAction=Default"><xsl:value-of select="$lang.UserAdminGadget.back"/></a>
  </xsl:template>
</xsl:stylesheet>
