/*
 * Keeps shared result codes and user-facing Chinese message strings in one place. The int codes 0
 * to 3 stand for login timeout, a generic error, connection timeout and a missing session. The
 * strings are grouped by feature: network errors, resource checks and SMS codes, a balance
 * product, wealth-management signing and redemption, funds, and a card-number prompt.
 */
package com.zl.mb.comm;

public class GlobalMsg {

	/**
	 * 1.主页面用, 返回码模式化, 便于通用 修改造成通信异常的代码之后, 在应答报文即可获取修改后的msg数据
	 */
	//登陆超时
	public static final int LOGIN_TIMEOUT = 0;
	//通用异常1
	public static final int COMMON_ERROR = 1;
	//网络连接超时-通用异常2
	public static final int CONNECTING_TIMEOUT = 2;
	//session不存在-通用异常3
	public static final int SESSION_TIMEOUT = 3;
	
	/**
	 * 2.全局消息显示
	 */

	//网路通信异常
	public static String M0001 = "网络不给力哦，请稍后再试！";
	/**
	 * The message fields are static but not final, so any code can replace their text at runtime,
	 * and every later reader then sees the new value.
	 */
	public static String M0001_1 = "网络连接不可用！";
	public static String M0001_2 = "您的网络连接已中断！";
	public static String M0001_3 = "无法连接到主机，请稍后再试！";
	
	//资源文件校验异常
	public static String M0002_1 = "资源文件校验失败";
	public static String M0002_2 = "发送短信验证码";
	/**
	 * This text begins with a comma, so it is a suffix appended after other text rather than a
	 * message shown on its own.
	 */
	public static String M0002_3 = "，请注意查收";
	
	//M0003到M0008短信签约部分
	public static String M0003 = "请输入短信验证码";
	public static String M0004 = "请输入购买金额";
	public static String M0005 = "玩命开发中……敬请期待！";
	public static String M0006 = "请输入正确的短信验证码格式";
	public static String M0007 = "发送验证码";
	public static String M0008 = "重新发送";
	public static String M0011 = "通信异常，请联系检查网络或联系客服";
	
	//券商管理-余额宝部分
	public static String M0101 = "尊敬的客户，您买的份额不能超过10000份";
	public static String M0102 = "请输入支取金额";
	public static String M0103 = "请输入购买份额";
	public static String M0104 = "支取金额不能大于购买金额";
	public static String M0105 = "恭喜您，惠存宝产品支取成功";
	
	//券商管理-理财签约部分
	public static String M0201 = "您尚未签约开户，请到柜台办理理财签约开户";
	public static String M0202 = "您的风险评估已经到期，请点击“理财签约管理”重新进行风险评估";
	public static String M0203 = "尊敬的客户，您的客户类型风险与本款理财产品不匹配";
	public static String M0204 = "尊敬的客户，您输入的购买金额不足最少追加金额，请重新输入";
	public static String M0205 = "尊敬的客户，您输入的购买金额必须以递增金额的整数倍递增";
	public static String M0206 = "尊敬的客户，投资金额小于个人首次投资金额 ";
	public static String M0207 = "尊敬的客户，您输入的赎回金额不足最小赎回金额，请重新输入赎回金额";
	public static String M0208 = "尊敬的客户，您输入的赎回金额大于最大赎回金额，请重新输入赎回金额";
	public static String M0209 = "尊敬的客户，您输入的赎回金额不是赎回递增份额的整数倍，请重新输入赎回金额";
	public static String M0210 = "尊敬的客户，您的理财产品赎回成功";
	public static String M0211 = "尊敬的客户，您的理财产品赎回失败！";
	public static String M0212 = "尊敬的客户，您的理财产品已经撤销成功";
	
	//券商管理-基金部分
	public static String M0301 = "您尚未进行基金账户开户，请您先开户然后进行购买";
	public static String M0302 = "尊敬的客户，您的基金产品已经撤销成功";
	public static String M0303 = "尊敬的客户，您的基金产品已经赎回成功";
	public static String M0304_1 = "恭喜您，基金账户开户成功";
	public static String M0304_1_1 = "您已签约成功";
	public static String M0304_2 = "您尚未进行风险评估，请先填写风险评估问卷，然后购买";
	/**
	 * M0305_1, M0305_2 and M0305_3 form a single sentence. The questionnaire score goes after
	 * M0305_1, the risk level goes after M0305_2, and M0305_3 closes the sentence.
	 */
	public static String M0305_1 = "尊敬的客户，您的问卷得分为";
	public static String M0305_2 = "分。您的风险等级是";
	public static String M0305_3 = "，恭喜您可以购买此基金";
	public static String M0306 = "请输入赎回金额";
	public static String M0307 = "请选择是否快速赎回";
	
	//交易服务基金
	public static String M0601 = "请输入京卡卡号";
	public static String M0602 = "请输入正确格式的京卡卡号";

}
