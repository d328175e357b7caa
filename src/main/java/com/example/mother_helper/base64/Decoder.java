/*
 * Generic decoding contract over Object values; failures surface as DecoderException.
 */
package com.example.mother_helper.base64;

public interface Decoder {
    Object decode(Object source) throws DecoderException;
}
