package kr.co.norsanex.encoder;

/**
 * Byte-array form of Encoder. No checked exception is declared.
 */
public interface BinaryEncoder extends Encoder{

    /**
     * 주어진 배열을 인코딩 한다.
     * @param pArray 배열
     * @return encoded array.
     */
    public byte[] encode(byte[] pArray);

}
