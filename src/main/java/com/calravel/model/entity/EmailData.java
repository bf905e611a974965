/*
 * Holds an email draft's recipient lists, subject and message, read through plain getters.
 */
package com.calravel.model.entity;

/**
 * An email to be written by the user: recipients, copies, subject and message.
 */
public class EmailData {
    /**
     * The arrays are kept as passed and returned as they are, so a caller that changes one changes
     * it here too.
     */
    private final String[] recipients;
    private final String[] cc;
    private final String[] bcc;
    private final String subject;
    private final String message;

    public EmailData(String[] recipients, String[] cc, String[] bcc, String subject, String message) {
        this.recipients = recipients;
        this.cc = cc;
        this.bcc = bcc;
        this.subject = subject;
        this.message = message;
    }

    /**
     * To one recipient, with no copies.
     */
    public EmailData(String recipient, String subject, String message) {
        // The copy lists are empty arrays rather than null, so callers can iterate them without
        // checks.
        this(new String[]{recipient}, new String[0], new String[0], subject, message);
    }

    public String[] getRecipients() {
        return recipients;
    }

    public String[] getCc() {
        return cc;
    }

    public String[] getBcc() {
        return bcc;
    }

    public String getSubject() {
        return subject;
    }

    public String getMessage() {
        return message;
    }
}
