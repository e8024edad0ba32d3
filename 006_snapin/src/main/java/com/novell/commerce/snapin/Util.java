/*
 * Static helpers shared across the snap-in: cursor swapping, string matching, character checks,
 * loading images from the package's resource folder, console timing and array filtering. The
 * cursor and timer methods share static fields. frame and waitCursor must therefore be assigned
 * before showWaitCursor or restoreCursor runs, and each stop call measures from the preceding
 * start call.
 */
package com.novell.commerce.snapin;

import com.objectspace.jgl.Array;

import java.awt.Component;
import java.awt.Cursor;
import java.awt.Frame;
import java.awt.Image;

import javax.swing.ImageIcon;

final class Util
{
   static void msg( String msg ) { System.out.println( msg ); }

	static Frame		frame;

	static long		startTime;
	static long		endTime;

	static long		startIncTime;
	static long		endIncTime;
   static long    incTime;

	static Cursor	oldCursor;
	static Cursor	waitCursor;

   static Array openPaths;

   /**
    * Does nothing until showWaitCursor has saved a cursor; the saved cursor is not cleared, so
    * repeated calls reapply it.
    */
   static void restoreCursor( Component comp )
	{
		if ( oldCursor != null )
		{
			frame.setCursor( oldCursor );
			comp.setCursor( oldCursor );
		}
	}

   /**
    * A null component changes nothing, not even the frame's cursor.
    */
   static void showWaitCursor( Component comp )
	{
		if ( comp != null )
		{
			oldCursor = comp.getCursor();
			frame.setCursor( waitCursor );
			comp.setCursor( waitCursor );
		}
	}

   // True if the source string is found in the passed text
	static boolean containsString( String source, String text, boolean caseSensitive, boolean wholeString )
	{
      // An empty source or text always gives false. For source "Abc" and text "xxabcx" with case
      // folding, a substring search succeeds; with wholeString true, the folded strings must
      // instead be equal.
      boolean contains = false;
      if(source.equals("")) {  // nothing to search for
        return(contains);
      }
      if(text.equals("")) {
        return(contains);
     }                                  

      // If case-insensitive search is desired, fold the
		// case of the source and text fields.
		if (!caseSensitive) {
			source = source.toLowerCase();
			text = text.toLowerCase();
		}

		// If the user has asked for the full string, looking for
		// an exact match
		if ( wholeString )
		{
			// compare whole string
			if ( source.equals( text ) )
				return true;
		}
		else
		if (text.indexOf(source) != -1 )
			return true;

		return false;
	}

   /**
    * The filename is resolved under the package folder from the classpath root, through the class
    * of obj.
    */
   static Image getImage( Object obj, String filename)
	{
		ImageIcon i =
			new ImageIcon( obj.getClass().getResource( "/com/novell/commerce/snapin/" + filename ) );
		return( i.getImage() );
	}
	static ImageIcon getIcon( Object obj, String filename)
	{
		ImageIcon i = new ImageIcon( getImage( obj, filename ) );
		return( i );
	}

   static void startTimer( String msg )
	{
		startTime = System.currentTimeMillis();
		System.out.println( "\n" + msg );
	}
	static void stopTimer()
	{
		endTime = System.currentTimeMillis();
		System.out.println( "..." + (endTime - startTime) + " milliseconds" );
	}

	/**
	 * incTime adds up across start/stop pairs and no method here resets it, so reportIncTimer
	 * prints the running total.
	 */
	static void startIncTimer()
	{
		startIncTime = System.currentTimeMillis();
	}
	static void stopIncTimer()
	{
		endIncTime = System.currentTimeMillis();
      incTime += endIncTime - startIncTime;
	}
   static void reportIncTimer()
	{
		System.out.println( "......Increment process took " + incTime + " milliseconds" );
   }

   /**
    * Accepts letters, marks, digits, line and paragraph separators, format characters,
    * punctuation, symbols and the ASCII space. Control characters, other space separators such as
    * the no-break space, private-use, surrogate and unassigned characters return false, so a tab
    * is rejected.
    */
   static boolean isValidCharacter(char a)
   {
      boolean bValid = true;
      switch(Character.getType(a))
      {
        case Character.UPPERCASE_LETTER:
        case Character.LOWERCASE_LETTER:
        case Character.MODIFIER_LETTER:
        case Character.OTHER_LETTER:
        case Character.NON_SPACING_MARK:
        case Character.ENCLOSING_MARK:
        case Character.COMBINING_SPACING_MARK:
        case Character.DECIMAL_DIGIT_NUMBER:
        case Character.LETTER_NUMBER:
        case Character.OTHER_NUMBER:
        case Character.LINE_SEPARATOR:
        case Character.PARAGRAPH_SEPARATOR:
        case Character.FORMAT:
        case Character.DASH_PUNCTUATION:
        case Character.START_PUNCTUATION:
        case Character.END_PUNCTUATION:
        case Character.CONNECTOR_PUNCTUATION:
        case Character.OTHER_PUNCTUATION:
        case Character.MATH_SYMBOL:
        case Character.CURRENCY_SYMBOL:
        case Character.MODIFIER_SYMBOL:
        case Character.OTHER_SYMBOL:
          break;
        default:
           if(a==' ')
             break;
           else
             return false;
     }
     return bValid;
   }

   /**
    * Returns the input array itself when the removal list is null or empty. Otherwise it copies
    * the strings, removes each listed value from the copy, and returns a new array of what is
    * left.
    */
   static String[] removeStrings(String[] strings, String[] stringsToRemove )
   {
      if(stringsToRemove != null && stringsToRemove.length >= 1)
      {
         Array stringsArray = new Array();
         for(int i = 0; i < strings.length;i++)
           stringsArray.add(strings[i]);

         for(int i = 0; i < stringsToRemove.length;i++)
         {
            Object listField = stringsToRemove[i];
            if(stringsArray.contains(listField))
              stringsArray.remove(listField);
         }
         String[] stringsArrayFinal = new String[stringsArray.size()];
         for (int i = 0; i < stringsArray.size(); i++)
            stringsArrayFinal[i] = (String)stringsArray.at(i);

         return stringsArrayFinal;
      }
      else
        return strings;
   }
}
