package com.brivazo.tt.imlib;

import android.os.Handler;
import android.os.Looper;

import com.brivazo.tt.imlib.proto.ProtocolConstant;
import com.brivazo.tt.log.Logger;
import com.brivazo.tt.packet.base.DataBuffer;
import com.brivazo.tt.packet.base.Header;
import com.brivazo.tt.packet.base.Packet;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The one socket to the message server. Connecting and writing run on an IO thread, a reader
 * thread cuts frames; every callback, reply and push is handled on the main looper. Replies are
 * matched to requests by seq; a monitored request without reply times out.
 */
public class IMSocketManager {
	public static final long PACKET_TIMEOUT_MS = 10 * 1000;

	private static IMSocketManager inst;

	private final Logger logger = Logger.getLogger(IMSocketManager.class);
	private final ExecutorService io = Executors.newSingleThreadExecutor();
	private final Handler mainHandler = new Handler(Looper.getMainLooper());
	private final Map<Integer, Pending> pending = new HashMap<Integer, Pending>();

	private Socket socket;
	/** bumped on every connect and close, so a stale reader reports nothing */
	private int generation;

	public interface ConnectListener {
		void onConnected();

		void onConnectFailed();
	}

	public interface PacketListener {
		/** the reply, already decoded into the packet */
		void onResponse(Packet packet);

		void onTimeout();
	}

	private static class Pending {
		Packet packet;
		PacketListener listener;
		Runnable timeout;
	}

	public static synchronized IMSocketManager instance() {
		if (inst == null) {
			inst = new IMSocketManager();
		}
		return inst;
	}

	public void connect(final String host, final int port, final ConnectListener listener) {
		final int gen = close();
		io.execute(new Runnable() {
			public void run() {
				final Socket s = new Socket();
				boolean ok;
				try {
					s.connect(new InetSocketAddress(host, port), 10 * 1000);
					ok = true;
				} catch (IOException e) {
					logger.e("connect %s:%d failed: %s", host, port, e.toString());
					ok = false;
				}
				final boolean connected = ok && attach(gen, s);
				mainHandler.post(new Runnable() {
					public void run() {
						if (connected) {
							listener.onConnected();
						} else if (isCurrent(gen)) {
							listener.onConnectFailed();
						}
					}
				});
			}
		});
	}

	private synchronized boolean isCurrent(int gen) {
		return gen == generation;
	}

	private synchronized boolean attach(final int gen, final Socket s) {
		if (gen != generation) {
			closeQuietly(s);
			return false;
		}
		socket = s;
		Thread reader = new Thread(new Runnable() {
			public void run() {
				readLoop(gen, s);
			}
		}, "im-reader");
		reader.setDaemon(true);
		reader.start();
		return true;
	}

	private void readLoop(final int gen, Socket s) {
		try {
			DataInputStream in = new DataInputStream(s.getInputStream());
			while (true) {
				int length = in.readInt();
				byte[] frame = new byte[length];
				frame[0] = (byte) (length >>> 24);
				frame[1] = (byte) (length >>> 16);
				frame[2] = (byte) (length >>> 8);
				frame[3] = (byte) length;
				in.readFully(frame, 4, length - 4);
				final DataBuffer buffer = new DataBuffer(frame);
				mainHandler.post(new Runnable() {
					public void run() {
						if (isCurrent(gen)) {
							dispatch(buffer);
						}
					}
				});
			}
		} catch (IOException e) {
			logger.d("reader ended: %s", e.toString());
		}
		boolean lost;
		synchronized (this) {
			lost = gen == generation;
			if (lost) {
				closeQuietly(socket);
				socket = null;
				generation++;
			}
		}
		if (lost) {
			mainHandler.post(new Runnable() {
				public void run() {
					clearPending();
					IMLoginManager.instance().onDisconnected();
				}
			});
		}
	}

	private void dispatch(DataBuffer buffer) {
		DataBuffer peek = new DataBuffer(buffer.array());
		Header header = new Header();
		header.decode(peek);
		int sid = header.getServiceId();
		int cid = header.getCommandId();
		if (sid == ProtocolConstant.SID_LOGIN && cid == ProtocolConstant.CID_KICK_OUT) {
			IMLoginManager.instance().onKickOut();
			return;
		}
		if (sid == ProtocolConstant.SID_MSG && cid == ProtocolConstant.CID_MSG_PUSH) {
			IMMessageManager.instance().onMsgPush(peek);
			return;
		}
		Pending p = pending.remove((int) header.getSeq());
		if (p == null) {
			// heartbeat replies and late replies
			return;
		}
		if (p.timeout != null) {
			mainHandler.removeCallbacks(p.timeout);
		}
		try {
			p.packet.decode(buffer);
		} catch (RuntimeException e) {
			logger.e("decode %s failed: %s", header, e.toString());
			return;
		}
		p.listener.onResponse(p.packet);
	}

	/**
	 * Writes the packet. With a listener the reply (same seq) is passed to it; a monitored packet
	 * also times out. Call on the main looper.
	 */
	public void sendPacket(Packet packet, PacketListener listener) {
		final int seq = packet.getRequest().getHeader().getSeq();
		if (listener != null) {
			final Pending p = new Pending();
			p.packet = packet;
			p.listener = listener;
			if (packet.isNeedMonitor()) {
				p.timeout = new Runnable() {
					public void run() {
						if (pending.remove(seq) == p) {
							p.listener.onTimeout();
						}
					}
				};
				mainHandler.postDelayed(p.timeout, PACKET_TIMEOUT_MS);
			}
			pending.put(seq, p);
		}
		final byte[] bytes = packet.encode().array();
		final Socket s;
		synchronized (this) {
			s = socket;
		}
		if (s == null) {
			logger.w("send without connection, header:%s", packet.getRequest().getHeader());
			return;
		}
		io.execute(new Runnable() {
			public void run() {
				try {
					OutputStream out = s.getOutputStream();
					out.write(bytes);
					out.flush();
				} catch (IOException e) {
					logger.e("write failed: %s", e.toString());
				}
			}
		});
	}

	private void clearPending() {
		for (Pending p : pending.values()) {
			if (p.timeout != null) {
				mainHandler.removeCallbacks(p.timeout);
			}
		}
		pending.clear();
	}

	/** Closes the connection without reporting a loss; returns the new generation. */
	public int close() {
		int gen;
		final Socket old;
		synchronized (this) {
			old = socket;
			socket = null;
			gen = ++generation;
		}
		if (old != null) {
			// after the writes already queued (a logout notice)
			io.execute(new Runnable() {
				public void run() {
					closeQuietly(old);
				}
			});
		}
		if (Looper.myLooper() == Looper.getMainLooper()) {
			clearPending();
		} else {
			mainHandler.post(new Runnable() {
				public void run() {
					clearPending();
				}
			});
		}
		return gen;
	}

	private static void closeQuietly(Socket s) {
		if (s != null) {
			try {
				s.close();
			} catch (IOException e) {
				// closing anyway
			}
		}
	}
}
