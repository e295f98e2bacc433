package kr.co.norsanex;

import android.app.Activity;

/**
 * 검색 결과(치료 및 삭제) 히스토리
 * 미 구현 부분
 */
public class History extends Activity{
}
