package kr.co.norsanex.encoder;

/**
 * Byte-array form of Decoder.
 */
public interface BinaryDecoder extends Decoder {

    /**
     * 주어진 바이트 배열을 디코드 한다.
     * @param pArray 바이트 배열
     * @return A decoded array of byte.
     * @throws DecoderException 디코딩 관련 에러 발생시
     */
    public byte[] decode(byte[] pArray) throws DecoderException;

}
