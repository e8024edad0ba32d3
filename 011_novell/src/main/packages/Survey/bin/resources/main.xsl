<?xml version="1.0" encoding="UTF-8"?>
<!-- A survey's questions to vote on, or its results once voted or asked for. -->
<xsl:stylesheet version="1.0" xmlns:xsl="http://www.w3.org/1999/XSL/Transform">
  <xsl:template match="com.novell.nps.gadgets.survey.Survey">
    <xsl:apply-templates select="Survey"/>
  </xsl:template>

  <xsl:template match="com.novell.nps.gadgets.survey.Survey/Survey">
    <form method="post" action="portal">
      <input type="hidden" name="GI_ID" value="{ancestor::Gadget[1]/@id}"/>
      <xsl:for-each select="Question">
        <p><xsl:value-of select="QuestionText"/></p>
        <xsl:for-each select="Options/Option">
          <label>
            <xsl:if test="../../../@mode='vote'">
              <input type="radio" name="{../../ID}" value="{Index}"/>
            </xsl:if>
            <xsl:value-of select="Text"/>
            <xsl:if test="Results"><xsl:text> </xsl:text><xsl:value-of select="Results/Votes"/><xsl:text> </xsl:text><xsl:value-of select="$lang.survey.votes"/> (<xsl:value-of select="Results/Percent"/>)</xsl:if>
          </label>
        </xsl:for-each>
      </xsl:for-each>
      <xsl:choose>
        <xsl:when test="@mode='vote'">
          <input type="submit" name="vote" value="{$lang.survey.vote}"/>
        </xsl:when>
        <xsl:otherwise>
          <input type="submit" name="VoteAgain" value="{$lang.survey.again}"/>
        </xsl:otherwise>
      </xsl:choose>
      <xsl:choose>
        <xsl:when test="@view='view'">
          <input type="submit" name="ViewResults" value="false"/>
        </xsl:when>
        <xsl:otherwise>
          <input type="submit" name="ViewResults" value="true"/>
        </xsl:otherwise>
      </xsl:choose>
    </form>
  </xsl:template>
</xsl:stylesheet>
