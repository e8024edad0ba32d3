-- The tables the survey gadget reads and writes (settings Driver, DatabaseURL, Username, Password name the database).
CREATE TABLE Surveys (SurveyID INT PRIMARY KEY, Name VARCHAR(255) NOT NULL);
CREATE TABLE Questions (QuestionID INT PRIMARY KEY, SurveyID INT NOT NULL, QuestionText VARCHAR(1024), Type INT DEFAULT 0);
CREATE TABLE Answers (AnswerID INT NOT NULL, SurveyID INT NOT NULL, QuestionID INT NOT NULL, Type INT DEFAULT 0, AnswerText VARCHAR(1024));
CREATE TABLE Responses (SurveyID INT NOT NULL, QuestionID INT NOT NULL, UserID1 VARCHAR(255), [Value] VARCHAR(255));
