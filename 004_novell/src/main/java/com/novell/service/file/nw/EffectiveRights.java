/*
 * The effective rights (a bitmask) that a user holds on a file or directory; with no user set,
 * those of the session's own user. userWasSet tells whether a user was named.
 */
package com.novell.service.file.nw;

public class EffectiveRights
{
    public final static String COMPARE_SYNTAX_STRING = "(equal,present,substring)";

    protected int rights;
    protected String user;
    protected int userId;
    protected boolean userWasSet;

    public EffectiveRights()
    {
    }

    public EffectiveRights(int rights, String user)
    {
        this.rights = rights;
        this.user = user;
        this.userWasSet = (user != null);
    }

    public int getRights()
    {
        return rights;
    }

    public void setRights(int rights)
    {
        this.rights = rights;
    }

    public String getUser()
    {
        return user;
    }

    public void setUser(String user)
    {
        this.user = user;
        userWasSet = true;
    }
}
