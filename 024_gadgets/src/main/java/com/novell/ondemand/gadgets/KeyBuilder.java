package com.novell.ondemand.gadgets;

import java.util.StringTokenizer;

public class KeyBuilder
 {
    
    public static String buildUserKey ( String pco )
     {
         String key = "";
         String substring = null;
         // Split the PCOID at the dashes and take the first three characters of each part.
         // String.concat returns a new string that is not kept, so the key stays empty.
         StringTokenizer st = new StringTokenizer( pco, "-" );
         
         while( st.hasMoreTokens() )
          {
             key.concat( substring = st.nextToken().substring( 0, 3 ) );
          }

         // Append a fixed suffix.
         key.concat( "ondemandKey" );

         return key;
     }

    public static String buildPasswordKey ( String pco )
     {
         String key = "";
         String substring = null;
         // Split the PCOID at the dashes and take the first two characters of each part.
         // String.concat returns a new string that is not kept, so the key stays empty.
         StringTokenizer st = new StringTokenizer( pco, "-" );
         
         while( st.hasMoreTokens() )
          {
             key.concat( substring = st.nextToken().substring( 0, 2 ) );
          }

         // Append a fixed suffix.
         key.concat( "ondemandKey" );

         return key;
     }
 }
