/*
 * Sends one plain-text email over SMTP with JavaMail. Setters store the server, sender, subject
 * and body, while setMailTo appends each recipient to a list. execute checks readiness, builds a
 * session that names the host in mail.smtp.host, and sends a single message with every listed
 * recipient in the To field.
 */
package com.novell.ondemand.command;

import java.text.MessageFormat;
import java.util.Date;
import java.util.Properties;
import java.util.Vector;

import javax.mail.Message;
import javax.mail.MessagingException;
import javax.mail.Session;
import javax.mail.Transport;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeMessage;

public class SendSMTPMail implements OnDemandCommand
{
	
	protected String reason		= "";
	
	private String mailFrom 	= "";
	private String mailSubject = "";
	private String mailMessage = "";
    private String mailServer = "";
    /**
     * Each setMailTo call appends to this list; reset empties it but keeps the server, sender,
     * subject and body.
     */
    private Vector vectMailTo = new Vector();                                    


	public SendSMTPMail(){
	}
		
	public SendSMTPMail( String mailServer, String mailFrom, String mailTo,  String mailSubject, String mailMessage ){
		setMailServer( mailServer );
		setMailTo ( mailTo );
		setMailFrom( mailFrom );
		setMailSubject( mailSubject );
		setMailMessage( mailMessage );

    }

	/**
	 * A null subject is turned into an empty one rather than failing, so only the server,
	 * recipients, sender or body can block sending. The first missing one sets reason.
	 */
	public boolean isReady(){
		reason = "";
		if ( mailServer == null || mailServer.length()==0 ){
			reason = CommandResources.getString("mailServerNotSet");
			return false;
		}
		if ( vectMailTo.size() == 0 ){
			reason = CommandResources.getString("mailToNotSet");
			return false;
		}
		if ( mailFrom == null || mailFrom.length()==0 ){
			reason = CommandResources.getString("mailFromNotSet");
			return false;
		}
		if ( mailSubject == null ){
			mailSubject = "";
		}
		if ( mailMessage == null || mailMessage.length()==0 ){
			reason = CommandResources.getString("messageBodyNotSet");
			return false;
		}
		return true;
	}

	public void execute() throws OnDemandException{
		if ( isReady() == false ){
			throw new OnDemandException( CommandResources.getString("invalidState") + " " + reason );
		}
   		Properties props = new Properties();
        props.put("mail.smtp.host", mailServer );
        Session session = Session.getInstance(props, null);

		try	{
			MimeMessage msg= new MimeMessage(session);
			msg.setFrom(new InternetAddress ( mailFrom ));

            // Addresses are parsed in list order; one malformed address throws MessagingException
            // before anything is sent.
            InternetAddress[] mailTo = new InternetAddress[vectMailTo.size()];
            
            for (int i=0; i < vectMailTo.size(); i++ ){
				mailTo[i] = new InternetAddress ( (String)vectMailTo.elementAt(i) );
            }
            
			msg.setRecipients(Message.RecipientType.TO,mailTo );
			msg.setSubject( mailSubject, "UTF-8" );
			msg.setSentDate( new Date() );
			msg.setText( mailMessage, "UTF-8" );
			Transport.send(msg);
		}
		catch( MessagingException e ){
	        // Only the first recipient appears in the error message, even when several were
	        // listed.
	        Object[] fmtargs = { vectMailTo.elementAt(0), e.getMessage() };
			throw new OnDemandException( MessageFormat.format (  CommandResources.getString("emailError"), fmtargs ), e);
		}
	}
    
    
    public void reset(){
		reason ="";
        vectMailTo = new Vector();
	}

    public void setMailServer( String mailServer ){
        this.mailServer = mailServer;
    }

	public void setMailTo( String mailTo ){
        // A null address is skipped, so the five-argument constructor given a null recipient fails
        // isReady with mailToNotSet.
        if (mailTo != null){            
             vectMailTo.addElement( mailTo );
        }        
	}
    
	public void setMailFrom( String mailFrom ){
		this.mailFrom = mailFrom;
	}

	public void setMailSubject( String mailSubject ){
		this.mailSubject = mailSubject;
	}

	public void setMailMessage( String mailMessage ){
		this.mailMessage = mailMessage;
	}

	public String getReasonMessage(){
		return reason;
	}
}
