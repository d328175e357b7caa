/*
 * Checked exception carrying only a message, thrown when Base64 input can't be decoded.
 */
package com.example.mother_helper.base64;

public class DecoderException extends Exception {
    public DecoderException(String message) {
        super(message);
    }
}
