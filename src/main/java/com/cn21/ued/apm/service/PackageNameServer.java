/*
 * Answers local clients with the service's component name: it listens on loopback port 8080 and
 * writes one line naming the package's UxService class to each connection, then closes it.
 */
package com.cn21.ued.apm.service;

import java.io.IOException;
import java.io.PrintStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;

final class PackageNameServer implements Runnable {

	private UxService service;

	PackageNameServer(UxService mService) {
		this.service = mService;
	}

	@Override
	public final void run() {

		ServerSocket mServerSocket = null;

		Socket mSocket = null;

		try {
			mServerSocket = new ServerSocket(8080, 50,
					InetAddress.getByAddress(new byte[] { 127, 0, 0, 1 }));
			while (true) {
				mSocket = mServerSocket.accept();

				mSocket.setTcpNoDelay(true);

				PrintStream mPrintStream = new PrintStream(mSocket.getOutputStream());

				// Each client gets exactly one line and is then disconnected.
				mPrintStream.println(service.getPackageName() + ".UxService");
				mPrintStream.flush();

				try {
					mSocket.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
				mSocket = null;
			}

		} catch (IOException e) {
			// The accept loop ends only through an IOException, such as the port already being
			// bound; finally then closes both sockets.
			e.printStackTrace();
		} finally {
			try {
				if (mSocket != null)
					mSocket.close();

				if (mServerSocket != null) {
					mServerSocket.close();
				}

			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}
}
