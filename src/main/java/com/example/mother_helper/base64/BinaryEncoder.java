/*
 * Contract for turning a byte array into encoded bytes, failing with EncoderException.
 */
package com.example.mother_helper.base64;

public interface BinaryEncoder extends Encoder {
    byte[] encode(byte[] source) throws EncoderException;
}
