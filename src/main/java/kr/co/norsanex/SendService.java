package kr.co.norsanex;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.net.InetSocketAddress;
import java.net.Socket;

/**
 * 파일신고: action kr.co.norsanex.send, extra "filepath".
 * Sends the file to the file server (SERVER_IP, FILE_SERVER_PORT) as its name (writeUTF), its
 * length (writeLong) and its bytes.
 */
public class SendService extends Service {
	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, final int startId) {
		final String path = intent.getStringExtra("filepath");
		new Thread() {
			public void run() {
				try {
					send(new File(path));
				} catch (Exception e) {
					Log.v("send", path + " " + e);
				}
				stopSelf(startId);
			}
		}.start();
		return START_NOT_STICKY;
	}

	void send(File file) throws Exception {
		Socket socket = new Socket();
		FileInputStream in = new FileInputStream(file);
		try {
			socket.connect(new InetSocketAddress(Status.SERVER_IP, Status.FILE_SERVER_PORT), 3000);
			DataOutputStream out = new DataOutputStream(socket.getOutputStream());
			out.writeUTF(file.getName());
			out.writeLong(file.length());
			byte[] buf = new byte[8192];
			for(int n; (n = in.read(buf)) != -1; )
				out.write(buf, 0, n);
			out.flush();
		} finally {
			in.close();
			socket.close();
		}
	}
}
