/*
 * Receives the extended information of a partition from getPartitionExtInfo.
 */
package com.novell.service.jncpv2.net;

public class NetPartitionExtInfo
{
}
