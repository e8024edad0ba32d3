<?xml version="1.0" encoding="UTF-8"?>
<!-- The catalogue of packages a user may request: its categories and enabled packages, a package with its price, the request with the user's justification, and the items of a package. -->
<xsl:stylesheet version="1.0" xmlns:xsl="http://www.w3.org/1999/XSL/Transform">
  <xsl:template match="com.novell.ondemand.gadgets.PackageRequestGadget"><xsl:apply-templates select="ondemand"/></xsl:template>
  <!-- a warning or an error: its message and details -->
  <xsl:template match="ondemand[@gadgetName='PackageRequestGadget'][error]" priority="1">
    <p class="error"><xsl:value-of select="error/message"/></p>
    <xsl:for-each select="error/detail"><p><xsl:value-of select="."/></p></xsl:for-each>
    <a href="portal?GI_ID={ancestor::Gadget[1]/@id}&amp;NPAction=Default"><xsl:value-of select="$lang.PackageRequestGadget.back"/></a>
  </xsl:template>
  <!-- while a list is read or a change runs: the form that asks whether it is done -->
  <xsl:template match="ondemand[@gadgetName='PackageRequestGadget'][@state='ShowPleaseWait' or @state='LaunchPleaseWait']">
    <form method="post" action="portal">
      <input type="hidden" name="GI_ID" value="{ancestor::Gadget[1]/@id}"/><input type="hidden" name="NPAction" value="IsPleaseWaitDone"/>
      <p><xsl:value-of select="WaitMessage"/></p>
      <xsl:for-each select="CloseWhenDone | ThreadHash[1] | ReturnState | WaitMessage | CallBack"><input type="hidden" name="{name()}" value="{.}"/></xsl:for-each>
      <xsl:if test="CallBack"><input type="hidden" name="ShowingDialog" value="true"/></xsl:if>
      <input type="submit" value="{$lang.PackageRequestGadget.continue}"/>
    </form>
  </xsl:template>
  <xsl:template match="ondemand[@gadgetName='PackageRequestGadget'][@state='']">
    <a href="portal?GI_ID={ancestor::Gadget[1]/@id}&amp;NPAction=Catalog&amp;NPState=Catalog"><xsl:value-of select="$lang.PackageRequestGadget.catalog"/></a>
  </xsl:template>
  <xsl:template match="ondemand[@gadgetName='PackageRequestGadget'][@state='Catalog']">
    <xsl:if test="contentList/@parentFolderID != ''">
      <a href="portal?GI_ID={ancestor::Gadget[1]/@id}&amp;NPAction=Catalog&amp;NPState=Catalog&amp;context={contentList/@parentFolderID}"><xsl:value-of select="$lang.PackageRequestGadget.up"/></a>
    </xsl:if>
    <ul>
      <xsl:for-each select="contentList/category"><li><a href="portal?GI_ID={ancestor::Gadget[1]/@id}&amp;NPAction=Catalog&amp;NPState=Catalog&amp;context={@categoryID}"><xsl:value-of select="@name"/></a></li></xsl:for-each>
      <xsl:for-each select="contentList/package"><li><a href="portal?GI_ID={ancestor::Gadget[1]/@id}&amp;NPAction=Request&amp;NPState=Request&amp;packageID={@packageID}"><xsl:value-of select="@name"/></a></li></xsl:for-each>
    </ul>
  </xsl:template>
  <xsl:template match="ondemand[@gadgetName='PackageRequestGadget'][@state='Request']">
    <h3><xsl:value-of select="package/@name"/></h3>
    <xsl:for-each select="package/attribute"><p><xsl:value-of select="@value"/></p></xsl:for-each>
    <a href="portal?GI_ID={ancestor::Gadget[1]/@id}&amp;NPAction=Package&amp;NPState=Package"><xsl:value-of select="$lang.PackageRequestGadget.items"/></a>
    <form method="post" action="portal">
      <input type="hidden" name="GI_ID" value="{ancestor::Gadget[1]/@id}"/><input type="hidden" name="NPAction" value="RequestSubmit"/><input type="hidden" name="NPState" value="RequestSubmit"/>
      <label><xsl:value-of select="$lang.PackageRequestGadget.justification"/> <input type="text" name="justification"/></label>
      <input type="submit" value="{$lang.PackageRequestGadget.request}"/>
    </form>
    <a href="portal?GI_ID={ancestor::Gadget[1]/@id}&amp;NPAction=Catalog&amp;NPState=Catalog"><xsl:value-of select="$lang.PackageRequestGadget.catalog"/></a>
  </xsl:template>
  <xsl:template match="ondemand[@gadgetName='PackageRequestGadget'][@state='RequestSubmit']">
    <p><xsl:value-of select="$lang.PackageRequestGadget.requested"/><xsl:text> </xsl:text><xsl:value-of select="package/@name"/></p>
    <a href="portal?GI_ID={ancestor::Gadget[1]/@id}&amp;NPAction=Catalog&amp;NPState=Catalog"><xsl:value-of select="$lang.PackageRequestGadget.catalog"/></a>
  </xsl:template>
  <xsl:template match="ondemand[@gadgetName='PackageRequestGadget'][@state='Package']">
    <h3><xsl:value-of select="package/@name"/></h3>
    <ul><xsl:for-each select="package/item"><li><xsl:value-of select="@name"/> <xsl:value-of select="attribute[@name='description']/@value"/></li></xsl:for-each></ul>
    <a href="portal?GI_ID={ancestor::Gadget[1]/@id}&amp;NPAction=Catalog&amp;NPState=Catalog"><xsl:value-of select="$lang.PackageRequestGadget.catalog"/></a>
  </xsl:template>
</xsl:stylesheet>
