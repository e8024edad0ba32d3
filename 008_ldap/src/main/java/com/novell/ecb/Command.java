package com.novell.ecb;

/**
 * A unit of work: set its properties, check isReady(), then execute().
 */
public interface Command {

    boolean isReady();

    void execute() throws CommandException;

    void reset();
}
