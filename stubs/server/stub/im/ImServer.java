// Stand-in for the IM message server the app's IM library connects to (im.server.host/port).
package stub.im;

import com.brivazo.tt.imlib.proto.ProtocolConstant;
import com.brivazo.tt.packet.base.DataBuffer;
import com.brivazo.tt.packet.base.Header;
import com.brivazo.tt.packet.base.Packet;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import stub.api.Account;
import stub.api.Store;

/**
 * Speaks the app's IM protocol (12-byte header + body, see packet.base and imlib.proto) on
 * 127.0.0.1: login against the API stand-in's accounts (sn + login token), kick-out of the older
 * connection of an account, heartbeat, contacts (friends + system 1000/1001/1002) and user info,
 * recent sessions, send with ack, push to an online receiver, unread kept until read-ack, history.
 */
public class ImServer {
	/** system contacts: customer service, new friends, system / new requests */
	public static final List<String> SYSTEM_IDS = Arrays.asList("1000", "1001", "1002");
	private static final String[] SYSTEM_NAMES = { "客服", "新的朋友", "系统消息" };
	/** reply command ids (the client matches replies by seq) and login codes, as this server sends them */
	public static final int CID_LOGIN_RES = 2, CID_ALL_CONTACTS_RES = 2, CID_RECENT_SESSION_RES = 4, CID_USER_INFO = 11,
			CID_MSG_ACK = 2, CID_UNREAD_RES = 5, CID_HISTORY_RES = 8;
	private static final int LOGIN_REFUSED = 1, LOGIN_UNKNOWN_ACCOUNT = 1, LOGIN_BAD_TOKEN = 2;

	private static ImServer inst;

	private final ServerSocket serverSocket;
	private final List<Msg> messages = new ArrayList<Msg>();
	private final Map<String, Conn> online = new HashMap<String, Conn>();
	private final Set<Conn> conns = new LinkedHashSet<Conn>();
	private int nextMsgId = 1;

	static class Msg {
		String id, from, to, content;
		int type, time;
		boolean read;

		/** as MessageEntity.read reads it */
		void write(DataBuffer out) {
			out.writeString(id);
			out.writeString(from);
			out.writeString(to);
			out.writeInt(type);
			out.writeString(content);
			out.writeInt(time);
		}
	}

	class Conn {
		final Socket socket;
		String userId;

		Conn(Socket socket) {
			this.socket = socket;
		}

		void send(int sid, int cid, int seq, DataBuffer body) {
			Header h = new Header();
			h.setServiceId(sid);
			h.setCommandId(cid);
			h.setVersion(1);
			h.setSeq(seq);
			h.setLength(Header.HEADER_LENGTH + body.readableBytes());
			DataBuffer frame = h.encode();
			frame.writeDataBuffer(body);
			try {
				synchronized (this) {
					OutputStream out = socket.getOutputStream();
					out.write(frame.array());
					out.flush();
				}
			} catch (IOException e) {
				close();
			}
		}

		void close() {
			try {
				socket.close();
			} catch (IOException e) {
				// gone anyway
			}
		}
	}

	private ImServer() throws IOException {
		serverSocket = new ServerSocket(0, 50, InetAddress.getByName("127.0.0.1"));
		Thread t = new Thread(new Runnable() {
			public void run() {
				acceptLoop();
			}
		}, "im-stub-accept");
		t.setDaemon(true);
		t.start();
	}

	/** Starts the stand-in once per JVM on a free port of 127.0.0.1. */
	public static synchronized ImServer start() {
		if (inst == null) {
			try {
				inst = new ImServer();
			} catch (IOException e) {
				throw new IllegalStateException(e);
			}
		}
		return inst;
	}

	public static ImServer get() {
		return start();
	}

	public int getPort() {
		return serverSocket.getLocalPort();
	}

	/** Stub-only: back to the seed (no messages) and every connection closed. */
	public void reset() {
		List<Conn> all;
		synchronized (this) {
			messages.clear();
			online.clear();
			all = new ArrayList<Conn>(conns);
			conns.clear();
		}
		for (Conn c : all) {
			c.close();
		}
	}

	/** Stub-only: a message from any id (e.g. the system "1002"), stored and pushed if online. */
	public void push(String fromId, String toId, int displayType, String content) {
		deliver(fromId, toId, displayType, content);
	}

	private void acceptLoop() {
		while (true) {
			final Socket s;
			try {
				s = serverSocket.accept();
			} catch (IOException e) {
				return;
			}
			final Conn conn = new Conn(s);
			synchronized (this) {
				conns.add(conn);
			}
			Thread t = new Thread(new Runnable() {
				public void run() {
					readLoop(conn);
				}
			}, "im-stub-conn");
			t.setDaemon(true);
			t.start();
		}
	}

	private void readLoop(Conn conn) {
		try {
			DataInputStream in = new DataInputStream(conn.socket.getInputStream());
			while (true) {
				int length = in.readInt();
				byte[] rest = new byte[length - 4];
				in.readFully(rest);
				DataBuffer buffer = new DataBuffer(length);
				buffer.writeInt(length);
				buffer.writeBytes(rest);
				Header h = new Header();
				h.decode(buffer);
				handle(conn, h, buffer);
			}
		} catch (IOException | RuntimeException e) {
			// connection ended
		}
		synchronized (this) {
			conns.remove(conn);
			if (conn.userId != null && online.get(conn.userId) == conn) {
				online.remove(conn.userId);
			}
		}
		conn.close();
	}

	private void handle(Conn conn, Header h, DataBuffer body) {
		int sid = h.getServiceId(), cid = h.getCommandId(), seq = h.getSeq();
		if (sid == ProtocolConstant.SID_LOGIN && cid == ProtocolConstant.CID_LOGIN_REQ) {
			login(conn, seq, body.readString(), body.readString());
			return;
		}
		if (sid == ProtocolConstant.SID_OTHER && cid == ProtocolConstant.CID_HEARTBEAT) {
			conn.send(sid, cid, seq, new DataBuffer());
			return;
		}
		String me = conn.userId;
		if (me == null) {
			return; // nothing but login before login
		}
		if (sid == ProtocolConstant.SID_LOGIN && cid == ProtocolConstant.CID_LOGOUT_REQ) {
			synchronized (this) {
				if (online.get(me) == conn) {
					online.remove(me);
				}
			}
			conn.close();
		} else if (sid == ProtocolConstant.SID_BUDDY && cid == ProtocolConstant.CID_ALL_CONTACTS_REQ) {
			List<String> ids = new ArrayList<String>(Store.get().friendIds(me));
			ids.addAll(SYSTEM_IDS);
			DataBuffer out = new DataBuffer();
			out.writeInt(ids.size());
			for (String id : ids) {
				out.writeString(id);
			}
			conn.send(sid, CID_ALL_CONTACTS_RES, seq, out);
		} else if (sid == ProtocolConstant.SID_BUDDY && cid == CID_USER_INFO) {
			userInfo(conn, seq, Packet.readStringList(body));
		} else if (sid == ProtocolConstant.SID_BUDDY && cid == ProtocolConstant.CID_RECENT_SESSION_REQ) {
			recentSessions(conn, seq, me);
		} else if (sid == ProtocolConstant.SID_MSG && cid == ProtocolConstant.CID_MSG_DATA) {
			String to = body.readString();
			int type = body.readInt();
			String content = body.readString();
			// refused (result 1): an empty receiver or one that is no account or system contact
			boolean known = SYSTEM_IDS.contains(to) || Store.get().accountByUserId(to) != null;
			Msg m = known ? deliver(me, to, type, content) : null;
			DataBuffer out = new DataBuffer();
			out.writeInt(known ? 0 : 1);
			out.writeString(known ? m.id : "");
			out.writeInt(known ? m.time : 0);
			conn.send(sid, CID_MSG_ACK, seq, out);
		} else if (sid == ProtocolConstant.SID_MSG && cid == ProtocolConstant.CID_UNREAD_REQ) {
			List<Msg> list = new ArrayList<Msg>();
			synchronized (this) {
				for (Msg m : messages) {
					if (me.equals(m.to) && !m.read) {
						list.add(m);
					}
				}
			}
			conn.send(sid, CID_UNREAD_RES, seq, msgList(list));
		} else if (sid == ProtocolConstant.SID_MSG && cid == ProtocolConstant.CID_READ_ACK) {
			String contact = body.readString();
			synchronized (this) {
				for (Msg m : messages) {
					if (me.equals(m.to) && contact.equals(m.from)) {
						m.read = true;
					}
				}
			}
		} else if (sid == ProtocolConstant.SID_MSG && cid == ProtocolConstant.CID_HISTORY_REQ) {
			String peer = body.readString();
			int count = body.readInt();
			List<Msg> list = new ArrayList<Msg>();
			synchronized (this) {
				for (Msg m : messages) {
					if ((me.equals(m.from) && peer.equals(m.to)) || (peer.equals(m.from) && me.equals(m.to))) {
						list.add(m);
					}
				}
			}
			conn.send(sid, CID_HISTORY_RES, seq,
					msgList(list.subList(Math.max(0, list.size() - count), list.size())));
		}
	}

	private void login(Conn conn, int seq, String sn, String token) {
		Account account = Store.get().accountBySn(sn);
		DataBuffer out = new DataBuffer();
		if (account == null || token == null || !token.equals(account.loginToken)) {
			out.writeInt(LOGIN_REFUSED);
			out.writeInt(account == null ? LOGIN_UNKNOWN_ACCOUNT : LOGIN_BAD_TOKEN);
			for (int i = 0; i < 4; i++) {
				out.writeString("");
			}
			conn.send(ProtocolConstant.SID_LOGIN, CID_LOGIN_RES, seq, out);
			return;
		}
		Conn older;
		synchronized (this) {
			conn.userId = account.userId;
			older = online.put(account.userId, conn);
		}
		out.writeInt(ProtocolConstant.LOGIN_OK);
		out.writeInt(0);
		out.writeString(account.userId);
		out.writeString(account.sn);
		out.writeString(account.firstName);
		out.writeString(account.picture);
		conn.send(ProtocolConstant.SID_LOGIN, CID_LOGIN_RES, seq, out);
		if (older != null && older != conn) {
			// the older connection no longer gets pushes; its client logs out on the notice
			DataBuffer kick = new DataBuffer();
			kick.writeInt(0);
			older.send(ProtocolConstant.SID_LOGIN, ProtocolConstant.CID_KICK_OUT, 0, kick);
		}
	}

	private void userInfo(Conn conn, int seq, List<String> ids) {
		DataBuffer entries = new DataBuffer();
		int cnt = 0;
		for (String id : ids) {
			int sys = SYSTEM_IDS.indexOf(id);
			if (sys >= 0) {
				writeUser(entries, id, id, SYSTEM_NAMES[sys], "", 0);
				cnt++;
				continue;
			}
			Account a = Store.get().accountByUserId(id);
			if (a != null) {
				writeUser(entries, a.userId, a.sn, a.firstName, a.picture, a.guide ? 1 : 0);
				cnt++;
			}
		}
		DataBuffer out = new DataBuffer();
		out.writeInt(cnt);
		out.writeDataBuffer(entries);
		conn.send(ProtocolConstant.SID_BUDDY, CID_USER_INFO, seq, out);
	}

	private static void writeUser(DataBuffer out, String id, String name, String nickName, String avatar, int role) {
		out.writeString(id);
		out.writeString(name);
		out.writeString(nickName);
		out.writeString(avatar);
		out.writeInt(role);
	}

	private void recentSessions(Conn conn, int seq, String me) {
		Map<String, Msg> last = new LinkedHashMap<String, Msg>();
		Map<String, Integer> unread = new HashMap<String, Integer>();
		for (String id : SYSTEM_IDS) {
			last.put(id, null);
		}
		synchronized (this) {
			for (Msg m : messages) {
				String peer = me.equals(m.from) ? m.to : (me.equals(m.to) ? m.from : null);
				if (peer == null) {
					continue;
				}
				last.put(peer, m);
				if (me.equals(m.to) && !m.read) {
					unread.put(peer, unread.containsKey(peer) ? unread.get(peer) + 1 : 1);
				}
			}
		}
		DataBuffer out = new DataBuffer();
		out.writeInt(last.size());
		for (Map.Entry<String, Msg> e : last.entrySet()) {
			Msg m = e.getValue();
			out.writeString(e.getKey());
			out.writeInt(0);
			out.writeString(m == null ? "" : m.content);
			out.writeInt(m == null ? 0 : m.type);
			out.writeInt(m == null ? 0 : m.time);
			out.writeInt(unread.containsKey(e.getKey()) ? unread.get(e.getKey()) : 0);
		}
		conn.send(ProtocolConstant.SID_BUDDY, CID_RECENT_SESSION_RES, seq, out);
	}

	private static DataBuffer msgList(List<Msg> list) {
		DataBuffer out = new DataBuffer();
		out.writeInt(list.size());
		for (Msg m : list) {
			m.write(out);
		}
		return out;
	}

	private Msg deliver(String from, String to, int type, String content) {
		Msg m = new Msg();
		Conn receiver;
		synchronized (this) {
			m.id = "m" + nextMsgId++;
			m.from = from;
			m.to = to;
			m.type = type;
			m.content = content;
			m.time = (int) (System.currentTimeMillis() / 1000);
			messages.add(m);
			receiver = online.get(to);
		}
		if (receiver != null) {
			DataBuffer out = new DataBuffer();
			m.write(out);
			receiver.send(ProtocolConstant.SID_MSG, ProtocolConstant.CID_MSG_PUSH, 0, out);
		}
		return m;
	}
}
