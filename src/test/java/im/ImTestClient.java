/*
 * Opens a second IM connection over a plain TCP socket to the local IM server, on the port named
 * by the im.server.port system property. It logs in with the given sn and token and speaks the
 * app's packet classes directly. Frames are read whole and filtered by service and command id, so
 * unrelated frames are skipped. send waits for the server's acknowledgement and awaitPush waits
 * for a pushed message. Use it in try-with-resources so the socket closes.
 */
package im;

import com.brivazo.tt.imlib.proto.LoginPacket;
import com.brivazo.tt.imlib.proto.MessageEntity;
import com.brivazo.tt.imlib.proto.MsgDataPacket;
import com.brivazo.tt.imlib.proto.ProtocolConstant;
import com.brivazo.tt.packet.base.DataBuffer;
import com.brivazo.tt.packet.base.Header;
import com.brivazo.tt.packet.base.Packet;

import java.io.DataInputStream;
import java.io.IOException;
import java.net.Socket;
import java.net.SocketTimeoutException;

import stub.im.ImServer;

/** A second IM connection (e.g. the traveller's) over a plain socket, with the app's packets. */
public class ImTestClient implements AutoCloseable {
	private final Socket socket;
	private final DataInputStream in;

	public ImTestClient(String sn, String token) throws IOException {
		socket = new Socket("127.0.0.1", Integer.getInteger("im.server.port"));
		// Every read waits at most 5 s. awaitPush turns that timeout into null, while other reads
		// throw it.
		socket.setSoTimeout(5000);
		in = new DataInputStream(socket.getInputStream());
		LoginPacket login = new LoginPacket(sn, token);
		write(login);
		// Waits for the login reply frame, and any other frame that comes before it is dropped.
		login.decode(next(ProtocolConstant.SID_LOGIN, ImServer.CID_LOGIN_RES));
		// A nonzero result means the server refused the login.
		if (((LoginPacket.PacketResponse) login.getResponse()).result != 0) {
			throw new IOException("login refused");
		}
	}

	private void write(Packet p) throws IOException {
		socket.getOutputStream().write(p.encode().array());
	}

	/** The next frame with these ids (others skipped); the whole frame. */
	private DataBuffer next(int sid, int cid) throws IOException {
		while (true) {
			// The length prefix counts its own 4 bytes, so a value of 20 leaves 16 bytes to read.
			int len = in.readInt();
			byte[] rest = new byte[len - 4];
			in.readFully(rest);
			// The frame is rebuilt with its length first, so Header decodes from the start of the
			// frame.
			DataBuffer frame = new DataBuffer(len);
			frame.writeInt(len);
			frame.writeBytes(rest);
			Header h = new Header();
			h.decode(new DataBuffer(frame.array()));
			if (h.getServiceId() == sid && h.getCommandId() == cid) {
				return frame;
			}
		}
	}

	public void send(String toId, String text) throws IOException {
		write(new MsgDataPacket(toId, MessageEntity.DISPLAY_TYPE_TEXT, text));
		// Blocks until the acknowledgement, so the message is on the server when send returns.
		next(ProtocolConstant.SID_MSG, ImServer.CID_MSG_ACK);
	}

	/** The next message pushed to this connection, or null within 5 s. */
	public MessageEntity awaitPush() throws IOException {
		try {
			DataBuffer frame = next(ProtocolConstant.SID_MSG, ProtocolConstant.CID_MSG_PUSH);
			// Decoding the header moves past it, so MessageEntity.read starts at the body.
			new Header().decode(frame);
			return MessageEntity.read(frame);
		} catch (SocketTimeoutException e) {
			return null;
		}
	}

	@Override
	public void close() throws IOException {
		socket.close();
	}
}
