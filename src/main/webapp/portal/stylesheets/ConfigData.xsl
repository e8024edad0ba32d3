<?xml version="1.0" encoding="UTF-8"?>
<!-- The Configuration wizard's data (configManager/Configuration.writeConfigDataXML): ConfigData is
     the fields of a form the calling gadget's stylesheet wraps with its own action and buttons;
     ConfigDataLanguages and ConfigDataNewLanguage are whole forms of their own. The names are the
     ones Configuration.processRequest reads. -->
<xsl:stylesheet version="1.0" xmlns:xsl="http://www.w3.org/1999/XSL/Transform">

  <xsl:template match="ConfigData">
    <input type="hidden" name="ConfigDataForm" value="y"/>
    <table>
      <xsl:if test="@ShowColumnHeaders='true'">
        <tr>
          <th><xsl:value-of select="$lang.configdata.setting"/></th>
          <th><xsl:value-of select="$lang.configdata.value"/></th>
          <xsl:if test="@overwriteable='true'"><th><xsl:value-of select="$lang.configdata.overwriteable"/></th></xsl:if>
          <xsl:if test="@cumulative='true'"><th><xsl:value-of select="$lang.configdata.cumulative"/></th></xsl:if>
        </tr>
      </xsl:if>
      <xsl:apply-templates select="Property"/>
      <xsl:if test="not(@UserConfiguring='true')">
        <tr>
          <td><input type="text" name="NewSettingName"/></td>
          <td><input type="text" name="NewSettingValue"/>
            <input type="submit" name="NewSetting" value="{$lang.configdata.newsetting}"/></td>
        </tr>
      </xsl:if>
    </table>
    <xsl:choose>
      <xsl:when test="@advanced='true'"><input type="submit" name="basic" value="{$lang.configdata.basic}"/></xsl:when>
      <xsl:otherwise><input type="submit" name="advanced" value="{$lang.configdata.advanced}"/></xsl:otherwise>
    </xsl:choose>
    <xsl:choose>
      <xsl:when test="@ShowDescriptions='true'"><input type="submit" name="hidedescriptions" value="{$lang.configdata.hidedescriptions}"/></xsl:when>
      <xsl:otherwise><input type="submit" name="showdescriptions" value="{$lang.configdata.showdescriptions}"/></xsl:otherwise>
    </xsl:choose>
  </xsl:template>

  <xsl:template match="ConfigData/Property">
    <tr>
      <td>
        <label for="cd.{Name}"><xsl:value-of select="DisplayName"/></label>
        <xsl:if test="Range"> (<xsl:value-of select="Range"/>)</xsl:if>
        <xsl:if test="../@ShowDescriptions='true' and Description"><br/><xsl:value-of select="Description"/></xsl:if>
      </td>
      <td>
        <xsl:choose>
          <xsl:when test="@Select='true'">
            <select id="cd.{Name}" name="{Name}">
              <xsl:for-each select="Value">
                <option value="{ActualValue}">
                  <xsl:if test="@Selected='true'"><xsl:attribute name="selected">selected</xsl:attribute></xsl:if>
                  <xsl:value-of select="DisplayValue"/>
                </option>
              </xsl:for-each>
            </select>
          </xsl:when>
          <xsl:when test="@Boolean='true' or @OnOff='true'">
            <!-- an on/off setting is a number: No only for 0, so one with no value keeps reading as on -->
            <xsl:variable name="on" select="Value='true' or @OnOff='true' and not(Value='0')"/>
            <select id="cd.{Name}" name="{Name}">
              <xsl:choose>
                <xsl:when test="@OnOff='true'"><option value="1"><xsl:value-of select="$lang.configdata.yes"/></option></xsl:when>
                <xsl:otherwise><option value="true"><xsl:value-of select="$lang.configdata.yes"/></option></xsl:otherwise>
              </xsl:choose>
              <xsl:choose>
                <xsl:when test="@OnOff='true'"><option value="0"><xsl:if test="not($on)"><xsl:attribute name="selected">selected</xsl:attribute></xsl:if><xsl:value-of select="$lang.configdata.no"/></option></xsl:when>
                <xsl:otherwise><option value="false"><xsl:if test="not($on)"><xsl:attribute name="selected">selected</xsl:attribute></xsl:if><xsl:value-of select="$lang.configdata.no"/></option></xsl:otherwise>
              </xsl:choose>
            </select>
          </xsl:when>
          <xsl:when test="@Wizard='true'">
            <xsl:value-of select="Value"/>
            <input type="submit" name="wizard:{Name}" value="{$lang.configdata.wizard}"/>
          </xsl:when>
          <xsl:otherwise>
            <xsl:for-each select="Value | ExtraValue">
              <xsl:call-template name="configdata.field"/>
              <xsl:if test="@Inherited='true'"> <xsl:value-of select="$lang.configdata.inherited"/></xsl:if>
              <br/>
            </xsl:for-each>
            <xsl:if test="not(Value | ExtraValue)">
              <xsl:call-template name="configdata.field"/>
            </xsl:if>
            <xsl:if test="@Multiple='true'">
              <input type="submit" name="New:{Name}" value="{$lang.configdata.newvalue}"/>
            </xsl:if>
            <xsl:if test="@TranslatableValues='true'">
              <input type="submit" name="Languages:{Name}" value="{$lang.configdata.languages}"/>
            </xsl:if>
          </xsl:otherwise>
        </xsl:choose>
      </td>
      <xsl:if test="../@overwriteable='true'">
        <td><xsl:call-template name="configdata.flag"><xsl:with-param name="flag" select="'overwriteable'"/></xsl:call-template></td>
      </xsl:if>
      <xsl:if test="../@cumulative='true'">
        <td><xsl:call-template name="configdata.flag"><xsl:with-param name="flag" select="'cumulative'"/></xsl:call-template></td>
      </xsl:if>
    </tr>
  </xsl:template>

  <!-- one value of a Property (the context is the Value, an ExtraValue or the Property) -->
  <xsl:template name="configdata.field">
    <xsl:variable name="p" select="ancestor-or-self::Property[1]"/>
    <xsl:choose>
      <xsl:when test="$p/@MultipleLineString='true'">
        <textarea id="cd.{$p/Name}" name="{$p/Name}" cols="{$p/@Width}" rows="4"><xsl:value-of select="self::Value | self::ExtraValue"/></textarea>
      </xsl:when>
      <xsl:when test="$p/@Password='true'">
        <input type="password" id="cd.{$p/Name}" name="{$p/Name}" value="{self::Value | self::ExtraValue}"/>
        <xsl:value-of select="$lang.configdata.retype"/>
        <input type="password" name="Retype:{$p/Name}" value="{self::Value | self::ExtraValue}"/>
      </xsl:when>
      <xsl:otherwise>
        <input type="text" id="cd.{$p/Name}" name="{$p/Name}" value="{self::Value | self::ExtraValue}">
          <xsl:if test="$p/@Length"><xsl:attribute name="maxlength"><xsl:value-of select="$p/@Length"/></xsl:attribute></xsl:if>
        </input>
      </xsl:otherwise>
    </xsl:choose>
  </xsl:template>

  <xsl:template name="configdata.flag">
    <xsl:param name="flag"/>
    <select name="{$flag}:{Name}">
      <option value="true"><xsl:if test="*[name()=$flag]='true'"><xsl:attribute name="selected">selected</xsl:attribute></xsl:if><xsl:value-of select="$lang.configdata.yes"/></option>
      <option value="false"><xsl:if test="not(*[name()=$flag]='true')"><xsl:attribute name="selected">selected</xsl:attribute></xsl:if><xsl:value-of select="$lang.configdata.no"/></option>
    </select>
  </xsl:template>

  <!-- the translations of a setting's values -->
  <xsl:template match="ConfigDataLanguages">
    <form method="post" action="portal">
      <input type="hidden" name="GI_ID" value="{ID}"/>
      <input type="hidden" name="ConfigDataLanaguageForm" value="y"/>
      <xsl:for-each select="SettingValue">
        <fieldset>
          <legend><xsl:value-of select="ActualValue"/></legend>
          <xsl:for-each select="DisplayValue">
            <input type="hidden" name="Languages:{../ActualValue}" value="{LanguageCode}"/>
            <label><xsl:value-of select="LanguageString"/> <input type="text" name="DisplayValue:{../ActualValue}" value="{Value}"/></label><br/>
          </xsl:for-each>
          <input type="submit" name="New:{ActualValue}" value="{$lang.configdata.newlanguage}"/>
        </fieldset>
      </xsl:for-each>
      <input type="submit" name="OK" value="{$lang.configdata.ok}"/>
      <input type="submit" name="Cancel" value="{$lang.configdata.cancel}"/>
    </form>
  </xsl:template>

  <xsl:template match="ConfigDataNewLanguage">
    <form method="post" action="portal">
      <input type="hidden" name="GI_ID" value="{ID}"/>
      <input type="hidden" name="ConfigDataNewLanguageForm" value="y"/>
      <select name="AllLanguageSource" multiple="multiple">
        <xsl:for-each select="AllLanguageSource">
          <option value="{ActualName}"><xsl:value-of select="DisplayName"/></option>
        </xsl:for-each>
      </select>
      <label><xsl:value-of select="$lang.configdata.languagecode"/> <input type="text" name="NewLanguageCode"/></label>
      <input type="submit" name="Add" value="{$lang.configdata.add}"/>
      <input type="submit" name="Cancel" value="{$lang.configdata.cancel}"/>
    </form>
  </xsl:template>
</xsl:stylesheet>
