<?xml version="1.0" encoding="UTF-8"?>
<!-- The network file gadget, by the state its element carries: the current folder (Detail, Normal:
     shortcuts, parent, folders to open, files to download or delete), the forms of UploadFiles,
     CreateDirectory, AddShortcut, DeleteFiles (the files to confirm), HandleDups (files that exist:
     replace?) and DeleteShortCuts (the shortcuts to remove), and the result states with their
     ErrorString; the login asked for when the files' server wants one (DISPLAY_LOGIN). -->
<xsl:stylesheet version="1.0" xmlns:xsl="http://www.w3.org/1999/XSL/Transform">
  <xsl:template match="com.novell.nps.gadgets.file.NetworkFileGadgetInstance">
    <xsl:variable name="gi" select="ancestor::Gadget[1]/@id"/>
    <xsl:variable name="dir" select="CurrentDirectory"/>
    <xsl:for-each select="ErrorString"><p class="error"><xsl:value-of select="."/></p></xsl:for-each>
    <xsl:for-each select="FilesNotAllowed/fileName"><p class="error"><xsl:value-of select="."/></p></xsl:for-each>
    <xsl:apply-templates select="DISPLAY_LOGIN"/>
    <xsl:if test="$dir"><p><xsl:value-of select="$lang.files.folder"/> <xsl:value-of select="$dir/path"/></p></xsl:if>
    <xsl:choose>
      <xsl:when test="@state = 'UploadFiles'">
        <form method="post" enctype="multipart/form-data" action="portal?GI_ID={$gi}&amp;NPAction=upload&amp;NPState=UploadFilesResult">
          <input type="file" name="file1"/>
          <input type="submit" value="{$lang.files.upload}"/>
        </form>
      </xsl:when>
      <xsl:when test="@state = 'CreateDirectory'">
        <form method="post" action="portal">
          <input type="hidden" name="GI_ID" value="{$gi}"/>
          <input type="hidden" name="NPAction" value="createDirectory"/>
          <input type="hidden" name="NPState" value="CreateDirectoryResult"/>
          <input type="hidden" name="path" value="{$dir/path}"/>
          <label><xsl:value-of select="$lang.files.name"/> <input type="text" name="directoryName"/></label>
          <input type="submit" value="{$lang.files.create}"/>
        </form>
      </xsl:when>
      <xsl:when test="@state = 'AddShortcut'">
        <form method="post" action="portal">
          <input type="hidden" name="GI_ID" value="{$gi}"/>
          <input type="hidden" name="NPAction" value="addShortcut"/>
          <input type="hidden" name="NPState" value="AddShortcutResult"/>
          <label><xsl:value-of select="$lang.files.name"/> <input type="text" name="shortcutName"/></label>
          <label><xsl:value-of select="$lang.files.path"/> <input type="text" name="path" value="{$dir/path}"/></label>
          <input type="submit" value="{$lang.files.addShortcut}"/>
        </form>
      </xsl:when>
      <xsl:when test="@state = 'DeleteFiles'">
        <form method="post" action="portal">
          <input type="hidden" name="GI_ID" value="{$gi}"/>
          <input type="hidden" name="NPAction" value="deleteFiles"/>
          <input type="hidden" name="NPState" value="DeleteFilesResult"/>
          <xsl:for-each select="DeleteFiles/NFSObject">
            <p><input type="hidden" name="file" value="{name}"/><xsl:value-of select="name"/></p>
          </xsl:for-each>
          <input type="submit" value="{$lang.files.delete}"/>
        </form>
      </xsl:when>
      <xsl:when test="@state = 'HandleDups'">
        <form method="post" action="portal">
          <input type="hidden" name="GI_ID" value="{$gi}"/>
          <input type="hidden" name="NPAction" value="handleDups"/>
          <p><xsl:value-of select="$lang.files.exist"/></p>
          <xsl:for-each select="ExistingFiles/FILENAME">
            <label><input type="checkbox" name="ReplaceFile" value="{.}"/><xsl:value-of select="."/></label>
          </xsl:for-each>
          <input type="submit" value="{$lang.files.replace}"/>
        </form>
      </xsl:when>
      <xsl:when test="@state = 'DeleteShortCuts'">
        <form method="post" action="portal">
          <input type="hidden" name="GI_ID" value="{$gi}"/>
          <input type="hidden" name="NPAction" value="removeShortcuts"/>
          <input type="hidden" name="NPState" value="RemoveShortcutResult"/>
          <xsl:for-each select="shortcut">
            <label><input type="checkbox" name="ShortcutName" value="{name}"/><xsl:value-of select="name"/> (<xsl:value-of select="path"/>)</label>
          </xsl:for-each>
          <input type="submit" value="{$lang.files.remove}"/>
        </form>
      </xsl:when>
      <xsl:when test="not(@state) or @state = 'Detail' or @state = 'Normal'">
        <xsl:for-each select="DirectoryShortcuts/DirectoryShortcut">
          <a href="portal?GI_ID={$gi}&amp;NPAction=cd&amp;cd={path}"><xsl:value-of select="name"/></a><xsl:text> </xsl:text>
        </xsl:for-each>
        <xsl:if test="$dir">
          <xsl:variable name="prefix">
            <xsl:value-of select="$dir/epath"/>
            <xsl:if test="substring($dir/path, string-length($dir/path)) != '/'">/</xsl:if>
          </xsl:variable>
          <xsl:if test="$dir/parent != $dir/path">
            <p><a href="portal?GI_ID={$gi}&amp;NPAction=cd&amp;cd={$dir/eparent}"><xsl:value-of select="$lang.files.up"/></a></p>
          </xsl:if>
          <form method="post" action="portal">
            <input type="hidden" name="GI_ID" value="{$gi}"/>
            <input type="hidden" name="NPState" value="DeleteFiles"/>
            <table>
              <xsl:for-each select="$dir/NFSObject">
                <tr>
                  <td><input type="checkbox" name="file" value="{name}"/></td>
                  <td>
                    <xsl:choose>
                      <xsl:when test="@type = 'NFSFile'"><a href="portal?GI_ID={$gi}&amp;CUSTOM_CONTENT_TYPE=y&amp;file={$prefix}{ename}"><xsl:value-of select="name"/></a></xsl:when>
                      <xsl:otherwise><a href="portal?GI_ID={$gi}&amp;NPAction=cd&amp;cd={$prefix}{ename}"><xsl:value-of select="name"/>/</a></xsl:otherwise>
                    </xsl:choose>
                  </td>
                  <td><xsl:value-of select="@size"/></td>
                  <td><xsl:value-of select="@lastModified"/></td>
                </tr>
              </xsl:for-each>
            </table>
            <input type="submit" value="{$lang.files.delete}"/>
          </form>
          <p>
            <a href="portal?GI_ID={$gi}&amp;NPState=UploadFiles"><xsl:value-of select="$lang.files.upload"/></a><xsl:text> </xsl:text>
            <a href="portal?GI_ID={$gi}&amp;NPState=CreateDirectory"><xsl:value-of select="$lang.files.newFolder"/></a><xsl:text> </xsl:text>
            <xsl:if test="DirectoryShortcuts/@allowUserShortcuts = 'true'">
              <a href="portal?GI_ID={$gi}&amp;NPState=AddShortcut"><xsl:value-of select="$lang.files.addShortcut"/></a><xsl:text> </xsl:text>
              <a href="portal?GI_ID={$gi}&amp;NPState=ShortcutList"><xsl:value-of select="$lang.files.removeShortcuts"/></a><xsl:text> </xsl:text>
            </xsl:if>
            <xsl:choose>
              <xsl:when test="@state = 'Normal'"><a href="portal?GI_ID={$gi}&amp;NPAction=showDetail"><xsl:value-of select="$lang.files.detail"/></a></xsl:when>
              <xsl:otherwise><a href="portal?GI_ID={$gi}&amp;NPAction=showNormal"><xsl:value-of select="$lang.files.normal"/></a></xsl:otherwise>
            </xsl:choose>
          </p>
        </xsl:if>
      </xsl:when>
      <xsl:otherwise>
        <a href="portal?GI_ID={$gi}"><xsl:value-of select="$lang.files.back"/></a>
      </xsl:otherwise>
    </xsl:choose>
  </xsl:template>

  <xsl:template match="com.novell.nps.gadgets.file.NetworkFileGadgetInstance/DISPLAY_LOGIN">
    <form method="post" action="portal">
      <input type="hidden" name="GI_ID" value="{GADGET_INSTANCE}"/>
      <input type="hidden" name="GADGETINSTANCE" value="{GADGET_INSTANCE}"/>
      <input type="hidden" name="ENTRY" value="{ENTRYTAG}"/>
      <input type="hidden" name="BASIC" value="{BASIC}"/>
      <p><xsl:value-of select="PROMPT"/></p>
      <label><xsl:value-of select="$lang.files.user"/> <input type="text" name="username" value="{USERNAME}"/></label>
      <label><xsl:value-of select="$lang.files.password"/> <input type="password" name="password"/></label>
      <label><input type="checkbox" name="savePWD" value="true"/><xsl:value-of select="$lang.files.save"/></label>
      <input type="submit" name="SSLogin" value="{$lang.files.login}"/>
    </form>
  </xsl:template>
</xsl:stylesheet>
