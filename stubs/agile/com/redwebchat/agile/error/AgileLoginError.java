// Stand-in for the chat SDK's login error: why a login failed (the server's reason, or the
// connection failure).
package com.redwebchat.agile.error;

public class AgileLoginError {

    private final String message;

    public AgileLoginError(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }

    @Override
    public String toString() {
        return "AgileLoginError: " + message;
    }
}
