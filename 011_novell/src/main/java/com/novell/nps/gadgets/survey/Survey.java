/*
 * Runs a poll gadget backed by a database and records the votes cast in it. Each instance reads
 * its survey name from config in init and takes a SurveyConfig from a static cache keyed by that
 * name. The config loads its questions, and each question its answer options, through one static
 * JDBC connection that has auto-commit turned off. processRequest stores votes and sets the voted
 * and viewResults flags, and getData then writes the survey as nested XML, querying vote counts
 * while results are shown. init must run first, since both other calls use the survey field it
 * sets.
 */
package com.novell.nps.gadgets.survey;

import com.novell.nps.debug.Debug;
import com.novell.nps.gadgetManager.BaseGadgetInstance;
import com.novell.nps.gadgetManager.XmlUtil;

import java.io.BufferedWriter;
import java.io.IOException;
import java.io.StringWriter;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.text.DecimalFormat;
import java.util.Collection;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Properties;
import java.util.Vector;

import javax.servlet.http.HttpServletRequest;

import org.w3c.dom.Document;

public class Survey extends BaseGadgetInstance {

    /**
     * Every query in this class and its inner classes goes through this one connection. It stays
     * null when initDB fails, and because init tests for null, the next instance's init tries to
     * connect again.
     */
    static Connection con = null;
    public static final String DEFAULT_DB_URL = "jdbc:odbc:MSAccess-Surveys";
    /**
     * These static settings are overwritten from config in init just before initDB runs. The
     * DEFAULT_ constants are only the fallbacks passed to getConfigSetting.
     */
    public static String dbURL = DEFAULT_DB_URL;
    public static final String DEFAULT_DB_DRIVER = "sun.jdbc.odbc.JdbcOdbcDriver";
    public static String dbDriver = DEFAULT_DB_DRIVER;
    static final String DEFAULT_DB_USERNAME = "admin";
    static String dbUserName = DEFAULT_DB_USERNAME;
    static final String DEFAULT_DB_PASSWORD = "";
    static String dbPassword = DEFAULT_DB_PASSWORD;
    public static final String ConnectionNotAvailable_ERRORID = "ConnectionNotAvailable";
    
    /**
     * Tag passed to every Debug.log call in this class.
     */
    static private String SG = "SurveyGadget";
    
    
    /**
     * Loading the driver class by name lets it register with DriverManager. A load failure is only
     * logged, so getConnection still runs and then fails if no registered driver accepts the URL.
     * Auto-commit is turned off so that submitVote's inserts across all questions commit or roll
     * back together.
     */
    static void initDB() 
    {
        try {
          Class.forName( dbDriver );
        }
        catch (Exception e) {
          Debug.log(SG,Debug.LOG_HIGH,e);
        }
        
        try {
           con = DriverManager.getConnection(dbURL,dbUserName,dbPassword);
           con.setAutoCommit(false);
         }
        catch (Exception e) {
           Debug.log(SG, "problems connecting to " + dbURL);
           Debug.log(SG,Debug.LOG_HIGH,e);
         }        
    }
    
    /**
     * Type codes compared with Question.type in submitVote. Only RADIO is stored; any other value
     * falls to the default branch and is only logged.
     */
    public static final int RADIO = 0;
    public static final int CHOICE	= 1;
    public static final int MULTI	= 2;

    
    /**
     * Per-instance view state: voted sets the Survey tag's mode attribute, and viewResults sets
     * its view attribute and decides whether each Option carries vote counts.
     */
    boolean voted = false;
    boolean viewResults = false;
    
    /**
     * A static Hashtable shared by all instances. Nothing here removes or refreshes its entries,
     * so each survey name's questions and answers are read from the database until one load succeeds.
     */
    static Hashtable surveys = new Hashtable();
    
    SurveyConfig survey;
    
    public void init( String[] params )
    {
        // the database connection is shared by all instances and opened only once
        if (null == con)
        {
            dbDriver = getConfigSetting("Driver", DEFAULT_DB_DRIVER);            
            dbURL = getConfigSetting("DatabaseURL", DEFAULT_DB_URL);
            dbUserName = getConfigSetting("Username", DEFAULT_DB_USERNAME);
            dbPassword = getConfigSetting("Password", DEFAULT_DB_PASSWORD);

            initDB();
        }
        String name = getConfigSetting("SurveyName", "SurveyGadget");
        survey = getSurvey(name);
    }
    
    /**
     * Returns the cached config for the name, or builds one from the database and caches it once
     * it has loaded without error.
     */
    SurveyConfig getSurvey(String name)
    {
        SurveyConfig result = (SurveyConfig) surveys.get(name);
        if (null == result)
        {
            result = new SurveyConfig(name);
            if (result.loaded) surveys.put(name, result);
        }
        return result;    
    }
    
    /**
     * Parameters are handled in a fixed order. A request that has both vote and ViewResults=false
     * ends with viewResults true, because the vote branch runs last and overrides it.
     */
    public void processRequest(HttpServletRequest request) 
    {   
        String value = request.getParameter("ViewResults");
        if (value != null)
        {
            viewResults = value.equalsIgnoreCase("true");
        }
        
        value = request.getParameter("VoteAgain");
        if (value != null)
        {
            // Any value at all, even an empty one, resets voted, so the form is shown in vote mode
            // again.
            voted = false;
        }    
        
        value = request.getParameter("vote");
        if (value != null)
        {
            // Both flags are set even when the insert threw or submitVote rolled back, so the user
            // sees results either way.
            try {
                 survey.submitVote(this,request);
             }
             catch (SQLException e)
             {
                System.err.println(e.getLocalizedMessage());
                e.printStackTrace();
            }
            
            viewResults = true;
            voted = true;
        }    
    }
    
    /**
     * Writes the gadget's start tag, the Survey element and the end tag in order. An IOException
     * is only printed, and any output already written stays in the writer.
     */
    public void getData( HttpServletRequest request, BufferedWriter out, Document doc )
    {   
        
        try
        {
           writeGadgetXMLStartTag(out);
        
           // write the Survey
           survey.write(this, out);
        
           writeGadgetXMLEndTag(out);
        }
        catch( IOException e )
        {
            System.err.println(e);
        }
    } 
    
    
    /**
     * div is the question's total and num the answer's count. A div of zero or less returns "0%",
     * so no division happens. The "##" pattern keeps no fraction digits, so 1 of 3 gives 33.33 and
     * then "33%", and 2 of 3 gives "67%". The shown percentages may not add up to 100.
     */
    String getPercentageString( int div, int num )
    {
        String percentage = "0%";		
	    if( div > 0 )
	    {
	        double p = 100.0 * num / div;
		    DecimalFormat fmt = new DecimalFormat("##");
		    percentage = new String( fmt.format( p ) + "%" );
	    }
	    return percentage;
    }
    
    
    /**
     * An inner class, so each instance is tied to the Survey that first built it. Its constructor
     * does all the loading. Questions are keyed by their ID string in a Hashtable, whose iteration
     * order is unspecified, so questions are written and voted in no set order.
     */
    class SurveyConfig
    {
        String name;
        int surveyID;
        String Text;
        
        Hashtable questions = new Hashtable();
        boolean loaded = false;
        
        public SurveyConfig(String novellID)
        {
            super();
            try
            {
               Statement statement = con.createStatement ();
               try
               {

               // get the survey id
               String query = getSurveyQueryString(novellID);
               ResultSet rset = statement.executeQuery( query );
               
               // If no Surveys row has this name, surveyID stays 1. If several rows match, the
               // last one read wins. Any exception is printed and leaves whatever questions were
               // loaded before it.
               surveyID = 1;
               while (rset.next ())
               {
                  surveyID = rset.getInt("SurveyID");
               }
               
               query = getQuestionsQueryString(surveyID);
               rset = statement.executeQuery( query );

               while (rset.next ())
               {
                   addQuestion(rset);
               }
               loaded = true;
               }
               finally
               {
                   statement.close();
               }
            }
            catch(Exception e) {
                System.err.println(e.getMessage());
                e.printStackTrace();
            }
            
        }
        
        /**
         * A later row with the same QuestionID replaces the earlier question in the table.
         */
        void addQuestion(ResultSet rset) throws SQLException
        {
            Question question = new Question();
            question.init(rset);
            String key = String.valueOf(question.questionID);
            questions.put(key, question);
        
        }
        
        
        /**
         * Selects the Surveys row whose Name column equals the given text, which is placed between
         * single quotes as it is.
         */
        String getSurveyQueryString(String novellID)
        {
            StringBuffer buffer = new StringBuffer();
            
            buffer.append("SELECT * FROM Surveys WHERE ([Name]='");
            buffer.append(novellID);
            buffer.append("')");
            
            return buffer.toString();
        
        }

        
        /**
         * mode is "view" once this instance has voted, and view is "view" while results are shown.
         * The questions are passed as the Survey element's body text.
         */
        void write(Survey survey, BufferedWriter out) throws IOException
        {
           Properties attributes = new Properties();
           String mode = survey.voted ? "view" : "vote";
           attributes.setProperty("mode", mode);
           String view = survey.viewResults ? "view" : "vote";
           attributes.setProperty("view", view);
           
           String data = getSurveyData(survey);
           
           XmlUtil.writeTag("Survey", attributes, data, out);

        }
        
        /**
         * The questions are written into a string buffer so the whole body can go to writeTag at
         * once. The flush is needed because BufferedWriter holds text back, and without it the
         * returned string could be empty or cut short.
         */
        String getSurveyData(Survey survey) throws IOException
        {
            StringWriter sw = new StringWriter();
            BufferedWriter bw = new BufferedWriter(sw);

            writeQuestions(bw, survey);
            
            bw.flush(); 
            return sw.toString();
            
        }
        
        void writeQuestions(BufferedWriter out, Survey survey) throws IOException
        {
            Collection values = questions.values();
            for (Iterator iter = values.iterator(); iter.hasNext();)
            {
               Question question = (Question)iter.next();
               question.write(survey, out);

            }
        }
        
        String getQuestionsQueryString(int surveyID)
        {
            StringBuffer buffer = new StringBuffer();
            
            buffer.append("Select * from Questions where SurveyID=");
            buffer.append(surveyID);
            
            return buffer.toString();
        }
        
        /**
         * The four placeholders are filled in submitVote in this order: survey ID, question ID,
         * user name, chosen value.
         */
        String getVoteInsertString()
        {
            //table Responses:
            // SurveyID - int
            // QuestionID - int
            // UserID1 - string
            // Value - string
            StringBuffer buffer = new StringBuffer();
            
            buffer.append("INSERT INTO [Responses] ([SurveyID],[QuestionID],[UserID1],[Value]) VALUES(?,?,?,?)");
            
            return buffer.toString();
        }
        
        /**
         * For each RADIO question, the request parameter named by its questionID holds the chosen
         * value, and one row is inserted for it. If any RADIO question lacks its parameter, the
         * rollback discards rows already inserted. For example, with questions 5 and 7 and only
         * "5"=2 sent, no row is kept, whichever question is handled first.
         */
        void submitVote(Survey survey, HttpServletRequest request) throws SQLException
        {
          // all surveys share the connection and its transaction
          synchronized (Survey.class)
          {
            Iterator it = questions.values().iterator();
            Vector problemQuestions = new Vector();
            try
            {
            
            while (it.hasNext())
            {
                 Question question = (Question)it.next();
                 
                 
                 int type = question.type;
                
                 int arg = question.questionID;
                 switch (type)
                 {
                 case RADIO: 
                     String value = request.getParameter(String.valueOf(arg)); 
                     if (null == value)
                     {
                         problemQuestions.add(question);
                     }
                     else
                     {
                        PreparedStatement statement = con.prepareStatement(getVoteInsertString());
                        try
                        {
                        // Survey.this is the instance whose getSurvey built this cached config,
                        // and its survey field points back to this config, so this is this
                        // config's own surveyID.
                        statement.setInt(1, Survey.this.survey.surveyID);
                        statement.setInt(2, question.questionID);
                        // The user name comes from the instance passed in, which is the one
                        // handling the request, not from the enclosing instance.
                        statement.setString(3, survey.getSession().getUserName());
                        statement.setString(4, value);
                     
                        statement.executeUpdate();
                        }
                        finally
                        {
                           statement.close();
                        }
                     }
                     break;
                 default:
                     Debug.log(SG, "Option type not supported yet");
                 
                 }
            }
            
            }
            catch (SQLException e)
            {
               con.rollback();
               throw e;
            }
            if (problemQuestions.isEmpty())
            {
               if (null != con) con.commit();
            }
            else
            {
               con.rollback();
               Debug.log(SG, "Not all values were entered");
            }
          }
            
        
        }

        
    
    }
    
    /**
     * Holds one question row and loads its answer options right away, running one query per
     * question. The answers Vector keeps the order in which the database returned them.
     */
    class Question
    {
        int surveyID;
        int questionID;
        String text;
        int type;
        
        Vector answers = new Vector();
        
        /**
         * questionID must be set before getAnswersQueryString runs, because that query filters on
         * it.
         */
        void init(ResultSet rset) throws SQLException
        {
            questionID = rset.getInt("QuestionID");
            surveyID = rset.getInt("SurveyID");
            text = rset.getString("QuestionText");
            type = rset.getInt("Type");
            
            Statement statement = con.createStatement ();
            try
            {
                // now get the Answer(s) associated with this Question
                String query = getAnswersQueryString();
                ResultSet rsetAnswers = statement.executeQuery( query );
                while (rsetAnswers.next ())
                {
                   addAnswer(rsetAnswers);
                }
            }
            finally
            {
                statement.close();
            }
            
        }
        
        void addAnswer(ResultSet rset) throws SQLException
        {
            Answer answer = new Answer();
            answer.init(rset);
            answers.add(answer);
            
        }
        
        
        
        void write(Survey survey, BufferedWriter out) throws IOException
        {
            // QuestionText, ID, Options
            String data = getQuestionData(survey);
            XmlUtil.writeTag("Question", data, out);
        
        }
        
        /**
         * Child elements are written in the order QuestionText, ID, Options, with the options
         * already rendered as text.
         */
        String getQuestionData(Survey survey) throws IOException
        {
           StringWriter sw = new StringWriter();
           BufferedWriter bw = new BufferedWriter(sw);

           
           XmlUtil.writeTag("QuestionText", text, bw);
           XmlUtil.writeTag("ID", String.valueOf(questionID), bw);
           
           String answers = getAnswers(survey);
           XmlUtil.writeTag("Options", answers, bw);
           
           bw.flush();
           return sw.toString();
        }
        
        /**
         * The total is counted once per question and passed to every answer, so all the
         * percentages share one denominator.
         */
        String getAnswers(Survey survey) throws IOException
        {
            StringWriter sw = new StringWriter();
            BufferedWriter bw = new BufferedWriter(sw); 

            int totalVotes = getTotalVotes();
            
            for (Iterator iter = answers.iterator(); iter.hasNext();)
            {
               Answer answer = (Answer)iter.next();
               answer.write(survey, totalVotes, bw);
            }
            
            bw.flush();
            return sw.toString();
        }
        
        /**
         * Counts every Responses row with this QuestionID, whatever its SurveyID. Count(*) yields
         * one row, so a single next() reaches it. On an SQLException, 0 is returned, and every
         * answer then shows "0%".
         */
        int getTotalVotes()
        {
            int result = 0;
            String countString = "SELECT Count(*) FROM [Responses] WHERE [QuestionID]=";
                
            try
            {
                Statement statement = con.createStatement();
                try
                {
                StringBuffer buffer = new StringBuffer();
            
                buffer.append(countString);
                buffer.append(String.valueOf(questionID));
                ResultSet rset = statement.executeQuery(buffer.toString());
                  
                rset.next();
                result = rset.getInt(1);
                }
                finally
                {
                    statement.close();
                }
                
            }
            catch (SQLException e)
            {
                  System.err.println(e.getLocalizedMessage());
                  e.printStackTrace();
            }
            
            return result;
        }
        
        String getAnswersQueryString()
        {
            StringBuffer buffer = new StringBuffer();
            
            buffer.append("SELECT * FROM [Answers] WHERE [QuestionID]=");
            buffer.append(questionID);
            
            return buffer.toString();
        }
        
    }
    
    /**
     * answerID is what stored votes are matched against. A RADIO vote stores the request parameter
     * as text, and getCount compares that text with the answerID digits, so the form must send the
     * answerID as each option's value.
     */
    class Answer
    {
        int surveyID;
        int questionID;
        int answerID;
        
        int type;
        String text;
        
        void init(ResultSet rset) throws SQLException
        {
            surveyID = rset.getInt("SurveyID");
            questionID = rset.getInt("QuestionID");
            answerID = rset.getInt("AnswerID");
            type = rset.getInt("Type");
            text = rset.getString("AnswerText");
            
        }
        
        void write(Survey survey, int totalVotes, BufferedWriter out) throws IOException
        {
            String data = getData(survey, totalVotes);
            
            XmlUtil.writeTag("Option", data, out);
        }
        
        String getData(Survey survey, int totalVotes) throws IOException
        {
            StringWriter sw = new StringWriter();
            BufferedWriter bw = new BufferedWriter(sw);

            XmlUtil.writeTag("Index", String.valueOf(answerID), bw);
            XmlUtil.writeTag("Text", text, bw);
            
            // In vote mode no Results element is written, and no count queries are run.
            if (true == survey.viewResults)
            {
                String votes = getVotesData(totalVotes);
                XmlUtil.writeTag("Results",  votes, bw);
            }  
            
            
            bw.flush(); 
            return sw.toString();
        }
        
        /**
         * Turns the count into a Votes and Percent pair. With a count of 3 out of a total of 8,
         * the raw value is 37.5, which the default half-even rounding of DecimalFormat turns into
         * "38%".
         */
        String getVotesData(int totalVotes) throws IOException
        {
           StringWriter sw = new StringWriter();
           BufferedWriter bw = new BufferedWriter(sw);
           
           int count = getCount( );
           String percent = getPercentageString( totalVotes, count );
           
           XmlUtil.writeTag("Votes", String.valueOf(count), bw);
           XmlUtil.writeTag("Percent", percent, bw);
           
           bw.flush();
           return sw.toString();
        }
        
        /**
         * Counts this question's responses whose Value text equals this answer's ID. For
         * QuestionID 5 and AnswerID 2, it counts rows where Value is '2'. On an SQLException, 0 is
         * returned.
         */
        int getCount( )
        {
            int result = 0;
            
            String countString =  "SELECT Count(*) FROM [Responses] WHERE (([QuestionID]=";
            
            try
            {
               Statement statement = con.createStatement();
               try
               {
               StringBuffer buffer = new StringBuffer();
            
               buffer.append(countString);
               buffer.append(String.valueOf(questionID));
               buffer.append(") AND ([Value]='");
               buffer.append(String.valueOf(answerID));
               buffer.append("'))");
               ResultSet rset = statement.executeQuery(buffer.toString());
                  
               rset.next();
               result = rset.getInt(1);
               }
               finally
               {
                   statement.close();
               }
                
             }
             catch (SQLException e)
             {
                 System.err.println(e.getLocalizedMessage());
                 e.printStackTrace();
             }
            
            return result;
        }
        
        
    }
    
    class Response
    {
       
    }
}
