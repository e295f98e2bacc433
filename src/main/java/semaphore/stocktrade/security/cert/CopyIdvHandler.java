/*
 * Handles the numbered messages of CopyIdv's certificate-import screen. Each code shows a message,
 * logs, finishes the activity or switches between the generate and import buttons. Codes 9 and 10
 * only toggle the two buttons, and other codes post them back through owner.handler to set up the
 * next step.
 */
package semaphore.stocktrade.security.cert;

import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;

import semaphore.stocktrade.R;
import semaphore.stocktrade.TradeApp;
import semaphore.stocktrade.util.Util;

class CopyIdvHandler extends Handler {

	final CopyIdv owner;
	
	CopyIdvHandler(CopyIdv owner) {
		this.owner = owner;
	}
	
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// 이동할인증서식별번호 입력
			case 1:
				// The number must be exactly 12 characters; anything else, null included, is
				// treated as a failed generation and the generate button returns.
				if (Util.isEmpty(owner.userRandomNumber) || owner.userRandomNumber.length() != 12) {
					owner.showMessage("[승인번호오류] 아래의 [인증번호 생성]버튼을 이용하여 재시도 바랍니다.");
					Log.e("lcw", "[CopyIdv]userRandomNumber=" + Util.guardNull(owner.userRandomNumber));
					owner.handler.sendMessage(owner.handler.obtainMessage(9)); // 생성 재시도
				} else {
					Log.d("lcw", "[CopyIdv]승인번호생성성공 : codeR1="+Util.guardNull(owner.codeR1) +", messageR1:" + Util.guardNull(owner.messageR1));
					owner.retryCount = 0;
					owner.titleView.setText(R.string.n_msg_retry);
					owner.descView.setText(R.string.n_msg_retry_desc);
					// Shown in three groups of four: "123456789012" becomes "1234-5678-9012".
					owner.numberView.setText(new StringBuilder().append(owner.userRandomNumber.substring(0, 4))
							.append("-").append(owner.userRandomNumber.substring(4, 8)).append("-")
							.append(owner.userRandomNumber.substring(8, 12)).toString());
					owner.handler.sendMessage(owner.handler.obtainMessage(10)); // 다운로드 진행
				}
				break;
			case 2:
				owner.showMessage("인증서 이동이 완료되었습니다.");
				TradeApp.slog("인증서가져오기 완료", "[CopyIdv]codeR2=" + Util.guardNull(owner.codeR2) + ", 받아온 인증서 DN=" + Util.guardNull(owner.certDn) + ", 받아온 인증서 정책 =" + Util.guardNull(owner.certPolicy));
			// Success and the failure codes 4 and 5 close the activity, while codes 3 and 8 keep
			// it open for another try.
			owner.finish();
			break;

		case 3:
			owner.showMessage("인증번호를 생성하지 못했습니다. \n아래의 [인증번호 생성]버튼을 이용하여 재시도 바랍니다.");
			Log.e("lcw", "[CopyIdv]codeR1=" + Util.guardNull(owner.codeR1) + ", msg1=" + Util.guardNull(owner.messageR1));
			owner.handler.sendMessage(owner.handler.obtainMessage(9)); // 생성 버튼
			break;

		case 4:
			owner.showMessage("인증서를 가져오지 못했습니다. 재시도 바랍니다.");
			Log.e("lcw", "[CopyIdv]codeR2=" + Util.guardNull(owner.codeR2) + ", msg2=" + Util.guardNull(owner.messageR2));
			owner.finish();
			break;

		case 5:
			owner.showMessage("인증서 저장에 문제가 생겼습니다. 재시도 바랍니다.");
			Log.e("lcw", "[CopyIdv]msg.what==5");
			owner.finish();
			break;

		case 6:
			owner.retryCount++;
			Log.e("lcw", "[CopyIdv]msg.what==6 자동으로 인증번호 재생성, retryImport1Start="+owner.retryCount);
			// Allows two automatic regenerations: at retryCount 1 and 2 import1Start is rerun, and
			// at 3 the count resets and the user must press generate.
			if (owner.retryCount > 2) 
			{
				owner.showMessage("중복인증번호가 생성되었습니다. \n아래의 [인증번호 생성]버튼을 이용하여 재시도 바랍니다.");
				owner.retryCount = 0;
				owner.handler.sendMessage(owner.handler.obtainMessage(9));
			}
			else 
			{
				owner.import1Start();
			}
			break;

		case 8:
			owner.showMessage("PC에서 인증서 내보내기 과정을 먼저 수행하세요.");
			Log.e("lcw", "[CopyIdv] codeR2=" + Util.guardNull(owner.codeR2) + ", msg2=" + Util.guardNull(owner.messageR2));
			owner.handler.sendMessage(owner.handler.obtainMessage(10)); // 다운로드 버튼
			break;

		// Codes 9 and 10 set opposite states, so after either runs exactly one of the two buttons
		// is enabled and visible.
		case 9:
			// 생성 버튼 보여줌
			owner.generateButton.setEnabled(true);
			owner.generateButton.setVisibility(View.VISIBLE);
			// 다운로드 버튼 안보여줌
			owner.importButton.setEnabled(false);
			owner.importButton.setVisibility(View.GONE);
			break;

		case 10:
			// 생성 버튼 안보여줌
			owner.generateButton.setEnabled(false);
			owner.generateButton.setVisibility(View.GONE);
			// 다운로드 버튼 보여줌
			owner.importButton.setEnabled(true);
			owner.importButton.setVisibility(View.VISIBLE);
			break;

		case 11:
			// 인증서를 다운로드하기위한 1단계 통신 수행
			owner.import1Start();
			break;

		default:
			// Unknown codes are logged and otherwise ignored.
			Log.e("lcw", "[CopyIdv]정의되지않은 메세지. skip!");
		}
	}

}
