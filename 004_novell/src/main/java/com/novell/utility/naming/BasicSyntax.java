/*
 * A Syntax kept as the Properties table of its jndi.syntax.* values, which subclasses fill in.
 */
package com.novell.utility.naming;

import java.util.Properties;

public abstract class BasicSyntax extends Properties implements Syntax
{
}
