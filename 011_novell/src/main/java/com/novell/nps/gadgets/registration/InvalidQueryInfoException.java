package com.novell.nps.gadgets.registration;

/**
 * The InvalidQueryInfoException is an exception for QueryInfo data that can
 * not be used to make a valid query
 * 
 */
public class InvalidQueryInfoException extends Exception
{
}
