package com.mellano.app.data.network;

/**
 * One inbox / message-search row, parsed with Gson: fromUser and toUser are user objects.
 */
public class MessageDataModel {

    private SearchUserModel fromUser;

    private SearchUserModel toUser;

    private String message;

    public SearchUserModel getFromUser() {
        return fromUser;
    }

    public SearchUserModel getToUser() {
        return toUser;
    }

    public String getMessage() {
        return message;
    }
}
