/*
 * Static logger that sends each message to any mix of a file, standard out and standard error. The
 * destinations are chosen by OR-ing the LOG_ flags into the value given to init. Until init runs,
 * only standard out is used.
 */
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;

public class DumpLog
{
  /**
   * These are bit flags with distinct powers of two, so they combine; for example, LOG_OUT |
   * LOG_FILE is 6.
   */
  public static final int LOG_ERR          = 1;
  public static final int LOG_OUT          = 2;
  public static final int LOG_FILE         = 4;

  /**
   * The field is public and non-final, so the name can be changed before init, which reads it only
   * at that moment.
   */
  public static String m_sLogFile          = "NPSDUMP.LOG";

  private static int m_iOptions            = LOG_OUT;
  private static File m_fLog               = null;
  private static PrintWriter m_p           = null;



  public static void init(int iOptions)
  {
    m_iOptions = iOptions;

    if ((m_iOptions & LOG_FILE) != 0)
    {
      m_fLog = new File(m_sLogFile);
      // Any existing log file is removed first, so each run starts a fresh log.
      m_fLog.delete();

      try
      {
        FileOutputStream fos = new FileOutputStream(m_fLog);
        m_p = new PrintWriter(new OutputStreamWriter(fos, "UTF8"), true);

        m_p.println("");
      }
      catch(IOException ioe)
      {
        // If the file cannot be opened, the file flag is cleared. Later log calls then skip the
        // file, and printState no longer lists it.
        m_iOptions &= ~LOG_FILE;

        System.err.println("Unable to open logging file:");
        System.err.print(ioe.toString());
      }
    }
  }

  public static void log()
  {
    log("");
  }

  /**
   * The message goes to every destination whose flag is set, in the order file, standard out,
   * standard error.
   */
  public static void log(String sEntry)
  {
    if (((m_iOptions & LOG_FILE) != 0) && (m_p != null))
    {
      m_p.println(sEntry);
    }

    if ((m_iOptions & LOG_OUT) != 0)
    {
      System.out.println(sEntry);
    }

    if ((m_iOptions & LOG_ERR) != 0)
    {
      System.err.println(sEntry);
    }
  }

  public static void log(Exception e)
  {
    if (((m_iOptions & LOG_FILE) != 0) && (m_p != null))
    {
      e.printStackTrace(m_p);
    }

    if ((m_iOptions & LOG_OUT) != 0)
    {
      e.printStackTrace(System.out);
    }

    if ((m_iOptions & LOG_ERR) != 0)
    {
      e.printStackTrace(System.err);
    }
  }

  /**
   * The list reflects the current flags, including a file flag that init cleared after a failure.
   */
  public static void printState()
  {
    System.out. println("Messages will be logged to: ");

    if ((m_iOptions & LOG_FILE) != 0)
    {
      System.out.println("  File: "+m_sLogFile);
    }

    if ((m_iOptions & LOG_OUT) != 0)
    {
      System.out.println("  Standard Out");
    }

    if ((m_iOptions & LOG_ERR) != 0)
    {
      System.out.println("  Standard Error");
    }
  }
}
