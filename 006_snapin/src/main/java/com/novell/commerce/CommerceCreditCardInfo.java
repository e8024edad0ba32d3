/*
 * Carries the buyer's contact data and card details of one charge as public string fields that the
 * constructor sets; nothing here checks or parses them.
 */
package com.novell.commerce;

/**
 * The buyer and card details of a credit card charge.
 */
public class CommerceCreditCardInfo {
    public String strFirstName, strLastName, strAddress, strCity, strState, strZip, strCountry, strEmail, strPhone;
    /**
     * The card number and expiry month and year stay as the caller's strings.
     */
    public String strCardNumber, strCardExpirationMonth, strCardExpirationYear;

    public CommerceCreditCardInfo(String firstName, String lastName, String address, String city, String state, String zip,
            String country, String email, String phone, String cardNumber, String expirationMonth, String expirationYear) {
        strFirstName = firstName;
        strLastName = lastName;
        strAddress = address;
        strCity = city;
        strState = state;
        strZip = zip;
        strCountry = country;
        strEmail = email;
        strPhone = phone;
        strCardNumber = cardNumber;
        strCardExpirationMonth = expirationMonth;
        strCardExpirationYear = expirationYear;
    }
}
