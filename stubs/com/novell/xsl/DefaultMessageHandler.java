// Stand-in for the maker's XSLT processor xsl:message handler (outside code); JAXP reports xsl:message itself.
package com.novell.xsl;

public class DefaultMessageHandler
{
}
