/*
 * Generic encoding contract over Object values; failures surface as EncoderException.
 */
package com.example.mother_helper.base64;

public interface Encoder {
    Object encode(Object source) throws EncoderException;
}
