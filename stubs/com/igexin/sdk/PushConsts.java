/* Stand-in for Getui push (a cloud service): the broadcast a push arrives as, Intent(ACTION_PUSH) for the app's package. */
package com.igexin.sdk;

public class PushConsts {

	/** the broadcast's action */
	public static final String ACTION_PUSH = "com.igexin.sdk.action.PUSH";

	/** int extra: GET_MSG_DATA (extras "payload" byte[], "taskid", "messageid") or GET_CLIENTID (extra "clientid") */
	public static final String CMD_ACTION = "action";

	public static final int GET_MSG_DATA = 10001;

	public static final int GET_CLIENTID = 10002;
}
