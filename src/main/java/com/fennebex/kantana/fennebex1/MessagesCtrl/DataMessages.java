/*
 * Carries a chat message's text, destination IDs, timestamps and user IDs as public strings, with
 * no behaviour.
 */
package com.fennebex.kantana.fennebex1.MessagesCtrl;

public class DataMessages {
    public String chat_messages;
    public String destination_ids;
    public String timestamps;
    public String users_ids;

}
