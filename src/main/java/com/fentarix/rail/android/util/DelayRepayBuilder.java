/*
 * Formats a DelayRepayModel as a plain-text claim with CRLF line endings, and wraps it in an email
 * intent with the ticket attached when one is present. buildText clears and reuses one
 * StringBuilder, so each call rebuilds the text from the model's current values.
 */
package com.fentarix.rail.android.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.fentarix.rail.android.ui.fragment.customer.DelayRepayModel;

public final class DelayRepayBuilder {

    private final StringBuilder text = new StringBuilder();
    private DelayRepayModel model;

    public DelayRepayBuilder(DelayRepayModel model) {
        this.model = model;
    }

    public String buildText() {
        // Clearing first makes repeated calls, including the one inside buildEmailIntent, return
        // the same text instead of a growing one.
        text.setLength(0);
        //name
        appendName(model.getTitle(), model.getFirstName(), model.getLastName());
        appendNewline();
        //address
        appendAddress(model.getAddressLine1(), model.getAddressLine2(), model.getTown(), model.getCounty(),
                model.getPostcode());
        //phone
        if(model.hasPhone()) {
            appendField("Phone", model.getPhone());
            appendNewline();
        }
        //email
        appendField("Email", model.getEmail());
        appendNewline();
        //ticket type
        appendField("Ticket Type", model.getTicketType());
        appendNewline();
        //photocard id
        if(model.hasPhotocardId()) {
            appendField("Photocard ID", model.getPhotocardId());
            appendNewline();
        }
        //price
        appendField("Price", model.getPrice());
        appendNewline();
        //origin and destination
        appendField("From", model.getOrigin());
        appendField("To", model.getDestination());
        appendNewline();
        //date
        appendField("Date", model.getDate());
        //scheduled departure time
        appendField("Scheduled departure time", model.getScheduledDepartureTime());
        //scheduled arrival time
        if(model.hasScheduledArrivalTime()) {
            appendField("Scheduled arrival time", model.getScheduledArrivalTime());
        }
        appendNewline();
        //reason for delay
        if(model.hasDelayReason()) {
            appendField("Reason for delay", model.getDelayReason());
            appendNewline();
        }
        //actual delay
        appendField("Delay", model.getDelay());
        appendNewline();

        return text.toString();
    }

    public Intent buildEmailIntent(Context context) {
        Uri ticketUri = model.getTicketUri();
        // Without a ticket URI, the attachments argument is null rather than an empty array.
        Uri[] attachments = ticketUri != null ? new Uri[] { ticketUri } : null;
        return IntentUtils.createEmailIntent(context,
                "Send delay repay email",
                PropertyManagerFactory.getPropertyManager().getDelayRepayEmail(),
                model.getEmail(),
                buildText(),
                attachments);
    }

    private void appendName(String... names) {
        if(names == null || names.length <= 0) {
            return;
        }
        text.append("Name: ");
        for(String name : names) {
            if(!TextUtils.isEmpty(name)) {
                text.append(name).append(' ');
            }
        }
    }

    /**
     * Starts with a newline, which leaves a blank line after the name. Each non-empty address line
     * ends with its own line break.
     */
    private void appendAddress(String... addressLines) {
        if(addressLines == null || addressLines.length <= 0) {
            return;
        }
        appendNewline();
        text.append("Address: ");
        for(String line : addressLines) {
            if(!TextUtils.isEmpty(line)) {
                text.append(line);
                appendNewline();
            }
        }
    }

    private void appendField(String key, Object value) {
        appendNewline();
        // A null value is written as an empty string, so the label still appears, for example
        // Phone: with nothing after it.
        text.append(key).append(": ").append(value == null ? "" : value);
    }

    private void appendNewline() {
        // Lines end with "\r\n". appendField starts with a newline, so a field written right after
        // appendNewline is preceded by a blank line.
        text.append("\r\n");
    }
}
