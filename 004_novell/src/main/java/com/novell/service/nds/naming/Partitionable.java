/*
 * Contract for resolving a name, given as a string or a Name, either to the root context of its
 * partition or to the partition as a directory context; failures surface as NamingException.
 */
package com.novell.service.nds.naming;

import javax.naming.Context;
import javax.naming.Name;
import javax.naming.NamingException;
import javax.naming.directory.DirContext;

public interface Partitionable
{
    public abstract Context getPartitionRoot(String name) throws NamingException;
    public abstract Context getPartitionRoot(Name name) throws NamingException;
    public abstract DirContext getPartition(String name) throws NamingException;
    public abstract DirContext getPartition(Name name) throws NamingException;
}
