<?xml version="1.0" encoding="UTF-8"?>
<!-- The web mail gadget: the mailbox settings (MailboxConfig, after a refused login with its
     AUTHFAILED message), the folder's newest messages (MailboxData: folders, delete, next, new
     message), and on the full page a message read (ReadMessage: reply, previous, next), a message
     written (NewMessage, ReplyMessage: send, attach, cancel), its attachments (AttachFiles) and the
     outcome (CloseWindow, Error). -->
<xsl:stylesheet version="1.0" xmlns:xsl="http://www.w3.org/1999/XSL/Transform">
  <xsl:template match="com.novell.nps.gadgets.webmail">
    <xsl:apply-templates select="MESSAGE | MailboxConfig | MailboxData | ReadMessage | NewMessage | ReplyMessage | AttachFiles | CloseWindow | Error"/>
  </xsl:template>

  <xsl:template match="com.novell.nps.gadgets.webmail/MESSAGE[. = 'AUTHFAILED']">
    <p class="error"><xsl:value-of select="$lang.webmail.authFailed"/></p>
  </xsl:template>

  <xsl:template match="com.novell.nps.gadgets.webmail/CloseWindow">
    <p><xsl:value-of select="normalize-space(.)"/></p>
    <a href="portal"><xsl:value-of select="$lang.webmail.back"/></a>
  </xsl:template>

  <xsl:template match="com.novell.nps.gadgets.webmail/Error">
    <p class="error"><xsl:value-of select="normalize-space(.)"/></p>
  </xsl:template>

  <xsl:template match="com.novell.nps.gadgets.webmail/MailboxConfig">
    <form method="post" action="portal">
      <input type="hidden" name="GI_ID" value="{ancestor::Gadget[1]/@id}"/>
      <input type="hidden" name="action" value="AdminComplete"/>
      <label><xsl:value-of select="$lang.webmail.server"/> <input type="text" name="Server" value="{Server}"/></label>
      <label><xsl:value-of select="$lang.webmail.protocol"/>
        <select name="Protocol">
          <xsl:for-each select="Protocol"><option><xsl:value-of select="."/></option></xsl:for-each>
        </select>
      </label>
      <label><xsl:value-of select="$lang.webmail.user"/> <input type="text" name="User" value="{User}"/></label>
      <label><xsl:value-of select="$lang.webmail.password"/> <input type="password" name="Password"/></label>
      <label><xsl:value-of select="$lang.webmail.inbox"/> <input type="text" name="Inbox" value="{Inbox}"/></label>
      <label><xsl:value-of select="$lang.webmail.count"/> <input type="text" name="DisplayCount" value="{DisplayCount}"/></label>
      <label><xsl:value-of select="$lang.webmail.smtp"/> <input type="text" name="SMTPServer" value="{SMTPServer}"/></label>
      <label><xsl:value-of select="$lang.webmail.address"/> <input type="text" name="EmailAddr" value="{EmailAddr}"/></label>
      <label><xsl:value-of select="$lang.webmail.name"/> <input type="text" name="CommonName" value="{CommonName}"/></label>
      <input type="submit" name="Save" value="{$lang.webmail.save}"/>
      <input type="submit" name="Cancel" value="{$lang.webmail.cancel}"/>
    </form>
  </xsl:template>

  <xsl:template match="com.novell.nps.gadgets.webmail/MailboxData">
    <xsl:variable name="gi" select="ancestor::Gadget[1]/@id"/>
    <xsl:for-each select="FolderError"><p class="error"><xsl:value-of select="$lang.webmail.folderError"/> <xsl:value-of select="."/></p></xsl:for-each>
    <xsl:if test="FolderList">
      <form method="post" action="portal">
        <input type="hidden" name="GI_ID" value="{$gi}"/>
        <select name="Folder">
          <xsl:for-each select="FolderList/Folder">
            <option><xsl:if test="@current"><xsl:attribute name="selected">selected</xsl:attribute></xsl:if><xsl:value-of select="."/></option>
          </xsl:for-each>
        </select>
        <input type="submit" name="FOLDERBTTN" value="{$lang.webmail.open}"/>
      </form>
    </xsl:if>
    <xsl:if test="TotalMessageCount">
      <p><xsl:value-of select="TotalMessageCount"/> <xsl:value-of select="$lang.webmail.messages"/>, <xsl:value-of select="NewMessageCount"/> <xsl:value-of select="$lang.webmail.new"/></p>
    </xsl:if>
    <form method="post" action="portal">
      <input type="hidden" name="GI_ID" value="{$gi}"/>
      <table>
        <xsl:for-each select="Message">
          <tr>
            <td><xsl:if test="../AllowDelete = 'true' and MSGNUM"><input type="checkbox" name="DELETEMSG" value="{MSGNUM}"/></xsl:if></td>
            <td><xsl:value-of select="normalize-space(From)"/></td>
            <td>
              <xsl:choose>
                <xsl:when test="MSGNUM"><a href="portal?GI_ID={$gi}&amp;FULLPAGE=branding&amp;WINDOWSTATE=ReadMail&amp;MSGNUM={MSGNUM}"><xsl:value-of select="Subject"/></a></xsl:when>
                <xsl:otherwise><xsl:value-of select="normalize-space(Subject)"/></xsl:otherwise>
              </xsl:choose>
            </td>
          </tr>
        </xsl:for-each>
      </table>
      <xsl:if test="AllowDelete = 'true'"><input type="submit" value="{$lang.webmail.delete}"/></xsl:if>
    </form>
    <xsl:if test="CurrentPosition">
      <form method="post" action="portal">
        <input type="hidden" name="GI_ID" value="{$gi}"/>
        <input type="hidden" name="Position" value="{CurrentPosition}"/>
        <input type="submit" name="NEXTBTTN" value="{$lang.webmail.next}"/>
      </form>
    </xsl:if>
    <a href="portal?GI_ID={$gi}&amp;FULLPAGE=branding&amp;WINDOWSTATE=ReplyMail&amp;MSGNUM=new"><xsl:value-of select="$lang.webmail.compose"/></a>
  </xsl:template>

  <xsl:template match="com.novell.nps.gadgets.webmail/ReadMessage">
    <p><xsl:value-of select="$lang.webmail.from"/> <xsl:value-of select="normalize-space(From)"/></p>
    <p><xsl:value-of select="$lang.webmail.to"/> <xsl:value-of select="TO"/></p>
    <xsl:if test="string(CC)"><p><xsl:value-of select="$lang.webmail.cc"/> <xsl:value-of select="CC"/></p></xsl:if>
    <p><xsl:value-of select="$lang.webmail.subject"/> <xsl:value-of select="Subject"/></p>
    <xsl:apply-templates select="MsgData"/>
    <form method="post" action="portal">
      <input type="hidden" name="GI_ID" value="{ancestor::Gadget[1]/@id}"/>
      <input type="hidden" name="FULLPAGE" value="branding"/>
      <input type="hidden" name="WINDOWSTATE" value="ReadMail"/>
      <input type="hidden" name="MSGNUM" value="{MSGNUM}"/>
      <input type="submit" name="REPLYBTTN" value="{$lang.webmail.reply}"/>
      <input type="submit" name="REPLYALLBTTN" value="{$lang.webmail.replyAll}"/>
      <label><input type="checkbox" name="INCLUDEMSG" value="on"/><xsl:value-of select="$lang.webmail.include"/></label>
      <input type="submit" name="PrevBttn" value="{$lang.webmail.previous}"/>
      <input type="submit" name="NextBttn" value="{$lang.webmail.next}"/>
    </form>
    <a href="portal"><xsl:value-of select="$lang.webmail.back"/></a>
  </xsl:template>

  <xsl:template match="com.novell.nps.gadgets.webmail//MsgData">
    <xsl:for-each select="*">
      <xsl:choose>
        <xsl:when test="self::TEXTDATA"><pre><xsl:value-of select="."/></pre></xsl:when>
        <xsl:otherwise><div><xsl:value-of select="." disable-output-escaping="yes"/></div></xsl:otherwise>
      </xsl:choose>
    </xsl:for-each>
  </xsl:template>

  <xsl:template match="com.novell.nps.gadgets.webmail/NewMessage | com.novell.nps.gadgets.webmail/ReplyMessage">
    <form method="post" action="portal">
      <input type="hidden" name="GI_ID" value="{ancestor::Gadget[1]/@id}"/>
      <input type="hidden" name="FULLPAGE" value="branding"/>
      <input type="hidden" name="WINDOWSTATE" value="ReplyMail"/>
      <input type="hidden" name="MSGNUM" value="{MSGNUM}"/>
      <label><xsl:value-of select="$lang.webmail.from"/> <input type="text" name="FROM" value="{FROM}"/></label>
      <label><xsl:value-of select="$lang.webmail.to"/> <input type="text" name="TO" value="{SendTo/TO}"/></label>
      <label><xsl:value-of select="$lang.webmail.cc"/> <input type="text" name="CC" value="{SendTo/CC}"/></label>
      <label><xsl:value-of select="$lang.webmail.bcc"/> <input type="text" name="BCC" value="{SendTo/BCC}"/></label>
      <label><xsl:value-of select="$lang.webmail.subject"/> <input type="text" name="SUBJECT" value="{Subject}"/></label>
      <textarea name="MSGBODY" rows="10" cols="60"><xsl:value-of select="MsgData"/></textarea>
      <xsl:for-each select="ATTACHEDFILE"><p><xsl:value-of select="."/></p></xsl:for-each>
      <input type="submit" name="SENDBTTN" value="{$lang.webmail.send}"/>
      <input type="submit" name="ATTACHFILESBTTN" value="{$lang.webmail.attach}"/>
      <input type="submit" name="CANCELBTTN" value="{$lang.webmail.cancel}"/>
    </form>
  </xsl:template>

  <xsl:template match="com.novell.nps.gadgets.webmail/AttachFiles">
    <xsl:variable name="gi" select="ancestor::Gadget[1]/@id"/>
    <xsl:variable name="msg" select="../MSGNUM"/>
    <form method="post" enctype="multipart/form-data" action="portal?GI_ID={$gi}&amp;FULLPAGE=branding&amp;WINDOWSTATE=AttachFiles&amp;MSGNUM={$msg}&amp;ADDFILEBTTN=add">
      <input type="file" name="file"/>
      <input type="submit" value="{$lang.webmail.add}"/>
    </form>
    <form method="post" action="portal">
      <input type="hidden" name="GI_ID" value="{$gi}"/>
      <input type="hidden" name="FULLPAGE" value="branding"/>
      <input type="hidden" name="WINDOWSTATE" value="AttachFiles"/>
      <input type="hidden" name="MSGNUM" value="{$msg}"/>
      <xsl:for-each select="ATTACHEDFILE">
        <label><input type="checkbox" name="REMOVEFILE" value="{.}"/><xsl:value-of select="."/></label>
      </xsl:for-each>
      <input type="submit" name="REMOVEBTTN" value="{$lang.webmail.remove}"/>
      <input type="submit" name="DONEBTTN" value="{$lang.webmail.done}"/>
    </form>
  </xsl:template>
</xsl:stylesheet>
