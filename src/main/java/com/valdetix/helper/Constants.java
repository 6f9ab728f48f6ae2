/*
 * Holds shared constants. The int codes can be given to AllInOneAsyncTask.setServiceType, which
 * returns the value with the result to ServiceResultListener.onResult. The String constants are
 * fixed key names.
 */
package com.valdetix.helper;

public class Constants {

	/******* serviceType **********/
	public static int SERVICE_TYPE_LOGIN = 1000;
	/**
	 * Each code must differ from the others, or a listener could not tell which request a result
	 * came from.
	 */
	public static int SERVICE_TYPE_GET_PROFILE = 1009;
	public static int SERVICE_TYPE_PROFILE_UPDATE = 1010;

	public static final String NAME = "name";
	public static final String REGISTEREDUSERNAME = "registerusername";
	public static final String MOBILENO = "mobileno";
	public static final String EMAILID = "emailid";
	public static final String JOININGDATE = "joiningdate";
	public static final String TOTALACTIVEINVESTMENT = "totalactiveinvestment";
	public static final String TOTALEXPIREDINVESTMENT = "totalexpiredinvestment";
	public static final String TOTALREINVESTMENT = "totalreinvestment";
	public static final String TOTALEARNED = "totalearned";
	/**
	 * Unlike the lower-case keys around it, this value has mixed case, so it must be matched
	 * exactly as written.
	 */
	public static final String INVESTAMOUNT = "investAmount";
	public static final String TOTALACCOUNTBALANCE = "totalaccountbalance";

	public static final String WALLETBALANCE = "walletbalance";

	public static final String INCOMEBALANCE = "incomebalance";
	public static final String TOTALWITHDREW = "totalwithdrew";

	public static final String STATUS = "status";
	public static final String USERNAME = "username";
	public static final String PASSWORD = "password";
	public static final String TRANSPASSWORD = "transpassword";
	public static final String TRANSFERAMOUNT = "trasferAmount";

}
