package kr.co.norsanex;

import java.util.ArrayList;

/**
 * 휴리스틱 검색 결과의 details 메시지 생성
 *
 */
public class HeuristicDesc {
	
	boolean ck = false;
	String desc = "";
	
	boolean getCk(){
		return ck;
	}
	
	String getDesc(){
		return desc;
	}
	/**
	 * detail 메시지 생성
	 * @param pattenList 휴리스틱 검색 결과 배열
	 * */
	void setDesc(ArrayList pattenList){
		int ck1 = 0; //권한(+백그라운드 행위)
		int ck2 = 0; //행위(위험)
		int ck3 = 0; //행위(과금유도)
		int ck4 = 0; //행위(개인정보)
		int ck5 = 0; //행위(다운로드)
		int ck6 = 0; //행위(도용)
		int ck8 = 0; //시나리오
		int ck9 = 0; //정체불명
		int ck10 = 0; //백그라운드 프로세스 생성

		
		for(int i = 0; i < pattenList.size(); i++){
			if(((String)pattenList.get(i)).equals("1")){ //백그라운드 민감 권한(ck1)
				ck1++;
				ck2++;
				ck3++;
				ck4++;
				ck5++;
				ck6++;
				ck9++;
			}
			if(((String)pattenList.get(i)).equals("2")){ //백그라운드 행위 - 권한(ck1), 백그라운드 프로세스(ck10)
				ck1++;
				ck10++;
			}
			if(((String)pattenList.get(i)).equals("4")){ //행위 - 위험(ck2)
				ck2++;
			}
			if(((String)pattenList.get(i)).equals("5")){ //행위 - 과금유도(ck3)
				ck3++;
			}
			if(((String)pattenList.get(i)).equals("6")){ //백그라운드 프로세스 생성(ck10)
				ck10++;
			}
			if(((String)pattenList.get(i)).equals("7")){ //행위 - 개인정보(ck4)
				ck4++;
			}
			if(((String)pattenList.get(i)).equals("9")){ //행위- 다운로드(ck5)
				ck5++;
			}
			if(((String)pattenList.get(i)).equals("10")){ //행위 - 도용 (ck6)
				ck6++;
			}
			if(((String)pattenList.get(i)).equals("11")){ //시나리오(ck8)
				ck8++;
			}
			if(((String)pattenList.get(i)).equals("12")){ //정체불명(ck9)
				ck9++;
			}
		}
		
		int pattenCount = 0;
		String string = "";
		
		/***** 휴리스틱 검색 순위 영역 *****/	
		//권한(+ 백그라운드 행위)
		if(ck1 == 2){
			string += Status.h1;
			ck = true;
			pattenCount++;
		}
		//행위(위험)
		if(ck2 == 2){
			if(pattenCount == 0)
				string += Status.h2;
			else
				string += Status.and + Status.h2;
			ck = true;
			pattenCount++;
		}
		//행위(과금유도)
		if(ck3 == 2){
			if(pattenCount == 0)
				string += Status.h3;
			else
				string += Status.and + Status.h3;
			ck = true;
			pattenCount++;
		}
		//행위(개인정보)
		if(ck4 == 2){
			if(pattenCount == 0)
				string += Status.h4;
			else
				string += Status.and + Status.h4;
			ck = true;
			pattenCount++;
		}
		//행위(다운로드)
		if(ck5 == 2){
			if(pattenCount == 0)
				string += Status.h5;
			else
				string += Status.and + Status.h5;
			ck = true;
			pattenCount++;
		}
		//행위(도용)
		if(ck6 == 2){
			if(pattenCount == 0)
				string += Status.h6;
			else
				string += Status.and + Status.h6;
			ck = true;
			pattenCount++;
		}
		//행위 - 백그라운드 프로세스 생성
		if(ck10 == 2){
			if(pattenCount == 0)
				string += Status.h1;
			else
				string += Status.and + Status.h1;
			ck = true;
			pattenCount++;
		}
		//정체불명
		if(ck9 == 2){
			if(pattenCount == 0)
				string += Status.h7;
			else
				string += Status.and + Status.h7;
			ck = true;
		}
		
		//휴리스틱 검색 하나 이상 걸리면 들어옴
		if(ck && ck10 != 2) {
			desc = Status.heuristic1 + string + Status.heuristic2;
			if(ck8 == 1){
				desc += Status.heuristic3;
			}
		}
		
		else if(ck && ck10 == 2){
			desc = Status.heuristic1 + string + Status.heuristic4;
			if(ck8 == 1){
				desc += Status.heuristic3;
			}
		}
		
	}
}
