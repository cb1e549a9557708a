// Stand-in for the Facebook Android SDK's FacebookException (not served).
package com.facebook;

public class FacebookException extends RuntimeException {
}
