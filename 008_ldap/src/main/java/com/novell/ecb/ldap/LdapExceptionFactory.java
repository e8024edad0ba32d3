package com.novell.ecb.ldap;

import com.novell.ecb.CommandException;

import java.io.IOException;
import java.io.StreamTokenizer;
import java.io.StringReader;
import java.net.UnknownHostException;
import java.util.ArrayList;

import javax.naming.NamingException;

/**
 * A factory to transform <code>NamingException</code> exceptions
 * into <code>LdapException</code>s.
 *
 * @see LdapException
 */
public final class LdapExceptionFactory {

   /**
    * Constructs an instance of <code>LdapExceptionFactory</code>.
    */
   public LdapExceptionFactory(){
   }

   /**
    * Gets the proper <code>LdapException</code> derived object for the given
    * <code>NamingException</code>.
    *
    * @param e the <code>NamingException</code> to transform into an exception object.
    * @return the proper <code>LdapException</code> derived object.
    */
   public LdapException getExceptionInstance(NamingException e){

        Throwable rootCause = e.getRootCause();

        if (rootCause instanceof UnknownHostException) {

            // construct a communications exception.
            LdapException result = new LdapCommunicationException(e.toString());

            // add the root cause and the result code (connect error).
            result.setRootCause(e);
            result.setResultCodes(new Integer[] {new Integer(91)});

            // return the exception.
            return result;
        }

        // the message.
        String message;

        // the result codes.
        Integer[] resultCodes;

        try {
             // get the message and result codes.
            message = e.getMessage();
            resultCodes = getResultCodes(message == null ? "" : message);
        }
        catch(LdapException le) {

            // an error occurred parsing the  message.
            return le;
        }

        // no codes in message.
        if (resultCodes.length == 0) {

            // construct a not standard exception.
            LdapException result = new LdapException(e.toString());

            // add the root cause.
            result.setRootCause(e);

            // return the exception.
            return result;

        }

        // construct the exception.
        LdapException result = createLdapException(resultCodes[0], message);

        // add the root cause and all result codes.
        result.setRootCause(e);
        result.setResultCodes(resultCodes);

        // return the exception.
        return result;
   }

   /**
    * Returns the proper <code>LdapException</code> derived object for the given
    * ldap result code.
    *
    * @param resultCode the ldap result code of the error.
    * @return the proper <code>LdapException</code> derived object.
    */
   public LdapException getExceptionInstance(int resultCode){

        // get the object.
        LdapException e = createLdapException(resultCode, null);

        // set the result codes.
        e.setResultCodes(new Integer [] {new Integer(resultCode)});

        // return the exception.
        return e;
   }


   /**
    * Creates the specific <code>LdapException</code> for the given
    * ldap result code.
    *
    * @param resultCode the ldap result code.
    * @return the specific <code>LdapException</code> derived object
    * for the given ldap result code, or a plain <code>LdapException</code> for non-error codes.
    *
    */
   private LdapException createLdapException(int resultCode, String message) {

        LdapException result;

        switch(resultCode) {

            // success and other non-error codes
            case 0:
            case 5:
            case 6:
            case 10:
            case 14:
            case 35:
                result = new LdapException(message);
                break;

            // communication errors
            case 1:
            case 2:
                result = new LdapCommunicationException(message);
                break;

            // limit exceeded errors
            case 3:
            case 4:
            case 11:
                result = new LdapLimitExceededException(message);
                break;

            // authentication not supported
            case 7:
                result = new LdapAuthenticationNotSupportedException(message);
                break;

            // authentication errors
            case 8:
            case 13:
            case 48:
            case 49:
                result = new LdapAuthenticationException(message);
                break;

            case 9:
                result = new LdapException(message);
                break;

            // not supported errors
            case 12:
            case 53:
                result = new LdapOperationNotSupportedException(message);
                break;

            // nosuchattribute errors
            case 16:
                result = new LdapNoSuchAttributeException(message);
                break;

            // invalid attribute type errors
            case 17:
                result = new LdapInvalidAttributeIdentifierException(message);
                break;

            // invalid filter errors
            case 18:
                result = new LdapInvalidSearchFilterException(message);
                break;

            // invalid attribute value errors
            case 19:
            case 21:
                result = new LdapInvalidAttributeValueException(message);
                break;
            case 20:
                result = new LdapAttributeInUseException(message);
                break;

            // no such object errors
            case 32:
            case 33:
                result = new LdapNameNotFoundException(message);
                break;

            // invalid dn syntax errors
            case 34:
                result = new LdapInvalidNameException(message);
                break;

            // no permission exception
            case 36:
            case 50:
                result = new LdapNoPermissionException(message);
                break;

            case 51:
            case 52:
                result = new LdapServiceUnavailableException(message);
                break;

            case 54:
                result = new LdapException(message);
                break;

            // naming exception
            case 64:
                result = new LdapInvalidNameException(message);
                break;
            case 65:
            case 67:
            case 69:
                result = new LdapSchemaViolationException(message);
                break;
            case 66:
                result = new LdapContextNotEmptyException(message);
                break;
            case 68:
                result = new LdapNameAlreadyBoundException(message);
                break;
            case 71:
                result = new LdapException(message);
                break;
            case 80:
                result = new LdapException(message);
                break;
            default:
                result = new LdapException(message);
        }

        return result;
   }


   /**
    * Extracts the ldap result code from the error message.
    *
    * @param message the error message from the <code>NamingException</code>.
    * @return the array of result codes.
    */
   private Integer[] getResultCodes(String message) throws LdapException {

        StreamTokenizer numberTokenizer;

        try {

            // get the number tokenizer.
            numberTokenizer = getNumberTokenizer(message);

            ArrayList temp = new ArrayList();
            int token;

            // parse the numbers
            do{
                // get a token.
                token = numberTokenizer.nextToken();

                // is it a number?
                if(token == StreamTokenizer.TT_NUMBER) { //-2
                    // add it.
                    temp.add(new Integer((int)numberTokenizer.nval));
                }

            } while (token != StreamTokenizer.TT_EOF);  //-1

            // construct the final array.
            Integer result[] = new Integer[temp.size()];

            temp.toArray(result);

            return result;

        }
        catch(IOException e) {

            // construct an exception.
            LdapException ldapException = new LdapException(e.getMessage());

            // set the root cause.
            ldapException.setRootCause(e);

            // local error.
            ldapException.setResultCodes(new Integer[] {new Integer(82)});

            // error extracting the codes.
            throw ldapException;
        }
   }


   /**
    * Gets the number tokenizer.
    *
    * @param message the message to tokenize.
    * @return the compiled number tokenizer.
    */
   private StreamTokenizer getNumberTokenizer(String message) {
        StreamTokenizer st;

        // construct the string tokenized.
        st = new StreamTokenizer(new StringReader(message));

        // set the whitespace characters.
        st.whitespaceChars(0, 255);

        // set the ordinary characters for wordparsing to default to numbers.
        st.ordinaryChars('0','9');
        st.ordinaryChar('-');

        // indicate we want numbers.
        st.parseNumbers();

        // return the compiled tokenizer.
        return st;
   }
}
