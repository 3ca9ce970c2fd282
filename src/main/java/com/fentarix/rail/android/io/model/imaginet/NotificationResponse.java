/*
 * Gson model for a response whose messages array becomes a list of Notification objects.
 */
package com.fentarix.rail.android.io.model.imaginet;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class NotificationResponse {

    /**
     * Left null when the JSON has no messages key.
     */
    @Expose
    @SerializedName("messages")
    private List<Notification> messages;

    public List<Notification> getMessages() {
        return messages;
    }
}
