package kr.co.norsanex.encoder;

/**
 * Thrown by a Decoder that fails.
 */
public class DecoderException extends Exception {
}
