/*
 * Common contract for NDS attribute value types: each value reports its syntax id, answers which
 * matching rules it supports and offers an approximate comparison. The matching rule constants are
 * single bits that callers OR together. INT_MASK lets implementations keep unsigned 32-bit
 * quantities in an int field and return them as a non-negative long.
 */
package com.novell.service.nds;

/**
 * For example, 0xFFFFFFFF stored as the int -1 is read back as (-1 & INT_MASK) = 4294967295.
 */
public interface NdsAttributeValue extends com.novell.service.schema.SchemaValue
{
  /**
   * NDS matching rule defining none
   */
  public final static int none = 0x0000;

  /**
   * NDS matching rule defining equality
   */
  public final static int equality = 0x0001;

  /**
   * NDS matching rule defining approximate
   */
  public final static int approximate = 0x0002;

  /**
   * NDS matching rule defining ordering
   */
  public final static int ordering = 0x0004;

  /**
   * NDS matching rule defining substring
   */
  public final static int substrings = 0x0008;

  /**
   * NDS integer mask
   */
  public final static long INT_MASK = 0xFFFFFFFFL;

  /**
   * Returns <code>true</code> if the current object is has the same semantics as
   * the obj argument; <code>false</code> otherwise.  Approximate means the querying
   * depends on the schema element.  The schema specifies the intricacies
   * of approximation.
   *
   * @return <code>true</code> if current object has the same value as obj argument.
   */
  public boolean approximate(Object obj) throws java.lang.Exception;

  /**
   * Returns the NDS syntax Id for this value.
   *
   * @return The NDS syntax Id for this value.
   */
  public int getNdsSyntaxId();

  /**
   * Returns true if the class supports the given matching rule
   * It is possible to filter an unsupported matching rule but no
   * match will be found.
   *
   * @return True if the matching rule is supported.
   */
  public boolean supportsMatchingRules(int matchingRule);
}
