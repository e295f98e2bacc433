package stubs.servers;

import com.lumensoft.ks.KSClient;

import org.bouncycastle.cms.CMSSignedData;
import org.bouncycastle.cms.SignerInformation;
import org.bouncycastle.cms.jcajce.JcaSimpleSignerInfoVerifierBuilder;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.net.Socket;
import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.security.cert.X509Certificate;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import semaphore.stocktrade.ibk.XOrderType;

/**
 * Stand-in for the broker's trade servers: the L4 balancer that names the trade server
 * (PIBOWGLB) and the trade server itself, for tests and the start command. Written from the
 * app's own encoders and parsers (XSession.encodePacket, XPacket, XEncoder, XSearchIntent,
 * ZPackData): GW/AXIS framing, the KSClient key exchange (AXISENCX), logon (AXLOGON) against the
 * user ids and passwords it holds, the certificate check (AXISENCA) against the user's
 * certificate, orderable amounts (SONAQ201/SONAQ222), orders (pibosodr), inquiries (piboschg,
 * SONAQ135, SONAQ035, SONAQ109) with continuation pages, and heartbeats. It keeps users,
 * accounts, prices, orders, fills and holdings (cash, and credit ones per loan date), and computes
 * every answer from them.
 */
public class TradeServer extends LoopbackServer<TradeServer.Connection> {
	static final Charset EUC_KR = Charset.forName("EUC-KR");
	/** Percent of a credit buy that the buyer pays; the rest is the loan. */
	static final int CREDIT_MARGIN = 45;
	static final int[] ORDER_ROW = {5, 5, 12, 40, 20, 20, 20, 12, 12, 12, 12, 12, 12, 20, 8};
	static final int[] HOLDING_ROW = {12, 40, 2, 40, 2, 16, 16, 16, 16, 16, 13, 13, 13, 13, 16, 13, 16, 15, 20, 16, 16,
			16, 16, 16, 16, 16, 16, 16, 12, 16, 12, 12, 16, 16, 16, 16, 13, 16, 2, 16, 8, 8, 16, 18, 16};
	static final int[] HOLDING_TOP = {16, 16, 12, 16, 15, 16, 16, 16, 16, 16, 12, 12, 20, 16};
	static final int[] RESERVATION_ROW = {8, 3, 10, 10, 1, 20, 12, 16, 13, 1, 9, 2, 40, 2, 40, 40, 40, 1, 20, 3, 8, 8, 9,
			8, 4, 4, 4, 2, 40, 8, 9, 8, 9, 4, 100, 10};
	static final int[] DEPOSIT = new int[57];
	static {
		Arrays.fill(DEPOSIT, 16);
		DEPOSIT[0] = DEPOSIT[1] = 40;
		DEPOSIT[9] = 12;
		DEPOSIT[10] = 20;
		DEPOSIT[36] = 9;
	}

	public static class Stock {
		public final String code, name;
		public int price;

		Stock(String code, String name, int price) {
			this.code = code;
			this.name = name;
			this.price = price;
		}
	}

	public static class User {
		final String id, password, name;
		final X509Certificate cert;
		final List<Account> accounts = new ArrayList<>();

		User(String id, String password, String name, X509Certificate cert) {
			this.id = id;
			this.password = password;
			this.name = name;
			this.cert = cert;
		}
	}

	public static class Account {
		public final String no, alias, name, type, password;
		public long cash;
		final User owner;
		final Map<String, Holding> holdings = new LinkedHashMap<>(); // by Holding.key
		final List<Order> orders = new ArrayList<>();
		final List<Order> reservations = new ArrayList<>();

		Account(User owner, String no, String alias, String name, String type, String password, long cash) {
			this.owner = owner;
			this.no = no;
			this.alias = alias;
			this.name = name;
			this.type = type;
			this.password = password;
			this.cash = cash;
		}

		/** The holding of code under a credit type (a buy's or its repayment's) and loan date. */
		Holding holding(String code, int credit, String loanDate) {
			return holdings.computeIfAbsent(Holding.key(code, credit, loanDate), k -> new Holding(code, credit % 100, loanDate));
		}

		/** Adds a cash holding bought at avgPrice. */
		public Account hold(String code, int quantity, int avgPrice) {
			Holding h = holding(code, 0, "");
			h.quantity += quantity;
			h.cost += (long) quantity * avgPrice;
			return this;
		}

		/** Shares of the cash holding. */
		public long quantity(String code) {
			Holding h = holdings.get(Holding.key(code, 0, ""));
			return h == null ? 0 : h.quantity;
		}
	}

	/** Shares of one stock under one credit type (0 cash, 3 자기융자, 80 예탁주식담보신용대출) and loan date. */
	static class Holding {
		final String code, loanDate, key;
		final int credit;
		long quantity, cost, loan;

		Holding(String code, int credit, String loanDate) {
			this.code = code;
			this.credit = credit;
			this.loanDate = loanDate;
			key = key(code, credit, loanDate);
		}

		/** A repayment type (103, 180) names the holding of its loan type (3, 80). */
		static String key(String code, int credit, String loanDate) {
			return code + "/" + credit % 100 + "/" + loanDate;
		}
	}

	/** An order, a modify or cancel record, or a reservation. side '1' sell, '2' buy. */
	static class Order {
		int no, orgNo, serial, price, quantity, filled, fillPrice, moved, credit;
		char side;
		String code, priceCode, kind = "정상", time, date, modify = "0", loanDate = "";

		int open() {
			return quantity - filled - moved;
		}
	}

	public boolean stage;
	/** The trade server address that PIBOWGLB names. */
	public String targetHost = "127.0.0.1";
	public volatile int heartbeatReplies;
	private final Map<String, Stock> stocks = new LinkedHashMap<>();
	private final Map<String, User> users = new HashMap<>();
	private final Set<String> authenticated = new HashSet<>();
	private int lastOrderNo, lastReservationNo;

	public TradeServer(int port, boolean stage) throws IOException {
		super(port);
		this.stage = stage;
		start();
	}

	@Override
	Connection connect(Socket socket) {
		return new Connection(socket);
	}

	public synchronized Stock addStock(String code, String name, int price) {
		Stock s = new Stock(code, name, price);
		stocks.put(code, s);
		return s;
	}

	public synchronized User addUser(String id, String password, String name, X509Certificate cert) {
		User u = new User(id, password, name, cert);
		users.put(id, u);
		return u;
	}

	public synchronized Account addAccount(User user, String no, String alias, String name, String type,
			String password, long cash) {
		Account a = new Account(user, no, alias, name, type, password, cash);
		user.accounts.add(a);
		return a;
	}

	/** A new price; open orders that it reaches are filled. */
	public synchronized void setPrice(String code, int price) {
		stocks.get(code).price = price;
		for (User u : users.values())
			for (Account a : u.accounts)
				for (Order o : a.orders)
					if (o.code.equals(code))
						fill(a, o);
	}

	/** Sends a heartbeat poll on every connection; each answer counts in heartbeatReplies. */
	public void poll() {
		for (Connection c : connections)
			c.write(new byte[] {(byte) 0xFE, (byte) 0xFE, 4, 0, 0, ' ', ' ', '0', '0', '0', '0', '0'});
	}

	class Connection extends LoopbackServer.Client {
		KSClient key;
		User user;

		Connection(Socket socket) {
			super(socket);
		}

		@Override
		void serve(DataInputStream in) throws Exception {
			while (true) {
				byte[] gw = new byte[12];
				in.readFully(gw);
				if ((gw[0] & 0xFF) != 0xFE || (gw[1] & 0xFF) != 0xFE)
					throw new IOException("bad STX");
				byte[] frame = new byte[Integer.parseInt(text(gw, 7, 5))];
				in.readFully(frame);
				if (gw[2] == 4)
					heartbeatReplies++;
				else if (frame.length >= 24 && frame[0] != 0x50)
					handle(frame);
			}
		}

		void answer(String tr, int msgk, int ywin, boolean encrypt, byte[] data) throws Exception {
			byte[] body = encrypt ? key.encrypt(data) : data;
			ByteArrayOutputStream f = new ByteArrayOutputStream();
			f.write(new byte[] {(byte) 0xFE, (byte) 0xFE, 1, 1, 1, ' ', ' '});
			f.write(String.format("%05d", 24 + body.length).getBytes(EUC_KR));
			f.write(new byte[] {(byte) msgk, (byte) (encrypt ? 2 : 0), 0, '9', (byte) ywin, 0, 0, '0', '0', '0', '0'});
			f.write(field(tr, 8));
			f.write(String.format("%05d", body.length).getBytes(EUC_KR));
			f.write(body);
			write(f.toByteArray());
		}

		void handle(byte[] frame) throws Exception {
			String tr = text(frame, 11, 8);
			boolean encrypted = frame[1] == 2;
			byte[] body = Arrays.copyOfRange(frame, 24, 24 + Integer.parseInt(text(frame, 19, 5)));
			if (tr.equals("AXISENCX")) {
				key = new KSClient();
				byte[] token = key.keyInit();
				if (key.keyFinal(body) < 0)
					throw new IOException("bad key token");
				answer(tr, 0x80, 9, false, token);
				return;
			}
			if (encrypted)
				body = key.decrypt(body);
			synchronized (TradeServer.this) {
				if (tr.equals("PIBOWGLB"))
					answer(tr, 0x20, 9, false, targetServer(text(body, 0, 12)));
				else if (tr.equals("AXLOGON"))
					answer(tr, 0x82, 9, encrypted, logon(text(body, 0, 12), text(body, 12, 10)));
				else if (tr.equals("AXISENCA"))
					certificateCheck(body);
				else
					answer(tr, 0x20, 9, encrypted, powerBase(body));
			}
		}

		byte[] targetServer(String userId) {
			if (!users.containsKey(userId))
				return concat(new byte[] {'m'}, "등록되지 않은 사용자입니다.".getBytes(EUC_KR));
			return concat(new byte[] {'r'}, field(targetHost, 16));
		}

		byte[] logon(String userId, String password) {
			User u = users.get(userId);
			byte[] head = spaces(418);
			if (u == null || !u.password.equals(password)) {
				put(head, 82, u == null ? "등록되지 않은 사용자입니다." : "비밀번호가 일치하지 않습니다.", 70);
				return head;
			}
			user = u;
			if (stage)
				authenticated.add(u.id);
			Date now = new Date();
			put(head, 0, "1", 1);
			put(head, 29, u.id, 12);
			put(head, 41, u.name, 20);
			put(head, 226, new SimpleDateFormat("yyyyMMddHHmmss").format(now)
					+ new SimpleDateFormat("yyyyMMdd").format(now), 192);
			ByteArrayOutputStream rest = new ByteArrayOutputStream();
			rest.writeBytes(field("00000", 5));
			rest.writeBytes(field(u.cert == null ? "" : u.cert.getSubjectX500Principal().getName(), 256));
			rest.writeBytes(field(String.format("%03d", u.accounts.size()), 3));
			for (Account a : u.accounts) {
				rest.writeBytes(field(a.no, 11));
				rest.writeBytes(field(a.alias, 20));
				rest.writeBytes(field(a.name, 40));
				rest.writeBytes(field(a.type, 2));
			}
			return concat(head, rest.toByteArray());
		}

		void certificateCheck(byte[] body) throws Exception {
			String text = new String(body, EUC_KR);
			if (user == null) {
				answer("AXISENCA", 0x81, 0, true, "로그온 후 인증하십시오.".getBytes(EUC_KR));
			} else if (text.startsWith("pswd\t")) {
				answer("AXISENCA", 0x81, 0, true, concat(field("1인증서 비밀번호 방식은 지원하지 않습니다.", 81), field("1", 3)));
			} else if (text.startsWith("key\t") && verify(user, Arrays.copyOfRange(body, 4, body.length))) {
				authenticated.add(user.id);
				answer("AXISENCA", 0x81, 1, true, field("OK " + new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()), 20));
			} else {
				answer("AXISENCA", 0x81, 0, true, "인증서 서명 검증에 실패하였습니다.".getBytes(EUC_KR));
			}
		}
	}

	/**
	 * The AXISENCA signature (KSKoscom.koscomSign): CMS SignedData over the user id, signed with
	 * the key of the certificate the server holds for the user.
	 */
	static boolean verify(User u, byte[] signature) {
		try {
			CMSSignedData signed = new CMSSignedData(signature);
			SignerInformation signer = signed.getSignerInfos().getSigners().iterator().next();
			return u.cert != null && Arrays.equals((byte[]) signed.getSignedContent().getContent(), u.id.getBytes(EUC_KR))
					&& signer.verify(new JcaSimpleSignerInfoVerifierBuilder().build(u.cert));
		} catch (Exception e) {
			return false;
		}
	}

	/** An answer: the data, or an error; more and nextKey for a page that others follow. */
	static class Reply {
		byte[] data = new byte[0];
		String error, errorCode = "9999";
		boolean more;
		String nextKey = "";

		static Reply error(String code, String message) {
			Reply r = new Reply();
			r.errorCode = code;
			r.error = message;
			return r;
		}
	}

	/** H340 + one-pass(44) + data in, the same layout out (XPacket reads it). */
	byte[] powerBase(byte[] req) {
		String service = text(req, 12, 8), userId = text(req, 23, 16);
		String onePass = text(req, 340, 44), contKey = req[137] == 'Y' ? text(req, 138, 18) : "";
		int maxRows = Math.max(1, parseInt(text(req, 127, 4)));
		byte[] data = Arrays.copyOfRange(req, 384, req.length);
		int at = service.equals("SONAQ201") ? 6 : service.equals("SONAQ222") || service.equals("SONAQ135") ? 5
				: service.equals("SONAQ035") ? 17 : service.equals("SONAQ109") ? 8
				: service.equals("SONAT000") ? (text(data, 0, 2).equals("^D") ? 9 : 7) : 0;
		int width = service.equals("SONAT000") || service.equals("SONAQ001") ? 11 : 20;
		Account account = null;
		User u = users.get(userId);
		if (u != null)
			for (Account a : u.accounts)
				if (a.no.equals(text(data, at, width)))
					account = a;
		Reply r;
		try {
			if (!authenticated.contains(userId))
				r = Reply.error("9001", "로그인 후 이용하십시오.");
			else if (account == null)
				r = Reply.error("9002", "계좌번호를 확인하십시오.");
			else if (!onePass(account.password).equals(onePass))
				r = Reply.error("3669", "계좌비밀번호가 일치하지 않습니다.");
			else if (service.equals("SONAQ201"))
				r = cashOrderable(account, stockCode(data, 34), parseDouble(text(data, 46, 13)));
			else if (service.equals("SONAQ222"))
				r = creditOrderable(account, stockCode(data, 36), parseDouble(text(data, 48, 13)));
			else if (service.equals("SONAT000"))
				r = order(account, data);
			else if (service.equals("SONAQ001"))
				r = page(orderRows(account, data[48] == '1'), 11, 4, contKey, maxRows);
			else if (service.equals("SONAQ135"))
				r = holdings(account, contKey, maxRows);
			else if (service.equals("SONAQ035"))
				r = page(reservationRows(account), 74, 5, contKey, maxRows);
			else if (service.equals("SONAQ109"))
				r = deposit(account);
			else
				r = Reply.error("9003", "지원하지 않는 거래입니다.");
		} catch (RuntimeException e) {
			r = Reply.error("9999", "요청을 처리할 수 없습니다.");
		}

		byte[] h = spaces(384);
		put(h, 0, "000000", 6);
		put(h, 9, "000", 3);
		put(h, 12, service, 8);
		put(h, 20, "000", 3);
		put(h, 23, account == null ? "" : account.no, 16);
		put(h, 39, "8C", 2);
		put(h, 41, "000000000000", 12);
		put(h, 93, "000000", 6);
		put(h, 104, "000", 3);
		put(h, 117, r.error == null ? "0000" : r.errorCode, 4);
		put(h, 127, "0000", 4);
		put(h, 137, r.more ? "Y" : "N", 1);
		put(h, 138, r.nextKey, 18);
		put(h, 156, "000000", 6);
		put(h, 240, r.error == null ? "0" : "1", 1);
		put(h, 241, r.error == null ? "0000" : r.errorCode, 4);
		put(h, 245, r.error == null ? "" : r.error, 95);
		return concat(h, r.data);
	}

	static String onePass(String password) {
		try {
			return Base64.getEncoder().encodeToString(MessageDigest.getInstance("SHA-256").digest(password.getBytes()));
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	/** Cash that open buy orders don't hold. */
	private long available(Account a) {
		long held = 0;
		for (Order o : a.orders)
			if (o.side == '2')
				held += (long) o.open() * priceOf(o) * cashPercent(o.credit) / 100;
		return a.cash - held;
	}

	/** The part of a buy's price paid in cash: all of it, or the margin of a credit buy. */
	static int cashPercent(int credit) {
		return credit == 0 ? 100 : CREDIT_MARGIN;
	}

	private int priceOf(Order o) {
		return o.priceCode.equals("03") ? stocks.get(o.code).price : o.price;
	}

	private long sellable(Account a, String key) {
		Holding h = a.holdings.get(key);
		long q = h == null ? 0 : h.quantity;
		for (Order o : a.orders)
			if (o.side == '1' && Holding.key(o.code, o.credit, o.loanDate).equals(key))
				q -= o.open();
		return q;
	}

	/** Shares at the asked price (or the stock's): 미수제외 from the free cash, 미수포함 at a 40% margin. */
	private Reply cashOrderable(Account a, String code, double price) {
		Stock s = stocks.get(code);
		if (price <= 0 && s == null)
			return Reply.error("9004", "종목코드를 확인하십시오.");
		long p = (long) (price > 0 ? price : s.price);
		Reply r = new Reply();
		r.data = spaces(729);
		put(r.data, 585, signed(available(a) / p, 16), 16);
		put(r.data, 697, signed(available(a) * 100 / 40 / p, 16), 16);
		return r;
	}

	/** Shares that the free cash buys on credit at the margin. */
	private Reply creditOrderable(Account a, String code, double price) {
		Stock s = stocks.get(code);
		if (s == null)
			return Reply.error("9004", "종목코드를 확인하십시오.");
		Reply r = new Reply();
		r.data = spaces(123);
		put(r.data, 91, signed((long) (available(a) * 100 / CREDIT_MARGIN / (price > 0 ? price : s.price)), 16), 16);
		return r;
	}

	/** The order record of XEncoder.encodeOrderRecord; the signature that follows it is not read. */
	private Reply order(Account a, byte[] data) {
		int o = text(data, 0, 2).equals("^D") ? 2 : 0;
		boolean reservation = data[o + 4] == '3';
		char action = (char) data[o + 6];
		int orgNo = parseInt(text(data, o + 26, 12));
		String code = stockCode(data, o + 38);
		int quantity = parseInt(text(data, o + 50, 8)), price = parseInt(text(data, o + 58, 10));
		String priceCode = text(data, o + 68, 2);
		int credit = parseInt(text(data, o + 73, 3));
		Stock s = stocks.get(code);
		String now = new SimpleDateFormat("HHmmss").format(new Date());
		if (s == null)
			return Reply.error("9004", "종목코드를 확인하십시오.");
		if (quantity <= 0)
			return Reply.error("9005", "주문수량을 확인하십시오.");
		Order n = new Order();
		n.code = code;
		n.quantity = quantity;
		n.price = price;
		n.priceCode = priceCode;
		n.credit = credit;
		n.loanDate = text(data, o + 76, 8);
		n.time = now;
		n.date = new SimpleDateFormat("yyyyMMdd").format(new Date());
		String message;
		if (reservation) {
			if (action == '1' || action == '2') {
				n.side = action;
				n.no = ++lastReservationNo;
				n.serial = n.no;
				a.reservations.add(n);
				return orderReply(n.no, "예약주문이 접수되었습니다.");
			}
			for (Order r : a.reservations)
				if (r.no == orgNo && !r.modify.equals("2")) {
					r.modify = action == '4' ? "2" : "1";
					if (action == '3') {
						r.quantity = quantity;
						r.price = price;
					}
					return orderReply(r.no, action == '4' ? "예약주문이 취소되었습니다." : "예약주문이 정정되었습니다.");
				}
			return Reply.error("9006", "예약주문을 찾을 수 없습니다.");
		}
		if (action == '1' || action == '2') {
			n.side = action;
			long cost = (long) quantity * (priceCode.equals("03") ? s.price : price) * cashPercent(credit) / 100;
			if (action == '2' && cost > available(a))
				return Reply.error("9007", "주문가능금액이 부족합니다.");
			if (action == '1' && quantity > sellable(a, Holding.key(code, credit, n.loanDate)))
				return Reply.error("9008", "매도가능수량이 부족합니다.");
			message = action == '2' ? "매수주문이 접수되었습니다." : "매도주문이 접수되었습니다.";
		} else {
			Order org = null;
			for (Order x : a.orders)
				if (x.no == orgNo)
					org = x;
			if (org == null || org.open() < quantity)
				return Reply.error("9009", "정정/취소 가능한 원주문이 없습니다.");
			org.moved += quantity;
			n.side = org.side;
			n.orgNo = org.no;
			n.credit = org.credit;
			n.loanDate = org.loanDate;
			if (action == '4') {
				n.kind = "취소";
				n.price = org.price;
				n.priceCode = org.priceCode;
				n.moved = quantity;
				message = "취소주문이 접수되었습니다.";
			} else {
				n.kind = "정정";
				message = "정정주문이 접수되었습니다.";
			}
		}
		n.no = ++lastOrderNo;
		a.orders.add(n);
		fill(a, n);
		return orderReply(n.no, n.filled > 0 ? message.replace("접수", "체결") : message);
	}

	private Reply orderReply(int no, String message) {
		Reply r = new Reply();
		r.data = concat(field(String.format("0000%06d000000", no), 16), field(message, 80));
		return r;
	}

	/** Fills what is open of an order that the price reaches: market orders, or limits at or past it. */
	private void fill(Account a, Order o) {
		Stock s = stocks.get(o.code);
		boolean reached = o.priceCode.equals("03") || (o.side == '2' ? o.price >= s.price : o.price <= s.price);
		int q = o.open();
		if (q <= 0 || !reached)
			return;
		long amount = (long) q * s.price;
		if (o.side == '2') {
			// a credit buy borrows what the margin doesn't pay, from the day it fills
			Holding h = a.holding(o.code, o.credit, o.credit == 0 ? "" : new SimpleDateFormat("yyyyMMdd").format(new Date()));
			long cash = amount * cashPercent(o.credit) / 100;
			a.cash -= cash;
			h.quantity += q;
			h.cost += amount;
			h.loan += amount - cash;
		} else {
			// a sell repays its share of the holding's loan
			Holding h = a.holdings.get(Holding.key(o.code, o.credit, o.loanDate));
			long repaid = h.loan * q / h.quantity;
			h.cost -= h.cost * q / h.quantity;
			h.loan -= repaid;
			h.quantity -= q;
			if (h.quantity == 0)
				a.holdings.remove(h.key);
			a.cash += amount - repaid;
		}
		o.filled += q;
		o.fillPrice = s.price;
	}

	static String priceName(String code) {
		switch (code) {
		case "03": return "시장가";
		case "05": return "조건부지정가";
		case "06": return "최유리지정가";
		case "07": return "최우선지정가";
		case "61": return "장전시간외";
		case "81": return "장후시간외";
		case "82": return "시간외단일가";
		default: return "지정가";
		}
	}

	/** 체결내역 (filled) or 미체결내역 (open) rows, newest first. */
	private List<byte[]> orderRows(Account a, boolean filled) {
		List<byte[]> rows = new ArrayList<>();
		for (int i = a.orders.size() - 1; i >= 0; i--) {
			Order o = a.orders.get(i);
			if (filled ? o.filled == 0 : o.open() == 0)
				continue;
			rows.add(row(ORDER_ROW, "" + o.no, o.orgNo == 0 ? "" : "" + o.orgNo, "A" + o.code,
					stocks.get(o.code).name, o.side == '2' ? "현금매수" : "현금매도", o.kind, priceName(o.priceCode),
					"" + o.price, "" + o.quantity, "" + o.fillPrice, "" + o.filled, "" + o.filled, "" + o.open(),
					o.filled > 0 ? "체결" : "접수", o.time));
		}
		return rows;
	}

	private List<byte[]> reservationRows(Account a) {
		List<byte[]> rows = new ArrayList<>();
		for (Order o : a.reservations)
			rows.add(row(RESERVATION_ROW, o.date, "001", "" + o.no, "0", "" + o.side, a.no, "A" + o.code,
					"" + o.quantity, "" + o.price, "0", "0", "00", "현금", o.priceCode, priceName(o.priceCode), a.name,
					stocks.get(o.code).name, o.modify, o.modify.equals("2") ? "취소" : o.modify.equals("1") ? "정정" : "정상",
					"", "", "", o.time, "", "", "", "", "", "", "", "", "", "", "", "", "" + o.serial));
		return rows;
	}

	private Reply holdings(Account a, String contKey, int maxRows) {
		List<byte[]> rows = new ArrayList<>();
		long cost = 0, value = 0;
		for (Holding h : a.holdings.values()) {
			Stock s = stocks.get(h.code);
			long q = h.quantity, c = h.cost, v = q * s.price;
			cost += c;
			value += v;
			String[] f = new String[HOLDING_ROW.length];
			f[0] = "A" + s.code;
			f[1] = s.name;
			f[3] = XOrderType.getCodeToString_신용구분("" + h.credit);
			f[5] = f[6] = "" + q;
			f[7] = "" + sellable(a, h.key);
			f[12] = "" + s.price;
			f[17] = f[18] = "" + c / q;
			f[24] = "" + v;
			f[25] = "" + (v - c);
			f[28] = String.format("%.6f", (v - c) * 1.0 / c); // a ratio: the app shows it times 100 with %
			f[37] = "" + c;
			f[38] = String.format("%02d", h.credit);
			f[39] = "" + h.loan;
			f[40] = h.loanDate;
			rows.add(row(HOLDING_ROW, (Object[]) f));
		}
		Reply r = page(rows, 1617, 5, contKey, maxRows);
		System.arraycopy(row(HOLDING_TOP, "" + cost, "" + (value - cost), "", "" + value, "" + (value - cost), "", "", "",
				"", "" + (a.cash + value), String.format("%.6f", cost == 0 ? 0 : (value - cost) * 1.0 / cost)), 0, r.data,
				656, 215);
		return r;
	}

	private Reply deposit(Account a) {
		long value = 0;
		for (Holding h : a.holdings.values())
			value += h.quantity * stocks.get(h.code).price;
		String[] f = new String[DEPOSIT.length];
		f[0] = "본점";
		f[1] = a.name;
		f[2] = f[3] = "" + available(a);
		f[6] = "" + value;
		f[8] = "" + (a.cash + value);
		f[13] = f[15] = f[16] = "" + a.cash;
		Reply r = new Reply();
		r.data = concat(spaces(42), row(DEPOSIT, (Object[]) f));
		return r;
	}

	/**
	 * One page of rows after a prefix of skip bytes that ends in the row count (digits wide); the
	 * continuation key is the index of the next row.
	 */
	private static Reply page(List<byte[]> rows, int skip, int digits, String contKey, int maxRows) {
		int from = Math.min(parseInt(contKey), rows.size()), to = Math.min(from + maxRows, rows.size());
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] head = spaces(skip + digits);
		put(head, skip, String.format("%0" + digits + "d", to - from), digits);
		out.writeBytes(head);
		for (byte[] row : rows.subList(from, to))
			out.writeBytes(row);
		Reply r = new Reply();
		r.data = out.toByteArray();
		r.more = to < rows.size();
		r.nextKey = r.more ? String.format("%018d", to) : "";
		return r;
	}

	static byte[] row(int[] widths, Object... values) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		for (int i = 0; i < widths.length; i++)
			out.writeBytes(field(i < values.length && values[i] != null ? values[i].toString() : "", widths[i]));
		return out.toByteArray();
	}

	/** The text in EUC-KR, cut or padded with spaces to width bytes. */
	static byte[] field(String s, int width) {
		byte[] b = Arrays.copyOf(s.getBytes(EUC_KR), width);
		for (int i = Math.min(width, s.getBytes(EUC_KR).length); i < width; i++)
			b[i] = ' ';
		return b;
	}

	static void put(byte[] buf, int at, String s, int width) {
		System.arraycopy(field(s, width), 0, buf, at, width);
	}

	static byte[] spaces(int n) {
		byte[] b = new byte[n];
		Arrays.fill(b, (byte) ' ');
		return b;
	}

	static byte[] concat(byte[] a, byte[] b) {
		byte[] r = Arrays.copyOf(a, a.length + b.length);
		System.arraycopy(b, 0, r, a.length, b.length);
		return r;
	}

	static String signed(long v, int width) {
		return (v < 0 ? "-" : "+") + String.format("%0" + (width - 1) + "d", Math.abs(v));
	}

	static String stockCode(byte[] b, int at) {
		String code = text(b, at, 12);
		return code.startsWith("A") ? code.substring(1) : code;
	}

	static String text(byte[] b, int at, int len) {
		return at >= b.length ? "" : new String(b, at, Math.min(len, b.length - at), EUC_KR).trim();
	}

	static int parseInt(String s) {
		try {
			return Integer.parseInt(s.trim());
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	static double parseDouble(String s) {
		try {
			return Double.parseDouble(s.trim());
		} catch (NumberFormatException e) {
			return 0;
		}
	}
}
