/*
 * Contract for turning a byte array into decoded bytes, failing with DecoderException.
 */
package com.example.mother_helper.base64;

public interface BinaryDecoder extends Decoder {
    byte[] decode(byte[] source) throws DecoderException;
}
