<?xml version="1.0" encoding="UTF-8"?>
<!-- The phone book: the search form, its message, the people found (each with a button that shows
     the details) and the details of the one chosen. -->
<xsl:stylesheet version="1.0" xmlns:xsl="http://www.w3.org/1999/XSL/Transform">
  <xsl:template match="com.novell.nps.gadgets.phonebook">
    <form method="post" action="portal">
      <input type="hidden" name="GI_ID" value="{ancestor::Gadget[1]/@id}"/>
      <label><xsl:value-of select="$lang.phonebookGadget.last"/> <input type="text" name="LastNameFilter" value="{SearchCriteria/LastNameFilter}"/></label>
      <label><xsl:value-of select="$lang.phonebookGadget.first"/> <input type="text" name="FirstNameFilter" value="{SearchCriteria/FirstNameFilter}"/></label>
      <input type="submit" name="search" value="{$lang.phonebookGadget.search}"/>
      <input type="submit" name="clear" value="{$lang.phonebookGadget.clear}"/>
      <xsl:if test="SearchError"><p class="error"><xsl:value-of select="SearchError/Message"/></p></xsl:if>
      <xsl:if test="SearchResult">
        <table>
          <xsl:for-each select="SearchResult">
            <tr><td><xsl:value-of select="Name"/></td><td><xsl:value-of select="Phone"/></td><td><xsl:value-of select="Mail"/></td>
              <td><input type="submit" name="ViewUser{Index}" value="{$lang.phonebookGadget.view}"/></td></tr>
          </xsl:for-each>
        </table>
      </xsl:if>
      <xsl:for-each select="DisplayResult">
        <dl>
          <dt><xsl:value-of select="$lang.phonebookGadget.name"/></dt><dd><xsl:value-of select="Name"/></dd>
          <dt><xsl:value-of select="$lang.phonebookGadget.phone"/></dt><dd><xsl:value-of select="Phone"/></dd>
          <dt><xsl:value-of select="$lang.phonebookGadget.mail"/></dt><dd><xsl:value-of select="Mail"/></dd>
          <dt><xsl:value-of select="$lang.phonebookGadget.fax"/></dt><dd><xsl:value-of select="Fax"/></dd>
          <dt><xsl:value-of select="$lang.phonebookGadget.title"/></dt><dd><xsl:value-of select="Title"/></dd>
          <dt><xsl:value-of select="$lang.phonebookGadget.dept"/></dt><dd><xsl:value-of select="Dept"/></dd>
          <dt><xsl:value-of select="$lang.phonebookGadget.dn"/></dt><dd><xsl:value-of select="DN"/></dd>
        </dl>
      </xsl:for-each>
    </form>
  </xsl:template>
</xsl:stylesheet>
