/*
 * Connects a game to a channel SDK (YFSDK, YFUser, YFPay) and to the TFSDK servers, and returns
 * every result to the game as JSON through the static tfsdkCallBack. onCreate registers a listener
 * that turns the channel's logout, login-token and exit events into those JSON messages, then
 * initializes YFSDK. Login runs from login() to YFUser, back into onLoginResult, on to
 * SdkToServerService.ThirdLogin and finally to tfsdkCallBack. Payment first asks TFSDK.getPayOrder
 * for an order number and only then starts YFPay with it. subData stores the role fields it
 * receives and forwards enter-game and level-up reports to YFUser.
 */
package com.lormetra.platform;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;

import cn.dorlatix.aggreg.ISDKListener;
import cn.dorlatix.aggreg.InitResult;
import cn.dorlatix.aggreg.PayParams;
import cn.dorlatix.aggreg.UserExtraData;
import cn.dorlatix.aggreg.YFSDK;
import cn.dorlatix.aggreg.plugin.YFPay;
import cn.dorlatix.aggreg.plugin.YFUser;
import cn.dorlatix.aggreg.verify.Token;

import com.gztfgame.sdk.TFAnalysis;
import com.gztfgame.sdk.TFSDK;
import com.gztfgame.sdk.callback.TFHttpCallBack;
import com.gztfgame.sdk.model.TFAppInfo;
import com.gztfgame.sdk.model.TFPayInfo;
import com.gztfgame.sdk.service.SdkToServerService;
import com.gztfgame.sdk.utils.AndroidTools;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

import org.json.JSONException;
import org.json.JSONObject;

public class ThirdPlatform {

	/**
	 * subData overwrites these role and server values on each call and builds its report from
	 * them.
	 */
	String CP_ServerID;
	String CP_ServerName;
	String roleCreateTime;
	String ServerNo;
	String OutPayNo;
	String Level;		//角色等级
	String RoleName;		//角色名称
	String RoleID;		//角色ID
	String serverID;		//服务器id
	String areaId;
	String evenType;
	/**
	 * Cached by getChildChannel, so if a later read of the properties file fails, the last value
	 * read (null before any successful read) stays in place.
	 */
	String childChannel;
	String roleLevelUpTime;
	private String oldUserId = "";
	Application mApplication;
	/**
	 * Set by init and returned by getContext; the SDK calls in this class pass TFSDK's context
	 * instead of this Activity.
	 */
	private Activity context;
	
	/**
	 * Shared by all callers. setCallBack must run before logout, a login result or exit fire,
	 * because they call it without a null check.
	 */
	static TFHttpCallBack tfsdkCallBack;
    
	/**
	 * 获取第三方渠道接入sdk配置文件中的子渠道
	 * @return 子渠道
	 */
    private String getChildChannel ()
    {
    	// The asset is reread on every call, and login and pay each call this. A missing key makes
    	// getProperty return null, and an IOException is only printed, leaving the cached value as
    	// the result.
    	Properties prop = new Properties();
		try {
			/** 取得context */
			Context mcontext = TFSDK.getInstance().getContext();
			/** 取得assets目录下的tfchildchannel.properties文件 */
			InputStream in = mcontext.getAssets().open("tfchildchannel.properties");
			/** 加载输入流 */
			prop.load(in);
			in.close();
			/** 取得子渠道名称 */
			childChannel = prop.getProperty("childchannel");
		} catch (IOException e) {
			e.printStackTrace();
		}
		return childChannel;
    }
    
	/**
	 * A login that the servers refuse reaches the game as type "2" with the reason in "msg".
	 */
	private static void loginFailed(String msg) {
		JSONObject json = new JSONObject();
		try {
			json.put("type", "2");
			json.put("msg", msg);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// Goes to the static callback, so the failure reaches whichever callback setCallBack
		// stored last.
		tfsdkCallBack.onFailure(json);
	}

	private static ThirdPlatform instance = null;
    
	/**
	 * Creates the single instance on the first call; later calls return the same object, so the
	 * role fields and childChannel are shared by all callers.
	 */
	public static ThirdPlatform getInstance() {
		if(null==instance){
			instance=new ThirdPlatform();
		}
		return instance;
	}

	
    /**
     * Every result this class reports, including those from logout and exit, goes to this static
     * callback, not to the call argument those methods take.
     */
    public static void setCallBack(TFHttpCallBack tfsdkCallBack) {
        ThirdPlatform.tfsdkCallBack = tfsdkCallBack;
    }
    
    /** 传入android原生Application对象 */
	public void appOnCreate(Application application) {
		log("渠道类APPonCreate");
		
		mApplication = application;
	}
    
	
    /** 传入activity以方便后续初始化 */
    public void init(Activity activity) {
    	log("渠道类init");
    	
    	context = activity;
    }
	
	/**
	 * 启动渠道特定服务 一般在游戏启动时在渠道类onCreate中进行
	 */
	public void onCreate(Bundle savedInstanceState) {
		log("渠道类onCreate");
		
		// 初始化SDK
		YFSDK.getInstance().setSDKListener(new ISDKListener() {
			
			@Override
			public void onSwitchAccount(String account) {
			}
			
			@Override
			public void onSwitchAccount() {
			}
			
			@Override
			public void onResult(int code, String msg) {
		        switch (code) {
		            default :
		                break;
		        }
			}
			
			@Override
			public void onPaySuccess() {
			}
			
			@Override
			public void onLogout() {
				/** 注销成功回调 */
				JSONObject json = new JSONObject();
	   			try {
					 // Logout sends type as the integer 5, while the login and exit messages use
					 // strings such as "2" and "19"; logout() below sends the same JSON.
					 json.put("type", 5);
					 json.put("result", "true");
					
				} catch (JSONException e) {
					e.printStackTrace();
				}
	   			tfsdkCallBack.onSuccess(json);
				
			}
			
			@Override
			public void onLoginResult(Token token) {
				// Only a successful token starts the server login. A failure reaches tfsdkCallBack
				// as a failed login.
				if (token.isSuc()) {
					// 登录成功后处理
					JSONObject accountJson = new JSONObject();
					try {
						/** APPID */
						accountJson.put("app_id", TFAppInfo.CP_APPID);
						/** 投放渠道ID */
						accountJson.put("channelId", TFAppInfo.CHANNEL_ID);
						accountJson.put("os", "2");
						/** 登录后台验证 */
						accountJson.put("token", token.getToken());
						accountJson.put("user_id", token.getUserId());
						/** 游戏ID */
						accountJson.put("game_id", "321500120057");
						// If getChildChannel returns null, JSONObject.put removes the num key, so
						// the request carries no num field rather than a null one.
						accountJson.put("num", getChildChannel());
						
					} catch (JSONException e) {
						e.printStackTrace();
					}
					
					/** 登录 */
					SdkToServerService.ThirdLogin(TFSDK.getInstance().getContext(),
							accountJson, new TFHttpCallBack() {
						
						   @Override
						   public void onSuccess(JSONObject jsonObject) 
						   {
							   JSONObject data = new JSONObject();
							   // The server's msg field is an object holding token, nick_name and
							   // time. Its token is stored in the static TFAppInfo.token and also
							   // passed on to the game.
							   JSONObject json = jsonObject.optJSONObject("msg");
							   TFAppInfo.token = json.optString("token");
							   try {
								   // Type "2" is also what loginFailed sends, so the game tells
								   // success from refusal by whether onSuccess or onFailure is
								   // called.
								   data.put("type", "2");
								   data.put("token", TFAppInfo.token);
								   /** 用户昵称 */
								   data.put("nick_name", json.optString("nick_name"));
								   /** 登录时间 */
								   data.put("time", json.optString("time"));
							} catch (JSONException e) {
								e.printStackTrace();
							}
							 /** 调用统计接口 */
							 TFAnalysis.analysidLogin(TFSDK.getInstance().getContext());
							 tfsdkCallBack.onSuccess(data);
						}
						
						@Override
						public void onFailure(JSONObject jsonObject) 
						{
							// A server refusal and a failed channel token both end in loginFailed,
							// carrying either the server's msg or the token's own message.
							loginFailed(jsonObject.optString("msg"));
						}
					});
					
				} else {
					loginFailed(token.getMsg());
				}
				
			}
			
			@Override
			public void onInitResult(InitResult result) {
			}
			
			@Override
			public void onExit() {
				// When TFAppInfo.USE_GAME_EXIT is false, the exit event stops here and nothing
				// reaches the game.
				if (TFAppInfo.USE_GAME_EXIT) 
				{
					JSONObject json = new JSONObject();
		   			try {
						 json.put("type", "19");
						
					} catch (JSONException e) {
						e.printStackTrace();
					}
		   			tfsdkCallBack.onSuccess(json);
				}
				
			}
		});
		// init gets TFSDK's context rather than the Activity stored by this class's init method.
		YFSDK.getInstance().init(TFSDK.getInstance().getContext());
		YFSDK.getInstance().onCreate();
		
	}

	/**
	 * Like the other lifecycle hooks below, this logs and forwards to the YFSDK method of the same
	 * name.
	 */
	public void onStart() {
		log("渠道类onStart");
		
		YFSDK.getInstance().onStart();
	}

	public void onResume() {
		log("渠道类onResume");
		
		YFSDK.getInstance().onResume();
	}

	public void onRestart() {
		log("渠道类onRestart");
		
		YFSDK.getInstance().onRestart();
	}

	public void onPause() {
		log("渠道类onPause");
		
		YFSDK.getInstance().onPause();
	}
	
	public void onDestroy() {
		log("渠道类onDestroy");
		
		YFSDK.getInstance().onDestroy();
	}
	
	/**
	 * A back press is not forwarded to YFSDK. Instead it starts YFUser's exit flow, the same call
	 * exit() makes.
	 */
	public void onBackPressed() {
		log("渠道类onBackPressed");
		YFUser.getInstance().exit();
	}
	
	public void onStop() {
		log("渠道类onStop");
		
		YFSDK.getInstance().onStop();
	}
	
	public void onNewIntent(Intent intent) {
		log("渠道类onNewIntent");
		YFSDK.getInstance().onNewIntent(intent);
	}
	
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		log("渠道类onActivityResult");
		YFSDK.getInstance().onActivityResult(requestCode, resultCode, data);
		
	}
	
	public void onRequestPermissionsResult(int requestCode,
			String[] permissions, int [] grantResults) {
		log("渠道类onRequestPermissionsResult");
		
	}
	
	public void onConfigurationChanged(Configuration newConfig) {
		log("渠道类onConfigurationChanged");
		
	}
	
	public Activity getContext() {
		return context;
	}
	
	/**
	 * 登录
	 */
	public void login(final JSONObject data, final TFHttpCallBack call)
	{
		/** 登录 */
		YFUser.getInstance().login();
	}
	
	/**
	 * 注销
	 */
	public void logout(final TFHttpCallBack call)
	{
		// Reports logout success right away without calling the channel SDK, using the same JSON
		// as the listener's onLogout.
		JSONObject callBackjson = new JSONObject();
	    try
	    {
	    	/** 注销类型 */
	    	callBackjson.put("type", 5);
	    	/** 状态 */
	    	callBackjson.put("result", "true");
        }
	    catch (JSONException e)
	    {
	      e.printStackTrace();
	    }
	    tfsdkCallBack.onSuccess(callBackjson);
	}
	
	/**
	 * 支付
	 */
	public void pay()
	{
		// Setting the pay type to the channel ID means the pay_type read back below equals
		// TFAppInfo.CHANNEL_ID.
		TFPayInfo.getInstance().setPay_type(TFAppInfo.CHANNEL_ID);
	    JSONObject dataJson = new JSONObject();
	    JSONObject orderJson = new JSONObject();
	    JSONObject extra = new JSONObject();
	    // time is Unix seconds from integer division, e.g. 12345678 ms gives 12345.
	    try
        {
      	  /** 游戏APPID  */
      	  dataJson.put("app_id", TFAppInfo.CP_APPID);
      	  /** 投放渠道ID */
      	  dataJson.put("platform", TFAppInfo.CHANNEL_ID);
      	  /** 时间戳 */
      	  dataJson.put("time", System.currentTimeMillis()/1000);
 		  /** 额外参数（透传参数）*/ 
      	  orderJson.put("extra", TFPayInfo.getInstance().getExtra());
      	  /** 支付结果的异步通知地址 */
     	  orderJson.put("notify_url", TFPayInfo.getInstance().getNotify_urla());
     	  /**  订单总金额 */
     	  orderJson.put("total_fee", TFPayInfo.getInstance().getTotal_fee());
     	  /** 服务器ID */
     	  orderJson.put("server_id", TFPayInfo.getInstance().getServer_id());
     	  /** 货币单位 */
     	  orderJson.put("money_type", TFPayInfo.getInstance().getMoney_type());
     	  
     	 // serverName and role_name go into the order only on API level 21 (LOLLIPOP) or higher;
     	 // on older systems the order has neither field.
     	 if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
   		   Log.i("TFSDK", "系统版本21或以上:" + android.os.Build.VERSION.SDK_INT);
   		   orderJson.put("serverName", TFPayInfo.getInstance().getServerName());
   		   
    		orderJson.put("role_name",TFPayInfo.getInstance().getRole_name());
   	   }else{
   	    	Log.i("TFSDK", "系统版本20或以下:" + android.os.Build.VERSION.SDK_INT);
   	   }
     	  
     	  /** 游戏方订单号  */
     	  orderJson.put("cp_trade_id",TFPayInfo.getInstance().getCp_trade_id());
       	  /** 角色ID  */
       	  orderJson.put("role_id",TFPayInfo.getInstance().getRole_id());

     	  /** 渠道号 */
     	  dataJson.put("pay_type", TFPayInfo.getInstance().getPay_type());
     	  
     	  /** 额外参数 （非透传）*/
     	  extra.put("system", AndroidTools.getAndroidSDKVersion());
     	  extra.put("os", "2");
     	  /** 设备唯一标识*/
     	  extra.put("device_id",AndroidTools.getAndroidID(TFSDK.getInstance().getContext()));
     	  /** 版本号 */
     	  extra.put("version", "1");
     	  /** 额外参数*/
     	  dataJson.put("extra", extra);
     	  /** 订单数据 */
     	 dataJson.put("order", orderJson);

  	 	// The channel payment starts only inside onSuccess, after the server has issued an order
  	 	// number.
  	 	TFSDK.getInstance().getPayOrder(TFSDK.getInstance().getContext(), dataJson, new TFHttpCallBack() {	
			@Override
			public void onSuccess(JSONObject jsonObject) {
				Log.i("TFSDK", "下单成功" + jsonObject.toString());
				/** 订单号  */
    			TFAppInfo.BILL_NO = jsonObject.optString("msg");
    			// The extension joins app ID, order number, "2" and child channel with
    			// underscores, e.g. A1, B9 and c3 give A1_B9_2_c3; a null child channel appears as
    			// the text null.
    			Log.i("TFSDK", "订单号：" + TFAppInfo.BILL_NO);
    			/** 额外参数 : 订单支付回调返回使用 */
    			String extension = TFAppInfo.CP_APPID + "_" + TFAppInfo.BILL_NO + "_" + "2" + "_" + getChildChannel();
    			
    			// Price and role level go through Integer.parseInt, so total_fee and roleLevel
    			// must be plain decimal integers; a value such as "6.00" throws
    			// NumberFormatException inside this callback. The product description reuses the
    			// product name.
    			PayParams pay_param  = new PayParams();
    			/** 金额 */
    			pay_param.setPrice(Integer.parseInt(TFPayInfo.getInstance().getTotal_fee()));
    			/** 商品名 */
    		    pay_param.setProductName(TFPayInfo.getInstance().getProductName());
    		    /** 商品描述 */
    		    pay_param.setProductDesc(TFPayInfo.getInstance().getProductName());
    		    /** 订单号 */
    		    pay_param.setCpOderId(TFAppInfo.BILL_NO);
    		    /** 额外参数 */
    		    pay_param.setExtension(extension);
    		    /** 服务器id */
    		    pay_param.setServerId(TFPayInfo.getInstance().getServer_id());
    		    /** 服务器名称 */
    		    pay_param.setServerName(TFPayInfo.getInstance().getServerName());
    		    /** 玩家角色 */
    		    pay_param.setRoleId(TFPayInfo.getInstance().getRole_id());
    		    /** 玩家角色名称 */
    		    pay_param.setRoleName(TFPayInfo.getInstance().getRole_name());
    		    /** 玩家角色等级 */
    		    pay_param.setRoleLevel(Integer.parseInt(TFPayInfo.getInstance().getroleLevel()));
    		    
    		    YFPay.getInstance().pay(pay_param);
			}
			@Override
			public void onFailure(JSONObject jsonObject) {
				
			}
		});
        }
	    catch (JSONException e)
        {
          e.printStackTrace();
        }
	}
	
	/**
	 *  数据上传
	 */
	public void subData(JSONObject data){
		Log.i("TFSDK", "渠道上传数据" + data);
		/**
		 * 数据类型：
		 */
		int dataType = data.optInt("dataType");
	    /** 服务器id */
		CP_ServerID = data.optString("CP_ServerID");
		/** 服务器名称 */
		CP_ServerName = data.optString("CP_ServerName");
		/** 角色ID */
		RoleID = data.optString("roleID");
		/** 角色名称*/
		RoleName = data.optString("roleName");
		/** 等级 */
		Level = data.optString("roleLevel");
		/** 服务器id */
		serverID = data.optString("serverID");
		/** 大区id */
		areaId =  data.optString("areaId"); 
		/** 创角时间 */ 
		roleCreateTime = data.optString("roleCreateTime");
		/** 等级提升时间*/
		roleLevelUpTime = data.optString("roleLevelUpTime");
		/** vip等级  */
		data.optString("vip");
		
		// The report is built before dataType is checked, so roleCreateTime must parse as a long
		// and CP_ServerID as an int even for types 2 and 5, which submit nothing. optString
		// returns an empty string for a missing key, and parsing an empty string throws.
		UserExtraData extraData = new UserExtraData();
		extraData.setMoneyNum(0);//账号资产
		extraData.setRoleCreateTime(Long.parseLong(roleCreateTime));//单位秒，使用时间戳
		extraData.setRoleID(RoleID);//角色id
		extraData.setRoleName(RoleName);//角色名称
		extraData.setRoleLevel(Level);//角色等级
		// Level-up time is the submission moment in Unix seconds, not the roleLevelUpTime read
		// from data.
		extraData.setRoleLevelUpTime(System.currentTimeMillis()/1000);//角色升级时间，提交时间戳
		extraData.setServerID(Integer.parseInt(CP_ServerID));//服务器id
		extraData.setServerName(CP_ServerName);//服务器名字
		
		// Only types 3 (enter game) and 4 (level up) submit to YFUser. Types 2 and 5 are only
		// logged. A missing dataType becomes 0 through optInt and, like any other value, is
		// ignored.
		switch (dataType)
		{
		case 2://创建角色
			Log.i("TFSDK", "渠道上传数据-创建角色" + data);
			break;
		case 3://进入游戏
			Log.i("TFSDK", "渠道上传数据-进入游戏" + data);
			/** 上报角色数据 */
			extraData.setDataType(3);
			YFUser.getInstance().submitExtraData(extraData);
			break;
		case 4://升级
			Log.i("TFSDK", "渠道上传数据-升级" + data);
			extraData.setDataType(4);
			YFUser.getInstance().submitExtraData(extraData);
			break;
		case 5://退出游戏
			Log.i("TFSDK", "渠道上传数据-退出" + data);
			break;

		default:
			break;
		}
		 
	}
	
	public void wPay(JSONObject data){}
	public void TFShare(JSONObject data, final TFHttpCallBack call){}
	public void userCenter(JSONObject data){}
	public void doSpecial(JSONObject data, final TFHttpCallBack call){
		int type = data.optInt("type");
    	switch (type) {
		default:
			break;
		}
		
	}
	/**
	 * Ignores data and call and only starts YFUser's exit flow, as onBackPressed does.
	 */
	public void exit(JSONObject data, final TFHttpCallBack call){
		log("退出出");
		YFUser.getInstance().exit();
	}
	
	/**
	 * Every message this class logs goes out at debug level under the tag TFSDK.
	 */
	private void log(String str)
	{
		Log.d("TFSDK", str);
	}
}
