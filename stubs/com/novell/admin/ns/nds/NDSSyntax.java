// Stand-in for the admin console's directory namespace API (com.novell.admin.ns.nds.NDSSyntax): the syntax of an attribute.
package com.novell.admin.ns.nds;

import com.novell.admin.ns.ComponentCreationException;
import com.novell.admin.ns.DateValue;
import com.novell.admin.ns.InputStreamFactory;
import com.novell.admin.ns.LongValue;
import com.novell.admin.ns.StreamValue;
import com.novell.admin.ns.StringValue;
import com.novell.admin.ns.Syntax;
import com.novell.admin.ns.ValueComponent;
import com.novell.admin.ns.ValueList;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

public class NDSSyntax implements Syntax {
    public static final NDSSyntax SYN_DIST_NAME = new NDSSyntax(1);
    public static final NDSSyntax SYN_CI_STRING = new NDSSyntax(3);
    public static final NDSSyntax SYN_INTEGER = new NDSSyntax(8);
    public static final NDSSyntax SYN_BOOLEAN = new NDSSyntax(7);
    public static final NDSSyntax SYN_STREAM = new NDSSyntax(21);
    public static final NDSSyntax SYN_NET_ADDRESS = new NDSSyntax(12);
    public static final NDSSyntax SYN_CLASS_NAME = new NDSSyntax(20);
    public static final NDSSyntax SYN_TIME = new NDSSyntax(24);
    private final int id;

    public NDSSyntax(int id) {
        this.id = id;
    }

    /** A value as the directory writes it: an integer or a time (generalized time) of those syntaxes. */
    public ValueComponent createValueComponent(String value) {
        if (id == SYN_INTEGER.id) return new LongValue(Long.parseLong(value));
        if (id == SYN_TIME.id) {
            SimpleDateFormat f = new SimpleDateFormat("yyyyMMddHHmmss'Z'");
            f.setTimeZone(TimeZone.getTimeZone("UTC"));
            return new DateValue(f.parse(value, new ParsePosition(0)));
        }
        return id == SYN_NET_ADDRESS.id ? new ValueList(value) : new StringValue(id, value);
    }

    public ValueComponent createValueComponent(Object value) throws ComponentCreationException {
        try {
            if (id == SYN_INTEGER.id) return new LongValue(Long.parseLong(value.toString()));
            if (id == SYN_BOOLEAN.id) return new StringValue(id, Boolean.valueOf(value.toString()) ? "TRUE" : "FALSE");
            if (id == SYN_TIME.id) return new DateValue((Date) value);
            if (id == SYN_STREAM.id) {
                InputStream in = ((InputStreamFactory) value).getInputStream();
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                for (int b; (b = in.read()) >= 0;) out.write(b);
                return new StreamValue(out.toByteArray());
            }
        } catch (RuntimeException | IOException e) {
            throw new ComponentCreationException(e.toString());
        }
        return createValueComponent(value.toString());
    }
}
