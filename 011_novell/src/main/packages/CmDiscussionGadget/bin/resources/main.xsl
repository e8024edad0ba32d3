<?xml version="1.0" encoding="UTF-8"?>
<!-- The community discussion: topics, a topic's messages by page with their replies, one message,
     the forms for a new topic, message or reply, the delete confirmation (owners) and the error.
     Every form carries GI_ID, tid, currentpage and messageid as the gadget writes them. -->
<xsl:stylesheet version="1.0" xmlns:xsl="http://www.w3.org/1999/XSL/Transform">

  <xsl:template name="cmdiscussion.hidden">
    <input type="hidden" name="GI_ID" value="{GI_ID}"/>
    <xsl:if test="tid"><input type="hidden" name="tid" value="{tid}"/></xsl:if>
    <xsl:if test="currentpage"><input type="hidden" name="currentpage" value="{currentpage}"/></xsl:if>
    <xsl:if test="refreshparent"><input type="hidden" name="refreshparent" value="{refreshparent}"/></xsl:if>
  </xsl:template>

  <xsl:template name="cmdiscussion.title">
    <h3><xsl:value-of select="discussiongroup"/><xsl:if test="Topic"> - <xsl:value-of select="Topic"/></xsl:if></h3>
  </xsl:template>

  <xsl:template match="DiscussionGadgetTopics">
    <xsl:call-template name="cmdiscussion.title"/>
    <ul>
      <xsl:for-each select="TopicEntry">
        <li><a href="portal?GI_ID={../GI_ID}&amp;tid={@tid}"><xsl:value-of select="@name"/></a> (<xsl:value-of select="@messages"/>)</li>
      </xsl:for-each>
    </ul>
    <form method="post" action="portal">
      <xsl:call-template name="cmdiscussion.hidden"/>
      <input type="submit" name="DisplayNewTopicForm" value="{$lang.cmdiscussion.newTopic}"/>
    </form>
  </xsl:template>

  <!-- a message's line: its toggle (when it has replies), subject as a link, author and date -->
  <xsl:template name="cmdiscussion.line">
    <xsl:if test="mState != '0'">
      <input type="submit" name="{mButtonName}" value="{substring('+-', mState, 1)}"/>
    </xsl:if>
    <a href="portal?GI_ID={mGID}&amp;tid={mTID}&amp;currentpage={mPage}&amp;messageid={mID}&amp;DisplayMessage={mID}"><xsl:value-of select="mSubject"/></a>
    - <xsl:value-of select="mAuthor"/>, <xsl:value-of select="mDate"/>
  </xsl:template>

  <xsl:template match="ForumMessage | ForumMessageReply | ShowMessageReply">
    <li><xsl:call-template name="cmdiscussion.line"/>
      <xsl:if test="ForumMessageReply | ShowMessageReply"><ul><xsl:apply-templates select="ForumMessageReply | ShowMessageReply"/></ul></xsl:if>
    </li>
  </xsl:template>

  <xsl:template match="DiscussionGadgetMessages">
    <xsl:call-template name="cmdiscussion.title"/>
    <form method="post" action="portal">
      <xsl:call-template name="cmdiscussion.hidden"/>
      <xsl:if test="not(ForumMessage)"><p><xsl:value-of select="$lang.cmdiscussion.none"/></p></xsl:if>
      <ul><xsl:apply-templates select="ForumMessage"/></ul>
      <xsl:if test="PageNumber">
        <p><xsl:for-each select="PageNumber">
          <xsl:choose>
            <xsl:when test="@current = 'yes'"><xsl:value-of select="@page"/></xsl:when>
            <xsl:otherwise><a href="portal?GI_ID={../GI_ID}&amp;tid={../tid}&amp;SwitchPage={@pageminus}"><xsl:value-of select="@page"/></a></xsl:otherwise>
          </xsl:choose><xsl:text> </xsl:text>
        </xsl:for-each></p>
      </xsl:if>
      <input type="submit" name="DisplayNewMessageForm" value="{$lang.cmdiscussion.newMessage}"/>
      <input type="submit" name="ExpandAll" value="{$lang.cmdiscussion.expand}"/>
      <input type="submit" name="CollapseAll" value="{$lang.cmdiscussion.collapse}"/>
      <xsl:if test="tid != '-1'"><a href="portal?GI_ID={GI_ID}&amp;tid=-1"><xsl:value-of select="$lang.cmdiscussion.topics"/></a></xsl:if>
    </form>
  </xsl:template>

  <xsl:template name="cmdiscussion.compose">
    <p><xsl:value-of select="$lang.cmdiscussion.subject"/> <input type="text" name="Subject" value="{ReplyTitle}"/></p>
    <p><textarea name="Message" rows="6" cols="40"></textarea></p>
    <p><xsl:value-of select="$lang.cmdiscussion.author"/> <input type="text" name="Author" value="{Username}"/>
      <xsl:value-of select="$lang.cmdiscussion.email"/> <input type="text" name="Email" value="{UserEmail}"/></p>
  </xsl:template>

  <xsl:template match="DiscussionGadgetSubmitNew">
    <xsl:call-template name="cmdiscussion.title"/>
    <form method="post" action="portal">
      <xsl:call-template name="cmdiscussion.hidden"/>
      <xsl:call-template name="cmdiscussion.compose"/>
      <input type="submit" name="SubmitNewMessage" value="{$lang.cmdiscussion.post}"/>
      <input type="submit" name="Back" value="{$lang.cmdiscussion.back}"/>
    </form>
  </xsl:template>

  <xsl:template match="DiscussionGadgetSubmitReply">
    <xsl:call-template name="cmdiscussion.title"/>
    <form method="post" action="portal">
      <xsl:call-template name="cmdiscussion.hidden"/>
      <input type="hidden" name="messageid" value="{mID}"/>
      <p><xsl:value-of select="$lang.cmdiscussion.replyTo"/><xsl:text> </xsl:text><xsl:value-of select="ReplyTitle"/></p>
      <xsl:call-template name="cmdiscussion.compose"/>
      <input type="submit" name="SubmitReply" value="{$lang.cmdiscussion.post}"/>
      <input type="submit" name="Back" value="{$lang.cmdiscussion.back}"/>
    </form>
  </xsl:template>

  <xsl:template match="DiscussionGadgetSubmitNewTopic">
    <xsl:call-template name="cmdiscussion.title"/>
    <form method="post" action="portal">
      <xsl:call-template name="cmdiscussion.hidden"/>
      <p><xsl:value-of select="$lang.cmdiscussion.topic"/> <input type="text" name="Topic"/></p>
      <input type="submit" name="SubmitNewTopic" value="{$lang.cmdiscussion.create}"/>
      <input type="submit" name="Back" value="{$lang.cmdiscussion.back}"/>
    </form>
  </xsl:template>

  <xsl:template match="DiscussionGadgetShowMessage | DiscussionGadgetDeleteMessage">
    <xsl:call-template name="cmdiscussion.title"/>
    <form method="post" action="portal">
      <xsl:call-template name="cmdiscussion.hidden"/>
      <input type="hidden" name="messageid" value="{mID}"/>
      <xsl:if test="ReplyToMessage"><p><xsl:value-of select="$lang.cmdiscussion.replyTo"/><xsl:text> </xsl:text><xsl:value-of select="ReplyToMessage/mSubject"/></p></xsl:if>
      <h4><xsl:value-of select="mSubject"/></h4>
      <p><xsl:value-of select="mAuthor"/>, <xsl:value-of select="mDate"/></p>
      <p><xsl:for-each select="mMessage"><xsl:value-of select="."/><br/></xsl:for-each></p>
      <xsl:choose>
        <xsl:when test="self::DiscussionGadgetDeleteMessage">
          <p><xsl:value-of select="$lang.cmdiscussion.confirmDelete"/></p>
          <input type="submit" name="ConfirmedDeleteMessage" value="{$lang.cmdiscussion.delete}"/>
          <input type="submit" name="DoNotDeleteMessage" value="{$lang.cmdiscussion.cancel}"/>
        </xsl:when>
        <xsl:otherwise>
          <xsl:if test="ShowMessageReply"><ul><xsl:apply-templates select="ShowMessageReply"/></ul></xsl:if>
          <input type="submit" name="ReplyRequest" value="{$lang.cmdiscussion.reply}"/>
          <xsl:if test="mHasParent"><input type="submit" name="DisplayParent" value="{$lang.cmdiscussion.parent}"/></xsl:if>
          <xsl:if test="mHasOneChild"><input type="submit" name="DisplayChild" value="{$lang.cmdiscussion.child}"/></xsl:if>
          <xsl:if test="isowner = 'true'"><input type="submit" name="DeleteMessage" value="{$lang.cmdiscussion.delete}"/></xsl:if>
          <input type="submit" name="Back" value="{$lang.cmdiscussion.back}"/>
        </xsl:otherwise>
      </xsl:choose>
    </form>
  </xsl:template>

  <xsl:template match="DiscussionGadgetError">
    <p class="error"><xsl:value-of select="ErrorMessage"/><xsl:if test="DiscussionName"> (<xsl:value-of select="DiscussionName"/>)</xsl:if></p>
  </xsl:template>

  <xsl:template match="DiscussionGadgetRefreshAndClose | DiscussionGadgetRefreshTagAndClose | DiscussionGadgetClose">
    <p><a href="portal?GI_ID={ancestor::Gadget[1]/@id}"><xsl:value-of select="$lang.cmdiscussion.messages"/></a></p>
  </xsl:template>
</xsl:stylesheet>
