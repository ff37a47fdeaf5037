/*
 * Keeps contacts in a concurrent map by id, filled from the server's user-info replies. After
 * login, fetchContacts asks for the contact ids, adds the recent-session peers known by then, and
 * fetches user info for all of them. When that reply arrives, contactsReady is set, and if the
 * sessions are also in, the chat list is told. reset, called from resetAll, empties the map and
 * the flag.
 */
package com.brivazo.tt.imlib;

import com.brivazo.tt.imlib.proto.ContactEntity;
import com.brivazo.tt.imlib.proto.ContactsPacket;
import com.brivazo.tt.imlib.proto.UserInfoPacket;
import com.brivazo.tt.log.Logger;
import com.brivazo.tt.packet.base.Packet;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The contacts by id: every contact id of the login user, and the peers of the sessions, with their
 * user info (UserInfoPacket).
 */
public class IMContactManager extends IMManager {
	private static IMContactManager inst;
	private final Logger logger = Logger.getLogger(IMContactManager.class);
	private final Map<String, ContactEntity> contacts = new ConcurrentHashMap<String, ContactEntity>();
	/**
	 * Set only by the user-info reply that follows fetchContacts and cleared by reset; a timeout
	 * of either request leaves it false, so broadcastIfReady sends nothing for that login.
	 */
	private boolean contactsReady;

	public interface OnContactsListener {
		void onContacts(List<ContactEntity> list);
	}

	public static synchronized IMContactManager instance() {
		if (inst == null) {
			inst = new IMContactManager();
		}
		return inst;
	}

	public ContactEntity findContact(String id) {
		return id == null ? null : contacts.get(id);
	}

	public void addOneContact(ContactEntity contact) {
		if (contact != null && contact.id != null) {
			contacts.put(contact.id, contact);
		}
	}

	/** Contacts and recent sessions have both arrived since the login. */
	public boolean recentContactsDataReady() {
		return contactsReady && IMRecentSessionManager.instance().isSessionsReady();
	}

	/** Contact ids, then their user info (with the session peers); then the chat list is told. */
	public void fetchContacts() {
		if (!IMLoginManager.instance().isLoggined()) {
			return;
		}
		IMSocketManager.instance().sendPacket(new ContactsPacket(), new IMSocketManager.PacketListener() {
			public void onResponse(Packet packet) {
				ContactsPacket.PacketResponse res = (ContactsPacket.PacketResponse) packet.getResponse();
				// A linked set keeps the server's order and drops duplicates, e.g. ids [a, b] plus
				// session peers [b, c] ask for [a, b, c]; sessions not fetched yet at this point
				// are not added.
				Set<String> ids = new LinkedHashSet<String>(res.idList);
				ids.addAll(IMRecentSessionManager.instance().getSessionIds());
				fetchUserInfo(new ArrayList<String>(ids), new OnContactsListener() {
					public void onContacts(List<ContactEntity> list) {
						contactsReady = true;
						IMRecentSessionManager.instance().broadcastIfReady();
					}
				});
			}

			public void onTimeout() {
				logger.w("fetch contacts timed out");
			}
		});
	}

	/** Asks for the user info of the ids (2/11) and keeps each contact. */
	public void fetchUserInfo(List<String> ids, final OnContactsListener listener) {
		UserInfoPacket.PacketRequest.Entity entity = new UserInfoPacket.PacketRequest.Entity();
		entity.memberList = ids;
		IMSocketManager.instance().sendPacket(new UserInfoPacket(entity), new IMSocketManager.PacketListener() {
			public void onResponse(Packet packet) {
				UserInfoPacket.PacketResponse res = (UserInfoPacket.PacketResponse) packet.getResponse();
				for (ContactEntity c : res.entityList) {
					// Each contact is marked as filled from user info, then replaces any earlier
					// entry with the same id.
					c.setProfileReady(true);
					addOneContact(c);
				}
				if (listener != null) {
					listener.onContacts(res.entityList);
				}
			}

			public void onTimeout() {
				logger.w("fetch user info timed out");
			}
		});
	}

	@Override
	public void reset() {
		contacts.clear();
		contactsReady = false;
	}
}
