/*
 * Resolves a place description to a CityInfo of localized city, province and country names,
 * caching results in a static map keyed by formatted labels. Each overload first checks the cache
 * and, on a miss, calls the city-locale service through CommonTask. A reply with ret "0" and a
 * data array is read entry by entry, stored under the result's own formatted labels, then
 * delivered. The two listener overloads report problems through onLocalFailure, while the TextView
 * overload only sets the city text and stays silent on failure.
 */
package com.cydalin.client.common.util;

import android.text.TextUtils;
import android.util.Log;
import android.widget.TextView;

import cc.cydalin.http.client.core.CommonResponseHandler;
import cc.cydalin.http.client.core.HttpClientApplication;
import cc.cydalin.http.client.engine.CommonTask;

import cn.cydalin.client.common.entity.CityInfo;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.HashMap;
import java.util.Map;

public class AddressLocalUtil
{

	private static final String TAG = "AddressLocalUtil";
	
//  城市    省份    国家
	public static Map<String, CityInfo> mCityInfoMap = new HashMap<String, CityInfo>();
	
	public static void cityLocal(HttpClientApplication mContext,String locality,String adm_area,String country,final LanguageLocalListener listener)
	{
		// The lookup key is built from the three inputs, but results are stored under labels built
		// from the reply, so a later hit needs the reply's names to match these inputs.
		String address = CityInfo.formatLabels(locality, adm_area, country);
		final CityInfo cacheInfo = mCityInfoMap.get(address);
		// A hit answers on the caller's thread before cityLocal returns; a miss answers later from
		// the response handler.
		if(cacheInfo != null)
		{
			Log.i(TAG, "缓存中已有");
			if(listener != null)
				listener.onLocalSuccess(cacheInfo);
		}else
		{
			Log.i(TAG, "缓存没有，从服务上获取");
			Log.i(TAG, "cityLocal address:"+address);
			CommonTask.cityLocale(mContext, address, new CommonResponseHandler()
			{

				@Override
				public void onSuccess(int statusCode,
						org.apache.http.Header[] headers, JSONObject response,
						String responseString)
				{
					try
					{
						Logger.i(TAG, "getCityLocale onSuccess:"+responseString);
						// msg is read before ret is checked so it can be passed on as the failure
						// text when ret is not "0".
						String msg = response.getString("msg");
						if("0".equals(response.getString("ret")))
						{
							JSONArray dataArr = response.getJSONArray("data");
							if(dataArr != null)
							{
								CityInfo cityInfo = new CityInfo();
								// Entries are positional: index 0 is the city, 1 the province, 2
								// the country; a two-entry array leaves the country unset.
								if (dataArr.size()>0)
								{
									String city = dataArr.getJSONObject(0).getString("formatted_address");
									cityInfo.setLocality(city);
								}
								if (dataArr.size()>1)
								{
									String province = dataArr.getJSONObject(1).getString("formatted_address");
									cityInfo.setAdm_area(province);
								}
								if (dataArr.size()>2)
								{
									String country = dataArr.getJSONObject(2).getString("formatted_address");
									cityInfo.setCountry(country);
								}
								// When the formatted labels come out empty, nothing is cached and
								// the listener gets neither callback.
								if(!TextUtils.isEmpty(cityInfo.getFormatLabels()))
								{
									mCityInfoMap.put(cityInfo.getFormatLabels(), cityInfo);
									if(listener != null)
										listener.onLocalSuccess(cityInfo);
								}
								
							}else
							{
								if(listener != null)
									listener.onLocalFailure("not find info");
							}
							
						}else
						{
							if(listener != null)
								listener.onLocalFailure(msg);
						}
					} catch (Exception e)
					{
						// Any exception while reading the reply lands here, and the raw response
						// text becomes the failure message.
						Logger.e(TAG, "cityLocale Ex:"+e.toString());
						if(listener != null)
							listener.onLocalFailure(responseString);
					}
				}

				@Override
				public void onFailure(int statusCode,
						org.apache.http.Header[] headers, Throwable throwable,
						JSONObject errorResponse, String responseString)
				{
					// On a transport or HTTP failure the raw response text is passed on as the
					// error message.
					Logger.w(TAG, "getCityLocale onFailure:"+responseString);
					if(listener != null)
						listener.onLocalFailure(responseString);
				}
			});
		}
	}
	
	/**
	 * Same flow as the three-part overload, except the caller supplies the already formatted key,
	 * which is used both for the cache lookup and as the service query.
	 */
	public static void cityLocal(HttpClientApplication mContext,String formatAddress, final LanguageLocalListener listener)
	{
		final CityInfo cacheInfo = mCityInfoMap.get(formatAddress);
		if(cacheInfo != null)
		{
			Log.i(TAG, "缓存中已有");
			if(listener != null)
				listener.onLocalSuccess(cacheInfo);
		}else
		{
			Log.i(TAG, "缓存没有，从服务上获取");
			Log.i(TAG, "cityLocal address:"+formatAddress);
			CommonTask.cityLocale(mContext, formatAddress, new CommonResponseHandler()
			{

				@Override
				public void onSuccess(int statusCode,
						org.apache.http.Header[] headers, JSONObject response,
						String responseString)
				{
					try
					{
						Logger.i(TAG, "getCityLocale onSuccess:"+responseString);
						String msg = response.getString("msg");
						if("0".equals(response.getString("ret")))
						{
							JSONArray dataArr = response.getJSONArray("data");
							if(dataArr != null)
							{
								CityInfo cityInfo = new CityInfo();
								if (dataArr.size()>0)
								{
									String city = dataArr.getJSONObject(0).getString("formatted_address");
									cityInfo.setLocality(city);
								}
								if (dataArr.size()>1)
								{
									String province = dataArr.getJSONObject(1).getString("formatted_address");
									cityInfo.setAdm_area(province);
								}
								if (dataArr.size()>2)
								{
									String country = dataArr.getJSONObject(2).getString("formatted_address");
									cityInfo.setCountry(country);
								}
								if(!TextUtils.isEmpty(cityInfo.getFormatLabels()))
								{
									mCityInfoMap.put(cityInfo.getFormatLabels(), cityInfo);
									if(listener != null)
										listener.onLocalSuccess(cityInfo);
								}
								
							}else
							{
								if(listener != null)
									listener.onLocalFailure("not find info");
							}
							
						}else
						{
							if(listener != null)
								listener.onLocalFailure(msg);
						}
					} catch (Exception e)
					{
						Logger.e(TAG, "cityLocale Ex:"+e.toString());
						if(listener != null)
							listener.onLocalFailure(responseString);
					}
				}

				@Override
				public void onFailure(int statusCode,
						org.apache.http.Header[] headers, Throwable throwable,
						JSONObject errorResponse, String responseString)
				{
					Logger.w(TAG, "getCityLocale onFailure:"+responseString);
					if(listener != null)
						listener.onLocalFailure(responseString);
				}
			});
		}
	}
	
	
	/**
	 * Writes the city name straight into a TextView; it has no failure path, so on a miss with a
	 * failed or unusable reply the view keeps whatever text it had.
	 */
	public static void cityLocal(HttpClientApplication mContext,String formatAddress, final TextView tv)
	{
		Log.i(TAG, "cityLocal address:"+formatAddress);
		CityInfo cacheInfo = mCityInfoMap.get(formatAddress);
		if(cacheInfo != null)
		{
			Log.i(TAG, "缓存中已有");
			// Only the city part is shown, not the province or country.
			tv.setText(cacheInfo.getLocality());
		}else
		{
			Log.i(TAG, "缓存没有，从服务上获取");
			CommonTask.cityLocale(mContext, formatAddress, new CommonResponseHandler()
			{

				@Override
				public void onSuccess(int statusCode,
						org.apache.http.Header[] headers, JSONObject response,
						String responseString)
				{
					Logger.i(TAG, "getCityLocale onSuccess:"+responseString);
					try
					{
						response.getString("msg");
						if("0".equals(response.getString("ret")))
						{
							JSONArray dataArr = response.getJSONArray("data");
							if(dataArr != null)
							{
								// Unlike the listener overloads, this one parses through
								// parseCityInfo and so also fills the label fields.
								CityInfo cityInfo = parseCityInfo(dataArr);
								if(!TextUtils.isEmpty(cityInfo.getFormatLabels()))
								{
									Logger.i(TAG, "缓存key："+cityInfo.getFormatLabels());
									Logger.i(TAG, "TextView："+tv);
									mCityInfoMap.put(cityInfo.getFormatLabels(), cityInfo);
									tv.setText(cityInfo.getLocality());
								}
							}
							
						}
					} catch (Exception e)
					{
						e.printStackTrace();
					}
				}

				@Override
				public void onFailure(int statusCode,
						org.apache.http.Header[] headers, Throwable throwable,
						JSONObject errorResponse, String responseString)
				{
					Logger.w(TAG, "getCityLocale onFailure:"+responseString);
				}
			});
		}
	}

	/**
	 * Reads up to three positional entries, taking label and formatted_address from each; an
	 * exception stops parsing and returns whatever was filled so far, so a null array yields an
	 * empty CityInfo rather than null.
	 */
	public static CityInfo parseCityInfo(JSONArray dataArr)
	{
		CityInfo cityInfo = new CityInfo();
		try {
			if(dataArr.size() > 0)
			{
				JSONObject cityJs = dataArr.getJSONObject(0);
				cityInfo.setLocality_label(cityJs.getString("label"));
				cityInfo.setLocality(cityJs.getString("formatted_address"));
			}
			if(dataArr.size() > 1)
			{
				JSONObject provinceJs = dataArr.getJSONObject(1);
				cityInfo.setAdm_area_label(provinceJs.getString("label"));
				cityInfo.setAdm_area(provinceJs.getString("formatted_address"));
			}
			if(dataArr.size() > 2)
			{
				JSONObject countryJs = dataArr.getJSONObject(2);
				cityInfo.setCountry_label(countryJs.getString("label"));
				cityInfo.setCountry(countryJs.getString("formatted_address"));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return cityInfo;

	}

	/**
	 * Callback for the listener overloads; on a cache hit onLocalSuccess is called before
	 * cityLocal returns.
	 */
	public interface LanguageLocalListener
	{
		void onLocalSuccess(CityInfo cityInfo);
		void onLocalFailure(String errorMsg);
	}
}
