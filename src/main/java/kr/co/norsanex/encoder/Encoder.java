package kr.co.norsanex.encoder;

/**
 * Generic object encoder. Failures are reported as EncoderException.
 */
public interface Encoder {

    /**
     * 주어진 오브젝트를 인코딩 한다.
     * @param pObject 인코딩 할 대상
     * @return 인코딩 된 결과
     * @throws EncoderException 인코딩 관련 에러 발생시
     */
    public Object encode(Object pObject) throws EncoderException;

}
