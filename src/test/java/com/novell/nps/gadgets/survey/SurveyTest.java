package com.novell.nps.gadgets.survey;

import static com.novell.nps.gadgets.GadgetHarness.*;
import static org.junit.Assert.assertTrue;

import com.novell.nps.sessionManager.PortalSession;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.Statement;

import org.junit.Test;

/** The survey gadget shows a survey's question from its database, and a vote is counted in the results. */
public class SurveyTest
{
	@Test
	public void showsTheQuestionAndCountsAVote() throws Exception
	{
		String url = "jdbc:h2:mem:surveys;MODE=MSSQLServer;DATABASE_TO_UPPER=FALSE;DB_CLOSE_DELAY=-1";
		Connection db = DriverManager.getConnection(url, "admin", "");
		Statement sql = db.createStatement();
		sql.execute("RUNSCRIPT FROM 'classpath:com/novell/nps/gadgets/survey/Surveys.sql'");
		sql.execute("INSERT INTO Surveys VALUES (3, 'Lunch')");
		sql.execute("INSERT INTO Questions VALUES (31, 3, 'Pizza or salad?', 0)");
		sql.execute("INSERT INTO Answers VALUES (1, 3, 31, 0, 'Pizza'), (2, 3, 31, 0, 'Salad')");

		PortalSession session = session();
		Survey gadget = start(new Survey(), session, "Driver", "org.h2.Driver", "DatabaseURL", url, "SurveyName", "Lunch");
		String page = getData(gadget, request(session));
		assertTrue(page, page.contains("Pizza or salad?") && page.contains("mode=\"vote\""));

		gadget.processRequest(request(session, "vote", "Vote", "31", "2"));
		page = getData(gadget, request(session));
		assertTrue(page, page.contains("<Text>Salad</Text><Results><Votes>1</Votes><Percent>100%</Percent>"));
		db.close();
	}
}
