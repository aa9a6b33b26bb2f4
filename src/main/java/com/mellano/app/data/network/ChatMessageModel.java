package com.mellano.app.data.network;

/**
 * One chat bubble. Unlike MessageDataModel, fromUser is the sender's user URL (pk at "/"-index 4),
 * not an object. Field names are the JSON keys.
 */
public class ChatMessageModel {

    private String fromUser;

    private String message;

    public String getFromUser() {
        return fromUser;
    }

    public String getMessage() {
        return message;
    }
}
