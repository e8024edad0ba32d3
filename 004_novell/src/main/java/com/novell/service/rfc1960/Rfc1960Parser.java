/*
 * Parses an LDAP-style filter of nested &, | and ! operators over parenthesised simple items into
 * a flat list of SearchStringComponents and a list of Operations. It then drives a step-by-step,
 * short-circuit evaluation of that filter. Each component records how many operators open before
 * it (pushCount) and how many close after it (popCount), so the nesting can be rebuilt by
 * replaying the list. A caller takes a component with next(), tests it, reports the outcome with
 * setCompareResult, and repeats while hasMoreElements is true; components that can no longer
 * change the outcome are skipped, and compared() then gives the whole filter's result.
 */
package com.novell.service.rfc1960;

import java.util.Enumeration;
import java.util.NoSuchElementException;
import java.util.Vector;

/**
This class is used to parse and evaluate an RFC 1960 search string.
*/

public class Rfc1960Parser implements Enumeration
{

    /**
     * Private copy of the input; syntax errors throw IllegalArgumentException carrying the
     * unparsed tail of this string.
     */
    private String searchString;

    private int ssLength;

    /**
     * Starting at -1 lets the first nextSSCharacter call land on index 0.
     */
    private int ssIndex = -1;

    /**
     * Simple components in the order they appear; each one's offset is its index here.
     */
    private Vector components = new Vector();

    /**
     * Every operator in parse order, with the synthetic top-level ' ' at index 0; evaluation
     * pushes them back onto the stack in this same order.
     */
    private Vector operations = new Vector();

    /**
     * Operators currently open, outermost first; element currentLevel is the innermost.
     */
    private Vector stack =  new Vector();

    /**
     * Number of entries of operations pushed so far, which is also the index of the next one to
     * push.
     */
    private int stackIndex;

    /**
     * Value of stackIndex when the previous component was built, so the difference gives the next
     * component's pushCount.
     */
    private int lastStackIndex;

    private int currentLevel;

    /**
     * Result so far, with ! inversions applied as levels close; read through compared().
     */
    private boolean runningResult;

    /**
     * Index of the component next() hands out, or -1 once evaluation is over.
     */
    private int enumerationIndex;

    /**
     * Starts true so the first next() call is allowed; next and setCompareResult must then
     * alternate.
     */
    private boolean compareResultSet = true;


    public Rfc1960Parser(String searchString)
    {
        if (searchString.length() == 0)
        {
            throw new IllegalArgumentException(searchString);
        }
        this.searchString = new String(searchString);
        ssLength = this.searchString.length();

        // Moves to the first non-blank character; a blank-only string throws here.
        nextSSCharacter(true, true);

        // Imitate a search string enclosed in top-level parenthesis with a
        // top-level operator.  This simplifies the state machine.
        Operation op = new Operation(' ', 0);
        operations.addElement(op);
        stack.addElement(op);

        while (true) {
            Operation currtop = (Operation)stack.elementAt(currentLevel);

            // A second filter where the top level or a ! has already counted one is rejected, e.g.
            // "(a=1)(b=2)" fails on its second '('.
            if (((currtop.op == ' ') || (currtop.op == '!')) && (currtop.count > 0))
                throw new IllegalArgumentException(this.searchString.substring(ssIndex, ssLength));

            if (this.searchString.charAt(ssIndex) != '(')
                throw new IllegalArgumentException(this.searchString.substring(ssIndex, ssLength));

            parseFilterComp();
            // End of input is accepted only once every operator level opened has been closed
            // again.
            if (ssIndex >= ssLength) {
                if (currentLevel != 0)
                    throw new IllegalArgumentException(this.searchString.substring(ssIndex, ssLength));
                break;
            }
        }
    }

    public boolean hasMoreElements()
    {
        if (enumerationIndex == -1)
            return false;
        else
            return true;
    }

    public SearchStringComponent next()
    {
        if (enumerationIndex == -1)
            throw new NoSuchElementException();
        if (!compareResultSet)
            throw new IllegalStateException();
        compareResultSet = false;

        // Does not advance; the index moves only in setCompareResult, after the caller reports
        // this component's outcome.
        return (SearchStringComponent)components.elementAt(enumerationIndex);
    }

    public Object nextElement()
    {
        return next();
    }

    public SSComponentEnumerator getComponents()
    {
        // Walks the same component Vector from its start, independently of the evaluation
        // position.
        return new SSComponentEnumerator(components);
    }

    public int count()
    {
        return components.size();
    }

    public String getSearchString()
    {
        return searchString;
    }

    public void setCompareResult(SearchStringComponent ssc, boolean compareResult)
    {
        ssc.compared = compareResult;
        // ssc should be the component last returned by next(), since evaluation resumes from its
        // offset. For "(&(a=1)(b=2))", reporting false for a=1 decides the & at once, so the index
        // becomes -1 and compared() returns false; reporting true moves on to b=2.
        enumerationIndex = evaluateResults(ssc.getOffset());
        compareResultSet = true;
    }

    public boolean compared()
    {
        return runningResult;
    }

    /**
     * Called with ssIndex on an opening parenthesis; it reads either an operator, which it pushes,
     * or one simple item up to its ')', and then consumes further ')' as closed levels. For
     * "(&(a=1)(b=2))" this yields "a=1" with pushCount 1 and popCount 0, and "b=2" with pushCount
     * 0 and popCount 1.
     */
    private void parseFilterComp()
    {
        // We'll assume that valid search string syntax means that we are now
        // at the start of a filter component enclosed in parenthesis.  The
        // next character will be either a filtertype (&, |, !) or the open
        // paren of a simple item.
        
        char c = nextSSCharacter(true, true);

        if ((c == '&') || (c == '|') || (c == '!')) {
            Operation op = new Operation(c, 0);
            operations.addElement(op);
            stack.addElement(op);
            ++stackIndex;
            ++currentLevel;

            // Take the next character, it had better be an open paren starting a
            // new filter.
            if (nextSSCharacter(true, true) != '(')
                throw new IllegalArgumentException(searchString.substring(ssIndex, ssLength));

            c = nextSSCharacter(true, true);
        }

        // Get the text for the next component or operator.  Go down to the next
        // state if the first characters are "((".

        if ((c == '&') || (c == '|') || (c == '!')) {
            // Start again at the top.
            ssIndex -= 2;
            // For "(&(|(a=1)))", after & and its '(' comes |; backing up two and advancing puts
            // ssIndex back on the '(' before |, so the constructor's loop re-enters here for the
            // inner operator.
            nextSSCharacter(true, true);
            return;
        }

        Operation op = (Operation)stack.elementAt(currentLevel);
        op.count++;

        // We've got the beginning of a simple component.  Accumulate the text
        // until the first close parenthesis.

        int componentStart = ssIndex;
        // Switches the loop from collecting the item's text to counting closing parentheses.
        boolean componentBuilt = false;
        SearchStringComponent newComponent = null;
        
        while (ssIndex < ssLength) {
            if (c == ')') {
                if (!componentBuilt) {
                    try {
                        // Text is taken raw between '(' and ')', so blanks inside the item are
                        // kept; pushCount counts the operators opened since the previous item.
                        newComponent = new SearchStringComponent
                                           (searchString.substring(componentStart, ssIndex),
                                            stackIndex - lastStackIndex, components.size());
                    } catch (IllegalArgumentException iae) {
                        // An item that cannot be split, e.g. one with no '=', is reported with the
                        // remaining input like other syntax errors.
                        throw new IllegalArgumentException(searchString.substring(ssIndex, ssLength));
                    }
                    lastStackIndex = stackIndex;

                    components.addElement(newComponent);
                    componentBuilt = true;
                }
                else {
                    // Each further close paren ends an enclosing operator level.
                    if (currentLevel == 0)
                        throw new IllegalArgumentException(searchString.substring(ssIndex, ssLength));
                    newComponent.popCount++;
                    // popCount mirrors these removals so evaluation can replay them later.
                    stack.removeElementAt(currentLevel);
                    --currentLevel;
                }
            }
            else if (componentBuilt) {
                // We have the component contents and are in a whitespace state.
                // Get out of here.
                break;
            }
            // At the end of input this returns ' ' instead of throwing, and the loop condition
            // then stops.
            c = nextSSCharacter(true, false);
        }

        // The only way out of the loop is at the end of the search string or
        // after the closing parenthesis.  Just make sure that we
        // were building a component.  The root filter catches any errors with
        // parenthesis balance.
        
        if (!componentBuilt)
            throw new IllegalArgumentException(searchString.substring(ssIndex, ssLength));
    }

    /**
     * Closes popCount levels (those that end after a component), flipping runningResult for each
     * ! it closes, then checks whether the new result settles the enclosing operator. Returns skipIndex unchanged,
     * or a later index (or -1) when the rest of that operator's operands are skipped.
     */
    private int popStack(int popCount, int skipIndex)
    {
        Operation currtop = null;

        for (int i = 0; i < popCount; i++) {
            if (((Operation)stack.elementAt(currentLevel)).op == '!') {
                if (runningResult)
                    runningResult = false;
                else
                    runningResult = true;
            }
            stack.removeElementAt(currentLevel--);
        }

        // A false under &, a true under |, or any result under ! settles the enclosing level.
        switch (((Operation)stack.elementAt(currentLevel)).op) {
            case '&':
                if (!runningResult)
                    skipIndex = skipRestOfLevel(skipIndex);
                break;

            case '|':
                if (runningResult)
                    skipIndex = skipRestOfLevel(skipIndex);
                break;

            case '!':
                skipIndex = skipRestOfLevel(skipIndex);
                break;
        }

        return skipIndex;
    }

    /**
     * Replays the components after componentIndex, pushing and popping their operators without
     * testing them, until the level current on entry has closed. Returns the last skipped index,
     * which evaluateResults then advances, or -1 when nothing is left.
     */
    private int skipRestOfLevel(int componentIndex)
    {
        // Level 1 is the outermost real operator, so settling it settles the whole filter.
        if (currentLevel == 1)
            return -1;
        int stopAtLevel = currentLevel - 1;

        while (componentIndex < components.size()) {

            SearchStringComponent ssc = (SearchStringComponent)components.elementAt(++componentIndex);

            for (int i = 0; i < ssc.pushCount; i++) {
                stack.addElement(operations.elementAt(stackIndex++));
                ++currentLevel;
            }

            if (ssc.popCount > 0) {
                // Levels opened by skipped components close without touching the result.
                int skippedLevels = Math.min(ssc.popCount, currentLevel - stopAtLevel - 1);
                for (int k = 0; k < skippedLevels; k++)
                    stack.removeElementAt(currentLevel--);
                if (skippedLevels < ssc.popCount)
                    componentIndex = popStack(ssc.popCount - skippedLevels, componentIndex);

                if (currentLevel <= stopAtLevel)
                    break;
            }
        }

        if (componentIndex >= components.size())
            return -1;
        return componentIndex;
    }

    private int evaluateResults(int componentIndex)
    {
        // Rebuilds the stack from nothing on every call, so only the stored compared flags carry
        // over between calls.
        stack.removeAllElements();
        stack.addElement(operations.elementAt(0));
        stackIndex = 1;
        currentLevel = 0;
        SearchStringComponent ssc = null;

        for (int i = 0; i <= componentIndex; i++) {
            ssc = (SearchStringComponent)components.elementAt(i);

            // Push the operations relevant to this component onto the stack.
            for (int j = 0; j < ssc.pushCount; j++) {
                stack.addElement(operations.elementAt(stackIndex++));
                ++currentLevel;
            }

            // Needn't bother popping if this is the result for which we're looking.
            if (i != componentIndex) {
                // The target component's own pops are left out so that the stack top is the
                // operator it sits directly under.
                for (int k = 0; k < ssc.popCount; k++)
                    stack.removeElementAt(currentLevel--);
            }
        }

        // Determine the running result from the component's result and the
        // operation of the current stack frame.

        Operation op = (Operation)stack.elementAt(currentLevel);
        boolean doneAtThisLevel = true;

        switch (op.op) {
            case '&':
                // & stays open on true and is settled false on false.
                if (ssc.compared) {
                    runningResult = true;
                    doneAtThisLevel = false;
                }
                else {
                    runningResult = false;
                }
                break;

            case '|':
                // | is settled true on true and stays open on false.
                if (ssc.compared) {
                    runningResult = true;
                }
                else {
                    runningResult = false;
                    doneAtThisLevel = false;
                }
                break;

            case '!':
                // The result is stored uninverted; popStack flips it when the ! level closes.
                if (ssc.compared) {
                    runningResult = true;
                }
                else {
                    runningResult = false;
                    doneAtThisLevel = false;
                }
                break;

            case ' ':
                runningResult = ssc.compared;
                doneAtThisLevel = false;
                // The top level holds a single simple item, so its result is the filter's result
                // and evaluation ends.
                componentIndex = -1;
                break;
        }

        // When levels close after this component, popStack takes over the decision and does its
        // own skipping.
        if (ssc.popCount > 0) {
            componentIndex = popStack(ssc.popCount, componentIndex);
            doneAtThisLevel = false;
        }

        if (doneAtThisLevel) {
            componentIndex = skipRestOfLevel(componentIndex);
        }

        // Moves from the last handled component to the next one to test.
        if (componentIndex != -1) {
            ++componentIndex;
            if (componentIndex >= components.size())
                componentIndex = -1;    // We're done
        }

        return componentIndex;
    }


    /**
     * Always advances at least one position, and with skipWhite it also passes spaces and tabs. At
     * the end it throws, or returns ' ' when endOfStringIsError is false, so callers must tell the
     * end apart by ssIndex, not by the character.
     */
    private char nextSSCharacter(boolean skipWhite, boolean endOfStringIsError)
    {
        char c;

        while (true) {
            ++ssIndex;
            if (ssIndex >= ssLength) {
                if (endOfStringIsError)
                    throw new IllegalArgumentException(searchString.substring(ssIndex, ssLength));
                else
                    return ' ';
            }

            c = searchString.charAt(ssIndex);
            if (!skipWhite)
                break;

            if ((c == ' ') || (c == '\t'))
                continue;
            else
                break;
        }

        return c;
    }
}
