/*
 * Holds the server base address that request paths are appended to, and the integer status codes a
 * reply carries in its stateVO.code field. The codes are grouped by range: negative values for
 * system and session faults, 1001 to 1005 for registration and login, 2001 to 2009 for orders,
 * 3001 to 3006 for recharge, 4001 and 4002 for upgrade checks, and 5001 to 5003 for user
 * information. SUCCEE (200) is the one value the screens test for success.
 */
package com.quasatec.ewash;

public class Common {
	/**
	 * Request paths are joined straight onto this value, so it must keep its trailing slash; for
	 * example URL plus "address/list.json" forms the list endpoint.
	 */
	public static final  String URL = "http://laundry.example:8088/api/";
	public static final  String SERVER_URL = URL+"base";
	
	/**	 系统故障	 */
	public static final int SYSTEM_FAULT = -1;
	/**	 会话过期	 */
	public static final int SESSION_OVERDUE = -2;
	/**	 客户端缓存过期，缓存没有，请求失败	 */
	public static final int CLIENT_ERROR = -3;

	
	/**	 会话为空	 */
	public static final int SESSION_NULL = -4;
	/**	 会话类型为空	 */
	public static final int CLIENT_TYPE_NO = -5;
	
	
	/**	 会员注册编码：手机号格式错误 	 */
	public static final int PHONE_ERROR = 1001;
	
	/**	 会员注册编码：手机号已注册	 */
	public static final int PHONE_EXIT = 1002;
	
	
	/**	 会员注册编码：手机号或密码为空	 */
	public static final int PHONE_PASSWORD_NULL = 1003;
	
	/**	 会员注册编码：帐号不存在	 */
	public static final int USER_NO_EXIT = 1004;
	
	/**	 会员注册编码：登陆名或密码错误	 */
	public static final int USERNAME_OR_PASSWORD_ERROR = 1005;


	
	/**	 订单编码：运单号为空	 */
	public static final int ORDER_NULL = 2001;
	
	/**	 订单编码：订单信息不能为空	 */
	public static final int ORDER_INFO_NULL = 2002;
	
	/**	 订单编码：地址id为空	 */
	public static final int ORDER_ADDRESS_NULL = 2003;
	
	/**	 订单编码：地址不属于用户	 */
	public static final int ORDER_USER_NO_EXIT = 2004;
	
	/**	 订单编码：地址id不存在	 */
	public static final int ORDER_ADDRESS_NO_EXIT = 2005;
	
	/**	 订单编码：运单号不存在	 */
	public static final int ORDER_NO_EXIT = 2006;
	
	/**	衣物没有选择，空	 */
	public static final int CLOTH_NULL = 2007;
	
	/**	条形码，空	 */
	public static final int BAR_CODE_NULL = 2008;
	
	/**	状态，空	 */
	public static final int ORDER_STATE_NULL = 2009;
	
	
	/**	充值编码：充值手机号列表错误	 */
	public static final int RECHARGE_ACCOUNT_NO_EXIT = 3001;
	
	/**	充值编码：充值密码错误	 */
	public static final int RECHARGE_PASSWORD_ERROR = 3002;
	
	/**	充值编码：充值号码不存在	 */
	public static final int RECHARGE_NO_EXIT = 3003;
	
	/**	充值编码：充值号码已使用	 */
	public static final int RECHARGE_USED = 3004;
	
	/**	充值编码：充值失败	 */
	public static final int RECHARGE_FAIL = 3005;
	
	/**	充值编码：已过期或已使用	 */
	public static final int RECHARGE_USED_OR_OVERDUE = 3006;
	
	
	/**	 系统升级编码：平台为空	 */
	public static final int PLATFORM_NULL = 4001;
	
	/**	 系统升级编码：配置的版本号有误	 */
	public static final int VERSION_NULL = 4002;
	
	/**	 个人信息的获取或者更新异常	 */
	public static final int USER_INFO_ERROR = 5001;
	/**	 缴费自动登陆异常	 */
	public static final int MONEY_INFO_ERROR = 5002;
	/**	获取不到登陆的用户信息	 */
	public static final int USER_INFO_NO_EXIT = 5003;
	/**	请求成功	 */
	public static final int SUCCEE = 200;
	
}
