/*
 * Records one filter operator (&, |, ! or the synthetic top-level ' ') together with a count that
 * the parser raises as it reads simple components. The parser keeps these objects both in parse
 * order and on its nesting stack.
 */
package com.novell.service.rfc1960;

/**
This class represents an operation to be applied to the results of a set
of SSComponents.
*/

class Operation
{

    /**
    Operator (&, |, !, or ' ' for the top level).
    */
    protected char op;

    /**
    Number of component subexpressions which this operator has to act upon.
    */
    protected int count;

    /**
    Result of applying this operation to the result of appropriate SSComponent
    comparisons.
    */
    protected boolean result;

    protected Operation(char op, int count)
    {
        this.op = op;
        this.count = count;
        result = false;
    }
}
