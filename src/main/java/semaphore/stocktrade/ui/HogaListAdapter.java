/*
 * Feeds a hoga price ladder to a list view. Row 0 is the upper limit price, the last row is the
 * lower limit price, and the rows between come from the latest HogaInfoList in SiseAgent.
 * refreshData reloads that list and redraws it. setSiseData stores the current price and the base
 * price, and getView uses them to highlight the matching row and to color prices up, down or even.
 * The Handler passed in gets a single delayed message 99, sent on the first refresh.
 */
package semaphore.stocktrade.ui;

import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.ShapeDrawable;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import semaphore.stocklib.BorderShape;
import semaphore.stocktrade.core.HogaInfo;
import semaphore.stocktrade.sise.HogaInfoList;
import semaphore.stocktrade.sise.SiseAgent;
import semaphore.stocktrade.sise.SiseInfo;
import semaphore.stocktrade.tradecore.R;
import semaphore.stocktrade.util.Util;

public class HogaListAdapter extends BaseAdapter {
	private HogaInfo[] hogaList;
	private Handler handler;
	private LayoutInflater inflater;
	private int currentPrice;
	private int basePrice;
	/**
	 * One drawable shared by every row. The static block tints it with a translucent yellow SRC
	 * filter, so the highlighted price cell gets a solid yellow border shape.
	 */
	private static Drawable highlightDrawable;
	static {
		BorderShape shape = new BorderShape();
		
		highlightDrawable = new ShapeDrawable(shape);
		highlightDrawable.setColorFilter
		(0xc0ffff00, PorterDuff.Mode.SRC);
	}
	
	private static HogaInfo emptyHogaInfo = new HogaInfo(0, 0, false);

	private int getBasePrice() {
		return basePrice;
	}
	private HogaInfoList hogaInfoList;

	public HogaListAdapter(Handler handler, LayoutInflater inflater) {
		this.inflater = inflater;
		this.handler = handler;
		refreshData();
	}
	@Override
	public int getCount() {
		// The two extra rows are the upper and lower limit rows; a 20-level ladder gives 22 rows.
		return hogaList.length + 2;
	}

	@Override
	public Object getItem(int position) {
		if(position == 0)
			return hogaInfoList.sangHanGa;
		else if(position == hogaList.length + 1) {
			return hogaInfoList.haHanGa;
		} else {
			// Middle rows are shifted by one because row 0 holds the upper limit.
			return hogaList[position - 1];
		}
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View v = null;
		HogaViewHolder holder;
		
		// A recycled row reuses the holder stored in its tag, so findViewById runs only when a row
		// is first inflated.
		if (convertView == null) {
			v = inflater.inflate(R.layout.hogarow, parent, false);
			holder = new HogaViewHolder(this);
			holder.rowLayout = (LinearLayout) v.findViewById(R.id.hogaRow);
			holder.priceText = (TextView) v.findViewById(R.id.price);
			holder.volumeText = (TextView) v.findViewById(R.id.amount);
			holder.extraLayout = (LinearLayout) v.findViewById(R.id.llDivider);
			v.setTag(holder);
		} else {
			v = convertView;
			holder = ((HogaViewHolder)convertView.getTag());
		}
		if(hogaList != null) {

			// The alpha fades by 0x0a per step away from the middle. For example, position 0 gives
			// 0x8065a0e1 - 10*0x0a000000 = 0x1c65a0e1, and position 10 keeps alpha 0x80. Rows from
			// 11 on use the reddish base the same way, starting from position 11.
			if (position < hogaList.length / 2 + 1) {
				holder.rowLayout.setBackgroundColor(0x8065a0e1 - (10 - position)
						* 0x0a000000);
			} else {
				holder.rowLayout.setBackgroundColor(0x80d68b80 - (position - 11)
						* 0x0a000000);
			}
			int price; 
			String vol = "";
			if(position == 0) {
				price = hogaInfoList.sangHanGa.getPrice();
				vol = "상한가";
				
			} else if(position == (hogaList.length + 1)) {
				price = hogaInfoList.haHanGa.getPrice();
				vol = "하한가";
			} else {
				HogaInfo hoga = hogaList[position - 1];
				price = hoga.getPrice();
				vol = TradeMain.getCommaDigits(hoga.getAmount());
			}
			// The divider strip shows only at the fixed positions 0, 10 and 20: dark gray at the
			// two ends and black at 10.
			if(position == (10) || position == (0) || position == (20)) {
				holder.extraLayout.setVisibility(View.VISIBLE);
				if(position == (0) || position == (20)) {
					holder.extraLayout.setBackgroundColor(0xff444444);
				} else {
					holder.extraLayout.setBackgroundColor(0xff000000);
				}
			} else {
				holder.extraLayout.setVisibility(View.GONE);
			}
			
			// Only the row whose price equals the last price given to setSiseData gets the
			// highlight; every other row clears it, because recycled rows may still carry it.
			if(price == currentPrice) {
				holder.priceText.setBackgroundDrawable(highlightDrawable);
			} else {
				holder.priceText.setBackgroundDrawable(null);
			}
			
			// 큰 가격은 글자 폭을 줄임
			if(price >= 10000000) {
				holder.priceText.setTextScaleX(0.84f);
			} else if(price >= 1000000) {
				holder.priceText.setTextScaleX(0.92f);
			} else {
				holder.priceText.setTextScaleX(1.0f);
			}

			// Longer volume strings get narrower text; "1,234,567" has 9 characters and gets 0.92.
			if(Util.guardNull(vol).length() >= 10) {
				holder.volumeText.setTextScaleX(0.84f);
			} else if(Util.guardNull(vol).length() >= 9) {
				holder.volumeText.setTextScaleX(0.92f);
			} else {
				holder.volumeText.setTextScaleX(1.0f);
			}
			
			// Price color compares each row's price with the base price stored by setSiseData.
			int base = getBasePrice();
			if(price < base)
				holder.priceText.setTextColor(TradeMain.colorDown);
			else if(price > base)
				holder.priceText.setTextColor(TradeMain.colorUp);
			else
				holder.priceText.setTextColor(TradeMain.colorEven);
			holder.volumeText.setTextColor(TradeMain.colorEven);

			// A zero or negative price leaves both texts empty, so unfilled levels show blank.
			if(price > 0) {
				holder.volumeText.setText(vol);
				SiseInfo lastSisePacket = SiseAgent.getLastSisePacket();
				// When the last quote's code is 990000 or more, the price is shown divided by 100,
				// so 12345 is formatted from 123.45.
				if(lastSisePacket != null && lastSisePacket.nCode >= 990000) {
					holder.priceText.setText(TradeMain.getPercentileDigits(price / 100f));
				} else {
					holder.priceText.setText(TradeMain.getCommaDigits(price));
				}
			} else {
				holder.volumeText.setText(null);
				holder.priceText.setText(null);
			}
		}

		return v;
	}
	/**
	 * The constructor calls this before the list asks for getCount, so hogaList is set by then.
	 * The handler is nulled after its one delayed message, so later refreshes send nothing.
	 */
	public void refreshData() {
		this.hogaInfoList = SiseAgent.getLastHogaPacket();
		
		hogaList = hogaInfoList.getHogaList();
		
		notifyDataSetChanged();
		
		if(handler != null) {
			handler.sendEmptyMessageDelayed(99, 500);
			handler = null;
		}
	}
	
	/**
	 * Redraws only when a value actually changed. Returns the upper limit price, or 0 when no hoga
	 * list is loaded.
	 */
	public int setSiseData(int curPrice, int basePrice) {
		boolean changed = false;
		if(this.basePrice != basePrice) {
			this.basePrice = basePrice;
			changed = true;
		}
		
		if(this.currentPrice != curPrice) {
			this.currentPrice = curPrice;
			changed = true;
		}

		if (changed)
			notifyDataSetChanged();
		
		return hogaInfoList != null ? hogaInfoList.sangHanGa.getPrice() : 0;
	}
}
