package semaphore.stocktrade.security.cert;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.lumensoft.ks.KSCertificateManager;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;

import semaphore.stocktrade.R;
import semaphore.stocktrade.TradeApp;

/**
 * Copies a certificate from a PC through the relay server, with a 12-digit one-time number. Step 1
 * asks the relay for the number, which the user types on the PC that exports the certificate; step
 * 2 fetches what the PC stored under it and saves it with the certificate library. CopyIdvHandler
 * shows each step's result.
 *
 * Relay tokens (Network framing; text is UTF-8, fields separated by tabs):
 * step 1 sends T_ISSUE "ISSUE" and gets T_ISSUE "code\tmessage\tnumber" (code OK or DUPLICATE);
 * step 2 sends T_FETCH with the number and gets T_FETCH "code\tmessage\tsubject DN\tpolicy"
 * (code OK, NOT_EXPORTED or another error code), after OK followed by T_CERT (signCert.der) and
 * T_KEY (the encrypted private key).
 */
public class CopyIdv extends Activity implements MysignInfo {
	/**
	 * The setting that names the relay as "host:port" (TradeApp.setting), else MysignInfo's
	 * relay 1.
	 */
	public static final String RELAY_SETTING = "relayServer";
	public static final byte T_ISSUE = 1, T_FETCH = 2, T_CERT = 3, T_KEY = 4;
	public static final String OK = "0000", DUPLICATE = "0001", NOT_EXPORTED = "0002";

	String userRandomNumber;
	String codeR1, messageR1, codeR2, messageR2, certDn, certPolicy;
	int retryCount;
	TextView titleView, descView, numberView;
	Button generateButton, importButton;
	Handler handler;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.copyidv_page);
		titleView = (TextView) findViewById(R.id.title_copy);
		descView = (TextView) findViewById(R.id.guide_move1);
		numberView = (TextView) findViewById(R.id.randomNumber);
		generateButton = (Button) findViewById(R.id.btnIdv1);
		importButton = (Button) findViewById(R.id.btnIdv2);
		generateButton.setOnClickListener(new Import1ClickListener(this));
		importButton.setOnClickListener(new Import2ClickListener(this));
		handler = new CopyIdvHandler(this);
		handler.sendMessage(handler.obtainMessage(11));
	}

	void showMessage(String msg) {
		Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_LONG).show();
	}

	private Network open() throws Exception {
		String relay = TradeApp.setting(RELAY_SETTING);
		if (relay.length() == 0)
			relay = relaySvrIP1 + ":" + relaySvrPort1;
		int colon = relay.lastIndexOf(':');
		Network net = new Network();
		net.netOpen(relay.substring(0, colon), Integer.parseInt(relay.substring(colon + 1)));
		net.cs.setSoTimeout(Network.TIMEOUT);
		return net;
	}

	private static String[] fields(Network net) {
		return Arrays.copyOf(new String(net.readToken(), StandardCharsets.UTF_8).split("\t", -1), 4);
	}

	private static void close(Network net) {
		try {
			if (net != null)
				net.netClose();
		} catch (Exception e) {
		}
	}

	/** Step 1: a new number from the relay; handler code 1, 3 (failed) or 6 (duplicate). */
	void import1Start() {
		new Thread() {
			public void run() {
				int what = 3;
				Network net = null;
				try {
					net = open();
					net.writeToken("ISSUE".getBytes(StandardCharsets.UTF_8), T_ISSUE);
					String[] r = fields(net);
					codeR1 = r[0];
					messageR1 = r[1];
					if (OK.equals(codeR1)) {
						userRandomNumber = r[2];
						what = 1;
					} else if (DUPLICATE.equals(codeR1)) {
						what = 6;
					}
				} catch (Exception e) {
					messageR1 = e.getMessage();
				}
				close(net);
				handler.sendMessage(handler.obtainMessage(what));
			}
		}.start();
	}

	/** Step 2: the certificate the PC stored; handler code 2, 4 (failed), 5 (not saved) or 8 (not exported yet). */
	void import2Start() {
		new Thread() {
			public void run() {
				int what = 4;
				Network net = null;
				try {
					net = open();
					net.writeToken(userRandomNumber.getBytes(StandardCharsets.UTF_8), T_FETCH);
					String[] r = fields(net);
					codeR2 = r[0];
					messageR2 = r[1];
					if (NOT_EXPORTED.equals(codeR2)) {
						what = 8;
					} else if (OK.equals(codeR2)) {
						certDn = r[2];
						certPolicy = r[3];
						byte[] cert = net.readToken();
						byte certType = net.type;
						byte[] key = net.readToken();
						if (certType == T_CERT && net.type == T_KEY)
							what = KSCertificateManager.saveCert(CopyIdv.this, cert, key) == 0 ? 2 : 5;
					}
				} catch (Exception e) {
					messageR2 = e.getMessage();
				}
				close(net);
				handler.sendMessage(handler.obtainMessage(what));
			}
		}.start();
	}
}
