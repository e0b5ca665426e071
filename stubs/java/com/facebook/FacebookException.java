// Stand-in for Facebook Login (not available here): the SDK's unchecked error type.
package com.facebook;

public class FacebookException extends RuntimeException {
    public FacebookException(String message) {
        super(message);
    }
}
