/*
 * Holds the fixed server addresses for each deployment environment, grouped by prefix;
 * RequestDao's environment setters copy them into its base fields.
 */
package com.zalvafen.vhealth.http.tasks;

public class ServerDao {
	/**
	 * Each prefix group has up to eight kinds of entry, BASE, PHY, INFO, ASK, CHAT, PHY_WEB,
	 * COUPON and BC_SHARE, matching the eight fields a RequestDao setter assigns; a group lacking
	 * a kind is filled from another group by that setter.
	 */
	protected static final String INN_BASE = "http://203.0.113.13:8010/health/";
	protected static final String INN_PHY = "http://203.0.113.13:8018/YkPhy/";
	protected static final String INN_INFO = "http://203.0.113.13:9102/media";
	protected static final String EXT_BASE = "http://203.0.113.10:8010/health/";
	protected static final String EXS_BASE = "https://203.0.113.12:7011/health/";
	protected static final String EXP_BASE = "http://203.0.113.12:7010/health/";

	protected static final String EXT_PHY = "http://203.0.113.10:8018/YkPhy/";
	protected static final String EXS_PHY = "https://203.0.113.12:7019/YkPhy/";
	protected static final String EXP_PHY = "http://203.0.113.12:7020/YkPhy/";

	/**
	 * INFO, ASK and CHAT values have no trailing slash while BASE and PHY values end with one, so
	 * paths appended to them must supply their own separator.
	 */
	protected static final String EXT_INFO = "http://203.0.113.10:9102/media";

	protected static final String EXT_ASK = "http://203.0.113.10:8012";
	protected static final String EXT_CHAT = "http://203.0.113.10:8007";

	protected static final String EXT_PHY_WEB = "http://203.0.113.10:8020/YkPhyWeb/";
	protected static final String EXP_PHY_WEB = "http://203.0.113.12:7021/YkPhyWeb/";
	protected static final String INN_PHY_WEB = "http://203.0.113.13:8020/YkPhyWeb/";


	protected static final String EXT_COUPON = "http://203.0.113.10:9002/";
	protected static final String EXP_COUPON = "http://203.0.113.12:7005/";

	/**
	 * All four BC_SHARE constants in this block hold the same address, so choosing among them
	 * gives the same result.
	 */
	protected static final String INN_BC_SHARE="http://203.0.113.13:7019/wap/";
	protected static final String EXT_BC_SHARE="http://203.0.113.13:7019/wap/";
	protected static final String EXP_BC_SHARE="http://203.0.113.13:7019/wap/";
	protected static final String EXS_BC_SHARE="http://203.0.113.13:7019/wap/";


	protected static final String PIP_BASE = "https://203.0.113.14:8020/health/";
	protected static final String PIP_PHY = "https://203.0.113.15:8035/YkPhy/";
	protected static final String PIP_INFO = "http://203.0.113.16:8010/media";
	protected static final String PIP_ASK ="http://203.0.113.17:8009";
	protected static final String PIP_CHAT ="http://203.0.113.17:8007";
	protected static final String PIP_COUPON ="http://shop.partner.example:8044/";
	protected static final String PIP_PHY_WEB = "http://203.0.113.15:8036/YkPhyWeb/";
	protected static final String PIP_BC_SHARE="http://share.partner.example/phy/";



	/**
	 * The PRO group is the one RequestDao's static initializer selects.
	 */
	protected static final String PRO_BASE = "https://main.app.example:8020/health/";
	protected static final String PRO_PHY = "https://checkup.app.example:8035/YkPhy/";
	protected static final String PRO_INFO = "http://news.app.example:8010/media";
	protected static final String PRO_ASK ="http://chat.app.example:8009";
	protected static final String PRO_CHAT ="http://chat.app.example:8007";
	protected static final String PRO_COUPON ="http://shop.partner.example:8044";
	protected static final String PRO_PHY_WEB = "http://checkup.app.example:8036/YkPhyWeb/";


	protected static final String PRO_BC_SHARE="http://share.partner.example/phy/";


}
