/*
 * Parses the names of partitions, which are distinguished names of the tree, with the NDS name
 * syntax.
 */
package com.novell.service.nds.naming;

public class NdsPartitionNameParser extends NdsNameParser {
}
