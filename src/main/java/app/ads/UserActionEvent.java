package app.ads;

/**
 * User action events; each value carries the string returned by
 * {@code toString()}.
 */
public enum UserActionEvent {
    CLICK("click"),
    INVITATION_ACCEPTED("invitationAccept");

    /**
     * The printed name differs from the constant, so INVITATION_ACCEPTED prints as
     * invitationAccept.
     */
    public final String eventName;
    
    UserActionEvent(String eventName) {
        this.eventName = eventName;
    }

    @Override
    public final String toString() {
        return eventName;
    }
}
