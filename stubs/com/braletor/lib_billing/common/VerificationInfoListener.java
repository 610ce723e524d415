// Replacement of the billing framework's real-name answer (outside code, not served).
package com.braletor.lib_billing.common;

public interface VerificationInfoListener {
    void verificationSuccess(int age);

    void verificationFail(String message, int code);
}
