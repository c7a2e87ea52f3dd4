/*
 * Pairs a billing response code with a readable message; success means the code equals
 * BillingHelper's RESULT_OK, and toString gives the text BillingManager logs.
 */
package com.veldedex.publicapost.BUY;

/**
 * The answer of a billing call: a response code of the billing service and a message.
 */
public class BillingResult {

    private final int response;
    private final String message;

    public BillingResult(int response, String message) {
        this.response = response;
        this.message = message;
    }

    public boolean isSuccess() {
        return response == BillingHelper.BILLING_RESPONSE_RESULT_OK;
    }

    public boolean isFailure() {
        return !isSuccess();
    }

    @Override
    public String toString() {
        return "BillingResult: " + message + " (response: " + response + ")";
    }
}
