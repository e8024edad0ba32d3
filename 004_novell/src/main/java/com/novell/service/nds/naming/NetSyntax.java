/*
 * Describes how dotted NDS names are split into components, as a set of standard JNDI
 * compound-name syntax properties plus getters for the same settings. The constructor loads the
 * properties from the static constants, so the Properties view and the getters always agree.
 */
package com.novell.service.nds.naming;

import com.novell.utility.naming.BasicSyntax;

import java.util.Properties;

public class NetSyntax extends BasicSyntax
{
    /**
     * Right to left means the last component is the most significant: "a.b.c" is parsed into c, b,
     * a; case is ignored, blanks around components are trimmed, and typed components use "="
     * within a value and "+" between values, as in "CN=x+OU=y".
     */
    public static final String direction = "right_to_left";
    public static final String separator = ".";
    public static final boolean ignoreCase = true;
    public static final boolean trimBlanks = true;
    public static final String escape = "\\";
    public static final String beginQuote = "\"";
    public static final String endQuote = "\"";
    public static final String separatorAva = "+";
    public static final String separatorTypeval = "=";

    public NetSyntax()
    {
        super();
        put("jndi.syntax.direction", direction);
        put("jndi.syntax.separator", separator);
        put("jndi.syntax.escape", escape);
        put("jndi.syntax.ignorecase", String.valueOf(ignoreCase));
        put("jndi.syntax.trimblanks", String.valueOf(trimBlanks));
        put("jndi.syntax.beginquote", beginQuote);
        put("jndi.syntax.endquote", endQuote);
        put("jndi.syntax.separator.ava", separatorAva);
        put("jndi.syntax.separator.typeval", separatorTypeval);
    }

    public Properties getProperties()
    {
        // BasicSyntax descends from Properties, as this cast requires, so the object itself is
        // returned, not a copy.
        return (Properties)this;
    }

    public String getDirection()
    {
        return direction;
    }

    public String getSeparator()
    {
        return separator;
    }

    public String getSeparator2()
    {
        // Null: no second separator is defined; the same holds for the second quote pair below.
        return null;
    }

    public boolean getIgnoreCase()
    {
        return ignoreCase;
    }

    public boolean getTrimBlanks()
    {
        return trimBlanks;
    }

    public String getEscape()
    {
        return escape;
    }

    public String getBeginQuote()
    {
        return beginQuote;
    }

    public String getEndQuote()
    {
        return endQuote;
    }

    public String getBeginQuote2()
    {
        return null;
    }

    public String getEndQuote2()
    {
        return null;
    }

    public String getAvaSeparator()
    {
        return separatorAva;
    }

    public String getTypevalSeparator()
    {
        return separatorTypeval;
    }
}
