/*
 * Builds an LDAP extended request that asks an eDirectory server to run one of six background
 * processes at once. setProcessIDAndOIDs maps a process ID from the BACKGROUND_PROCESS constants
 * to a request OID, a response OID and a display name. getID hands the request OID to JNDI and
 * getEncodedValue supplies an empty value. createExtendedResponse accepts the reply only if its
 * OID equals the stored response OID. With the no-argument constructor, setProcessIDAndOIDs must
 * be called before the request is sent, since both OIDs stay null until then.
 */
package com.novell.service.ndssdk.jndi.ldap.ext;

import com.sun.jndi.ldap.BerEncoder;

import javax.naming.NamingException;
import javax.naming.ldap.ExtendedRequest;
import javax.naming.ldap.ExtendedResponse;

/**
 * TriggerBackgroundProcessRequest
 * <p>
 * This LDAP extension is used to send signals to the back linker, Janitor, Limber,
 * Partition Purge, Schema Sync, and Skulker background processes of an eDirectory
 * server to directly and immediately trigger them.
 * A client sends the TriggerBackgroundProcessRequest to the server to 
 * trigger the specified background process.
 * </p><p>
 * The following OID's and names are supported:
 * <ul>
 * <li>BACKLINKER      2.16.840.1.113719.1.27.100.43 &amp; .44  "back linker"</li>
 * <li>JANITOR         2.16.840.1.113719.1.27.100.47 &amp; .48  "janitor"</li>
 * <li>LIMBER          2.16.840.1.113719.1.27.100.49 &amp; .50  "limber"</li>
 * <li>PARTITION PURGE 2.16.840.1.113719.1.27.100.55 &amp; .56  "partition purge"</li>
 * <li>SCHEMA SYNC     2.16.840.1.113719.1.27.100.53 &amp; .54  "schema sync"</li>
 * <li>SKULKER         2.16.840.1.113719.1.27.100.51 &amp; .52  "skulker"</li>
 * </ul>
 * </p>
 *
 * @see javax.naming.ldap.ExtendedRequest
 * @see javax.naming.ldap.ExtendedResponse
 *
 */
public class TriggerBackgroundProcessRequest implements ExtendedRequest {

    /**
     * Holds the last ID passed to setProcessIDAndOIDs; it stays zero on the no-argument path until
     * that call.
     */
    private int processID;
    /**
     * Both OIDs and the display name are set together by setProcessIDAndOIDs and stay null until a
     * valid ID has been given.
     */
    private String requestOID;
    private String responseOID;
    private String backgroundProcessName;

    /**
     * The six accepted IDs run from 1 to 6; setProcessIDAndOIDs rejects every other value.
     */
    public static final int BACKGROUND_PROCESS_BKLINKER = 1;
    public static final int BACKGROUND_PROCESS_JANITOR  = 2;
    public static final int BACKGROUND_PROCESS_LIMBER   = 3;
    public static final int BACKGROUND_PROCESS_PART_PURGE   = 4;
    public static final int BACKGROUND_PROCESS_SCHEMA_SYNC  = 5;
    public static final int BACKGROUND_PROCESS_SKULKER  = 6;

    /**
     * Generic constructor; no process or OIDs are set.
     */
    public TriggerBackgroundProcessRequest () 
    {
    }

    /**
     * Creates the TriggerBackgroundProcessRequest object.
     *
     * @param processID - determines the background process to trigger.
     * @see #BACKGROUND_PROCESS_BKLINKER
     * @see #BACKGROUND_PROCESS_JANITOR
     * @see #BACKGROUND_PROCESS_LIMBER
     * @see #BACKGROUND_PROCESS_PART_PURGE
     * @see #BACKGROUND_PROCESS_SCHEMA_SYNC
     * @see #BACKGROUND_PROCESS_SKULKER
     * @exception NamingException if processID is invalid
     */
    public TriggerBackgroundProcessRequest (
                int processID ) throws NamingException
    {
        this.processID = processID;
        // Looks up both OIDs and the name; an ID outside 1 to 6 throws NamingException, so no
        // half-built request is ever returned to the caller.
        setProcessIDAndOIDs(this.processID);
    }

    /**
     * Creates an extended response object
     *
     * @param id - The object identifier of the response
     * @param berValue - The ASN.1 BER encoded value of the response. It is
     *        not decoded before the call.
     * @param offset - The starting position of berValue to decode.
     * @param length - The number of bytes in berValue to decode.
     * @exception NamingException if the response OID does not match
     * @see javax.naming.ldap.ExtendedResponse
     */
    public ExtendedResponse createExtendedResponse(String id, 
                                                   byte[] berValue,
                                                   int offset,
                                                   int length) 
                                                   throws NamingException 
    {
        // The reply OID must equal the one paired with the chosen process, for example .50 for
        // LIMBER. If no valid ID was ever set, responseOID is null and every reply is rejected. A
        // null id throws NullPointerException here.
        if (!id.equals(responseOID)) {
             throw new NamingException ( "TriggerBackgroundProcessRequest " +
                                         "request and response OIDs do not match." );
        }
        // The BER value is passed on undecoded, together with the caller's offset and length.
        return new LDAPExtendedResponse( id, berValue, offset, length );
    }

    /**
     * Returns the requested background process to trigger.
     */
    public String getBackgroundProcessName () 
    {  
        // Returns the display form with its surrounding spaces and single quotes, for example "
        // 'janitor' ", or null before a valid ID is set.
        return backgroundProcessName;
    }

    /**
     * Returns the encoded value of TriggerBackgroundProcessRequest.
     */
    public byte[] getEncodedValue () 
    {
        // The request carries no value: an empty BER encoding
        BerEncoder ber = new BerEncoder();
        // A fresh encoder is built on each call, so nothing is kept between calls.
        return ber.getTrimmedBuf();
    }


    /**
     * Returns requestOID.
     */
    public String getID () 
    {
        // JNDI sends this OID as the name of the extended operation; it is null until a valid ID
        // is set.
        return requestOID;
    }

    /**
     * Returns processID.
     */
    public int getProcessID () 
    {
        return processID;
    }

    /**
     * Sets ProcessID and the OID's to send to the server.
     *
     * @param processID - one of the BACKGROUND_PROCESS defines.
     * @see #BACKGROUND_PROCESS_BKLINKER
     * @see #BACKGROUND_PROCESS_JANITOR
     * @see #BACKGROUND_PROCESS_LIMBER
     * @see #BACKGROUND_PROCESS_PART_PURGE
     * @see #BACKGROUND_PROCESS_SCHEMA_SYNC
     * @see #BACKGROUND_PROCESS_SKULKER
     * @exception NamingException if processID is invalid
     */
    public void setProcessIDAndOIDs (int processID) throws NamingException 
    { 
        // The ID is stored before the switch checks it. After a NamingException, getProcessID
        // therefore returns the rejected value, while the OIDs and name keep their earlier
        // contents.
        this.processID = processID;
        // Each request OID is odd and its response OID is the next number up. The pairs do not
        // follow the constant order: PART_PURGE (4) gets .55/.56, SCHEMA_SYNC (5) gets .53/.54 and
        // SKULKER (6) gets .51/.52.
        switch ( processID ) {
            case BACKGROUND_PROCESS_BKLINKER:
                requestOID = "2.16.840.1.113719.1.27.100.43";
                responseOID = "2.16.840.1.113719.1.27.100.44";
                backgroundProcessName = " 'back linker' ";
                break;
            case BACKGROUND_PROCESS_JANITOR:
                requestOID = "2.16.840.1.113719.1.27.100.47";
                responseOID = "2.16.840.1.113719.1.27.100.48";
                backgroundProcessName = " 'janitor' ";
                break;
            case BACKGROUND_PROCESS_LIMBER:
                requestOID = "2.16.840.1.113719.1.27.100.49";
                responseOID = "2.16.840.1.113719.1.27.100.50";
                backgroundProcessName = " 'limber' ";
                break;
            case BACKGROUND_PROCESS_PART_PURGE:
                requestOID = "2.16.840.1.113719.1.27.100.55";
                responseOID = "2.16.840.1.113719.1.27.100.56";
                backgroundProcessName = " 'partition purge' ";
                break;
            case BACKGROUND_PROCESS_SCHEMA_SYNC:
                requestOID = "2.16.840.1.113719.1.27.100.53";
                responseOID = "2.16.840.1.113719.1.27.100.54";
                backgroundProcessName = " 'schema sync' ";
                break;
            case BACKGROUND_PROCESS_SKULKER:
                requestOID = "2.16.840.1.113719.1.27.100.51";
                responseOID = "2.16.840.1.113719.1.27.100.52";
                backgroundProcessName = " 'skulker' ";
                break;
            default:
                throw new NamingException( "Invalid processID." );
        }
    }
}
