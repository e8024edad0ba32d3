/*
 * Static helpers that test which operating system the installer runs on and rewrite path strings
 * between UNC form (\\server\volume\path) and NetWare form (volume:path or server/volume:path).
 * Each OS test reads Platform.currentPlatform's name and checks only whether it starts with one of
 * the constants, so the tests are independent of each other. The NFS and MAP converters return
 * their input unchanged. No state is kept; every method is static.
 */
package com.novell.nps.install.common;

import com.installshield.util.Platform;

/**
 * A collection of methods that are used frequently.
 */
public class JRVUtilities
{
   public static final String OS_WINDOWS = "Windows";
   public static final String OS_NETWARE = "NetWare";
   public static final String OS_LINUX = "Linux";
   public static final String OS_SOLARIS = "SunOS";  
   /**
    * Determine if the current operating system is Windows based.
    */
   public static boolean isWindows()
		{
      return Platform.currentPlatform.getName().startsWith( OS_WINDOWS );
      }
   /**
    * Determine if the current operating system is Linux based.
    */
	public static boolean isLinux()
	{
      return Platform.currentPlatform.getName().startsWith( OS_LINUX );
      }
   /**
    * Determine if the current operating system is Solaris based.
	 */
   public static boolean isSolaris()
		{
      return Platform.currentPlatform.getName().startsWith( OS_SOLARIS );
      }
   /**
    * Determine if the current operating system is NetWare based.
    */
	public static boolean isNetWare()
	{
      return Platform.currentPlatform.getName().startsWith( OS_NETWARE );
      }
  public static String UNCtoNetWare( String unc )
	{
	  // \\server\volume\path   ==>   volume:path
	  int start = unc.indexOf( "\\" , unc.indexOf( "\\\\" ) + 2 + 1 ) + 1;
	  // Example: for \\srv\vol\dir\f, start is 6, so end is 9, volume is "vol" and the result is
	  // "vol:dir\f". With no backslash after the volume, end is -1 and substring throws
	  // StringIndexOutOfBoundsException.
	  int end = unc.indexOf( "\\" , start+1 );
	  String volume = unc.substring( start , end );
	  String path = unc.substring( end+1 );
	  return volume + ":" + path;
	  }
  public static String NetWaretoUNC( String installDir )
	{
		String server = null;
		String volume = null;
		
	  // install_server/install_dir:symbol_src   ==>   \\install_server\install_dir\symbol_src
	  int serverDelim = installDir.indexOf( "/" );
		int volumeDelim = installDir.indexOf( ":" );
		
		server = installDir.substring( 0 , serverDelim );
		volume = installDir.substring( serverDelim+1 , volumeDelim );
	  // Example: "srv/vol:dir/f" gives serverDelim 3 and volumeDelim 7, so the result is
	  // \\srv\vol\dir\f. The replace runs over the whole string, so every '/' in the path becomes
	  // '\'.
	  return ( "\\\\" + server + "\\" + volume + "\\" + installDir.substring( volumeDelim+1 ) ).replace( '/' , '\\' );
	  }
  public static String NetWaretoUNC( String path , String server )
	{
	  // The path must already be in volume:path form, because the other overload splits on the
	  // first '/' and then the first ':'.
	  return NetWaretoUNC( server + "/" + path );
	 }
  public static String UNCtoNFS( String unc )
	{
		return unc;
	  }
	public static String MAPtoNetWare( String map )
	{
		return map;
	  }
	public static String MAPtoNFS( String map )
	{
		return map;
	  }
}
