// Stand-in for the admin console's directory namespace API (com.novell.admin.ns.DateValue): a time value, written as LDAP generalized time.
package com.novell.admin.ns;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

public class DateValue implements ValueComponent {
    private final Date value;

    public DateValue(Date value) {
        this.value = value;
    }

    public Date getValue() {
        return value;
    }

    public String toString() {
        SimpleDateFormat f = new SimpleDateFormat("yyyyMMddHHmmss'Z'");
        f.setTimeZone(TimeZone.getTimeZone("UTC"));
        return f.format(value);
    }
}
