/*
 * Checked exception with only the default constructor, so it carries no message.
 */
package com.example.mother_helper.base64;

public class EncoderException extends Exception {
}
