/*
 * Modal AWT dialog that collects a cardholder's name, address, contact details, card number and
 * expiry, and returns them as a CommerceCreditCardInfo. The constructor builds a fixed-position
 * form, optionally prefills it from a passed-in info object, and configures a four-digit number
 * format. The OK listener parses the expiry through that format, builds a new info object into the
 * Info field and closes the dialog. Callers read the result with getInfo once the modal show
 * returns.
 */
package com.novell.commerce.snapin;

import com.novell.commerce.CommerceCreditCardInfo;
import com.novell.utility.localization.Loc;

import java.awt.Dialog;
import java.awt.Frame;
import java.awt.TextField;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.text.NumberFormat;
import java.text.ParseException;

import javax.swing.JButton;
import javax.swing.JLabel;

/*
Charge page:

firstName

lastName

Address

City

State

Postal Code (Zip)

Country

Email Address

Phone

Card Number

Card Expiration Month/Year

*/

public class CommerceCreditCardDlg extends Dialog {

    public CommerceCreditCardDlg(Frame Parent, CommerceCreditCardInfo Info) {
	// The true flag makes the dialog modal, so showing it blocks the caller until one of the
	// button listeners calls dispose.
	super(Parent, "Charge Credit Card", true);
        // With no layout manager, every component's position comes only from the setBounds calls
        // below.
        setLayout(null);
	setSize(320, 360);

	JLabel    labelFirstName	    = new JLabel();
	JLabel    labelLastName	    = new JLabel();
	JLabel    labelAddress	        = new JLabel();
	JLabel    labelCity		    = new JLabel();
	JLabel    labelState	        = new JLabel();
	JLabel    labelZip 	            = new JLabel();
	JLabel    labelCountry 	        = new JLabel();
	JLabel    labelEmail 	        = new JLabel();
	JLabel    labelPhone 	        = new JLabel();
	JLabel    labelCardNumber	    = new JLabel();
	JLabel    labelCardExpiration   = new JLabel();

	JButton   buttonOK              = new JButton();
	JButton   buttonCancel          = new JButton();

	Loc.setText(labelFirstName,      textFirstName,      "&First name:");
	Loc.setText(labelLastName,       textLastName,       "&Last name:");
	Loc.setText(labelAddress,        textAddress,        "&Address:");
	Loc.setText(labelCity,           textCity,           "&City:");
	Loc.setText(labelState,          textState,          "&State:");
	Loc.setText(labelZip,            textZip,            "&Zip");
	Loc.setText(labelCountry,        textCountry,        "C&ountry:");
	Loc.setText(labelEmail,          textEmail,          "&Email:");
	Loc.setText(labelPhone,          textPhone,          "&Phone:");
	Loc.setText(labelCardNumber,     textCardNumber,     "Credit card &number:");
	Loc.setText(labelCardExpiration, textCardExpiration, "Credit card e&xpiration:");

	Loc.setText(buttonOK, "OK");
	Loc.setText(buttonCancel, "Cancel");

	buttonOK.addActionListener(new OKListener());
	buttonCancel.addActionListener(new CancelListener());

	add(labelFirstName); 		add(labelLastName);
	add(labelAddress);		add(labelCity);
	add(labelState);		add(labelZip);
	add(labelCountry); 		add(labelEmail);
	add(labelPhone); 		add(labelCardNumber);
	add(labelCardExpiration);

	add(textFirstName);		add(textLastName);
	add(textAddress);		add(textCity);
	add(textState);			add(textZip);
	add(textCountry);		add(textEmail);
	add(textPhone);			add(textCardNumber);
	add(textCardExpiration);

	add(buttonOK);			add(buttonCancel);

	// Labels sit at x=20 and are 130 wide; each text field starts at x=150 and is 150 wide; every
	// row is 20 high.
	int nLeft  = 20;
	int nFull  = 130;
	int nGap   = 20;
	int nFixed = 20;
	int nTop   = 10;

	// Each row advances nTop by 24, so the first row sits at y=34 and the eleventh at y=274.
	nTop += nGap + 4;
	labelFirstName  .setBounds(nLeft, nTop, nFull, nFixed);
	textFirstName   .setBounds(nLeft + nFull, nTop, nFull + 20, nFixed);
	nTop += nGap + 4;
	labelLastName   .setBounds(nLeft, nTop, nFull, nFixed);
	textLastName    .setBounds(nLeft + nFull, nTop, nFull + 20, nFixed);
	nTop += nGap + 4;
	labelAddress    .setBounds(nLeft, nTop, nFull, nFixed);
	textAddress     .setBounds(nLeft + nFull, nTop, nFull + 20, nFixed);
	nTop += nGap + 4;
	labelCity       .setBounds(nLeft, nTop, nFull, nFixed);
	textCity        .setBounds(nLeft + nFull, nTop, nFull + 20, nFixed);
	nTop += nGap + 4;
	labelState      .setBounds(nLeft, nTop, nFull, nFixed);
	textState       .setBounds(nLeft + nFull, nTop, nFull + 20, nFixed);
	nTop += nGap + 4;
	labelZip        .setBounds(nLeft, nTop, nFull, nFixed);
	textZip         .setBounds(nLeft + nFull, nTop, nFull + 20, nFixed);
	nTop += nGap + 4;
	labelCountry    .setBounds(nLeft, nTop, nFull, nFixed);
	textCountry     .setBounds(nLeft + nFull, nTop, nFull + 20, nFixed);
	nTop += nGap + 4;
	labelEmail      .setBounds(nLeft, nTop, nFull, nFixed);
	textEmail       .setBounds(nLeft + nFull, nTop, nFull + 20, nFixed);
	nTop += nGap + 4;
	labelPhone      .setBounds(nLeft, nTop, nFull, nFixed);
	textPhone       .setBounds(nLeft + nFull, nTop, nFull + 20, nFixed);
	nTop += nGap + 4;
	labelCardNumber .setBounds(nLeft, nTop, nFull, nFixed);
	textCardNumber  .setBounds(nLeft + nFull, nTop, nFull + 20, nFixed);
	nTop += nGap + 4;
	labelCardExpiration .setBounds(nLeft, nTop, nFull, nFixed);
	textCardExpiration  .setBounds(nLeft + nFull, nTop, nFull + 20, nFixed);

	// Buttons go 40 below the last row, at y=314.
	nTop += 2*nGap;
	buttonOK    .setBounds(60, nTop, 90, 26);
	buttonCancel.setBounds(170, nTop, 90, 26);

	pack();
	setResizable(false);

	// The field Info is not set from this parameter, so getInfo stays null after Cancel even when
	// the form was prefilled.
	if (Info != null) {
	    textFirstName.setText(Info.strFirstName);
	    textLastName.setText(Info.strLastName);
	    textAddress.setText(Info.strAddress);
	    textCity.setText(Info.strCity);
	    textState.setText(Info.strState);
	    textZip.setText(Info.strZip);
	    textCountry.setText(Info.strCountry);
	    textEmail.setText(Info.strEmail);
	    textPhone.setText(Info.strPhone);
	    textCardNumber.setText(Info.strCardNumber);
	    // Month and year are joined with no separator (e.g. "12" and "25" give "1225"), which the
	    // OK parse accepts as is.
	    textCardExpiration.setText(new StringBuffer()
		.append(Info.strCardExpirationMonth)
		.append(Info.strCardExpirationYear).toString());
	}
	// Exactly four integer digits and no fractions or grouping, so a parsed 125 formats back as
	// "0125".
	numFormat.setGroupingUsed(false);
	numFormat.setMaximumFractionDigits(0);
	numFormat.setMaximumIntegerDigits(4);
	numFormat.setMinimumFractionDigits(0);
	numFormat.setMinimumIntegerDigits(4);
	numFormat.setParseIntegerOnly(true);
    }

    /**
     * Returns null until OK succeeds, since only OKListener assigns Info.
     */
    public CommerceCreditCardInfo getInfo() {
	return Info;
    }

    /**
     * Built as field initializers, these exist before the constructor body runs, which is why the
     * constructor can add and prefill them.
     */
    NumberFormat numFormat = NumberFormat.getInstance();
    private CommerceCreditCardInfo Info;
    private TextField textFirstName	  = new TextField();
    private TextField textLastName	  = new TextField();
    private TextField textAddress	  = new TextField();
    private TextField textCity		  = new TextField();
    private TextField textState		  = new TextField();
    private TextField textZip		  = new TextField();
    private TextField textCountry	  = new TextField();
    private TextField textEmail		  = new TextField();
    private TextField textPhone		  = new TextField();
    private TextField textCardNumber	  = new TextField();
    private TextField textCardExpiration  = new TextField();

    class CancelListener implements ActionListener {
	public void actionPerformed(ActionEvent e) {
	    dispose();
	}
    }

/**
 * Parsing must succeed before anything is stored; a bad expiry leaves the dialog open and Info
 * unchanged.
 */
class OKListener implements ActionListener {
	public void actionPerformed(ActionEvent e) {
            String str;
            // "12/25" becomes "1225", parses to 1225 and formats to "1225"; "1/25" becomes "125"
            // and is padded to "0125", giving month "01" and year "25".
            try {
                // normalize the expiration to four digits (MMYY)
                str = numFormat.format(numFormat.parse(textCardExpiration.getText().trim().replace("/", "")));
            } catch (ParseException ex) {
                // The dialog stays open so the user can correct the expiry.
                return;
            }
	    // Every other field is copied raw, without trimming; the first two digits become the month
	    // and the rest the year.
	    Info = new CommerceCreditCardInfo(textFirstName.getText(),
		    textLastName.getText(), textAddress.getText(),
		    textCity.getText(), textState.getText(),
		    textZip.getText(), textCountry.getText(),
		    textEmail.getText(), textPhone.getText(),
		    textCardNumber.getText(), str.substring(0, 2), str.substring(2));
	    dispose();
	}
    }

}
