package semaphore.stocktrade.core;

/**
 * One column of a record layout. Type defaults to TEXT (0). For every type except NATIVE_DOUBLE64,
 * length is the number of bytes the column consumes.
 */
public class SearchIntent$ColumnInfo {
	/**
	 * The type codes are distinct values from 0 to 17. readColumns selects the decoding by
	 * comparing against them.
	 */
	public static final int DATE = 4;
	public static final int COMMA_DIGITS = 1;
	public static final int COMMA_DIGITS_DIV = 13;
	public static final int COMMA_DIGITS_DIV_TRUNC = 14;
	public static final int HIDDEN = 2;
	public static final int TEXT = 0;
	public static final int PERCENTILE = 3;
	public static final int PERCENTILE_DIV = 6;
	public static final int PERCENTILE_INT = 5;
	public static final int TIME = 15;
	public static final int TIME6 = 17;
	public static final int NUMBER = 16;	
	public static final int PERCENTILE_INT_PURE = 12;
	public static final int NATIVE_INT32 = 7; 
	public static final int NATIVE_INT64 = 8; 
	public static final int NATIVE_LITTLE_INT32 = 9; 
	public static final int NATIVE_LITTLE_INT64 = 10;
	public static final int NATIVE_DOUBLE64 = 11;
	public final String label;
	public final int length;
	public boolean showUpDownColor = false;
	public final int type;

	public SearchIntent$ColumnInfo(String label, int length) {
		this(label, length, 0, false);
	}

	public SearchIntent$ColumnInfo(String label, int length,
			boolean showUpDownColor) {
		this(label, length, 0, showUpDownColor);
	}

	public SearchIntent$ColumnInfo(String label, int length,
			int type) {
		this(label, length, type, false);
	}
	public SearchIntent$ColumnInfo(String label, int length, int type,
			boolean showUpDownColor) {
		this.label = label;
		this.length = length;
		this.type = type;
		this.showUpDownColor = showUpDownColor;
	}
}
