/*
 * Receives responses from the platform layer and routes them back to the shared ThirdpartyHelper.
 * Its constructor creates the SDK supporter and registers itself as that supporter's response
 * sink. The one response it answers itself is INIT_PLATFORM_EXTRAS, which it answers with a
 * CRLF-separated block of app, device and network details.
 */
package com.valroza.support;

import android.content.Context;
import android.util.Log;

import com.valroza.support.valroza.ValroZaSupportXiaoMiSDK;
import com.valroza.thirdparty.join.ThirdpartyHandler;
import com.valroza.thirdparty.join.ThirdpartyHelper;
import com.valroza.thirdparty.join.ThirdpartyResponse;
import com.valroza.thirdparty.join.ThirdpartySupporter;

public class ThirdpartyResponseSupporter implements ThirdpartyResponse
{
	/**
	 * Overwritten by the first init element when init data is given.
	 */
	String channel = "jar-world";

	public ThirdpartyResponseSupporter(Context context, ThirdpartyHandler sThirdpartyHandler, ThirdpartyHelper sThirdpartyHelper, String[] sInitData)
	{
		super();
		if (sInitData != null)
		{
			// A non-null array must have at least one element, or this index throws.
			channel = sInitData[0];
		}
		
		ThirdpartySupporter sThirdpartySupporter;

		sThirdpartySupporter = new ValroZaSupportXiaoMiSDK();
		
		// An empty array replaces null, so create never receives a null init array.
		sThirdpartySupporter.create(context, this, sThirdpartyHandler, sThirdpartyHelper, sInitData != null ? sInitData : new String[0]);
	}
	
	public void handlePlatformResponse(int resType, String str, int intData)
	{
		switch (resType)
		{
			case ThirdpartySupporter.INIT_PLATFORM_EXTRAS :
				requestPlatformExtras();
				break;
			
			default :
				// Other codes are dropped silently while no helper is registered.
				if (ThirdpartySupporter.getThirdpartyHelper() != null)
				{
					ThirdpartySupporter.getThirdpartyHelper().thirdpartyPlatformResponse(resType, str, intData);
				}
				break;
		}
	}
	
	private String mNetworkType;
	public void requestPlatformExtras()
	{
		String xiaominame = "";
		String[] info = new String[]
		{
				"", "", ""
		};
		String imei = "";
		{
			if (ThirdpartySupporter.getThirdpartyHelper() != null)
			{
		    	xiaominame = ThirdpartySupporter.getThirdpartyHelper().getValroZaIMEI();
		    	info = ThirdpartySupporter.getThirdpartyHelper().getVersion();
		    	imei = ThirdpartySupporter.getThirdpartyHelper().getDisplayMetrics();
			}
			
			// A state outside 0 to 4 leaves mNetworkType unchanged. On a first call that value is
			// null, so the text "null" is emitted.
			switch (IntenetUtil.getNetworkState())
			{
				case 0:
					mNetworkType = "没有网络";
				break;
				case 1:
					mNetworkType = "Wifi";
				break;
				case 2:
					mNetworkType = "2G";
				break;
				case 3:
					mNetworkType = "3G";
				break;
				case 4:
					mNetworkType = "4G";
				break;
			}
			
			// The block always has eleven lines, each ending in CRLF. The receiver reads the
			// fields by position, so their order must stay fixed.
			String appname = "t4game" + "\r\n";
			appname += "t4game" + "\r\n";
			appname += "Android" + "\r\n";
			appname += xiaominame + "\r\n";
			// info must have at least three elements. Index 2 comes before index 1 in the output.
			appname += info[2] + "\r\n";
			appname += imei + "\r\n";
			appname += info[1] + "\r\n";
			appname += DeviceUtils.getUniqueID() + "\r\n";
			appname += mNetworkType + "\r\n";
			appname += IntenetUtil.getSimOperatorName() + "\r\n";
			appname += IntenetUtil.getDeviceBrand() + "\r\n";
			// Every space becomes &nbsp;, including spaces inside values such as operator or brand
			// names.
			appname = appname.replaceAll(" ", "&nbsp;");
			Log.i("extras : ", appname);
			if (ThirdpartySupporter.getThirdpartyHelper() != null)
			{
				// Sent straight to the helper rather than through handlePlatformResponse, which
				// would call this method again for the same code.
				ThirdpartySupporter.getThirdpartyHelper().thirdpartyPlatformResponse(ThirdpartySupporter.INIT_PLATFORM_EXTRAS, appname, 0);
			}
		}
	}
}
