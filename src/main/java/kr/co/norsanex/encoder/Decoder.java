package kr.co.norsanex.encoder;

/**
 * Generic object decoder. Failures are reported as DecoderException.
 */
public interface Decoder {

    /**
     * 주어진 오브젝트를 디코딩 한다.
     * @param pObject 디코딩 할 대상
     * @return 디코딩 된 결과
     * @throws DecoderException 디코딩 관련 에러 발생시
     */
    public Object decode(Object pObject) throws DecoderException;

}
