package stubs.servers;

import java.io.DataInputStream;
import java.io.IOException;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import semaphore.stocklib.StockPrice;

/**
 * Stand-in for the quote (시세) server, for tests and the start command. Written from the app's
 * own encoders and parsers (SiseConnection, SiseAgent, SisePacket, SiseInfo, HogaInfoList):
 * frames are int 2, int id, int total length (header included), little-endian, then the body.
 * A connection registers (id 1) first; then 13/15 start and stop the quote (answered with 51)
 * and 20/21, 23/24 the order book (answered with 61) of a stock, from the prices it holds, and
 * 36 stores a favourites page (answered with 70, result 0: saved). setPrice sends both to the subscribers.
 * The order book is built around the price in the exchange's tick sizes.
 */
public class QuoteServer extends LoopbackServer<QuoteServer.Connection> {
	/**
	 * A stock: listed shares, market (0 KOSPI, 1 KOSDAQ), yesterday's close, today's open, high
	 * and low, the price, the volume.
	 */
	public static class Quote {
		public final int code, shares, market, close;
		public int price, open, high, low, volume;

		Quote(int code, int shares, int market, int close, int price) {
			this.code = code;
			this.shares = shares;
			this.market = market;
			this.close = close;
			this.price = this.open = this.high = this.low = price;
		}
	}

	private final Map<Integer, Quote> quotes = new HashMap<>();
	private final Map<Integer, String> favourites = new HashMap<>();

	public QuoteServer(int port) throws IOException {
		super(port);
		start();
	}

	@Override
	Connection connect(Socket socket) {
		return new Connection(socket);
	}

	public synchronized Quote addQuote(int code, int shares, int market, int close, int price) {
		Quote q = new Quote(code, shares, market, close, price);
		quotes.put(code, q);
		return q;
	}

	/** A trade at price: the quote and the order book go to every subscriber of the stock. */
	public synchronized void setPrice(int code, int price, int volume) {
		Quote q = quotes.get(code);
		q.price = price;
		q.high = Math.max(q.high, price);
		q.low = Math.min(q.low, price);
		q.volume += volume;
		for (Connection c : connections) {
			if (c.quotes.contains(code))
				c.send(51, sise(q));
			if (c.books.contains(code))
				c.send(61, hoga(q));
		}
	}

	/** The favourites list stored for a page, "code,holding,buyPrice|…". */
	public synchronized String favourites(int page) {
		return favourites.get(page);
	}

	static int upperLimit(Quote q) {
		int p = q.close * 13 / 10;
		return p - p % StockPrice.getStepValue(p);
	}

	static int lowerLimit(Quote q) {
		int p = q.close * 7 / 10, tick = StockPrice.getStepValue(p);
		return p + (p % tick == 0 ? 0 : tick - p % tick);
	}

	/** 51: 140 bytes, as SiseInfo reads them. */
	static ByteBuffer sise(Quote q) {
		ByteBuffer b = ByteBuffer.allocate(140).order(ByteOrder.LITTLE_ENDIAN);
		int state = q.price >= upperLimit(q) ? 1 : q.price > q.close ? 2 : q.price == q.close ? 3
				: q.price > lowerLimit(q) ? 4 : 5;
		b.putInt(51).putInt(q.code).putInt(state).putInt(Math.abs(q.price - q.close)).putInt(q.price).putInt(q.open)
				.putInt(q.high).putInt(q.low).putInt(q.price).putInt(q.price - StockPrice.getStepValue(q.price)).putInt(q.volume);
		b.putLong(0).putLong((long) q.volume * q.price); // 16 bytes 거래대금, not decoded by the app
		b.putInt(q.shares).putInt(0).putInt(0).putInt(0).putInt(0).putInt(0).putInt(0).putInt(0);
		b.put(136, (byte) q.market);
		return b;
	}

	/** 61: 200 bytes, as HogaInfoList reads them; asks from the price up, bids from a tick below. */
	static ByteBuffer hoga(Quote q) {
		ByteBuffer b = ByteBuffer.allocate(200).order(ByteOrder.LITTLE_ENDIAN);
		b.putInt(0).putInt(q.code);
		int ask = q.price, bid = q.price - StockPrice.getStepValue(q.price), asks = 0, bids = 0;
		for (int i = 0; i < 10; i++) {
			int askVolume = ask > upperLimit(q) ? 0 : 100 * (i + 1), bidVolume = bid < lowerLimit(q) ? 0 : 100 * (i + 1);
			b.putInt(askVolume == 0 ? 0 : ask).putInt(bidVolume == 0 ? 0 : bid).putInt(askVolume).putInt(bidVolume);
			asks += askVolume;
			bids += bidVolume;
			ask += StockPrice.getStepValue(ask);
			bid -= StockPrice.getStepValue(bid);
		}
		b.putInt(asks).putInt(bids).putInt(0).putInt(0).putInt(upperLimit(q)).putInt(lowerLimit(q));
		return b;
	}

	class Connection extends LoopbackServer.Client {
		final Set<Integer> quotes = new HashSet<>(), books = new HashSet<>();

		Connection(Socket socket) {
			super(socket);
		}

		@Override
		void serve(DataInputStream in) throws Exception {
			boolean registered = false;
			while (true) {
				byte[] head = new byte[12];
				in.readFully(head);
				ByteBuffer h = ByteBuffer.wrap(head).order(ByteOrder.LITTLE_ENDIAN);
				int stx = h.getInt(), id = h.getInt();
				byte[] body = new byte[h.getInt() - 12];
				in.readFully(body);
				if (stx != 2 || (!registered && id != 1))
					throw new IOException("not a registered client");
				registered = true;
				ByteBuffer b = ByteBuffer.wrap(body).order(ByteOrder.LITTLE_ENDIAN);
				if (id != 1)
					request(id, b.getInt(), b);
			}
		}

		void request(int id, int value, ByteBuffer rest) {
			synchronized (QuoteServer.this) {
				Quote q = QuoteServer.this.quotes.get(value);
				if (id == 13 && q != null) {
					quotes.add(value);
					send(51, sise(q));
				} else if ((id == 20 || id == 23) && q != null) {
					books.add(value);
					send(61, hoga(q));
				}
				else if (id == 15)
					quotes.remove(value);
				else if (id == 21 || id == 24)
					books.remove(value);
				else if (id == 36) {
					String list = StandardCharsets.US_ASCII.decode(rest).toString();
					favourites.put(value, list);
					int count = list.isEmpty() ? 0 : list.split("\\|").length;
					ByteBuffer b = ByteBuffer.allocate(136).order(ByteOrder.LITTLE_ENDIAN).putInt(36).putInt(0); // 0: saved
					b.put(("관심종목 " + value + "에 " + count + "종목을 저장했습니다.").getBytes(StandardCharsets.UTF_8));
					send(70, b);
				}
			}
		}

		void send(int id, ByteBuffer body) {
			ByteBuffer frame = ByteBuffer.allocate(12 + body.capacity()).order(ByteOrder.LITTLE_ENDIAN);
			frame.putInt(2).putInt(id).putInt(frame.capacity()).put(body.array());
			write(frame.array());
		}
	}
}
