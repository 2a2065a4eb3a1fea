// Stand-in for the in-app billing helper com.inqbarna.billing.util (a billing service): the outcome
// of a billing operation, a response code plus a message.
package com.inqbarna.billing.util;

public class IabResult {
    private final int response;
    private final String message;

    public IabResult(int response, String message) {
        this.response = response;
        this.message = message;
    }

    /** {@link IabHelper#BILLING_RESPONSE_RESULT_OK} on success; e.g. {@link IabHelper#IABHELPER_USER_CANCELLED}. */
    public int getResponse() {
        return response;
    }

    public String getMessage() {
        return message;
    }

    public boolean isSuccess() {
        return response == IabHelper.BILLING_RESPONSE_RESULT_OK;
    }

    @Override
    public String toString() {
        return "IabResult: " + message + " (response " + response + ")";
    }
}
