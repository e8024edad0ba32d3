/*
 * Holds one stock holding's symbol, share count, price paid and commission, all as strings that
 * start at "0"; every setter ignores null or an empty string (a holding left blank), so that field
 * keeps its earlier value.
 */
package com.novell.nps.gadgets.stock;

import java.io.Serializable;

public class StockInfo implements Serializable {
     /**
      * These fields are package-private and this class has no getters, so other code reads them
      * directly.
      */
     String symbol = "0";
     String shares = "0";
     String paid = "0";
     String comission = "0";
    
    /**
     * Declared void, so this is an ordinary method, not a constructor, and callers must call it
     * explicitly.
     */
    public void StockInfo(String newsymbol, String newshares, String newpaid, String newcomission) {
       if(newsymbol!= null)         
           symbol = newsymbol;
       if(newshares != null)
           shares = newshares;
       if(newpaid != null)
           paid = newpaid;
       if(newcomission != null)
           comission = newcomission;
    }
    
    /**
     * Also a void method, not a constructor; calling it resets all four fields to "0".
     */
    public void StockInfo() {
        symbol = "0";
        shares = "0";
        paid = "0";
        comission = "0";
    }
    
    public void setSymbol(String newsymbol) {
        if(newsymbol != null && newsymbol.length() != 0)
            symbol = newsymbol;
    }
    
    public void setShares(String newshares) {
        if(newshares != null && newshares.length() != 0)
            shares = newshares;
    }
    
    public void setPaid(String newpaid) {
        if(newpaid != null && newpaid.length() != 0)
            paid = newpaid;
    }
    
    public void setCommission(String newcomission) {
        if(newcomission != null && newcomission.length() != 0)
            comission = newcomission;
    }
}
