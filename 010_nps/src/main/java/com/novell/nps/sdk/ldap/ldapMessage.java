/*
 * Reads one BER-encoded LDAP request from the input stream and answers it from the server's tree.
 * Every response PDU is written into one BerEncoder, and that encoder's bytes are queued as a new
 * message. Call setInputStream, then setConnection, then parse, then process, because process
 * continues with the decoder that parse left just past the message ID.
 */
package com.novell.nps.sdk.ldap;

import com.sun.jndi.ldap.BerDecoder;
import com.sun.jndi.ldap.BerEncoder;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/*
   LDAPMessage ::= SEQUENCE {
        messageID       MessageID,
        protocolOp      CHOICE { bindRequest, unbindRequest, searchRequest, addRequest, delRequest, ... },
        controls        [0] Controls OPTIONAL }
   A request is read with parse() and answered by process(), which queues one message on the
   connection holding all of the response PDUs.
*/
public class ldapMessage extends ldapBase {
    /**
     * These are the protocol-op tags: constructed APPLICATION tags for bind, search and add, and
     * primitive ones for unbind, delete and abandon.
     */
    public static final int BIND = 0x60, UNBIND = 0x42, SEARCH = 0x63, ADD = 0x68, DELETE = 0x4a, ABANDON = 0x50;

    private InputStream in = null;
    private ldapConnection connection = null;
    private byte[] request = null;
    private int messageID = 0;
    private int operation = 0;
    private BerDecoder berd = null;
    private final ByteArrayOutputStream data = new ByteArrayOutputStream();

    public void setInputStream(InputStream in) {
        this.in = in;
    }

    public void setConnection(ldapConnection c) {
        connection = c;
        setServer(c.ls);
    }

    private int read() throws IOException {
        int b = in.read();
        if (b < 0)
            throw new IOException("connection closed");
        return b;
    }

    public int parse(ldapConnection c) {
        try {
            ByteArrayOutputStream pdu = new ByteArrayOutputStream();
            // Reads directly rather than through read(), so a stream ending between messages is a
            // clean disconnect, while a stream ending inside one throws.
            int tag = in.read();
            if (tag < 0) {
                c.isClientConnected = false;
                return 0;
            }
            pdu.write(tag);
            int first = read();
            pdu.write(first);
            int len = first;
            // In the long form, the low seven bits count the big-endian length bytes that follow,
            // so 0x82 0x01 0x2C gives 300.
            if ((first & 0x80) != 0) {
                len = 0;
                for (int i = 0; i < (first & 0x7f); i++) {
                    int b = read();
                    pdu.write(b);
                    len = (len << 8) | b;
                }
            }
            for (int i = 0; i < len; i++)
                pdu.write(read());
            request = pdu.toByteArray();
            berd = new BerDecoder(request, 0, request.length);
            berd.parseSeq(null);
            messageID = berd.parseInt();
            // The op tag is peeked, not consumed, so each handler parses the op header itself.
            operation = berd.peekByte();
            // Returns the whole PDU size, tag and length bytes included; 0 means the client is
            // gone or the message failed to decode.
            return request.length;
        } catch (Exception e) {
            c.isClientConnected = false;
            getServer().printDebug(e);
            return 0;
        }
    }

    public void process() throws Exception {
        ldapMessage response = new ldapMessage();
        BerEncoder bere = new BerEncoder();
        // Order matters here: ADD and DELETE without a bound name get their response tag with
        // result 50, insufficient access rights, before their handlers run.
        if (operation == BIND)
            bind(bere);
        else if (operation == SEARCH)
            search(bere);
        else if ((operation == ADD || operation == DELETE) && connection.boundName == null)
            result(bere, operation == ADD ? 0x69 : 0x6b, 50, "insufficient access rights");
        else if (operation == ADD)
            add(bere);
        else if (operation == DELETE) {
            // A delete request is a primitive APPLICATION 10 whose content is the DN itself, so it
            // is read as an octet string with that tag. Result 32 means no such object.
            String dn = new String(berd.parseOctetString(DELETE, null), "UTF-8");
            result(bere, 0x6b, getServer().myTree.removeEntry(dn) ? 0 : 32, "");
        } else if (operation == UNBIND) {
            connection.isClientConnected = false;
            return;
        } else if (operation == ABANDON) {
            return;
        } else if ((operation & 0x20) != 0) {
            // Unsupported constructed requests are answered with the request tag plus one, except
            // the extended request 0x77, whose response is 0x78. Result 53 means unwilling to
            // perform.
            result(bere, operation == 0x77 ? 0x78 : operation + 1, 53, "operation not supported");
        }
        // A search may have put many PDUs here: one per entry plus the final done.
        response.data.write(bere.getBuf(), 0, bere.getDataLen());
        connection.sendMsgQueue.add(response);
    }

    private void bind(BerEncoder bere) throws Exception {
        berd.parseSeq(null);
        berd.parseInt();
        String dn = berd.parseString(true);
        // Only simple authentication, context tag 0x80, yields a password; any other choice leaves
        // it null and gives result 7, auth method not supported.
        String password = (berd.peekByte() == 0x80) ? new String(berd.parseOctetString(0x80, null), "UTF-8") : null;
        // A stored userPassword value must equal the password exactly. An empty DN or an empty
        // password skips the check and keeps code 0.
        int code = 0;
        if (password == null)
            code = 7;
        else if (dn.length() > 0 && password.length() > 0)
            code = getServer().myTree.getValues(dn, "userPassword").contains(password) ? 0 : 49;
        // A successful bind with an empty password leaves the connection unbound, so it still
        // cannot add or delete.
        if (code == 0)
            connection.boundName = (password.length() > 0) ? dn : null;
        result(bere, 0x61, code, code == 0 ? "" : "invalid credentials");
    }

    private void search(BerEncoder bere) throws Exception {
        berd.parseSeq(null);
        String base = berd.parseString(true);
        int scope = berd.parseEnumeration();
        berd.parseEnumeration();
        int sizeLimit = berd.parseInt();
        berd.parseInt();
        boolean typesOnly = berd.parseBoolean();
        Filter filter = new Filter();
        filter.setServer(getServer());
        filter.parse(berd);
        List wanted = new ArrayList();
        int[] l = new int[1];
        berd.parseSeq(l);
        int start = berd.getParsePosition();
        // Requested names are lowercased so they compare with entry attribute names ignoring case;
        // no names, or "*", means all attributes.
        while (berd.getParsePosition() - start < l[0])
            wanted.add(berd.parseString(true).toLowerCase());

        pTree tree = getServer().myTree;
        // The empty root base is always accepted, even with no entry for it; any other missing
        // base ends with result 32.
        if (base.length() > 0 && !tree.exists(base)) {
            result(bere, 0x65, 32, "no such object");
            return;
        }
        List dns = tree.search(base, scope);
        int sent = 0;
        for (int i = 0; i < dns.size(); i++) {
            String dn = (String) dns.get(i);
            if (!filter.apply(new ldapString(dn)))
                continue;
            // Entries already written stay in bere. With sizeLimit 2 and three matches, two
            // entries go out followed by result 4; a sizeLimit of zero means no limit.
            if (sizeLimit > 0 && sent == sizeLimit) {
                result(bere, 0x65, 4, "size limit exceeded");
                return;
            }
            bere.beginSeq(0x30);
            bere.encodeInt(messageID);
            bere.beginSeq(0x64);
            bere.encodeString(dn, true);
            bere.beginSeq(0x30);
            Map entry = tree.getEntry(dn);
            for (Iterator a = entry.entrySet().iterator(); a.hasNext();) {
                Map.Entry e = (Map.Entry) a.next();
                String name = (String) e.getKey();
                if (!wanted.isEmpty() && !wanted.contains("*") && !wanted.contains(name.toLowerCase()))
                    continue;
                bere.beginSeq(0x30);
                bere.encodeString(name, true);
                bere.beginSeq(0x31);
                // With typesOnly set, the loop stops before the first value, so each attribute
                // carries an empty value set.
                for (Iterator v = ((List) e.getValue()).iterator(); v.hasNext() && !typesOnly;)
                    bere.encodeString((String) v.next(), true);
                bere.endSeq();
                bere.endSeq();
            }
            bere.endSeq();
            bere.endSeq();
            bere.endSeq();
            sent++;
        }
        result(bere, 0x65, 0, "");
    }

    private void add(BerEncoder bere) throws Exception {
        berd.parseSeq(null);
        String dn = berd.parseString(true);
        Map attributes = new LinkedHashMap();
        int[] l = new int[1];
        berd.parseSeq(l);
        int start = berd.getParsePosition();
        while (berd.getParsePosition() - start < l[0]) {
            berd.parseSeq(null);
            String name = berd.parseString(true);
            List values = new ArrayList();
            int[] vl = new int[1];
            berd.parseSeq(vl);
            int vstart = berd.getParsePosition();
            while (berd.getParsePosition() - vstart < vl[0])
                values.add(berd.parseString(true));
            attributes.put(name, values);
        }
        // Result 68 means the normalized DN already exists.
        result(bere, 0x69, getServer().myTree.addEntry(dn, attributes) ? 0 : 68, "");
    }

    private void result(BerEncoder bere, int tag, int code, String message) throws Exception {
        bere.beginSeq(0x30);
        bere.encodeInt(messageID);
        bere.beginSeq(tag);
        // resultCode is encoded as ENUMERATED (0x0a), and matchedDN is always empty.
        bere.encodeInt(code, 0x0a);
        bere.encodeString("", true);
        bere.encodeString(message, true);
        bere.endSeq();
        bere.endSeq();
    }

    public byte[] getData() {
        return data.toByteArray();
    }

    public String toString() {
        return "ldapMessage id=" + messageID + " op=0x" + Integer.toHexString(operation)
                + " bytes=" + (request != null ? request.length : data.size());
    }
}
