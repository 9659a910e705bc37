/*
 * Carries a string resource ID for the user-facing error, while the exception text states only
 * that number, as Message ID followed by the id.
 */
package app.imagesource;

public final class MessageIdException extends Exception {
    private final int messageId;

    public MessageIdException(int messageId) {
        super(String.format("Message ID %d", messageId));
        this.messageId = messageId;
    }

    public int getMessageId() {
        return messageId;
    }

    public MessageIdException(final int msgId, final Throwable cause) {
        super(String.format("Message ID %d", msgId), cause);
        this.messageId = msgId;
    }
}
