/*
 * Turns a JNDI environment into an initial NDS context. The path of the provider URL is parsed
 * with NetSyntax into an NdsName and rendered as a canonical string, and a null path becomes
 * [Root]. The first unescaped slash in that string splits it into a partition root and a trailing
 * leaf. With a split, a context is created for the root, its / entry looked up and the leaf
 * resolved from there; without one, the whole canonical name goes straight to the factory's
 * context instance.
 */
package com.novell.service.nds.naming;

import com.novell.utility.naming.URLParser;
import com.novell.utility.naming.spi.ContextFactoryBuilder;

import java.util.Hashtable;

import javax.naming.Context;
import javax.naming.NamingException;
import javax.naming.spi.InitialContextFactory;

/**
 * Obtains an initial NDS (Novell Directory Services&reg;) context.
 */
public final class NdsInitialContextFactory
  implements InitialContextFactory {
  /**
   * Replaced on every getInitialContext call, so one factory instance keeps only the builder of
   * its most recent call, and concurrent calls overwrite each other's.
   */
  private ContextFactoryBuilder builder;

  /**
   * Returns an initial NDS context.
   *
   * @param env the properties used to locate the initial context.
   * @exception javax.naming.NamingException a standard exception occurred.
   * @return an initial context.
   */
  public Context getInitialContext(Hashtable env)
      throws NamingException {
    NdsEnvironment environment = new NdsEnvironment(env);

    URLParser urlparser = new URLParser(environment.getProviderURL());

    builder = new WrapperContextFactoryBuilder(environment);

    String canonicalName = getCanonicalName(urlparser.getPath());

    /* Find the first '/' in the canonical name that is not preceded
     * by the escape character. A leading '/' yields index 0.
     */
    int index = -1;
    int canonicalNameLength = canonicalName.length();
    for (int i = 0; i < canonicalNameLength; i++) {
      // Index 0 is handled first so the escape test below never reads charAt(-1). For a\/b/c the
      // escaped slash is skipped and index becomes 4.
      if ((i == 0) && (canonicalName.charAt(0) == '/')) {
        index = 0;
        break;
      }
      if (canonicalName.charAt(i) == '/' && canonicalName.charAt(i - 1) != '\\') {
        index = i;
        break;
      }
    }

    /* If an index > 0, then there is a trailing context */
    if (index > 0) {

      /* Isolate the first partition root from what is possibly a leaf object */
      String firstPartition = canonicalName.substring(0, index);
      // For A/B, firstPartition is A and leaf is B; for A/ the leaf is empty and the root context
      // is returned as it is.
      String leaf = canonicalName.substring(index + 1);

      /* Build a naming context for the first partition root and
       * look up the "/" entry to get the context instance at the root */
      Context nc = (Context)builder.createContextFactory(
                               canonicalName, environment
                          ).getContextInstance(
                                      firstPartition, environment
                                    ).lookup("/");

      /* If there is a leaf, then look it up on the new context */
      if (leaf.length() > 0) {
        nc = (Context)nc.lookup(leaf);
      }

      return nc;
    }

    // Reached when there is no unescaped slash or the slash leads the string, as in /X, where
    // index 0 is not greater than 0.
    return builder.createContextFactory(
                                 canonicalName, environment
                             ).getContextInstance(canonicalName, environment);
  }

  private String getCanonicalName(String compositeName)
      throws NamingException {

    /* Guard against a null path */
    if (compositeName == null) {
      // A null path becomes empty, which yields an empty NdsName whose canonical string is [Root].
      compositeName = "";
    }
    return new NdsName(compositeName, new NetSyntax()).getCanonicalString();
  }
}
