// Stand-in for the admin console's NDateTimeDlg (com.novell.application.console.widgets): asks for a date and time
// ("yyyy-MM-dd HH:mm"); launch() answers 1 for OK.
package com.novell.application.console.widgets;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;

import javax.swing.JFrame;
import javax.swing.JOptionPane;

public class NDateTimeDlg {
    private final JFrame parent;
    private final Calendar calendar;

    public NDateTimeDlg(JFrame parent, Calendar initial) {
        this.parent = parent;
        this.calendar = (Calendar) initial.clone();
    }

    public int launch() {
        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        String s = JOptionPane.showInputDialog(parent, "yyyy-MM-dd HH:mm", f.format(calendar.getTime()));
        if (s == null) return 2;
        try {
            calendar.setTime(f.parse(s));
            return 1;
        } catch (ParseException e) {
            return 2;
        }
    }

    public Calendar getCalendar() {
        return calendar;
    }
}
