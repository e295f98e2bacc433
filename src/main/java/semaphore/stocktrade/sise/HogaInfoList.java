/*
 * Parses one fixed-layout, little-endian order-book snapshot from a packet stream into twenty
 * price levels plus totals, flags and limit prices. The stream constructor consumes exactly 200
 * bytes: 8 of header and code, 160 for ten ask/bid pairs, 16 for totals and market fields, 8 for
 * two limit prices, 4 for flag bytes and padding, and 4 for a time value. The no-argument
 * constructor builds an all-zero placeholder that shares one static level array, and only its code
 * can be changed afterwards.
 */
package semaphore.stocktrade.sise;

import com.jaldevex.net.PacketInputStream;

import java.io.IOException;

import semaphore.stocktrade.core.HogaInfo;
import semaphore.stocktrade.util.Util;

/**
 * 호가 정보 목록
 */
public class HogaInfoList {
    public static int JangGubun_시간외단일가 = 70;
    /**
     * Holds 20 levels: indices 0 to 9 are sell side and 10 to 19 are buy side. The getter returns
     * this array itself, not a copy.
     */
    private HogaInfo[] hogaInfos;
    public final int totalsellVolume;
    public final int totalbuyVolume;
    public final int GB_JangGubun;
    public final int GB_JanRyang;
    public int nCode;
    public final HogaInfo sangHanGa;
    public final HogaInfo haHanGa;
    public int exFlags;
    public int priceLimitStep;


    public HogaInfo[] getHogaList() { return hogaInfos; }

    /**
     * Creates a new instance.
     */
    HogaInfoList() {
        // Every placeholder instance shares this one array, so changing its entries affects all of
        // them.
        this.hogaInfos = emptyHogaInfos;
        nCode = 0;
        totalsellVolume = 0;
        totalbuyVolume = 0;
        GB_JangGubun = 0;
        GB_JanRyang = 0;
        sangHanGa = new HogaInfo(0, 0, false);
        haHanGa = new HogaInfo(0, 0, false);
    }


    HogaInfoList(final PacketInputStream in) throws IOException {
        HogaInfo infos[] = new HogaInfo[20];

        in.readInt_LE(); // lStartPos

        this.nCode = in.readInt_LE();

        // The first pair read lands in the middle of the array and later pairs move outward. With
        // i=0, the ask goes to index 9 and the bid to 10; with i=9, the ask goes to 0 and the bid
        // to 19.
        for (int i = 0; i < 10; ++i) {
            int lWorthAsk = in.readInt_LE();    //매도호가
            int lWorthBid = in.readInt_LE();    //매수호가
            int lVolumeAsk = in.readInt_LE();   //매도호가수량
            int lVolumeBid = in.readInt_LE();   //매수호가수량
            infos[9 - i] = new HogaInfo(lWorthAsk, lVolumeAsk, true);
            infos[10+i] = new HogaInfo(lWorthBid, lVolumeBid, false);

        }

        this.hogaInfos = infos;

        this.totalsellVolume = in.readInt_LE();
        this.totalbuyVolume = in.readInt_LE();

        this.GB_JangGubun = in.readInt_LE();
        this.GB_JanRyang = in.readInt_LE();

        this.sangHanGa = new HogaInfo(in.readInt_LE(), 0, false);
        this.haHanGa = new HogaInfo(in.readInt_LE(), 0, false);

        this.exFlags = Util.byteToIntFlags(in.readByte());
        this.priceLimitStep = Util.byteToIntFlags(in.readByte());
        // These two bytes are skipped so that the time field starts on a 4-byte boundary.
        in.skipEnforce(2);

        in.readInt_LE();  //lTime;

        this.hogaInfos = infos;
    }

    static private final HogaInfo[] emptyHogaInfos = new HogaInfo[20];

    static {
        for (int i = 0; i < emptyHogaInfos.length; ++i) {
            // The first ten entries are marked sell side, which matches the layout the stream
            // constructor produces.
            emptyHogaInfos[i] = new HogaInfo(0, 0, i < 10);
        }
    }

    /**
     * Only the code changes. Every other field keeps its value, which is all zeros for a
     * placeholder.
     */
    public void setStockCodeOnlyResetData(int iStockCode) {
        nCode = iStockCode;
    }

};
