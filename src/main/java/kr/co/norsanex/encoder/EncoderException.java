package kr.co.norsanex.encoder;

/**
 * Thrown by a Encoder that fails.
 */
public class EncoderException extends Exception {
}
