/*
 * A compound-name syntax: the JNDI syntax properties (jndi.syntax.*) and their values one by one.
 */
package com.novell.utility.naming;

import java.util.Properties;

public interface Syntax
{
    Properties getProperties();

    String getDirection();

    String getSeparator();

    String getSeparator2();

    boolean getIgnoreCase();

    boolean getTrimBlanks();

    String getEscape();

    String getBeginQuote();

    String getEndQuote();

    String getBeginQuote2();

    String getEndQuote2();

    String getAvaSeparator();

    String getTypevalSeparator();
}
