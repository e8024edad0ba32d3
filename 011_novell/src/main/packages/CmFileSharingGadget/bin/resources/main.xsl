<?xml version="1.0" encoding="UTF-8"?>
<!-- The community's shared files: the current folder (folders open with NPAction=cd, files download
     through CUSTOM_CONTENT_TYPE), upload (multipart: GI_ID, NPAction and NPState ride in the
     action's query), and, where changes are allowed, delete and new folder, each with its result. -->
<xsl:stylesheet version="1.0" xmlns:xsl="http://www.w3.org/1999/XSL/Transform">

  <xsl:template match="com.novell.nps.gadgets.cmFileSharing.CmFileSharingGadget">
    <xsl:variable name="gi" select="ancestor::Gadget[1]/@id"/>
    <xsl:variable name="dir" select="CurrentDirectory/path"/>
    <xsl:choose>
      <xsl:when test="ErrorNotCommunity"><p class="error"><xsl:value-of select="$lang.cmfiles.notCommunity"/></p></xsl:when>
      <xsl:when test="@state = 'UploadFiles'">
        <form method="post" action="portal?GI_ID={$gi}&amp;NPAction=upload&amp;NPState=UploadFilesResult" enctype="multipart/form-data">
          <p><xsl:value-of select="$lang.cmfiles.uploadTo"/><xsl:text> </xsl:text><xsl:value-of select="$dir"/></p>
          <p><input type="file" name="file1"/></p>
          <p><input type="file" name="file2"/></p>
          <input type="submit" name="Upload" value="{$lang.cmfiles.upload}"/>
        </form>
        <xsl:call-template name="cmfiles.back"/>
      </xsl:when>
      <xsl:when test="@state = 'DeleteFiles'">
        <form method="post" action="portal">
          <input type="hidden" name="GI_ID" value="{$gi}"/>
          <input type="hidden" name="NPAction" value="deleteFiles"/>
          <input type="hidden" name="NPState" value="DeleteFilesResult"/>
          <p><xsl:value-of select="$lang.cmfiles.confirmDelete"/></p>
          <ul><xsl:for-each select="DeleteFiles/NFSObject"><li><xsl:value-of select="name"/></li></xsl:for-each></ul>
          <input type="submit" name="yesButton" value="{$lang.cmfiles.delete}"/>
        </form>
        <xsl:call-template name="cmfiles.back"/>
      </xsl:when>
      <xsl:when test="@state = 'CreateDirectory'">
        <form method="post" action="portal">
          <input type="hidden" name="GI_ID" value="{$gi}"/>
          <input type="hidden" name="NPAction" value="createDirectory"/>
          <input type="hidden" name="NPState" value="CreateDirectoryResult"/>
          <p><xsl:value-of select="$lang.cmfiles.folderName"/> <input type="text" name="directoryName"/></p>
          <input type="submit" name="OkBTTN" value="{$lang.cmfiles.create}"/>
          <input type="submit" name="CancelBTTN" value="{$lang.cmfiles.cancel}"/>
        </form>
      </xsl:when>
      <xsl:when test="@state = 'UploadFilesResult' or @state = 'DeleteFilesResult' or @state = 'CreateDirectoryResult'">
        <xsl:choose>
          <xsl:when test="ErrorString"><p class="error"><xsl:value-of select="ErrorString"/></p></xsl:when>
          <xsl:otherwise><p><xsl:value-of select="$lang.cmfiles.done"/></p></xsl:otherwise>
        </xsl:choose>
        <xsl:call-template name="cmfiles.back"/>
      </xsl:when>
      <xsl:otherwise>
        <p><xsl:value-of select="$dir"/>
          <xsl:if test="$dir != '/'"> <a href="portal?GI_ID={$gi}&amp;NPAction=cd&amp;cd=..">..</a></xsl:if></p>
        <form method="post" action="portal">
          <input type="hidden" name="GI_ID" value="{$gi}"/>
          <input type="hidden" name="NPState" value="DeleteFiles"/>
          <table>
            <xsl:for-each select="CurrentDirectory/NFSObject">
              <xsl:variable name="full"><xsl:if test="$dir != '/'"><xsl:value-of select="$dir"/></xsl:if>/<xsl:value-of select="name"/></xsl:variable>
              <tr>
                <td><xsl:if test="../../AllowChanges"><input type="checkbox" name="file" value="{name}"/></xsl:if></td>
                <td><xsl:choose>
                  <xsl:when test="@type = 'NFSDirectory'"><a href="portal?GI_ID={$gi}&amp;NPAction=cd&amp;cd={$full}"><xsl:value-of select="name"/>/</a></xsl:when>
                  <xsl:otherwise><a href="portal?GI_ID={$gi}&amp;CUSTOM_CONTENT_TYPE=file&amp;file={$full}"><xsl:value-of select="name"/></a></xsl:otherwise>
                </xsl:choose></td>
                <td><xsl:value-of select="@size"/> KB</td>
                <td><xsl:value-of select="@lastModified"/></td>
              </tr>
            </xsl:for-each>
          </table>
          <xsl:if test="not(CurrentDirectory/NFSObject)"><p><xsl:value-of select="$lang.cmfiles.empty"/></p></xsl:if>
          <xsl:if test="AllowChanges and CurrentDirectory/NFSObject"><input type="submit" name="Delete" value="{$lang.cmfiles.delete}"/></xsl:if>
        </form>
        <p><a href="portal?GI_ID={$gi}&amp;NPState=UploadFiles"><xsl:value-of select="$lang.cmfiles.upload"/></a>
          <xsl:if test="AllowChanges"> | <a href="portal?GI_ID={$gi}&amp;NPState=CreateDirectory"><xsl:value-of select="$lang.cmfiles.newFolder"/></a></xsl:if></p>
      </xsl:otherwise>
    </xsl:choose>
  </xsl:template>

  <xsl:template name="cmfiles.back">
    <p><a href="portal?GI_ID={ancestor::Gadget[1]/@id}&amp;NPState=Detail"><xsl:value-of select="$lang.cmfiles.back"/></a></p>
  </xsl:template>
</xsl:stylesheet>
