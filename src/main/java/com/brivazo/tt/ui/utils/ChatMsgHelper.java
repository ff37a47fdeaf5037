/*
 * Maps chat list items to one of fourteen row kinds, then builds and fills the row views for a
 * message list adapter. getItemViewType sorts an item by its class, by whether its content is a
 * business payload (position, route or product) and by whether its sender is the logged-in user.
 * getView inflates a layout for that kind only when no recycled view is given, and stores a holder
 * of the matching class as the view's tag. fillData2Item reads that tag back and fills avatar and
 * name through fillBaseData. It then hands text, image and audio rows to the adapter and renders
 * business rows here. setSession must run before rows with a name view are filled, because
 * fillBaseData reads the session.
 */
package com.brivazo.tt.ui.utils;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.RelativeSizeSpan;
import android.text.style.ScaleXSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import cc.cydalin.http.client.core.HttpClientApplication;

import cn.cydalin.client.business.BusinessType;
import cn.cydalin.client.business.BusinessUtils;
import cn.cydalin.client.business.PositionMsg;
import cn.cydalin.client.business.ProductMsg;
import cn.cydalin.client.business.TourismRouteMsg;
import cn.cydalin.client.common.activity.ProductDetailActivity;
import cn.cydalin.config.CacheConfig;

import com.brivazo.tt.R;
import com.brivazo.tt.adapter.MessageAdapter;
import com.brivazo.tt.cache.biz.CacheHub;
import com.brivazo.tt.entity.MessageInfo;
import com.brivazo.tt.entity.TimeTileMessage;
import com.brivazo.tt.imlib.IMContactManager;
import com.brivazo.tt.imlib.IMMessageManager;
import com.brivazo.tt.imlib.IMSession;
import com.brivazo.tt.imlib.proto.ContactEntity;
import com.brivazo.tt.imlib.proto.MessageEntity;
import com.brivazo.tt.imlib.utils.IMUIHelper;
import com.brivazo.tt.ui.activity.LinePlanActivity;
import com.brivazo.tt.ui.activity.MessageActivity;
import com.brivazo.tt.widget.MGProgressbar;
import com.cydalin.client.common.map.MapShowLocationActivity;
import com.cydalin.client.common.util.Logger;
import com.cydalin.client.common.widget.MsgMapView;
import com.cydalin.client.common.widget.UserAvatar;

public class ChatMsgHelper {
	private final static String TAG = "ChatMsgHelper";

	/**
	 * Row kind ids 0 to 13, switched on by getView and fillData2Item; 0 also serves as the
	 * fallback kind in getItemViewType.
	 */
	public final static int MESSAGE_TYPE_MINE_TETX = 0;
	public final static int MESSAGE_TYPE_MINE_IMAGE = 1;
	public final static int MESSAGE_TYPE_MINE_AUDIO = 2;
	public final static int MESSAGE_TYPE_OTHER_TEXT = 3;
	public final static int MESSAGE_TYPE_OTHER_IMAGE = 4;
	public final static int MESSAGE_TYPE_OTHER_AUDIO = 5;

	public final static int MESSAGE_TYPE_TIME_TITLE = 6;
	public final static int MESSAGE_TYPE_HISTORY_DIVIDER = 7;

	public final static int BUSINES_TYPE_MINE_POSITION = 8;
	public final static int BUSINES_TYPE_OTHER_POSITION = 9;

	public final static int BUSINES_TYPE_MINE_ROUTE = 10;
	public final static int BUSINES_TYPE_OTHER_ROUTE = 11;

	public final static int BUSINES_TYPE_MINE_PRODUCT = 12;
	public final static int BUSINES_TYPE_OTHER_PRODUCT = 13;

	/**
	 * Evaluates to 14, one above the largest id, so every kind from 0 to 13 is counted.
	 */
	public final static int VIEW_TYPE_COUNT = BUSINES_TYPE_OTHER_PRODUCT + 1;

	LayoutInflater inflater;
	public final static String HISTORY_DIVIDER_TAG = "history_divider_tag";
	MessageAdapter mMsgAdatper;

	HttpClientApplication mAppHttpContext;
	private Activity context = null;

	/**
	 * Default map coordinates given to each newly built position row; handlePositionMsg then
	 * replaces them with the message's own.
	 */
	double lat = 22.489775;
	double lng = 113.915628;
	/**
	 * Passed to each position row's map view through initMap when the row is built.
	 */
	private Bundle mBundle;
	

	/**
	 * The activity is kept for inflating rows and for launching map, route and product screens
	 * from row clicks.
	 */
	public ChatMsgHelper(MessageAdapter adapter, Bundle bundle,Activity activity) {
		mBundle = bundle;
		mMsgAdatper = adapter;
		context = activity;
		mAppHttpContext = (HttpClientApplication) context.getApplicationContext();
		if (context != null) {
			inflater = context.getLayoutInflater();
		}
	}

	/**
	 * Items that are not a TimeTileMessage or the divider tag are treated as MessageInfo. Any
	 * combination left unmatched keeps the starting value 0, the mine-text kind.
	 */
	public int getItemViewType(Object item) {
		int itemViewType = 0;
		if (item instanceof TimeTileMessage) {
			itemViewType = MESSAGE_TYPE_TIME_TITLE;// 获取类型
		} else if (item instanceof String && item.equals(HISTORY_DIVIDER_TAG)) {
			itemViewType = MESSAGE_TYPE_HISTORY_DIVIDER;
		} else {
			try {
				MessageInfo msg = ((MessageInfo) item);
				String content = msg.getContent();
				// 本人发的消息
				Logger.i(TAG, "from id :" + msg.getMsgFromUserId());
				Logger.i(TAG, "login id:" + CacheHub.getInstance().getLoginUserId());

				// If the cache has no login id yet, the id stored by CacheConfig is used, so own
				// messages still land in the mine kinds.
				String loginId = CacheHub.getInstance().getLoginUserId();
				if (TextUtils.isEmpty(loginId)) {
					loginId = CacheConfig.getChatLoginId(context);
				}

				// business type codes: 0 position, 7 route, 8 product
				if (BusinessUtils.isBusinessType(content)) {
					// Example: a route payload whose sender equals the login id gives 10; the same
					// payload from someone else gives 11.
					int type = BusinessUtils.getBusinessTypeCode(content);
					// The sender id is dereferenced here, so a null sender throws and ends in the
					// catch below, which yields kind 0.
					if (msg.getMsgFromUserId().equals(loginId)) {
						if (type == BusinessType.CODE_TourismRoute) {
							itemViewType = BUSINES_TYPE_MINE_ROUTE;
						} else if (type == BusinessType.CODE_Positon) {
							itemViewType = BUSINES_TYPE_MINE_POSITION;
						} else if (type == BusinessType.CODE_TourismProduct) {
							itemViewType = BUSINES_TYPE_MINE_PRODUCT;
						}
					} else {
						if (type == BusinessType.CODE_TourismRoute) {
							itemViewType = BUSINES_TYPE_OTHER_ROUTE;
						} else if (type == BusinessType.CODE_Positon) {
							itemViewType = BUSINES_TYPE_OTHER_POSITION;
						} else if (type == BusinessType.CODE_TourismProduct) {
							itemViewType = BUSINES_TYPE_OTHER_PRODUCT;
						}
					}
				} else {
					// display types: 7 text, 9 image, 8 audio
					if (msg.getMsgFromUserId().equals(loginId)) {

						if (msg.getDisplayType() == MessageEntity.DISPLAY_TYPE_TEXT) {
							itemViewType = MESSAGE_TYPE_MINE_TETX;
						} else if (msg.getDisplayType() == MessageEntity.DISPLAY_TYPE_IMAGE) {
							itemViewType = MESSAGE_TYPE_MINE_IMAGE;
						} else if (msg.getDisplayType() == MessageEntity.DISPLAY_TYPE_AUDIO) {
							itemViewType = MESSAGE_TYPE_MINE_AUDIO;
						}
					} else {
						if (msg.getDisplayType() == MessageEntity.DISPLAY_TYPE_TEXT) {
							itemViewType = MESSAGE_TYPE_OTHER_TEXT;
						} else if (msg.getDisplayType() == MessageEntity.DISPLAY_TYPE_IMAGE) {
							itemViewType = MESSAGE_TYPE_OTHER_IMAGE;
						} else if (msg.getDisplayType() == MessageEntity.DISPLAY_TYPE_AUDIO) {
							itemViewType = MESSAGE_TYPE_OTHER_AUDIO;
						}
					}
				}

			} catch (Exception e) {
				Logger.w(TAG, "获取view类型 异常" + e.toString());
				Logger.w(TAG, "获取view类型 异常" + e.getStackTrace().toString());
				// A failing cast, parse or comparison leaves the row as kind 0 rather than letting
				// the list fail.
				itemViewType = 0;
			}
		}
		return itemViewType;
	}

	public View getView(final int itemViewType, int position, View convertView, ViewGroup parent) {
		Logger.i(TAG, "getView..." + itemViewType);

		MessageHolderBase holder = null;
		// Layouts are inflated only for fresh rows; a recycled convertView is returned unchanged
		// and keeps the holder it was tagged with.
		if (null == convertView) {
			switch (itemViewType) {
			case MESSAGE_TYPE_MINE_AUDIO: {
				convertView = inflater.inflate(R.layout.tt_mine_audio_message_item, parent, false);
				// The fill helpers create their own holder and attach it as the view's tag; the
				// local holder stays null, so the tag is the only way back to it.
				fillAudioMessageHolder(holder, convertView);

				break;
			}
			case MESSAGE_TYPE_MINE_IMAGE: {
				convertView = inflater.inflate(R.layout.tt_mine_image_message_item, parent, false);
				fillImageMessageHolder(holder, convertView);
				break;
			}
			case MESSAGE_TYPE_MINE_TETX: {
				convertView = inflater.inflate(R.layout.tt_mine_text_message_item, parent, false);
				fillTextMessageHolder(holder, convertView);
				break;
			}
			case MESSAGE_TYPE_OTHER_AUDIO: {
				convertView = inflater.inflate(R.layout.tt_other_audio_message_item, parent, false);
				fillAudioMessageHolder(holder, convertView);
				break;
			}
			case MESSAGE_TYPE_OTHER_IMAGE: {
				convertView = inflater.inflate(R.layout.tt_other_image_message_item, parent, false);
				fillImageMessageHolder(holder, convertView);
				break;
			}
			case MESSAGE_TYPE_OTHER_TEXT: {
				convertView = inflater.inflate(R.layout.tt_other_text_message_item, parent, false);
				fillTextMessageHolder(holder, convertView);
				break;
			}
			// Time rows get a TimeTitleMessageHodler, which does not extend MessageHolderBase.
			case MESSAGE_TYPE_TIME_TITLE: {
				convertView = inflater.inflate(R.layout.tt_message_title_time, parent, false);
				TimeTitleMessageHodler ttHodler = new TimeTitleMessageHodler();
				convertView.setTag(ttHodler);
				ttHodler.time_title = (TextView) convertView.findViewById(R.id.time_title);
				break;
			}
			// The divider row is inflated with no holder and no tag.
			case MESSAGE_TYPE_HISTORY_DIVIDER: {
				convertView = inflater.inflate(R.layout.tt_history_divider_item, parent, false);
				break;
			}
			case BUSINES_TYPE_MINE_POSITION: {
				convertView = inflater.inflate(R.layout.business_mine_map_item, parent, false);
				fillPositonHolder(holder, convertView);
				break;
			}

			case BUSINES_TYPE_OTHER_POSITION: {
				convertView = inflater.inflate(R.layout.business_other_map_item, parent, false);
				fillPositonHolder(holder, convertView);
				break;
			}
			case BUSINES_TYPE_MINE_ROUTE: {
				convertView = inflater.inflate(R.layout.business_mine_route_item, parent, false);
				fillRouteHolder(holder, convertView);
				break;
			}
			case BUSINES_TYPE_OTHER_ROUTE: {
				convertView = inflater.inflate(R.layout.business_other_route_item, parent, false);
				fillRouteHolder(holder, convertView);
				break;
			}
			// Product rows reuse the route layouts and RouteHolder, and are told apart only when
			// filled, by handleProduct.
			case BUSINES_TYPE_MINE_PRODUCT: {
				convertView = inflater.inflate(R.layout.business_mine_route_item, parent, false);
				fillRouteHolder(holder, convertView);
				break;
			}
			case BUSINES_TYPE_OTHER_PRODUCT: {
				convertView = inflater.inflate(R.layout.business_other_route_item, parent, false);
				fillRouteHolder(holder, convertView);
				break;
			}
			}
		}
		return convertView;
	}

	/**
	 * Picks the view that anchors a message menu from the display type: content_layout for text,
	 * message_layout for image and audio, and null for any other type. The holder must be of the
	 * class that matches the type, or the cast throws.
	 */
	public View getBaseViewForMenu(MessageHolderBase holder, MessageInfo messageEntity) {
		View baseView = null;
		int type = messageEntity.getDisplayType();
		if (type == MessageEntity.DISPLAY_TYPE_TEXT) {
			baseView = holder.content_layout;
		} else if (type == MessageEntity.DISPLAY_TYPE_IMAGE) {
			ImageMessageHolder iholder = (ImageMessageHolder) holder;
			baseView = iholder.message_layout;
		} else if (type == MessageEntity.DISPLAY_TYPE_AUDIO) {
			AudioMessageHolder aHolder = (AudioMessageHolder) holder;
			baseView = aHolder.message_layout;
		}
		return baseView;
	}

	/**
	 * Views shared by every message row; fields stay null where the inflated layout has no view of
	 * that id.
	 */
	public static class MessageHolderBase {
		public UserAvatar portrait;
		public ImageView messageFailed;
		public ProgressBar loadingProgressBar;
		public View content_layout;
		public TextView name;
	}

	/**
	 * Holder for time rows, filled in getView itself.
	 */
	public static class TimeTitleMessageHodler {
		public TextView time_title;
	}

	public static class TextMessageHolder extends MessageHolderBase {
		public TextView message_content;
	}

	public static class ImageMessageHolder extends MessageHolderBase {
		public View message_layout;
		public ImageView message_image;
		public MGProgressbar image_progress;
	}

	public static class AudioMessageHolder extends MessageHolderBase {
		public View message_layout;
		public View audio_antt_view;
		public TextView audio_duration;
		public View audio_unread_notify;

	}

	public static class PositionHolder extends MessageHolderBase {
		public MsgMapView mmv;

	}

	public static class RouteHolder extends MessageHolderBase {
		/**
		 * Hides the base content_layout. fillRouteHolder sets both fields to the same view, and
		 * the route and product handlers use this one through the RouteHolder type.
		 */
		public View content_layout;
		public TextView tv_business_title;
		public TextView tv_business_price;
		public TextView tv_enter;
	}

	/**
	 * Requires convertView to come from getView with the same itemViewType, so that its tag holds
	 * the matching holder subclass for the casts below.
	 */
	public void fillData2Item(final MessageInfo messageEntity, int position, final int itemViewType, View convertView,
			ViewGroup parent) {
		MessageHolderBase holder = (MessageHolderBase) convertView.getTag();
		// Avatar and name are filled before the kind-specific content, for every kind handled
		// here.
		fillBaseData(holder, messageEntity, parent);
		switch (itemViewType) {
		case MESSAGE_TYPE_MINE_TETX:
		case MESSAGE_TYPE_OTHER_TEXT: {
			TextMessageHolder textHolder = (TextMessageHolder) holder;
			mMsgAdatper.handleTextMessage(textHolder, messageEntity, parent);
			break;
		}
		// Image and audio rows pass true for own messages and false for others to the adapter,
		// which does the rest of the rendering.
		case MESSAGE_TYPE_MINE_IMAGE: {
			ImageMessageHolder iholder = (ImageMessageHolder) holder;
			mMsgAdatper.handleImageMessage(iholder, messageEntity, position, true, parent);
			break;
		}
		case MESSAGE_TYPE_OTHER_IMAGE: {
			ImageMessageHolder iholder = (ImageMessageHolder) holder;
			mMsgAdatper.handleImageMessage(iholder, messageEntity, position, false, parent);
			break;
		}

		case MESSAGE_TYPE_MINE_AUDIO: {
			AudioMessageHolder aHolder = (AudioMessageHolder) holder;
			mMsgAdatper.handleAudioMessage(aHolder, messageEntity, true, parent, position);
			break;
		}
		case MESSAGE_TYPE_OTHER_AUDIO: {
			AudioMessageHolder aHolder = (AudioMessageHolder) holder;
			mMsgAdatper.handleAudioMessage(aHolder, messageEntity, false, parent, position);
			break;
		}
		case BUSINES_TYPE_MINE_POSITION:
		case BUSINES_TYPE_OTHER_POSITION: {
			PositionHolder pHolder = (PositionHolder) holder;
			handlePositionMsg(pHolder, messageEntity);
			break;
		}
		// Route and product rows are parsed and bound in this class instead of being passed to the
		// adapter.
		case BUSINES_TYPE_MINE_ROUTE:

			handleRouteMsg((RouteHolder) holder, messageEntity, true);
			break;
		case BUSINES_TYPE_OTHER_ROUTE:

			handleRouteMsg((RouteHolder) holder, messageEntity, false);
			break;
		case BUSINES_TYPE_MINE_PRODUCT:

			handleProduct((RouteHolder) holder, messageEntity, true);
			break;
		case BUSINES_TYPE_OTHER_PRODUCT:

			handleProduct((RouteHolder) holder, messageEntity, false);
			break;
		}
	}

	private IMSession session;

	/**
	 * Must be set before any row whose layout has a name view is filled, since fillBaseData calls
	 * the session without a null check.
	 */
	public void setSession(IMSession session) {
		this.session = session;
	}

	/**
	 * Shows the sender name only in sessions other than single chat. Then it resolves an avatar
	 * URL and loads it into the portrait.
	 */
	public void fillBaseData(MessageHolderBase holder, MessageInfo messageEntity, ViewGroup parent) {
		if (holder.name != null) {
			// session type 0 is a single chat
			if (session.getSessionType() != IMMessageManager.SESSION_TYPE_SINGLE) {
				holder.name.setVisibility(View.VISIBLE);
				IMUIHelper.setMessageOwnerName(session, messageEntity, holder.name);
			} else {
				holder.name.setVisibility(View.GONE);
			}
		}
		String url = "";
		// Lookup order for the avatar: the contact list by sender id first, then the cached login
		// user if the sender is the logged-in user; otherwise the URL stays empty.
		ContactEntity fromUserInfo = IMContactManager.instance().findContact(messageEntity.fromId);
		if (fromUserInfo != null) {
			url = fromUserInfo.avatarUrl;
		} else if (messageEntity.getMsgFromUserId() != null
				&& messageEntity.getMsgFromUserId().equals(CacheHub.getInstance().getLoginUserId())) {
			// 自己
			url = CacheHub.getInstance().getLoginUser().getAvatarUrl();
			Logger.i(TAG, "fillBaseDate avatarUrl:" + url);
		}
		Logger.i(TAG, "fillBaseDate url:" + url);

		// Example: a URL ending "a_72x72.jpg" becomes "a_216x216.jpg". URLs without that
		// substring, and empty ones, pass through unchanged.
		if (!TextUtils.isEmpty(url) && url.contains("72x72")) {
			url = url.replace("72x72", "216x216");
		}
		holder.portrait.setData(url, false);
	}

	private void fillBaseMessageholder(MessageHolderBase holder, View convertView) {
		// The tag is set before the lookups, so the holder reaches the view even though the
		// subclass fields are filled afterwards by the caller.
		convertView.setTag(holder);
		holder.portrait = (UserAvatar) convertView.findViewById(R.id.user_portrait);
		holder.messageFailed = (ImageView) convertView.findViewById(R.id.message_state_failed);
		holder.content_layout = convertView.findViewById(R.id.content_layout);
		holder.loadingProgressBar = (ProgressBar) convertView.findViewById(R.id.progressBar1);
		holder.name = (TextView) convertView.findViewById(R.id.name);
	}

	public void fillTextMessageHolder(MessageHolderBase holder, View convertView) {
		TextMessageHolder textHolder = null;
		// The holder argument is replaced by a new TextMessageHolder; the base views are bound
		// first, then the text view.
		holder = new TextMessageHolder();
		fillBaseMessageholder(holder, convertView);
		textHolder = (TextMessageHolder) holder;
		textHolder.message_content = (TextView) convertView.findViewById(R.id.message_content);
	}

	/**
	 * Binds the map view, initialises it with the bundle kept from construction and centres it on
	 * the default coordinates until a message is bound.
	 */
	public void fillPositonHolder(MessageHolderBase holder, View convertView) {
		PositionHolder positionHolder = null;
		holder = new PositionHolder();
		positionHolder = (PositionHolder) holder;
		fillBaseMessageholder(holder, convertView);

		positionHolder.mmv = (MsgMapView) convertView.findViewById(R.id.mmv);
		Logger.i(TAG, "fillPositonHolder mBundle:"+mBundle);

		positionHolder.mmv.initMap(mBundle);
		positionHolder.mmv.setLocat(lat, lng);
	}

	/**
	 * Parses the message content as a PositionMsg and moves the map to its coordinates. A click
	 * opens the full map screen with latitude and longitude as strings plus the address.
	 */
	private void handlePositionMsg(PositionHolder holder, MessageInfo messageEntity) {
		final String content = messageEntity.getContent();
		final PositionMsg psMsg = BusinessUtils.paserBusinessjson(content, PositionMsg.class);
		holder.mmv.setLocat(psMsg.getLat(), psMsg.getLng());

		// A new listener is set on every bind, so a recycled row always opens the location of the
		// message it currently shows.
		holder.mmv.setOnMapClickListener(new MsgMapView.OnMapClickListener() {

			@Override
			public void onClick() {

				MapShowLocationActivity.lanuch(MapShowLocationActivity.class, context, psMsg.getLat() + "",
						psMsg.getLng() + "", psMsg.getAddress());

			}
		});

	}

	/**
	 * Binds the base views plus the title, price and enter text views shared by route and product
	 * rows.
	 */
	public void fillRouteHolder(MessageHolderBase holder, View convertView) {
		RouteHolder routeHolder = null;
		holder = new RouteHolder();
		routeHolder = (RouteHolder) holder;
		fillBaseMessageholder(holder, convertView);

		routeHolder.content_layout = convertView.findViewById(R.id.content_layout);
		routeHolder.tv_business_title = (TextView) convertView.findViewById(R.id.tv_business_title);
		routeHolder.tv_business_price = (TextView) convertView.findViewById(R.id.tv_business_price);
		routeHolder.tv_enter = (TextView) convertView.findViewById(R.id.tv_enter);
	}

	/**
	 * Parses the content as a TourismRouteMsg and shows a fixed title, the formatted price and a
	 * fixed prompt. isMine decides which route screen a click opens.
	 */
	private void handleRouteMsg(RouteHolder holder, MessageInfo messageEntity, final boolean isMine) {
		String content = messageEntity.getContent();
		final TourismRouteMsg routeMsg = BusinessUtils.paserBusinessjson(content, TourismRouteMsg.class);
		holder.tv_business_title.setText("线路规划");

		String price = routeMsg.getPrice();
		// An empty or null price clears the price view (the row may be recycled).
		if (!TextUtils.isEmpty(price)) {
			// Both the half-width and the full-width yen sign count as already present; otherwise
			// a half-width one is prefixed, so "1200/人" becomes "¥1200/人".
			if (!price.contains("¥") && !price.contains("￥")) {
				price = "¥" + price;
			}
			SpannableString msp = new SpannableString(price);

			// When the price holds both unit characters, 人 is chosen. Only its first occurrence is
			// styled.
			if ((price.contains("人") || price.contains("天"))) {
				String unit = price.contains("人") ? "人" : "天";
				int sIndex = price.indexOf(unit);
				int enIndex = sIndex + unit.length();

				// Continuing the example, 人 sits at index 6, so the span covers 6 to 7 and narrows
				// that character to 80 percent width.
				msp.setSpan(new ScaleXSpan(0.8f), sIndex, enIndex, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
				holder.tv_business_price.setText(msp);
			} else {
				holder.tv_business_price.setText(price);
			}
		} else {
			holder.tv_business_price.setText("");
		}

		holder.tv_enter.setText("点击查看详情");
		holder.content_layout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				String orderID = routeMsg.getOrderID();
				// Own routes open the plan screen for a result, keyed by the order id and the
				// route request code. Others' routes open it with the whole parsed message.
				if (isMine) {
					LinePlanActivity.lauchForResult(LinePlanActivity.class, context, MessageActivity.KEY_ROUTE_RESULT,
							MessageActivity.REQUEST_ROUTE_PLAN, orderID);
				} else {
					LinePlanActivity.lauch(LinePlanActivity.class, context, routeMsg);

				}

			}
		});
	}

	/**
	 * Parses the content as a ProductMsg and shows its title, price and a prompt. A click on
	 * either side opens the product detail for the sent product id.
	 */
	private void handleProduct(RouteHolder holder, MessageInfo messageEntity, final boolean isMine) {
		String content = messageEntity.getContent();
		final ProductMsg productMsg = BusinessUtils.paserBusinessjson(content, ProductMsg.class);

		holder.tv_business_title.setText(productMsg.getSendProductTitle());

		// Only rows of other senders get a different prompt and white text colour.
		if (isMine) {

			holder.tv_enter.setText("点击查看详情");
		} else {
			holder.tv_enter.setTextColor(Color.WHITE);
			holder.tv_enter.setText("点击此确认支付");
		}

		String price = productMsg.getSendProductPrice();
		if (!TextUtils.isEmpty(price)) {
			if (!price.contains("¥") && !price.contains("￥")) {
				price = "¥" + price;
			}
			SpannableString msp = new SpannableString(price);

			// 人 is checked before 天, so a price holding both styles only 人. Example: "¥99/天" has 天
			// at index 4, and the span covers 4 to 5.
			if (price.contains("人")) {
				int startIndex = price.indexOf("人");
				int endIndext = startIndex + "人".length();
				// The unit character is drawn at half the surrounding text size.
				msp.setSpan(new RelativeSizeSpan(0.5f), startIndex, endIndext, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
				holder.tv_business_price.setText(msp);
			} else if (price.contains("天")) {
				int startIndex = price.indexOf("天");
				int endIndext = startIndex + "天".length();
				msp.setSpan(new RelativeSizeSpan(0.5f), startIndex, endIndext, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
				holder.tv_business_price.setText(msp);
			} else {
				holder.tv_business_price.setText(price);
			}
		} else {
			holder.tv_business_price.setText("");
		}

		// The listener is replaced on each bind, so a recycled row opens the product it currently
		// shows.
		holder.content_layout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				String sendProductID = productMsg.getSendProductID();
				ProductDetailActivity.lanuch(context, ProductDetailActivity.class, sendProductID, true, false);
			}
		});
	}

	/**
	 * Besides the base views, binds the image container, the image and its progress bar.
	 */
	public void fillImageMessageHolder(MessageHolderBase holder, View convertView) {
		ImageMessageHolder imageHolder = null;
		holder = new ImageMessageHolder();
		fillBaseMessageholder(holder, convertView);
		imageHolder = (ImageMessageHolder) holder;
		imageHolder.message_layout = convertView.findViewById(R.id.message_layout);
		imageHolder.message_image = (ImageView) convertView.findViewById(R.id.message_image);
		imageHolder.image_progress = (MGProgressbar) convertView.findViewById(R.id.tt_image_progress);
		// The progress bar is set to draw no text over the image.
		imageHolder.image_progress.setShowText(false);
	}

	/**
	 * Besides the base views, binds the audio container, animation view, duration text and unread
	 * marker.
	 */
	public void fillAudioMessageHolder(MessageHolderBase holder, View convertView) {
		AudioMessageHolder audioHolder = null;
		holder = new AudioMessageHolder();
		fillBaseMessageholder(holder, convertView);
		audioHolder = (AudioMessageHolder) holder;

		audioHolder.message_layout = convertView.findViewById(R.id.message_layout);
		audioHolder.audio_antt_view = convertView.findViewById(R.id.audio_antt_view);
		audioHolder.audio_duration = (TextView) convertView.findViewById(R.id.audio_duration);
		audioHolder.audio_unread_notify = convertView.findViewById(R.id.audio_unread_notify);
	}

}
