/*
 * Splits one simple filter item such as "cn=abc*" into attribute, operator and operand, and
 * classifies it as one of six operation types. It also carries the per-item state the parser uses
 * during evaluation: compared, pushCount, popCount and offset. Items are built only by the parser,
 * which fills in popCount afterwards. An operand written as "{n}" marks a placeholder whose
 * integer index can be read and to which an object can be attached. The static compare methods
 * test a value against an operand for strings, ints and booleans, and reject operation types they
 * do not handle with IllegalArgumentException.
 */
package com.novell.service.rfc1960;

/**
This class represents one component of an RFC 1960 search string.
*/

public class SearchStringComponent
{

    /**
     * Codes returned by getOperationType; PRESENT and SUBSTRING come from "=" items by looking at
     * the operand, never from an operator of their own.
     */
    public static final int EQUALS = 0;
    public static final int APPROXIMATE = 1;
    public static final int GREATER_OR_EQUAL = 2;
    public static final int LESS_OR_EQUAL = 3;
    public static final int PRESENT = 4;
    public static final int SUBSTRING = 5;

    /**
     * Names returned by getOperationTypeDescription, which also serve as exception messages.
     */
    public static final String EQUALS_STRING = "equal";
    public static final String APPROXIMATE_STRING = "approximate";
    public static final String GREATER_OR_EQUAL_STRING = "greaterOrEqual";
    public static final String LESS_OR_EQUAL_STRING = "lessOrEqual";
    public static final String PRESENT_STRING = "present";
    public static final String SUBSTRING_STRING = "substring";

    /**
    This is a convenience variable to hold the result of comparing the
    component to a directory object.  It is set by
    Rfc1960Parser.setCompareResult(SearchStringComponent, boolean).
    */
    protected boolean compared;

    /**
    Number of operator levels opened before this component.
    */
    protected int pushCount;

    /**
    Number of operator levels closed after this component.
    */
    protected int popCount;

    /**
    String element portion of this component (without prefix and postfix
    "()").
    */
    private String component;

    /**
    Piece of the string which precedes pattern matching operator (=, ~=, 
    >=, <=).
    */
    private String attributeId;

    /**
    The operator portion (=, ~=, >=, <=, =*).
    */
    private String operation;

    /**
    Operand portion(piece after pattern matching operation string)
    */
    private String operand;

    /**
    Defined above as int constant as lexical representation of operation.
    operationType == PRESENT if operation is of form "=*"
    operationType == SUBSTRING if operation is of form "=value*" or
     "=value*value"
    */
    private int operationType;

    /**
     * Position of this item in the parser's component list; setCompareResult resumes evaluation
     * from it.
     */
    private int offset;

    /**
    Defined as true if the operand portion of the SearchStringComponent has
    the form "{n}".
    */
    private boolean operandReplacement;

    /**
    Only set as the result of a call to setReplacementObject(Object).
    */
    private Object replacementObject;

    /**
    Represents the int inside the "{}".  This value should only be used
    if operandReplacement is true.  If operandReplacement is false, this value
    should be ignored.
    */
    private int replacementIndex = -1;



    public String getComponent()
    {
        return component;
    }
    public String getAttributeId()
    {
        return attributeId;
    }
    /**
     * Holds the text from the operator to the end of the item, operand included, e.g. ">=5" for
     * "age>=5".
     */
    public String getOperation()
    {
        return operation;
    }
    public String getOperand()
    {
        return operand;
    }
    /**
     * Valid only for a "{n}" operand; otherwise it throws IllegalStateException.
     */
    public int getReplacementIndex()
    {
        if (!operandReplacement)
            throw new IllegalStateException();
        return replacementIndex;
    }
    public int getOperationType()
    {
        return operationType;
    }
    public boolean operandReplacement()
    {
        return operandReplacement;
    }
    public void setReplacementObject(Object replacementObject)
    {
        // Attaching an object is allowed only for a "{n}" operand.
        if (!operandReplacement)
            throw new IllegalStateException();
        this.replacementObject = replacementObject;
    }
    /**
     * Returns null until an object is set, and unlike the setter it does not check
     * operandReplacement.
     */
    public Object getReplacementObject()
    {
        return replacementObject;
    }
    public int getOffset()
    {
        return offset;
    }

    public static String getOperationTypeDescription(int operationType)
    {
        switch (operationType) {
            case EQUALS:
                return EQUALS_STRING;

            case APPROXIMATE:
                return APPROXIMATE_STRING;

            case GREATER_OR_EQUAL:
                return GREATER_OR_EQUAL_STRING;

            case LESS_OR_EQUAL:
                return LESS_OR_EQUAL_STRING;

            case PRESENT:
                return PRESENT_STRING;

            case SUBSTRING:
                return SUBSTRING_STRING;

            default:
                // Unknown codes map to null.
                return null;
        }
    }

    /**
    Check to make sure that the value "value" meets the criteria specified by
    the substring pattern.
    An '*' can occur in the literal string indicating that 0 or more
    characters can match in that position.
    */
    public static boolean compareSubString(String substring, String value, boolean ignoreCase)
    {
        int beginningIndex = 0;
        int valueIndex = 0;
        boolean beginning = true;
        boolean hasNext = true;
        // Null or empty input on either side is false, so an empty value never matches even "*".
        if ((substring == null) || (value == null) ||
           (substring.length() == 0) || (value.length() == 0))
        {
            return false;
        }
        if (ignoreCase)
        {
            substring = substring.toLowerCase();
            value = value.toLowerCase();
        }
        // Each literal run between '*'s must be found in value, in order, and each search starts
        // where the previous match ended. For example, "ab*cd" against "abxcd" finds "ab" at 0,
        // then searches from index 2 and finds "cd" at 3, so the result is true.
        do
        {
            int delimeter = substring.indexOf('*', beginningIndex);
            String subValue;
            if (delimeter == -1)
            {
                subValue = substring.substring(beginningIndex);
                if (!beginning)
                    hasNext = false;
            }
            else
            {
                subValue = substring.substring(beginningIndex, delimeter);
            }
            if (beginning)
            {
                beginning = false;
                // A leading '*' has no literal before it, so it is stepped over and the search of
                // value still starts at 0.
                if (delimeter == 0)
                {
                    beginningIndex = delimeter + 1;
                    continue;
                }
            }
            // An empty run comes from a trailing '*' or from "**"; e.g. "ab*" returns true as soon
            // as "ab" is found.
            if (subValue.length() == 0)
            {
                return true;    // We have matched the rest of the string
            }
            int valueDelimeter = value.indexOf(subValue, valueIndex);
            if (valueDelimeter == -1)
            {
                return false;
            }
            // Matches cannot overlap, because the next run is searched from just past this one.
            valueIndex = valueDelimeter + subValue.length();
            beginningIndex = delimeter + 1;
        } while (hasNext);
        return true;
    }

    /**
     * ignoreCase affects only EQUALS and SUBSTRING, since the ordering tests use plain compareTo.
     * Null handling differs per type: for EQUALS two nulls are equal and a single null is unequal.
     */
    public static boolean compareString(int operationType, String value,
                                        String filter, boolean ignoreCase)
    {
        // Approximate matching is not supported.
        if (operationType == APPROXIMATE)
            throw new IllegalArgumentException(getOperationTypeDescription(operationType));

        if (operationType == EQUALS)
        {
            if (value == null)
            {
                if (filter == null)
                    return true;
                else
                    return false;
            }
            if (filter == null)
            {
                if (value == null)
                    return true;
                else
                    return false;
            }
            if (ignoreCase)
                return value.equalsIgnoreCase(filter);
            else
                return value.equals(filter);
        }
        if (operationType == GREATER_OR_EQUAL)
        {
            // A null value passes GREATER_OR_EQUAL whatever the filter, while a non-null value
            // with a null filter fails.
            if (value == null)
                return true;
            if (filter == null)
            {
                if (value == null)
                    return true;
                else
                    return false;
            }
            // String.compareTo orders by char values, so "10" sorts before "9".
            if (filter.compareTo(value) >= 0)
                return true;
            else
                return false;
        }
        if (operationType == LESS_OR_EQUAL)
        {
            if (value == null)
            {
                if (filter == null)
                    return true;
                else
                    return false;
            }
            // A null filter passes LESS_OR_EQUAL for any non-null value, while a null value passes
            // only a null filter.
            if (filter == null)
                return true;
            if (filter.compareTo(value) <= 0)
                return true;
            else
                return false;
        }

        if (operationType == PRESENT)
        {
            // PRESENT looks only at filter and ignores value.
            if (filter != null)
                return true;
            else
                return false;
        }
        // OperationType == substring
        return compareSubString(value, filter, ignoreCase);
    }

    /**
     * Here filter comes before value. Any code other than the ones tested, PRESENT included,
     * returns true; e.g. compareInt(GREATER_OR_EQUAL, 5, 7) is true because 7 >= 5.
     */
    public static boolean compareInt(int operationType, int filter, int value)
    {
        if ((operationType == APPROXIMATE) || (operationType == SUBSTRING))
        {
            throw new IllegalArgumentException(getOperationTypeDescription(operationType));
        }
        else if (operationType == EQUALS)
        {
            if (filter == value)
                return true;
            else
                return false;
        }
        else if (operationType == GREATER_OR_EQUAL)
        {
            if (value >= filter)
                return true;
            else
                return false;
        }
        else if (operationType == LESS_OR_EQUAL)
        {
            if (value <= filter)
                return true;
            else
                return false;
        }
        // PRESENT
        return true;
    }

    public static boolean compareBoolean(int operationType, int filter, boolean value)
    {
        if ((operationType == APPROXIMATE) || (operationType == SUBSTRING) ||
           (operationType == GREATER_OR_EQUAL) || (operationType == LESS_OR_EQUAL))
        {
            throw new IllegalArgumentException(getOperationTypeDescription(operationType));
        }
        else if (operationType == PRESENT)
        {
            return true;
        }
        // Any non-zero filter counts as true, so compareBoolean(EQUALS, 2, true) is true; an
        // unknown type code reaches the final return false.
        boolean filterValue = filter == 0 ? false : true;

        // OperationType == EQUALS
        if (operationType == EQUALS)
        {
            if (filterValue == value)
                return true;
            else
                return false;
        }
        return false;
    }

    public static boolean compareBoolean(int operationType, String filter, boolean value)
    {
        if ((operationType == APPROXIMATE) || (operationType == SUBSTRING) ||
           (operationType == GREATER_OR_EQUAL) || (operationType == LESS_OR_EQUAL))
        {
            throw new IllegalArgumentException(getOperationTypeDescription(operationType));
        }
        else if (operationType == PRESENT)
        {
            return true;
        }
        boolean filterValue = false;
        boolean valueSet = false;
        // Only t, true, f and false are accepted, in any case; any other filter, null included,
        // leaves valueSet false.
        if ("t".equalsIgnoreCase(filter))
        {
            filterValue = true;
            valueSet = true;
        }
        else if ("true".equalsIgnoreCase(filter))
        {
            filterValue = true;
            valueSet = true;
        }
        else if ("f".equalsIgnoreCase(filter))
        {
            filterValue = false;
            valueSet = true;
        }
        else if ("false".equalsIgnoreCase(filter))
        {
            filterValue = false;
            valueSet = true;
        }
        // An unparseable filter yields false rather than an exception.
        if (valueSet == false)  // Unable to parse the String value
            return false;
        // OperationType == EQUALS
        if (operationType == EQUALS)
        {
            if (filterValue == value)
                return true;
            else
                return false;
        }
        return false;
    }

    public static boolean compareStringsEqual(String s1, String s2)
    {
        // Two nulls count as equal, and one null against a non-null is unequal.
        if ((s1 == null) && (s2 == null))
            return true;
        if (s1 == null)
            return false;
        if (s2 == null)
            return false;
        return s1.equals(s2);
    }

    protected SearchStringComponent(String component, int pushCount, int offset)
    {
        this.component = component;
        this.pushCount = pushCount;
        this.offset = offset;
        popCount = 0;
        compared = false;
        int returnIndex;
        // The search order matters because "=" also occurs inside the two-character operators: in
        // "age>=5", ">=" is found at 3 before the plain "=" test could split the item at index 4.
        // operationType is set before breakItUp because breakItUp reads it.
        returnIndex = component.indexOf("~=", 0);
        if (returnIndex != -1)
        {
            operationType = APPROXIMATE;
            breakItUp(component, returnIndex, 2);
            return;
        }
        returnIndex = component.indexOf(">=", 0);
        if (returnIndex != -1)
        {
            operationType = GREATER_OR_EQUAL;
            breakItUp(component, returnIndex, 2);
            return;
        }
        returnIndex = component.indexOf("<=", 0);
        if (returnIndex != -1)
        {
            operationType = LESS_OR_EQUAL;
            breakItUp(component, returnIndex, 2);
            return;
        }
        returnIndex = component.indexOf("=", 0);
        if (returnIndex != -1)
        {
            operationType = EQUALS;
            breakItUp(component, returnIndex, 1);
            return;
        }
        // An item without '=' is rejected, and the parser rewraps the exception with the remaining
        // input.
        throw new IllegalArgumentException();
    }

    private static int hexchar2int(byte c)
    {
        // Returns 0 to 15 for a hex digit in either case and -1 otherwise; the caller tests for a
        // negative result.
        if (c >= '0' && c <= '9')
            return (c - '0');
        if (c >= 'A' && c <= 'F')
            return (c - 'A' + 10);
        if (c >= 'a' && c <= 'f')
            return (c - 'a' + 10);
        return -1;
    }

    /* Unescapes a filter value in which "\" is followed by two hex digits.
    
       INPUT:
           the bytes of the value and the range [start, end) to unescape
    */
    private static String unescapeFilterValue(byte[] value, int start, int end)
    {
        boolean escape = false;
        boolean firstEscape = true;
        // Sized to the input range, since unescaping can only shrink the value.
        byte[] v2 = new byte[end - start];
        int v2offset = 0;
    		for(int i=start;i < end;i++ )
        {
            byte nextchar = value[i];

            if(escape == true)
            {
                // see if next two chars are hex
                int charval = hexchar2int(nextchar);
                if(charval < 0)
                {
                    // A backslash must be followed by a hex digit.
                    if(firstEscape == true)
                    {
                        throw new IllegalArgumentException();
                    }
                    escape = false;
                    v2[v2offset++] = nextchar;
                    continue;
                }
                // The first hex digit supplies the high four bits and the second is OR-ed into the
                // low four, so "\41" gives 0x40 and then 0x41 as one byte.
                if(firstEscape == true)
                {
                    v2[v2offset] = (byte)(charval << 4);
                    firstEscape = false;
                    continue;
                }
                else
                {
                    v2[v2offset++] |= (byte)charval;
                    escape = false;
                    continue;
                }
            }
            if(nextchar == '\\')
            {
                // indicate escape state and go on to process next character
                escape = true;
                firstEscape = true;
                continue;
            }
            // current character just gets copied over
            v2[v2offset++] = nextchar;
        }
    		// Keeps only the bytes written; the String is decoded with the platform default
    		// charset.
    		byte[] bytes = new byte[v2offset];
    		System.arraycopy( v2, 0, bytes, 0, v2offset);
        return new String( bytes );
    }
    
    private void breakItUp(String searchString, int operationIndex, int operationLength)
    {
        int componentLength = searchString.length();
        int i;
        // Scans backwards from just before the operator past blanks, so "cn = x" gives attributeId
        // "cn", while the operand keeps the blank after the operator (" x").
        for (i = operationIndex - 1; i >= 0; i--)
        {
            char c = searchString.charAt(i);
            if ((c == ' ') || (c == '\t'))
                continue;
            else
            {
                attributeId = searchString.substring(0, i + 1);
                break;
            }
        }
        // An operator with nothing but blanks before it leaves i at -1 and is rejected.
        if (i < 0)
            throw new IllegalArgumentException();

        operation = searchString.substring(operationIndex, componentLength);
        operand = searchString.substring(operationIndex + operationLength, componentLength);
        // Unescaping runs before the "{n}" and '*' checks below, so those checks see the decoded
        // text.
        operand = unescapeFilterValue( operand.getBytes(), 0, operand.getBytes().length );
        operandReplacement = false;
        if (operand.length() > 0 && operand.charAt(0) == '{')
        {
            // "{3}" gives replacementIndex 3; a non-numeric "{x}" stays a plain operand with
            // operandReplacement false.
            int pos = operand.lastIndexOf('}');
            if (pos != -1)
            {
                String intString = operand.substring(1, pos);
                try
                {
                    replacementIndex = Integer.parseInt(intString);
                    operandReplacement = true;
                }
                catch (NumberFormatException nfe) {}
            }
        }
        // Only an "=" item can become PRESENT or SUBSTRING: "cn=*" becomes PRESENT and "cn=a*b"
        // becomes SUBSTRING, while a '*' after >= or <= stays literal.
        if ((operationType == EQUALS) && (operand.length() == 1) &&
           (operand.charAt(0) == '*'))
        {
            operationType = PRESENT;
        }
        if ((operationType == EQUALS) && (operand.length() > 1) &&
           (operand.indexOf('*') != -1))
        {
            operationType = SUBSTRING;
        }
    }
}
