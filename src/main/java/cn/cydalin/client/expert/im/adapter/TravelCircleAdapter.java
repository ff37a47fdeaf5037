/*
 * Shows a list of products as rows with the owner's avatar and name, title, price, relative
 * publish time, like count, heart state and up to five thumbnails. getView reuses row views
 * through a ViewHolder kept in the view tag, and fillData2View binds the product at a position and
 * sets click listeners on the row's parts. A click opens the owner's expert page or the product
 * detail page, or posts a like toggle. On success the toggle updates the product, and repaints the
 * row only if the holder still shows that product.
 */
package cn.cydalin.client.expert.im.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cc.cydalin.http.client.core.ClientHttpUtil;
import cc.cydalin.http.client.core.CommonResponseHandler;

import cn.cydalin.client.common.activity.ProductDetailActivity;
import cn.cydalin.client.common.entity.Product;
import cn.cydalin.client.common.entity.UserInfo;
import cn.cydalin.client.expert.R;
import cn.cydalin.client.expertmain.ExpertDetailActivity;

import com.alibaba.fastjson.JSONObject;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.cydalin.client.common.util.ImageHelper;
import com.cydalin.client.common.util.ImageUrlUtils;
import com.cydalin.client.common.util.Logger;
import com.cydalin.client.common.util.PriceTextDisplayUtils;
import com.cydalin.client.common.util.RelativeDateFormat;
import com.cydalin.client.common.widget.UserAvatar;

import java.util.List;

import org.apache.http.Header;

public class TravelCircleAdapter extends BaseAdapter {
	private static final String TAG = "TravelCircleAdapter";
	private Activity mAct;
	/**
	 * May be null; getCount then reports zero rows. setDataList replaces the reference rather than
	 * copying the list.
	 */
	List<Product> dataList;
	/**
	 * Built once in the constructor and shared by every thumbnail load.
	 */
	private DisplayImageOptions circleOptions;
	private ImageLoader imageLoader = ImageLoader.getInstance();

	public TravelCircleAdapter(Activity act, List<Product> dataList) {
		this.dataList = dataList;
		this.mAct = act;
		circleOptions = ImageHelper.roundOptions(
				act.getApplicationContext(), 6);
	}

	public void setDataList(List<Product> dataList) {
		this.dataList = dataList;
		this.notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return dataList != null ? dataList.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View converView, ViewGroup parentView) {

		ViewHolder holder;
		// A recycled row already carries the holder that was created and filled when it was first
		// inflated.
		if (converView != null) {
			holder = (ViewHolder) converView.getTag();
		} else {
			converView = View.inflate(mAct, R.layout.ta_cmn_circle_item, null);
			holder = new ViewHolder();
			converView.setTag(holder);

			findViews(holder, converView);
		}
		// Binding runs for new and recycled rows alike, so every field and listener is reset for
		// the current position.
		fillData2View(holder, position);

		return converView;
	}

	/**
	 * Rows are never enabled as list items, so the list fires no item clicks; taps are handled
	 * only by the listeners set on the avatar, the content area and the heart button.
	 */
	@Override
	public boolean isEnabled(int position) {
		return false;
	}

	private void findViews(ViewHolder holder, View converView) {
		holder.rl_item_content = converView
				.findViewById(R.id.rl_item_content);
		holder.ua_user_photo = (UserAvatar) converView
				.findViewById(R.id.ua_user_photo);
		holder.tv_user_name = (TextView) converView
				.findViewById(R.id.tv_user_name);
		holder.tv_title = (TextView) converView.findViewById(R.id.tv_title);
		holder.tv_price = (TextView) converView.findViewById(R.id.tv_price);
		holder.tv_publish_time = (TextView) converView.findViewById(R.id.tv_publish_time);
		holder.tv_heart_btn = (ImageView) converView
				.findViewById(R.id.tv_heart_btn);
		holder.tv_heart_count = (TextView) converView
				.findViewById(R.id.tv_heart_count);
		// Exactly five slots, matching the holder's array length and the loop bound in
		// fillData2View.
		holder.imgs[0] = (ImageView) converView.findViewById(R.id.item_image1);
		holder.imgs[1] = (ImageView) converView.findViewById(R.id.item_image2);
		holder.imgs[2] = (ImageView) converView.findViewById(R.id.item_image3);
		holder.imgs[3] = (ImageView) converView.findViewById(R.id.item_image4);
		holder.imgs[4] = (ImageView) converView.findViewById(R.id.item_image5);
	}

	private void fillData2View(final ViewHolder holder, final int position) {
		final Product product = dataList.get(position);
		// Records which product this row now shows, so a late like response can tell whether the
		// row was reused.
		holder.product = product;

		final UserInfo profile_info = product.profile_info;
		// When profile_info is null, the avatar and name are cleared and the avatar click does
		// nothing for this row.
		if (profile_info != null) {
			holder.ua_user_photo.setData(profile_info.profile_pic, true);
			holder.tv_user_name.setText(profile_info.getFirst_name());
		} else {
			holder.ua_user_photo.setData(null, false);
			holder.tv_user_name.setText(null);
		}

		holder.tv_title.setText(product.title);
		PriceTextDisplayUtils.handlerPriceText(holder.tv_price, product.price_show);

		product.getFirstImage();

		RelativeDateFormat.converRelateDate(holder.tv_publish_time, product.getCreate_time());

		holder.tv_heart_count.setText(product.getAppraisal_count());

		if (product.getAppraisal_status()) {
			holder.tv_heart_btn.setBackgroundResource(R.drawable.ta_selector_heart_btn);
		} else {
			holder.tv_heart_btn.setBackgroundResource(R.drawable.ta_selector_heart_btn_cancel);
		}
		
		// Slots below getThumbPicSize load pics[i], and the rest become INVISIBLE so the row keeps
		// its width. For example, with a size of 2, slots 0 and 1 load and slots 2 to 4 stay
		// blank. A slot whose load throws is hidden with GONE.
		String[] pics = product.getPics();
		for (int i = 0; i < 5; i++) {
			// Visibility is reset first because a recycled row may still have slots hidden by the
			// product it showed before.
			holder.imgs[i].setVisibility(View.VISIBLE);
			if (product.getThumbPicSize() > i) {
				try {
					imageLoader.displayImage(ImageUrlUtils.proccessNetUrl(pics[i]), holder.imgs[i], circleOptions);
				} catch (Exception ex) {
					holder.imgs[i].setVisibility(View.GONE);
					Logger.e(TAG, "fillImage Ex:" + ex.toString());
				}				

			} else {
				holder.imgs[i].setVisibility(View.INVISIBLE);
			}

		}
		// Listeners are replaced on every bind and capture this bind's profile_info and product,
		// so a reused row always acts on the product it currently shows.
		holder.ua_user_photo.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				if (profile_info == null) {
					return;
				}
				String cydalin_sn = profile_info.getCydalin_sn();
				ExpertDetailActivity.lanuch(mAct, ExpertDetailActivity.class,
						cydalin_sn);

			}
		});

		holder.rl_item_content.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				ProductDetailActivity.lanuch(mAct, ProductDetailActivity.class,
						product.getId(), true, false);
			}

		});

		holder.tv_heart_btn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				requestToggleLike(holder, product);
			}
		});
	}

	/**
	 * Posts the product id, and expects ret "0" and a new total in the response. Only then are the
	 * product's count and like status changed.
	 */
	private void requestToggleLike(final ViewHolder holder,final Product product) {
		Logger.i(TAG, "requestToggleLike");
		RequestParams params = new RequestParams();
		params.add("product_id", product.id);

		ClientHttpUtil.post("/tourism_products/appraisal_toggle", params,
				new CommonResponseHandler() {
					@Override
					public void onSuccess(int statusCode, Header[] headers,
							JSONObject response, String responseString) {
						Logger.i(TAG, "requestToggleLike onSuccess"
								+ responseString);
						try {
							String ret = response.getString("ret");
							if ("0".equals(ret)) {
								String total = response.getString("total");
								product.setAppraisal_count(total);
								// The product is updated even if its row has moved on, so the next
								// bind of that product shows the new state. The returned status
								// picks the heart drawable.
								boolean status = product.toggleAppraisal_status();
								// A row reused meanwhile for another product is left alone.
								if (holder.product != product) {
									return;
								}
								if (status) {
									holder.tv_heart_btn.setBackgroundResource(R.drawable.ta_selector_heart_btn);
								} else {
									holder.tv_heart_btn.setBackgroundResource(R.drawable.ta_selector_heart_btn_cancel);
								}
								holder.tv_heart_count.setText(product.getAppraisal_count());

							}
						} catch (Exception ex) {
							// A response missing ret or total, or any other parse error, is only
							// logged, and the row is left as it was.
							Logger.w(TAG,
									"requestToggleLike onSuccess Ex:"
											+ ex.toString());
						}

					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							Throwable throwable, JSONObject errorResponse,
							String responseString) {
						// A failed request is only logged; the heart and count keep their previous
						// values.
						Logger.w(TAG, "requestToggleLike onFailure"
								+ responseString);
					}
				});
	}

	class ViewHolder {
		public View rl_item_content;
		public UserAvatar ua_user_photo;
		public TextView tv_user_name;
		public TextView tv_title;
		public TextView tv_price;
		public TextView tv_publish_time;
		public ImageView tv_heart_btn;

		public ImageView[] imgs = new ImageView[5];

		public TextView tv_heart_count;

		/**
		 * The product bound at the last fillData2View call, compared by reference in the like
		 * callback.
		 */
		public Product product;
	}

}
