<?xml version="1.0" encoding="UTF-8"?>
<!-- Customize mode: the tasks, the page layout, content added and removed, the password, the page
     restored to its default, the theme; a finished change; the gadget's error. -->
<xsl:stylesheet version="1.0" xmlns:xsl="http://www.w3.org/1999/XSL/Transform">
  <xsl:template match="com.novell.nps.Customize">
    <xsl:if test="ERROR"><p class="error"><xsl:value-of select="ERROR"/></p></xsl:if>
    <xsl:apply-templates select="*[not(self::ERROR)]"/>
  </xsl:template>

  <xsl:template match="com.novell.nps.Customize/CustomizeTasks">
    <form method="post" action="portal">
      <input type="hidden" name="GI_ID" value="{GI_ID}"/>
      <input type="hidden" name="action" value="CustomizeTasks"/>
      <xsl:if test="@ShowChangePageLayout='true'"><input type="submit" name="MoveContent" value="{$lang.customize.layout}"/></xsl:if>
      <xsl:if test="@ShowAddContent='true'"><input type="submit" name="AddContent" value="{$lang.customize.add}"/></xsl:if>
      <xsl:if test="@ShowRemoveContent='true'"><input type="submit" name="RemoveContent" value="{$lang.customize.remove}"/></xsl:if>
      <xsl:if test="@ShowRestorePage='true'"><input type="submit" name="RestorePage" value="{$lang.customize.restore}"/></xsl:if>
      <xsl:if test="@ShowSelectTheme='true'"><input type="submit" name="SelectTheme" value="{$lang.customize.theme}"/></xsl:if>
      <xsl:if test="@ShowChangeYourPassword='true'"><input type="submit" name="ChangePassword" value="{$lang.customize.password}"/></xsl:if>
      <input type="submit" name="Cancel" value="{$lang.customize.done}"/>
    </form>
  </xsl:template>

  <xsl:template match="com.novell.nps.Customize/EditScheme">
    <form method="post" action="portal">
      <input type="hidden" name="GI_ID" value="{GI_ID}"/>
      <input type="hidden" name="action" value="EditScheme"/>
      <xsl:if test="Scheme">
        <select name="PickScheme">
          <xsl:for-each select="Scheme">
            <option value="{ID}"><xsl:if test="@Selected='true'"><xsl:attribute name="selected">selected</xsl:attribute></xsl:if><xsl:value-of select="Name"/></option>
          </xsl:for-each>
        </select>
        <input type="submit" name="SelectScheme" value="{$lang.customize.select}"/>
      </xsl:if>
      <xsl:for-each select="CurrentScheme/GadgetAssignment">
        <label><input type="radio" name="Assignment" value="{AssignmentID}"/><xsl:value-of select="AssignmentName"/> (<xsl:value-of select="@Position"/>)</label>
      </xsl:for-each>
      <input type="submit" name="ToHeader" value="{$lang.customize.header}"/>
      <input type="submit" name="ToColumn1" value="{$lang.customize.column1}"/>
      <input type="submit" name="ToColumn2" value="{$lang.customize.column2}"/>
      <input type="submit" name="ToColumn3" value="{$lang.customize.column3}"/>
      <input type="submit" name="ToFooter" value="{$lang.customize.footer}"/>
      <input type="submit" name="Hide" value="{$lang.customize.hide}"/>
      <input type="submit" name="MoveUp" value="{$lang.customize.up}"/>
      <input type="submit" name="MoveDown" value="{$lang.customize.down}"/>
      <input type="submit" name="Submit" value="{$lang.customize.submit}"/>
      <input type="submit" name="Cancel" value="{$lang.customize.cancel}"/>
    </form>
  </xsl:template>

  <xsl:template match="com.novell.nps.Customize/AddContent | com.novell.nps.Customize/RemoveContent">
    <form method="post" action="portal">
      <input type="hidden" name="GI_ID" value="{GI_ID}"/>
      <input type="hidden" name="action" value="{name()}"/>
      <xsl:if test="Scheme">
        <select name="PickScheme">
          <xsl:for-each select="Scheme">
            <option value="{ID}"><xsl:if test="@Selected='true'"><xsl:attribute name="selected">selected</xsl:attribute></xsl:if><xsl:value-of select="Name"/></option>
          </xsl:for-each>
        </select>
        <input type="submit" name="SelectScheme" value="{$lang.customize.select}"/>
      </xsl:if>
      <xsl:for-each select="AvailableContent">
        <label><input type="checkbox" name="AvailableContent" value="{ID}"/><xsl:value-of select="Name"/></label>
      </xsl:for-each>
      <input type="submit" name="Submit" value="{$lang.customize.submit}"/>
      <input type="submit" name="Cancel" value="{$lang.customize.cancel}"/>
    </form>
  </xsl:template>

  <xsl:template match="com.novell.nps.Customize/ChangePassword">
    <form method="post" action="portal">
      <input type="hidden" name="GI_ID" value="{GI_ID}"/>
      <input type="hidden" name="action" value="ChangePassword"/>
      <xsl:if test="Error"><p class="error"><xsl:value-of select="Error"/></p></xsl:if>
      <label><xsl:value-of select="$lang.customize.old"/><xsl:text> </xsl:text><input type="password" name="oldPassword"/></label>
      <label><xsl:value-of select="$lang.customize.new"/><xsl:text> </xsl:text><input type="password" name="newPassword1"/></label>
      <label><xsl:value-of select="$lang.customize.again"/><xsl:text> </xsl:text><input type="password" name="newPassword2"/></label>
      <input type="submit" name="Change" value="{$lang.customize.change}"/>
      <input type="submit" name="Cancel" value="{$lang.customize.cancel}"/>
    </form>
  </xsl:template>

  <xsl:template match="com.novell.nps.Customize/RestorePage">
    <form method="post" action="portal">
      <input type="hidden" name="GI_ID" value="{GI_ID}"/>
      <input type="hidden" name="action" value="RestorePage"/>
      <xsl:if test="Scheme">
        <select name="PickScheme">
          <xsl:for-each select="Scheme">
            <option value="{ID}"><xsl:if test="@Selected='true'"><xsl:attribute name="selected">selected</xsl:attribute></xsl:if><xsl:value-of select="Name"/></option>
          </xsl:for-each>
        </select>
        <input type="submit" name="SelectScheme" value="{$lang.customize.select}"/>
      </xsl:if>
      <input type="submit" name="Submit" value="{$lang.customize.submit}"/>
      <input type="submit" name="Cancel" value="{$lang.customize.cancel}"/>
    </form>
  </xsl:template>

  <xsl:template match="com.novell.nps.Customize/SelectTheme">
    <form method="post" action="portal">
      <input type="hidden" name="GI_ID" value="{GI_ID}"/>
      <input type="hidden" name="action" value="SelectTheme"/>
      <xsl:for-each select="Theme">
        <label><input type="radio" name="PickTheme" value="{ID}"><xsl:if test="@Selected='true'"><xsl:attribute name="checked">checked</xsl:attribute></xsl:if></input><xsl:value-of select="Name"/></label>
      </xsl:for-each>
      <input type="submit" name="Revert" value="{$lang.customize.revert}"/>
      <input type="submit" name="Submit" value="{$lang.customize.submit}"/>
      <input type="submit" name="Cancel" value="{$lang.customize.cancel}"/>
    </form>
  </xsl:template>

  <xsl:template match="com.novell.nps.Customize/UpdatedCustomization">
    <form method="post" action="portal">
      <input type="hidden" name="GI_ID" value="{ancestor::Gadget[1]/@id}"/>
      <input type="hidden" name="action" value="UpdatedCustomization"/>
      <p><xsl:value-of select="."/></p>
      <input type="submit" name="Close" value="{$lang.customize.done}"/>
    </form>
  </xsl:template>
</xsl:stylesheet>
