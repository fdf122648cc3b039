/*
 * A Runnable that connects to a local TCP port, reads a single line and passes it to a
 * ResultListener, signalling I/O failures through onError; the socket is closed in finally whether
 * the read succeeds or fails.
 */
package com.cn21.ued.apm.util;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.net.Socket;

/**
 * 从本机 8080 端口读取一行数据并回调给监听器
 */
final class SocketReader implements Runnable {

    /**
     * May be null, in which case both callbacks are skipped and only logging happens.
     */
    private final ResultListener listener;

    SocketReader(ResultListener listener) {
        this.listener = listener;
    }

    @Override
    public void run() {
        AppLogger.debug("网速", "暂无其他应用开启，应用自身开启入口01");
        Socket socket = null;
        try {
            InetAddress ip = InetAddress.getByName("127.0.0.1");
            AppLogger.debug("网速", "暂无其他应用开启，应用自身开启入口00");
            socket = new Socket(ip, 8080);
            AppLogger.debug("网速", "暂无其他应用开启，应用自身开启入口001");
            // With a 100 ms read timeout, a server that sends nothing makes readLine throw
            // SocketTimeoutException, an IOException, so onError runs instead of the thread
            // blocking.
            socket.setSoTimeout(100);
            AppLogger.debug("网速", "暂无其他应用开启，应用自身开启入口002");
            BufferedReader reader = new BufferedReader(new InputStreamReader(socket.getInputStream()));
            AppLogger.debug("网速", "暂无其他应用开启，应用自身开启入口003");
            String line = reader.readLine();
            AppLogger.debug("网速", "暂无其他应用开启，应用自身开启入口004");
            // If the stream ends before any line, readLine returns null and neither callback is
            // called.
            if (listener != null && line != null) {
                listener.onDataReceived(line);
                AppLogger.debug("网速", "暂无其他应用开启，应用自身开启入口000");
            }
        } catch (IOException e) {
            if (listener != null) {
                listener.onError();
                AppLogger.debug("网速", "暂无其他应用开启，应用自身开启入口020234");
            }
            AppLogger.debug("网速", "暂无其他应用开启，应用自身开启入口02");
        } finally {
            // A failure while closing is ignored so it cannot trigger a second callback.
            try {
                if (socket != null) {
                    socket.close();
                }
            } catch (IOException e) {
            	
            }
        }
    }
}
