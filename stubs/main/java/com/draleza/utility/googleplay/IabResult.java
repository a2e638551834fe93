// Stand-in for the Google Play billing helper classes (IabResult), for runs and tests here; it
// answers unpaid unless test code replaces the store. Not Google's code.
package com.draleza.utility.googleplay;

/** The outcome of a billing operation: a response code (0 = success) and a message. */
public class IabResult {
    private final int response;
    private final String message;

    public IabResult(int response, String message) {
        this.response = response;
        this.message = message;
    }

    public int getResponse() {
        return response;
    }

    public String getMessage() {
        return message;
    }

    public boolean isSuccess() {
        return response == IabHelper.BILLING_RESPONSE_RESULT_OK;
    }

    public boolean isFailure() {
        return !isSuccess();
    }

    @Override
    public String toString() {
        return "IabResult: " + message + " (response " + response + ")";
    }
}
