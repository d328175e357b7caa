/*
 * Adapts android.util.Base64 decoding to the checked DecoderException, so callers such as GzUtils
 * handle bad input as one exception type.
 */
package com.example.mother_helper.base64;

/**
 * Base64 解码，交给 android.util.Base64 完成
 */
public class Base64 implements BinaryDecoder {

    public byte[] decode(byte[] source) throws DecoderException {
        try {
            return android.util.Base64.decode(source, android.util.Base64.DEFAULT);
        } catch (IllegalArgumentException e) {
            throw new DecoderException(e.getMessage());
        }
    }

    /**
     * Casts without checking, so a non-byte[] argument throws ClassCastException rather than
     * DecoderException.
     */
    public Object decode(Object source) throws DecoderException {
        return decode((byte[]) source);
    }
}
