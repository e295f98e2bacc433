/*
 * 예수금 query screen. It binds a list to a StockDataAdapter, and a query starts from the button or
 * through onAccountChanged. Each query clears old results, disables the button and schedules
 * message 5 after 10 seconds. It then sends the intent's "trCode" query with handler3 as the reply
 * target and shows a progress dialog. Results and the unlock message arrive through handler3.
 */
package semaphore.stocktrade.ui;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;

import java.util.HashMap;

import semaphore.stocktrade.TradeApp;
import semaphore.stocktrade.core.SecureAccountActivity;
import semaphore.stocktrade.core.TradeAccount;
import semaphore.stocktrade.core.TradeSession;
import semaphore.stocktrade.tradecore.R;

/**
 * 예수금 조회 Form
 * 
 *
 */
public class YesookumForm extends SecureAccountActivity implements View.OnClickListener {
    StockDataAdapter stockAdapter;
    Button showInfoButton;

    final Handler handler3 = new YesookumHandler(this);

    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    	setContentView(R.layout.yesookum);
    	super.initAccountPanel();

        showInfoButton = (Button) findViewById(R.id.btnShowInfo);
        showInfoButton.setOnClickListener(this);
        
        //Grid에 대한 adapter 세팅
        ListView grid = (ListView) findViewById(R.id.infoGrid);
        stockAdapter = new StockDataAdapter(getLayoutInflater());
        grid.setAdapter(stockAdapter);
    }

    @Override
    protected boolean isPasswordEnabled() {
		// Reports true only when the result list exists and was cleared; before onCreate sets the
		// adapter it returns false.
		return resetResultData();
    }

    
	final void showErrorDialog(final String rpyCheck, final String errMsg) {
		Log.e("TradeLog", "YesookumForm *" + rpyCheck + "* " +errMsg);
		try{
			// Logs out before showing the dialog. The dialog is not cancelable, so the user must
			// press 확인, which runs YesookumExitListener. Exceptions while building it are
			// swallowed.
			TradeSession.getInstance().doLogout(true);
			
			AlertDialog.Builder diag = new AlertDialog.Builder(YesookumForm.this);
			diag.setTitle("확인");
			diag.setCancelable(false);
			diag.setMessage(errMsg).setPositiveButton("확인", new YesookumExitListener(this)).show();
		} catch (Exception cpe)	{	}
	}
    
    /**
     * 
     * 계좌 변환 후 표시된 Form을 재설정한다.
     */
    void confirmAndRefresh() {
    	// Takes the same path as the query button: nothing happens unless the account is
    	// confirmed.
    	if (super.confirmAccount()) {
    		onAccountChanged(super.getSelectedAccount());
    	}
    }
    
    void enableButton() {
		showInfoButton.setEnabled(true);
    }
    
    
    /**
     * 표시되어 있던 조회 결과를 지운다.
     * 
     * @return
     */
    boolean resetResultData() {
		if (stockAdapter == null) {
            Log.e("TradeLog", "doResetResultData() : (Yeasu) listAdapter is null");
            return false;
		} else {
			// The cast picks the HashMap overload of setData, and null with true empties the list.
			stockAdapter.setData((HashMap)null, true);
			return true;
		}
    }
    
    
    public Handler getHandler() { return handler3; }

    
	@Override
	public boolean onAccountChanged(TradeAccount account) {
		//화면을 다시 보여준다.
		resetResultData();
		
		showInfoButton.setEnabled(false);
		// 10초 후 조회 버튼 잠금을 풀기 위한 메시지
		handler3.sendEmptyMessageDelayed(5, 10000);
		
		Intent intent = super.getIntent();
		String queryType = intent.getStringExtra("trCode");
		
		TradeSession.getInstance().sendSearchQuery(queryType, handler3);
		
		TradeApp.showProgress("예수금 조회", "자료 수신 중입니다.", null);
		return true;
	}
	
	
	/** {@inheritDoc} */
	@Override
	public void onClick(View view) {
		if (view.getId() == R.id.btnShowInfo) {
			if (super.confirmAccount()) {
				onAccountChanged(super.getSelectedAccount());
			}
		} else {
			super.onClick(view);
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		
		// Only confirms the account; the result is ignored, so returning to this screen does not
		// start a query.
		super.confirmAccount();
	}
	
	
	@Override
	public void onPause() {
		super.onPause();
	}
	
}
