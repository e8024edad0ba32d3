/*
 * Exercises Rfc1960Parser, which splits an RFC 1960 search filter into its leaf comparisons and
 * then combines per-leaf results through the filter's and, or and not structure. matches shows the
 * required order of calls: take each component with next, decide it against a record, and report
 * it with setCompareResult. Only after all components are reported does compared give the whole
 * filter's value. Malformed filters are refused in the constructor with IllegalArgumentException.
 */
package com.novell.service.rfc1960;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.util.HashMap;
import java.util.Map;

import org.junit.Test;

public class Rfc1960ParserTest
{
    /**
     * Three leaf comparisons: a substring match on name, a greater-or-equal on size, and an
     * equality on owner under a NOT.
     */
    private static final String FILTER = "(&(name=report*)(|(size>=100)(!(owner=guest))))";

    /** Evaluates the filter over one record the way the providers' search code does. */
    private static boolean matches(String filter, Map record)
    {
        Rfc1960Parser parser = new Rfc1960Parser(filter);
        while (parser.hasMoreElements())
        {
            SearchStringComponent c = parser.next();
            // A missing attribute makes every comparison false here, and PRESENT then fails as
            // well.
            String value = (String) record.get(c.getAttributeId());
            boolean result;
            if (c.getOperationType() == SearchStringComponent.PRESENT)
                result = value != null;
            else if (c.getOperationType() == SearchStringComponent.SUBSTRING)
                result = value != null && SearchStringComponent.compareSubString(c.getOperand(), value, true);
            else
                result = value != null && SearchStringComponent.compareString(c.getOperationType(), c.getOperand(), value, true);
            // Every component's result must be reported before compared can give the filter's
            // value.
            parser.setCompareResult(c, result);
        }
        return parser.compared();
    }

    private static Map record(String name, String size, String owner)
    {
        Map m = new HashMap();
        m.put("name", name);
        m.put("size", size);
        m.put("owner", owner);
        return m;
    }

    @Test
    public void parsesAndEvaluatesNestedFilters()
    {
        Rfc1960Parser parser = new Rfc1960Parser(FILTER);
        // count gives the number of leaf components, 3 here, not the number of parenthesised
        // groups.
        assertEquals(3, parser.count());
        SearchStringComponent first = parser.next();
        assertEquals("name", first.getAttributeId());
        assertEquals(SearchStringComponent.SUBSTRING, first.getOperationType());

        // "REPORT-2024" matches report* with case ignored. Owner admin makes the NOT true, so the
        // OR holds even though size 050 is below 100.
        assertTrue(matches(FILTER, record("REPORT-2024", "050", "admin")));
        // Owner guest makes the NOT false, but size 200 >= 100 keeps the OR true.
        assertTrue(matches(FILTER, record("report", "200", "guest")));
        // Both branches of the OR fail here, so the AND is false.
        assertFalse(matches(FILTER, record("report", "050", "guest")));
        // "summary" fails report*, so the AND is false whatever the OR gives.
        assertFalse(matches(FILTER, record("summary", "200", "admin")));
    }

    @Test(expected = IllegalArgumentException.class)
    public void rejectsAnUnclosedFilter()
    {
        new Rfc1960Parser("(&(name=x)");
    }

    @Test
    public void rejectsASecondOperandUnderNotAndSurplusParentheses()
    {
        // The first filter has two operands under a NOT. The second closes two more parentheses
        // than it opens.
        String[] filters = {"(&(|(a=1))(!(b=2)(c=3)))", "(a=1)))"};
        for (int i = 0; i < filters.length; i++)
        {
            try
            {
                new Rfc1960Parser(filters[i]);
                // This is reached only if the constructor accepted the filter, and the filter text
                // becomes the failure message.
                fail(filters[i]);
            }
            catch (IllegalArgumentException expected)
            {
            }
        }
    }
}
