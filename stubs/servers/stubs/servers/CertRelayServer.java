/*
 * Stand-in for the certificate relay server that the copy from a PC (CopyIdv) talks to: on a
 * loopback port it hands out 12-digit one-time numbers, keeps the certificate and encrypted key
 * that the PC side exports under such a number, and hands them to the phone once. Tokens and
 * codes are CopyIdv's, framed by the app's own Network class.
 * Start: java stubs.servers.CertRelayServer <port>; then each stdin line "<number> <cert folder>"
 * plays the PC side, exporting that folder's signCert.der and signPri.key under the number.
 */
package stubs.servers;

import static semaphore.stocktrade.security.cert.CopyIdv.*;

import org.bouncycastle.asn1.ASN1OctetString;
import org.bouncycastle.asn1.x509.CertificatePolicies;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.Closeable;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.SecureRandom;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import semaphore.stocktrade.security.cert.Network;

public class CertRelayServer implements Closeable {
	private static final byte[][] PENDING = new byte[0][];
	private final ServerSocket server;
	/** number → {cert, key}, or PENDING until the PC exports. */
	private final Map<String, byte[][]> numbers = new ConcurrentHashMap<String, byte[][]>();
	private final SecureRandom random = new SecureRandom();

	public CertRelayServer(int port) throws IOException {
		server = new ServerSocket(port, 50, InetAddress.getLoopbackAddress());
		Thread t = new Thread(this::acceptLoop, "cert-relay");
		t.setDaemon(true);
		t.start();
	}

	public int getPort() {
		return server.getLocalPort();
	}

	/** The PC side: stores a certificate under a number that was handed out; false for any other. */
	public boolean export(String number, byte[] certDer, byte[] encKey) {
		return numbers.replace(number, PENDING, new byte[][] { certDer, encKey });
	}

	@Override
	public void close() throws IOException {
		server.close();
	}

	private void acceptLoop() {
		while (!server.isClosed()) {
			try {
				Socket s = server.accept();
				new Thread(() -> serve(s)).start();
			} catch (IOException e) {
				return;
			}
		}
	}

	private void serve(Socket s) {
		Network net = new Network();
		try {
			net.cs = s;
			net.inBound = new DataInputStream(s.getInputStream());
			net.outBound = new DataOutputStream(s.getOutputStream());
			String req = new String(net.readToken(), StandardCharsets.UTF_8);
			if (net.type == T_ISSUE) {
				String number = String.format("%012d", (random.nextLong() & Long.MAX_VALUE) % 1000000000000L);
				if (numbers.putIfAbsent(number, PENDING) != null)
					reply(net, T_ISSUE, DUPLICATE, "duplicate number");
				else
					reply(net, T_ISSUE, OK, "ok", number);
			} else if (net.type == T_FETCH) {
				byte[][] c = numbers.get(req);
				if (c == null) {
					reply(net, T_FETCH, "0009", "unknown number");
				} else if (c == PENDING) {
					reply(net, T_FETCH, NOT_EXPORTED, "not exported yet");
				} else {
					numbers.remove(req);
					X509Certificate x = (X509Certificate) CertificateFactory.getInstance("X.509")
							.generateCertificate(new ByteArrayInputStream(c[0]));
					reply(net, T_FETCH, OK, "ok", x.getSubjectX500Principal().getName(), policy(x));
					net.writeToken(c[0], T_CERT);
					net.writeToken(c[1], T_KEY);
				}
			} else {
				reply(net, net.type, "0009", "unknown request");
			}
		} catch (Exception e) {
			// the phone went away; nothing to answer
		}
		try {
			net.netClose();
		} catch (IOException e) {
		}
	}

	private static void reply(Network net, byte type, String... fields) {
		net.writeToken(String.join("\t", fields).getBytes(StandardCharsets.UTF_8), type);
	}

	private static String policy(X509Certificate x) {
		byte[] ext = x.getExtensionValue("2.5.29.32");
		return ext == null ? "" : CertificatePolicies.getInstance(ASN1OctetString.getInstance(ext).getOctets())
				.getPolicyInformation()[0].getPolicyIdentifier().getId();
	}

	public static void main(String[] args) throws Exception {
		CertRelayServer relay = new CertRelayServer(Integer.parseInt(args[0]));
		System.out.println("certificate relay on 127.0.0.1:" + relay.getPort());
		BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
		for (String line; (line = in.readLine()) != null;) {
			String[] a = line.trim().split("\\s+", 2);
			if (a.length < 2)
				continue;
			try {
				boolean ok = relay.export(a[0], Files.readAllBytes(new File(a[1], "signCert.der").toPath()),
						Files.readAllBytes(new File(a[1], "signPri.key").toPath()));
				System.out.println(ok ? "exported under " + a[0] : "no such number " + a[0]);
			} catch (IOException e) {
				System.out.println("cannot read " + e.getMessage());
			}
		}
		Thread.currentThread().join(); // serve on after stdin ends
	}
}
