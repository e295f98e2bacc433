/*
 * Reacts to tab switches by matching the tab id against four keywords, setting that tab's
 * indicator background and recording the tab's name. A switch to a tab other than the stored
 * selected one also clears the stored selection held in tongSelectedHoga.
 */
package semaphore.stocktrade.ui;

import android.widget.TabHost;

import semaphore.stocktrade.tradecore.R;
import semaphore.stocktrade.util.Util;

class TabChangeListener implements TabHost.OnTabChangeListener {
    final TradeMain main;

    TabChangeListener(TradeMain self) {
        main = self;
    }

    @Override
    public void onTabChanged(String tabId) {
        String id = Util.guardNull(tabId);
        int tabIndex = -1;
        // Keywords are tested in order, so an id containing more than one matches the first; an id
        // matching none leaves the index at -1 and the backgrounds unchanged.
        if (id.contains("매수")) {
            tabIndex = TradeMain.getTabIndex_매수();
            main.setTabBackgrounds(R.drawable.tab_indicator_masu, R.drawable.tab_underline_theme);
        } else if (id.contains("매도")) {
            tabIndex = TradeMain.getTabIndex_매도();
            main.setTabBackgrounds(R.drawable.tab_indicator_mado, R.drawable.tab_underline_theme);
        } else if (id.contains("정정")) {
            tabIndex = TradeMain.getTabIndex_정정();
            main.setTabBackgrounds(R.drawable.tab_indicator_jungjung, R.drawable.tab_underline_theme);
        } else if (id.contains("조회")) {
            tabIndex = TradeMain.getTabIndex_조회();
            main.setTabBackgrounds(R.drawable.tab_indicator_search, R.drawable.tab_underline_theme);
        }
        // The name is stored even when no keyword matched, and null becomes "".
        TradeMain.TAB_NAME = id;

        // The selection is cleared only when both indexes are known and differ; selectedTabIndex
        // itself is not changed here.
        if (tabIndex >= 0 && TradeMain.selectedTabIndex >= 0) {
            if (tabIndex != TradeMain.selectedTabIndex) {
                TradeMain.tongSelectedHoga = -1;
            }
        }
    }
}
