/*
 * The contract for sending one phone number a code and then checking it.
 */
package com.lanvemex.sendotp.library;

/** One phone number's SMS code check: initiate() sends the code, verify() checks what was typed. */
public interface Verification {
    void initiate();

    void verify(String code);
}
