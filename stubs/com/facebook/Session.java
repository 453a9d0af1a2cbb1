// Stand-in for the Facebook SDK's session (a sign-in service, not rebuilt): the one active
// session is created and never opened. See README.
package com.facebook;

public class Session {
    private static final Session activeSession = new Session();
    private final SessionState state = SessionState.CREATED;

    /**
     * Never null here, unlike the Facebook SDK, which returns null when no session is active.
     */
    public static Session getActiveSession() {
        return activeSession;
    }

    public SessionState getState() {
        return state;
    }
}
