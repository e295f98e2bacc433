/*
 * Handles search-screen messages on the handler's thread, switching on the message code. Search
 * results fill the grid and update the summary list, summary data decides how the total/top area
 * is shown, and price replies recompute each holding's valuation and the overall total. Other
 * codes re-enable the search button, show errors or result messages, rerun the account search or
 * check the password. Every case works on fields of the SearchResultForm given at construction.
 */
package semaphore.stocktrade.ui;

import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;

import java.util.HashMap;

import semaphore.stocktrade.TradeApp;
import semaphore.stocktrade.core.StockData;
import semaphore.stocktrade.core.TradeSession;
import semaphore.stocktrade.util.Util;
import semaphore.stocktrade.util.mlog;

class SearchResultHandler extends Handler {
    final SearchResultForm form;

    SearchResultHandler(SearchResultForm f) {
        form = f;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 1: {
                mlog.hiddenLog("MSG_SEARCH_RESULT rcv");
                // A result has arrived, so any pending message 101 on the form's handler is
                // cancelled before it runs the password check.
                form.messageHandler.removeMessages(101);

                int type = msg.arg2;
                StockData[] datas = (StockData[]) msg.obj;
                // An empty or null result keeps the rows already shown and only logs when the grid
                // is empty.
                if (datas != null && datas.length > 0) {
                    form.setStockDatas(datas);
                } else {
                    if (form.stockGrid.getCount() <= 0) {
                        Log.d("tradelog", "SearchResultForm, nodata received");
                    }
                }

                form.topDataAdapter.notifyDataSetChanged();

                // arg2 of 99 marks the last part of a search, which re-enables the search button
                // and rebuilds the search query from the intent's title.
                if (type == 99) {
                    form.enableSearchButton();

                    String title = Util.guardNull(form.getIntent()
                            .getStringExtra("title"));
                    form.searchIntent = TradeSession.getInstance().getSearchQuery(title);
                    // Under agent "kb" with the title "보유잔고", a price lookup for every row follows
                    // the search, and the info button stays disabled while it runs.
                    if (TradeApp.AgentName.equals("kb")
                            && title.equals("보유잔고")) {
                        form.showInfoButton.setEnabled(false);
                        // Message 5 arrives 10 seconds later and re-enables the search button.
                        form.messageHandler
                                .sendEmptyMessageDelayed(5, 10000);
                        TradeApp.showProgress(form.searchIntent.getTableName(),
                                "자료 수신 중입니다.", null);

                        // The request covers every row currently in dataHolder and names
                        // form.messageHandler as the handler to reply to.
                        TradeSession.getInstance().sendTR(
                                TradeApp.AgentName + "현재가조회",
                                form.dataHolder.getRows(), form.messageHandler);
                    }
                }
            }
            break;
            case 6: {
                // Summary data is dropped when the list or its adapter has not been created.
                if (form.topDataList == null || form.topDataAdapter == null) {
                    return;
                }

                if (msg.arg2 == 99)
                    form.enableSearchButton();

                form.topDataAdapter.setData((HashMap<String, String>) msg.obj, true);

                // With the top input option enabled, the box is labeled "상단" and checked, so the
                // input area is shown because isChecked is true when it is read.
                if (form.searchIntent.topInputOption.isEnabled()) {
                    form.totalDisplayCheck.setText("상단");

                    form.totalDisplayCheck.setVisibility(View.VISIBLE);
                    form.totalDisplayCheck.setChecked(true);
                    if (form.topInputArea != null)
                        form.topInputArea
                                .setVisibility(form.totalDisplayCheck.isChecked() ? View.VISIBLE
                                        : View.GONE);
                    if (form.topDataAdapter.getCount() > 0)
                        form.topDataList.setVisibility(View.VISIBLE);
                } else {
                    // Otherwise the box, labeled "총합", appears checked only when the summary has
                    // entries; with none, the list and the box are hidden.
                    if (form.topDataAdapter.getCount() > 0) {
                        form.topDataList.setVisibility(View.VISIBLE);

                        form.totalDisplayCheck.setText("총합");
                        form.totalDisplayCheck.setVisibility(View.VISIBLE);
                        form.totalDisplayCheck.setChecked(true);
                    } else {
                        form.topDataList.setVisibility(View.GONE);
                        form.totalDisplayCheck.setVisibility(View.GONE);
                        form.totalDisplayCheck.setChecked(false);
                    }
                }
            }
            break;
            case 427: {
                // arg1 carries a numeric code, which becomes the error dialog's title text.
                String title = "" + msg.arg1;
                String message = (String) msg.obj;
                form.showErrorAndLogout(title, message);
            }
            break;
            case 7: {
                form.selectStockForSearch();
            }
            break;
            case 8: {
                // 모든 종목 현재가조회 결과를 여기에서 받아 테이블에 나타냄.
                if (!TradeApp.AgentName.equals("kb"))
                    break;

                StockData[] datas = form.dataHolder.getRows();
                HashMap<String, String> results = (HashMap<String, String>) msg.obj;
                double totalEval = 0;
                // Works through every row of dataHolder, reading the current price from the reply
                // map by stock number and the held amount, purchase amount and interest from the
                // row.
                for (int i = 0; i < datas.length; i++) {
                    mlog.hiddenLog("20160425 종목============" + datas[i].getValue("종목명"));
                    int currentPrice = Util.tryParseInt(results.get(datas[i]
                            .getStockNo()));
                    int amount = Util.tryParseInt(datas[i].getValue("보유수량"));
                    int buyPrice = Util.tryParseInt(datas[i]
                            .getValue("매입금액"));

                    int loan = Util.tryParseInt(datas[i]
                            .getValue("신용이자"));
                    // The price is widened to long before multiplying so large holdings cannot
                    // overflow int: 10,000 × 10 gives 100,000.
                    long evalPrice = (long) currentPrice * amount;
                    mlog.hiddenLog("20160425 현재가=" + currentPrice);
                    mlog.hiddenLog("20160425 보유수량" + amount);
                    mlog.hiddenLog("20160425 매입금액=" + buyPrice);
                    mlog.hiddenLog("20160425 신용이자=" + loan);
                    mlog.hiddenLog("20160425 평가금액=" + evalPrice);

                    double tax = form.calcTradeFee(datas[i].getValue("주문시장코드"), evalPrice);
                    mlog.hiddenLog("20160425 세금b=" + tax);
                    double s = form
                            .getAccountBalanceByCode(datas[i].getValue("주문시장코드"));
                    // 수수료는 10원 단위로 절사
                    double sellfee = (int) (evalPrice * s / 1000000000 / 10) * 10;
                    mlog.hiddenLog("20160425 sellfee =" + sellfee);
                    double buyfee = (int) (buyPrice * s / 1000000000 / 10) * 10;
                    mlog.hiddenLog("20160425 buyfee =" + buyfee);

                    int totalFee = (int) (sellfee + buyfee);
                    mlog.hiddenLog("20160425 수수료 =" + totalFee);

                    // Profit is the evaluation less purchase cost, tax, both fees and interest:
                    // 100,000 − 90,000 − tax − 2,850 − loan.
                    double evalTemp = evalPrice - buyPrice - tax - totalFee
                            - loan;

                    totalEval += evalTemp;
                    // With a purchase amount of 0 this double division gives infinity or NaN, but
                    // the check below replaces the text with "0.00".
                    double earnRate = (evalTemp / buyPrice) * 100;
                    mlog.hiddenLog("20160425 평가손익 =" + evalTemp);
                    mlog.hiddenLog("20160425 손익률" + earnRate);

                    String earn = TradeMain.dfRate.format(earnRate);
                    // A zero profit or zero purchase shows "0.00" instead of the formatted rate.
                    if (evalTemp == 0 || buyPrice == 0)
                        earn = "0.00";

                    datas[i].setValue("현재가",
                            TradeMain.dfPrice.format(currentPrice));
                    datas[i]
                            .setValue("평가금액", TradeMain.dfPrice.format(evalPrice));
                    datas[i].setValue("평가손익",
                            TradeMain.dfPrice.format(evalTemp));
                    datas[i].setValue("손익률", earn + "%");
                    String sign = TradeMain.getSignColor(String.valueOf(evalTemp));
                    if (!Util.isEmpty(sign)) {
                        datas[i].setColorValue("평가손익KeyShowUDColor", sign);
                    }

                    sign = TradeMain.getSignColor(String.valueOf(earnRate));
                    if (!Util.isEmpty(sign)) {
                        datas[i].setColorValue("손익률KeyShowUDColor", sign);
                    }
                }
                // The rows were changed in place, so infoHolder takes the same array and
                // dataHolder is only told to refresh.
                form.infoHolder.setRows(datas);
                form.dataHolder.notifyAdapters();
                // 총평가손익에 모든 종목의 평가손익의 합 나타냄.
                HashMap<String, String> topData = form.topDataAdapter.getData();
                // The sum of every row's profit replaces the total entry in the existing summary
                // map, with its up or down color set only when getSignColor returns a value.
                topData.put("01|총평가손익", TradeMain.dfPrice.format(totalEval));

                String sign = TradeMain.getSignColor(String.valueOf(totalEval));
                if (!Util.isEmpty(sign)) {
                    topData.put("01|총평가손익KeyShowUDColor", sign);
                }

                form.topDataAdapter.setData(topData, true);
            }
            break;
            case 9900:
                mlog.hiddenLog("9900 rcv");
                form.requestAccountSearch();
                break;

            case 501:
                form.showResultMessage(msg);
                break;

            // A pending password check fires here unless a search result cancelled it first.
            case 101: {
                form.isPasswordEnabled();
            }
            break;

            // Sent 10 seconds after the "kb" price lookup starts, so the search button comes back
            // even if the reply never arrives.
            case 5: {
                form.enableSearchButton();
            }
            break;

            default:
                break;
        }
    }
}
