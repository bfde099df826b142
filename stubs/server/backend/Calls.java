package backend;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import static backend.BackendServer.LOGOUT;
import static backend.BackendServer.check;

/**
 * Stands in for the backend's business side: the stored accounts, auth items, cards, loan
 * applications, loans with their repayment plans, messages, ads and dictionaries, the rules of every
 * /api/ call, the back office's decisions and the /h5/ pages.
 */
class Calls {

    static final String BAD = "10000001", WRONG = "10000002", STATE = "10000003", MORE = "10000004";
    static final String MOBILE = "1[3-9]\\d{9}", ID = "\\d{17}[\\dX]", PWD = "(?=.*\\d)(?=.*[a-zA-Z])[a-zA-Z\\d]{6,16}";
    static final String TIME = "yyyy-MM-dd HH:mm:ss", PRODUCT_TYPE = "CASH01", FEE_NAME = "评审费";
    static final int MIN = 500, MAX = 5000, STEP = 100;
    static final double FEE_RATE = 0.02;
    // periodType, periodValue, interestRate (percent per day or month), payMode
    static final String[][] PRODUCTS = {{"D", "14", "0.05", "1"}, {"M", "3", "1.5", "2"}};
    static final String[][] BANKS = {{"ICBC", "工商银行"}, {"ABC", "农业银行"}, {"BOC", "中国银行"}, {"CCB", "建设银行"}, {"CMB", "招商银行"}, {"RCC", "农村信用社"}};
    // authType, authName, status ("01" = required)
    static final String[][] ITEMS = {{"02", "身份认证", "01"}, {"03", "工作认证", "01"}, {"04", "联系人认证", "01"}, {"01", "运营商认证", "01"}, {"11", "京东认证", "02"}};
    static final String[][] PROVINCES = {{"110000", "北京市"}, {"310000", "上海市"}, {"440000", "广东省"}, {"330000", "浙江省"}};
    // Application statuses that still run; "92" = created, auth items not yet submitted
    static final List<String> OPEN = Arrays.asList("92", "20", "30", "50", "60", "80");

    static class User {
        String userNo, mobile, pwd, tradePwd, personName, certNo;
        final Map<String, String> auth = new HashMap<>(), msgState = new HashMap<>();
        Map<String, Object> work, device;
        List<Object> contacts = new ArrayList<>();
        final List<Card> cards = new ArrayList<>();
    }

    static class Card {
        String accountNo, bankNo, bankName, accountName, certNo, mobile;
    }

    static class Apply {
        User user;
        String applyNo, purpose, amount, authAmount, periodType, periodValue, status, applyTime, signTime, betweenDay, rejectType, message;
        Card card;
        Loan loan;
    }

    static class Loan {
        String loanNo, loanTime;
        final List<Plan> plans = new ArrayList<>();
    }

    static class Plan {
        final int no;
        final LocalDate due;
        final double principal, interest;
        double fee;
        boolean paid;

        Plan(int no, LocalDate due, double principal, double interest) {
            this.no = no;
            this.due = due;
            this.principal = principal;
            this.interest = interest;
        }
    }

    static class Msg {
        User user;
        String messageNo, type, title, content, contentType, time;
    }

    final BackendServer srv;
    final Map<String, User> users = new HashMap<>();
    final List<Apply> applies = new ArrayList<>();
    final List<Msg> msgs = new ArrayList<>();
    final Map<String, Map<String, String>> dict = new HashMap<>();
    final Map<String, List<Map<String, Object>>> ads = new HashMap<>();
    private int seq = 1000;

    Calls(BackendServer srv) {
        this.srv = srv;
        dict("PRODUCT_O20170508100099", PRODUCT_TYPE, "现金借款");
        dict("ANDROID_EASY_VERSION", "latest_version", "1.0.0");
        dict("ANDROID_EASY_VERSION", "force_update_version", "1.0.0");
        dict("ANDROID_EASY_VERSION", "size", "0.01");
        ad("20160930100001", "借款常见问题", "/h5/problems", "ad/banner1.png");
        ad("20170111100023", "用户注册协议", "/h5/registerAgreement", "ad/discover1.png");
    }

    Map<String, Object> call(String name, BackendServer.Req r) {
        User u = r.s == null ? null : r.s.user;
        String mobile = r.q("mobile");
        switch (name) {
            case "URL000": {
                Map<String, Object> out = m();
                for (String c : r.q("classCodes").split(",")) {
                    List<Object> l = new ArrayList<>();
                    if (dict.containsKey(c)) {
                        for (Map.Entry<String, String> e : dict.get(c).entrySet()) {
                            l.add(m("classCode", c, "code", e.getKey(), "value", e.getValue()));
                        }
                    }
                    out.put(c, l);
                }
                return out;
            }
            case "URL003":
                check(mobile.matches(MOBILE), BAD, "请输入正确的手机号码");
                srv.checkCaptcha(mobile, r.q("imageCode"));
                srv.sendSms("login", mobile);
                return m();
            case "URL004":
                check(mobile.matches(MOBILE), BAD, "请输入正确的手机号码");
                check(!users.containsKey(mobile), STATE, "该手机号已注册");
                check(r.q("password").matches(PWD), BAD, "密码必须是6-16位数字+字母，区分大小写");
                srv.checkSms("login", mobile, r.q("messageCode"));
                u = new User();
                u.userNo = next("U");
                u.mobile = mobile;
                u.pwd = hash(u, r.q("password"));
                users.put(mobile, u);
                srv.login(r, u);
                return m();
            case "URL001":
                u = users.get(mobile);
                if ("02".equals(r.q("normal"))) {
                    check(u != null, STATE, "该手机号未注册");
                    srv.checkSms("login", mobile, r.q("password"));
                } else {
                    check(u != null && u.pwd.equals(hash(u, r.q("password"))), WRONG, "手机号或密码错误");
                }
                srv.login(r, u);
                return m();
            case "URL005_1":
                check(users.containsKey(mobile), STATE, "该手机号未注册");
                srv.checkCaptcha(mobile, r.q("imageCode"));
                srv.sendSms("reset", mobile);
                return m();
            case "URL005":
                check(users.containsKey(mobile), STATE, "该手机号未注册");
                check(r.q("password").matches(PWD), BAD, "密码必须是6-16位数字+字母，区分大小写");
                srv.checkSms("reset", mobile, r.q("messageCode"));
                users.get(mobile).pwd = hash(users.get(mobile), r.q("password"));
                return m();
            case "URL018": {
                List<Object> l = new ArrayList<>();
                for (String[] b : BANKS) {
                    l.add(m("bankNo", b[0], "bankName", b[1], "bankSmallLogo", "bank/" + b[0] + ".png", "bankBigLogo", "bank/" + b[0] + ".png"));
                }
                return m("bankList", l);
            }
            case "URL034": {
                check(PRODUCT_TYPE.equals(r.q("productType")), BAD, "借款产品不存在");
                List<Object> l = new ArrayList<>();
                for (String[] p : PRODUCTS) {
                    l.add(m("productType", PRODUCT_TYPE, "periodType", p[0], "periodValue", p[1], "interestRate", p[2], "payMode", p[3],
                            "receiveInterestWay", "1", "feeRate", "0", "chargeItemList", Collections.singletonList(m("chargeTmplCode", "PSF",
                                    "chargeTmplName", FEE_NAME, "chargeBasis", "3", "receiveStandard", "" + FEE_RATE, "chargeGetWay", "2"))));
                }
                String[][] params = {{"AMOUNT_DEFAULT", "1000"}, {"REPEATLOAN_AMOUNT_DEFAULT", "2000"}, {"INDEX_START", "" + MIN},
                        {"INDEX_END", "" + MAX}, {"INDEX_STEP", "" + STEP}, {"PERIOD_DEFAULT", PRODUCTS[0][1]}};
                List<Object> pl = new ArrayList<>();
                for (String[] p : params) {
                    pl.add(m("code", p[0], "value", p[1]));
                }
                return m("productList", l, "parameterList", pl);
            }
            case "URL035": {
                check(u != null || r.q("userNo").isEmpty(), LOGOUT, "登录已失效，请重新登录");
                int page = Math.max(1, Integer.parseInt(r.q("page"))), limit = Math.max(1, Integer.parseInt(r.q("limit")));
                List<Object> l = new ArrayList<>();
                for (int i = msgs.size() - 1; i >= 0; i--) {
                    Msg x = msgs.get(i);
                    String st = u == null || !u.msgState.containsKey(x.messageNo) ? "0" : u.msgState.get(x.messageNo);
                    if ((x.user == null || x.user == u) && (r.q("type").isEmpty() || r.q("type").equals(x.type)) && !st.equals("2")) {
                        l.add(m("messageNo", x.messageNo, "title", x.title, "content", x.content, "contentType", x.contentType,
                                "effectiveTime", x.time, "readStatus", st));
                    }
                }
                List<Object> items = new ArrayList<>(l.subList(Math.min(l.size(), (page - 1) * limit), Math.min(l.size(), page * limit)));
                return m("result", m("items", items, "lastPage", page * limit >= l.size()));
            }
            case "URL036": {
                if (!ads.containsKey(r.q("positionId"))) {
                    return m();
                }
                List<Object> l = new ArrayList<>();
                for (Map<String, Object> c : ads.get(r.q("positionId"))) {
                    Map<String, Object> x = new LinkedHashMap<>(c);
                    x.put("imageUrl", r.base + "/img/" + c.get("imageUrl"));
                    x.put("content", r.base + c.get("content"));
                    l.add(x);
                }
                return m("positionInfo", m("positionId", r.q("positionId"), "contentNum", "" + l.size(), "contentList", l));
            }
            case "URL038": {
                check(mobile.matches(MOBILE), BAD, "请输入正确的手机号码");
                String[] c = mobile.matches("1(3[4-9]|47|5[0-27-9]|78|8[2-478]|98)\\d{8}")
                        ? new String[]{"01", "10086", "1", "编辑短信发送至10086重置服务密码", "CZMM 新密码"}
                        : mobile.matches("1(3[0-2]|45|5[56]|66|7[56]|8[56])\\d{8}")
                        ? new String[]{"02", "10010", "2", "拨打10010按语音提示重置服务密码", ""}
                        : new String[]{"03", "10000", "3", "请携带身份证到营业厅或登录网上营业厅重置服务密码", ""};
                return m("mobileResetPwd", m("provinceName", "", "mobileType", c[0], "serviceNo", c[1], "recommendMethod", c[2],
                        "tipsMessage", c[3], "messageTemplate", c[4]));
            }
            case "URL046": {
                List<Object> l = new ArrayList<>();
                for (String[] p : PROVINCES) {
                    l.add(m("code", p[0], "name", p[1]));
                }
                return m("provinceList", l);
            }
        }
        check(u != null, LOGOUT, "登录已失效，请重新登录");
        BackendServer.Session s = r.s;
        switch (name) {
            case "URL033":
                return m("userNo", u.userNo, "personName", u.personName, "certNo", u.certNo, "mobile", u.mobile, "score", "" + score(u),
                        "businessPwd", u.tradePwd == null ? "0" : "1", "accountTotal", "" + u.cards.size());
            case "URL037":
                u.device = m("terminalId", r.q("terminalId"), "terminalNo", r.q("terminalNo"), "terminalType", r.q("terminalType"));
                return m();
            case "URL008":
                check(r.q("businessPassword").matches("\\d{6}"), BAD, "交易密码必须是6位数字");
                check(u.tradePwd == null || "ok".equals(s.tradeStep), STATE, "请先完成身份验证");
                u.tradePwd = hash(u, r.q("businessPassword"));
                s.tradeStep = null;
                return m();
            case "URL009":
                check(u.certNo != null, STATE, "请先完成实名认证");
                return m("accountResult", m("mobile", u.mobile, "accountName", u.personName,
                        "fullAccountNo", u.cards.isEmpty() ? "" : u.cards.get(0).accountNo));
            case "URL009_1":
                check(u.certNo != null && u.certNo.equalsIgnoreCase(r.q("certNo")), WRONG, "身份证号码与实名信息不一致");
                srv.sendSms("trade", u.mobile);
                s.tradeStep = "cert";
                return m();
            case "URL010_1":
                check("cert".equals(s.tradeStep), STATE, "请先获取短信验证码");
                srv.checkSms("trade", u.mobile, r.q("messageCode"));
                s.tradeStep = "ok";
                return m();
            case "URL009_2":
                checkTradePwd(u, r.q("oldBusinessPassword"));
                s.tradeStep = "ok";
                return m();
            case "URL014":
                checkTradePwd(u, r.q("bussinessPassword"));
                s.pwdUntil = System.currentTimeMillis() + BackendServer.SMS_LIFE;
                return m();
            case "URL017":
                checkIdentity(u, r.q("personName"), r.q("certNo").toUpperCase());
                u.personName = r.q("personName");
                u.certNo = r.q("certNo").toUpperCase();
                return m();
            case "URL045":
                for (String k : new String[]{"companyName", "salaryYear", "companyAddress", "homeAddress", "homeCityCode", "homeDistrictCode"}) {
                    check(!r.q(k).isEmpty(), BAD, "请完善工作信息");
                }
                check(province(r.q("homeProvinceCode")) != null, BAD, "所选地区暂未开通");
                u.work = new HashMap<String, Object>(r.p);
                u.auth.put("03", "02");
                return m();
            case "URL042": {
                List<Object> l = new ArrayList<>();
                for (String n : new String[]{"First", "Second"}) {
                    String mob = r.q("mobile" + n), type = r.q("contactType" + n);
                    check(type.matches(n.equals("First") ? "[2349]" : "[1567]"), BAD, "请选择联系人关系类型");
                    check(r.q("personName" + n).length() >= 2 && mob.matches(MOBILE) && !mob.equals(u.mobile), BAD, "请输入有效的联系人姓名和手机号（不能是本人手机号）");
                    l.add(m("contactType", type, "personName", r.q("personName" + n), "mobile", mob, "contactName", r.q("contactName" + n)));
                }
                check(!r.q("mobileFirst").equals(r.q("mobileSecond")), BAD, "两个手机号相同，请重新输入");
                u.contacts = l;
                u.auth.put("04", "02");
                return m();
            }
            case "URL043":
                return m("contactPersonList", u.contacts);
            case "URL011_2": {
                String t = r.q("authType");
                check(t.equals("01") || t.equals("11"), BAD, "认证类型不存在");
                if (!r.q("validateCode").isEmpty()) {
                    srv.checkSms("auth" + t, u.mobile, r.q("validateCode"));
                    u.auth.put(t, "02");
                    return m("processCode", "0008");
                }
                // Only the form of the input is checked; no login to the carrier or JD account
                // happens, and the SMS code sent below decides the item.
                if (t.equals("01")) {
                    check(mobile.equals(u.mobile), BAD, "请使用本人注册手机号认证");
                    check(r.q("mobilePW").matches("\\d{6}"), WRONG, "服务密码为6位数字");
                } else {
                    check(!r.q("accountNo").isEmpty() && !r.q("accountPW").isEmpty(), BAD, "请输入京东账号和密码");
                }
                srv.sendSms("auth" + t, u.mobile);
                return m("resultCode", MORE, "resultMessage", "验证码已发送至您的手机", "processCode", "0001");
            }
            case "URL011":
                if (!r.q("applyNo").isEmpty()) {
                    own(u, r.q("applyNo"));
                }
                List<Object> items = new ArrayList<>();
                for (String[] it : ITEMS) {
                    items.add(m("authType", it[0], "authName", it[1], "status", it[2], "authStatus", done(u, it[0]) ? "02" : "01",
                            "authLogo", "auth/" + it[0] + ".png", "authAgain", "0"));
                }
                return m("pname", "必选认证", "authItemList", items);
            case "URL011_1": {
                Apply a = own(u, r.q("applyNo"));
                check(a.status.equals("92") || a.status.equals("20"), STATE, "当前借款申请不能提交");
                for (String[] it : ITEMS) {
                    check(!it[2].equals("01") || done(u, it[0]), STATE, "请先完成" + it[1]);
                }
                a.status = "30";
                a.applyTime = now(TIME);
                log("借款申请 " + a.applyNo + " 已提交审核 (" + u.mobile + ")");
                return m();
            }
            case "URL016": {
                check(PRODUCT_TYPE.equals(r.q("productType")), BAD, "借款产品不存在");
                check(u.certNo != null, STATE, "请先完成实名认证");
                Apply cur = latest(u);
                String st = status(cur);
                if (OPEN.contains(st)) {
                    return m("status", "3", "statusMessage", "您有一笔借款尚未完成", "applyNo", cur.applyNo);
                } else if (st.equals("40")) {
                    return m("status", "2", "statusMessage", "抱歉，您的资质要不符合借款要求");
                }
                Apply a = new Apply();
                fill(a, r);
                a.user = u;
                a.applyNo = next("A");
                a.status = "92";
                a.applyTime = now(TIME);
                applies.add(a);
                return m("status", "1", "applyNo", a.applyNo);
            }
            case "URL016_1": {
                check(PRODUCT_TYPE.equals(r.q("productType")), BAD, "借款产品不存在");
                Apply a = own(u, r.q("applyNo"));
                check(a.status.equals("92") || a.status.equals("20"), STATE, "当前借款申请不能修改");
                fill(a, r);
                return m("status", "1", "applyNo", a.applyNo);
            }
            case "URL017_1": {
                Apply a = own(u, r.q("applyNo"));
                check(Arrays.asList("92", "20", "30", "50").contains(a.status), STATE, "当前借款申请不能更换收款卡");
                a.card = card(u, r.q("accountNo"));
                return m();
            }
            case "URL044": {
                Apply a = own(u, r.q("applyNo"));
                return m("loanApply", info(a), "whetherNeedPwd", "1");
            }
            case "URL025": {
                Apply a = latest(u);
                String st = status(a);
                Map<String, Object> out = m("status", st);
                if (!st.equals("10")) {
                    out.putAll(m("loanApply", info(a), "betweenDay", a.betweenDay, "rejectType", a.rejectType, "message", a.message));
                    if (a.loan != null) {
                        out.put("topPlan", top(a));
                    }
                }
                return out;
            }
            case "URL026": {
                Apply a = own(u, r.q("applyNo"));
                check(a.status.equals("50"), STATE, "当前借款申请不能签约");
                check(a.card != null, STATE, "请先选择收款银行卡");
                check(u.tradePwd != null, STATE, "请先设置交易密码");
                check(s.pwdUntil > System.currentTimeMillis(), STATE, "请先验证交易密码");
                s.pwdUntil = 0;
                a.status = "60";
                a.signTime = now(TIME);
                log("借款申请 " + a.applyNo + " 已签约，待放款 (" + u.mobile + ")");
                return m();
            }
            case "URL041": {
                Card c = u.cards.isEmpty() ? null : u.cards.get(0);
                return m("repeatLoanInfo", m("repayAccountNo", c == null ? "" : c.accountNo, "repayBankName", c == null ? "" : c.bankName));
            }
            case "URL019": {
                String[] b = null;
                for (String[] x : BANKS) {
                    b = x[0].equals(r.q("bankNo")) ? x : b;
                }
                check(b != null, BAD, "请选择开户行");
                String no = r.q("accountNo");
                check(no.matches("\\d{16,19}"), BAD, "请输入正确的银行卡号");
                check(mobile.matches(MOBILE), BAD, "请输入正确的预留手机号");
                checkIdentity(u, r.q("accountName"), r.q("certNo").toUpperCase());
                for (User o : users.values()) {
                    for (Card c : o.cards) {
                        check(!c.accountNo.equals(no), "MEM0000098", "该银行卡已绑定");
                    }
                }
                check(u.cards.size() < 3, STATE, "同一身份证最多绑定3张储蓄卡");
                Card c = new Card();
                c.accountNo = no;
                c.bankNo = b[0];
                c.bankName = b[1];
                c.accountName = r.q("accountName");
                c.certNo = r.q("certNo").toUpperCase();
                c.mobile = mobile;
                if (dict.containsKey("BIND_NO_SMS") && dict.get("BIND_NO_SMS").containsKey(u.mobile)) {
                    // back office: this user's cards are bound at once, with no SMS (dict BIND_NO_SMS, code = mobile)
                    bound(u, c);
                    return m("mobileCodeSendFlag", "0");
                }
                s.binding = c;
                srv.sendSms("bind", mobile);
                return m("mobileCodeSendFlag", "1");
            }
            case "URL020":
                check(s.binding != null, STATE, "请重新提交绑卡信息");
                srv.sendSms("bind", s.binding.mobile);
                return m();
            case "URL021": {
                Card c = s.binding;
                check(c != null, STATE, "请重新提交绑卡信息");
                srv.checkSms("bind", c.mobile, r.q("mobileCode"));
                s.binding = null;
                bound(u, c);
                return m("businessPwdStatus", u.tradePwd == null ? "0" : "1", "mobileCodeSendFlag", "1");
            }
            case "URL022": {
                List<Object> l = new ArrayList<>();
                for (Card c : u.cards) {
                    l.add(m("accountNo", c.accountNo, "accountType", "DC", "bankName", c.bankName, "bankSmallLogo", "bank/" + c.bankNo + ".png",
                            "accountName", c.accountName, "mobile", c.mobile));
                }
                return m("accountList", l);
            }
            case "URL023": {
                Card c = card(u, r.q("accountNo"));
                check(s.pwdUntil > System.currentTimeMillis(), STATE, "请先验证交易密码");
                for (Apply a : applies) {
                    check(a.card != c || !OPEN.contains(status(a)), STATE, "该银行卡正用于借款，暂不能解绑");
                }
                s.pwdUntil = 0;
                u.cards.remove(c);
                return m();
            }
            case "URL027": {
                List<Object> l = new ArrayList<>();
                for (int i = applies.size() - 1; i >= 0; i--) {
                    Apply a = applies.get(i);
                    if (a.user == u && a.loan != null) {
                        l.add(m("loanNo", a.loan.loanNo, "loanTime", a.loan.loanTime, "amount", a.authAmount, "status", loanStatus(a.loan)));
                    }
                }
                return m("effectiveLoanList", l);
            }
            case "URL029": {
                Apply a = loan(u, r.q("loanNo"));
                check(a != null, STATE, "暂无借款记录");
                List<Object> l = new ArrayList<>();
                for (Plan p : a.loan.plans) {
                    l.add(plan(a, p));
                }
                return m("applyNo", a.applyNo, "accountName", u.personName, "accountNo", a.card.accountNo, "bankNo", a.card.bankNo,
                        "bankName", a.card.bankName, "loanAccountNo", a.card.accountNo, "loanBankName", a.card.bankName,
                        "totalPeriod", "" + l.size(), "repaymentPlanList", l, "topPlan", top(a));
            }
            case "URL035_1":
            case "URL035_3":
            case "URL035_4":
                for (String no : r.q("messageNos").split(",")) {
                    boolean found = false;
                    for (Msg x : msgs) {
                        found |= x.messageNo.equals(no.trim()) && (x.user == null || x.user == u);
                    }
                    check(found, BAD, "消息不存在");
                    if (name.equals("URL035_3") || !"2".equals(u.msgState.get(no.trim()))) {
                        u.msgState.put(no.trim(), name.equals("URL035_3") ? "2" : "1");
                    }
                }
                return m();
        }
        return null;
    }

    /** The back office's decisions (operator calls). */
    Map<String, Object> operator(String name, BackendServer.Req r) {
        if (name.equals("message")) {
            User u = users.get(r.q("mobile"));
            check(u != null || r.q("mobile").isEmpty(), BAD, "用户不存在");
            check(!r.q("title").isEmpty(), BAD, "请输入标题");
            return m("messageNo", msg(u, r.q("title"), r.q("content"), "01"));
        } else if (name.equals("dict")) {
            check(!r.q("classCode").isEmpty() && !r.q("code").isEmpty(), BAD, "请输入classCode和code");
            dict(r.q("classCode"), r.q("code"), r.q("value"));
            return m();
        } else if (name.equals("ad")) {
            check(!r.q("positionId").isEmpty() && !r.q("contentName").isEmpty() && r.q("content").startsWith("/"), BAD, "请输入广告位、名称和页面路径");
            ad(r.q("positionId"), r.q("contentName"), r.q("content"), r.q("imageUrl").isEmpty() ? "ad/" + r.q("positionId") + ".png" : r.q("imageUrl"));
            return m();
        }
        String ref = r.q("applyNo") + r.q("loanNo") + r.q("mobile");
        Apply a = null;
        for (int i = applies.size() - 1; i >= 0 && a == null; i--) {
            Apply x = applies.get(i);
            a = (x.loan != null || !name.equals("repay")) && (ref.equals(x.applyNo) || ref.equals(x.user.mobile)
                    || x.loan != null && ref.equals(x.loan.loanNo)) ? x : null;
        }
        check(a != null, BAD, "借款申请不存在");
        User u = a.user;
        switch (name) {
            case "approve": {
                check(a.status.equals("30"), STATE, "该申请不在审核中");
                int amount = Integer.parseInt(r.q("authAmount").isEmpty() ? a.amount : r.q("authAmount"));
                check(amount >= MIN && amount <= Integer.parseInt(a.amount), BAD, "批复金额须在" + MIN + "元至申请金额之间");
                a.authAmount = "" + amount;
                a.status = "50";
                a.betweenDay = LocalDate.now().plusDays(7).toString();
                msg(u, "借款审核通过", "您的借款申请已审核通过，批复金额" + amount + "元，请在" + a.betweenDay + "前完成提现。", "01");
                break;
            }
            case "refuse":
                check(a.status.equals("30"), STATE, "该申请不在审核中");
                a.status = "40";
                a.betweenDay = LocalDate.now().plusDays(30).toString();
                a.rejectType = r.q("rejectType").isEmpty() ? "1" : r.q("rejectType");
                a.message = r.q("message").isEmpty() ? "您的综合评分不足" : r.q("message");
                msg(u, "借款审核未通过", a.message + "，" + a.betweenDay + "后可重新申请借款。", "01");
                break;
            case "sendBack":
                check(a.status.equals("30"), STATE, "该申请不在审核中");
                a.status = "20";
                List<String> redo = Arrays.asList(r.q("items").split(","));
                for (String[] it : ITEMS) {
                    if (r.q("items").isEmpty() ? !it[0].equals("02") : redo.contains(it[0])) {
                        u.auth.remove(it[0]);
                    }
                }
                msg(u, "借款申请被驳回，请重新填写认证资料", "auth_items", "03");
                break;
            case "payout":
                check(a.status.equals("60"), STATE, "该申请不在放款中");
                // No money moves: the payout only records the loan with its plan and messages the
                // user.
                a.loan = new Loan();
                a.loan.loanNo = next("L");
                a.loan.loanTime = LocalDate.now().toString();
                plans(a);
                a.status = "80";
                msg(u, "放款成功", a.authAmount + "元已打入您尾号" + a.card.accountNo.substring(a.card.accountNo.length() - 4) + "的银行卡。", "01");
                return m("applyNo", a.applyNo, "status", a.status, "loanNo", a.loan.loanNo);
            case "failPayout":
                check(a.status.equals("60"), STATE, "该申请不在放款中");
                a.status = "70";
                a.message = r.q("message").isEmpty() ? "收款银行卡状态异常" : r.q("message");
                msg(u, "放款失败", a.message + "，请联系客服。", "01");
                break;
            case "repay": {
                Plan p = null;
                for (Plan x : a.loan.plans) {
                    p = p == null && !x.paid && (r.q("perdNo").isEmpty() || r.q("perdNo").equals("" + x.no)) ? x : p;
                }
                check(p != null, STATE, "该期不存在或已还清");
                // No card is debited; the period is only marked paid.
                p.paid = true;
                msg(u, "还款成功", "第" + p.no + "期还款" + amt(p.principal + p.interest + p.fee) + "元已入账。", "01");
                if (loanStatus(a.loan).equals("30")) {
                    a.status = "99";
                    msg(u, "借款已结清", "借款" + a.loan.loanNo + "已全部还清。", "01");
                }
                break;
            }
            default:
                return null;
        }
        return m("applyNo", a.applyNo, "status", a.status);
    }

    /** The /h5/ pages. */
    String page(String name, BackendServer.Req r) {
        User u = r.s == null ? null : r.s.user;
        StringBuilder b = new StringBuilder();
        switch (name) {
            case "registerAgreement":
                return html("用户注册协议", "<p>一、用户以本人手机号注册，登录密码和交易密码由用户自行保管。</p>"
                        + "<p>二、用户提交的身份、工作、联系人等资料仅用于借款审核。</p><p>三、借款以双方签署的借款协议为准，用户应按还款计划按时还款。</p>");
            case "problems":
                b.append("<h4>可以借多少、借多久？</h4><p>单笔").append(MIN).append("至").append(MAX).append("元，须为").append(STEP).append("元的整数倍；期限");
                for (String[] p : PRODUCTS) {
                    b.append(" ").append(p[1]).append(p[0].equals("D") ? "天" : "个月");
                }
                return html("常见问题", b + "。</p><h4>如何借款？</h4><p>完成身份、工作、联系人和运营商认证后提交申请；审核通过后选择收款银行卡并签约，随后放款到卡。</p>"
                        + "<h4>如何还款？</h4><p>还款日从收款银行卡自动扣款，请保持卡内余额充足。</p>");
            case "loanContract": {
                Apply a = null;
                for (Apply x : applies) {
                    a = x.user == u && x.applyNo.equals(r.q("applyNo")) ? x : a;
                }
                if (a == null) {
                    return html("借款协议", "<p>请登录后查看本人的借款协议。</p>");
                }
                String[] p = product(a.periodType, a.periodValue);
                b.append("<p>合同编号：").append(a.applyNo).append("</p><p>借款人：").append(u.personName).append("（身份证号 ").append(u.certNo)
                        .append("）</p><p>借款金额：").append(a.authAmount != null ? a.authAmount : a.amount).append("元</p><p>借款期限：").append(a.periodValue)
                        .append(p[0].equals("D") ? "天" : "个月").append("</p><p>利率：").append(p[2]).append(p[0].equals("D") ? "%/日" : "%/月")
                        .append("</p><p>收款及还款账户：").append(a.card == null ? "未选择" : a.card.bankName + " " + a.card.accountNo)
                        .append("</p><p>").append(a.signTime == null ? "尚未签署" : "签署时间：" + a.signTime).append("</p>");
                return html("借款协议", b.toString());
            }
            case "billDetail": {
                Apply a = u == null ? null : loan(u, r.q("loanNo"));
                if (a == null) {
                    return html("还款计划", "<p>暂无借款记录</p>");
                }
                b.append("<p>借款编号 ").append(a.loan.loanNo).append("，放款日 ").append(a.loan.loanTime).append("，借款金额 ").append(a.authAmount)
                        .append("元</p><table border=\"1\" cellspacing=\"0\"><tr><th>期数</th><th>还款日</th><th>应还(元)</th><th>状态</th></tr>");
                for (Plan p : a.loan.plans) {
                    Map<String, Object> x = plan(a, p);
                    b.append("<tr><td>").append(p.no).append("</td><td>").append(p.due).append("</td><td>").append(x.get("dueAmount")).append("</td><td>")
                            .append(p.paid ? "已还清" : x.get("repaymentStatus").equals("20") ? "已逾期" : "待还款").append("</td></tr>");
                }
                return html("还款计划", b + "</table>");
            }
        }
        return null;
    }

    private static String html(String title, String body) {
        return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><meta name=\"viewport\" content=\"width=device-width\"><title>" + title
                + "</title></head><body><h3>" + title + "</h3>" + body + "</body></html>";
    }

    private void checkIdentity(User u, String personName, String certNo) {
        check(personName.matches("[\\u4e00-\\u9fa5·]{2,15}") && certNo.matches(ID), BAD, "请输入有效的姓名和身份证号码");
        check(u.certNo == null || u.certNo.equals(certNo) && u.personName.equals(personName), STATE, "与本人实名信息不一致");
        for (User o : users.values()) {
            check(o == u || !certNo.equals(o.certNo), STATE, "该身份证已被其他账户认证");
        }
    }

    private void checkTradePwd(User u, String pwd) {
        check(u.tradePwd != null, STATE, "请先设置交易密码");
        check(u.tradePwd.equals(hash(u, pwd)), WRONG, "交易密码错误");
    }

    private static boolean done(User u, String authType) {
        return authType.equals("02") ? u.certNo != null : u.auth.containsKey(authType);
    }

    private void fill(Apply a, BackendServer.Req r) {
        int amount = Integer.parseInt(r.q("applyAmount"));
        check(amount >= MIN && amount <= MAX && amount % STEP == 0, BAD, "借款金额须在" + MIN + "至" + MAX + "元之间且为" + STEP + "元整数倍");
        check(product(r.q("periodType"), r.q("periodValue")) != null, BAD, "借款期限不存在");
        check(!r.q("purpose").isEmpty(), BAD, "请选择借款用途");
        a.amount = "" + amount;
        a.periodType = r.q("periodType");
        a.periodValue = r.q("periodValue");
        a.purpose = r.q("purpose");
    }

    private static String[] product(String periodType, String periodValue) {
        for (String[] p : PRODUCTS) {
            if (p[0].equals(periodType) && p[1].equals(periodValue)) {
                return p;
            }
        }
        return null;
    }

    private static String[] province(String code) {
        for (String[] p : PROVINCES) {
            if (p[0].equals(code)) {
                return p;
            }
        }
        return null;
    }

    /** A bind that is done: the card is the user's, and the first one names its holder. */
    private static void bound(User u, Card c) {
        u.cards.add(c);
        if (u.certNo == null) {
            u.personName = c.accountName;
            u.certNo = c.certNo;
        }
    }

    private static Card card(User u, String accountNo) {
        for (Card c : u.cards) {
            if (c.accountNo.equals(accountNo)) {
                return c;
            }
        }
        throw new BackendServer.Refuse(BAD, "银行卡不存在");
    }

    private Apply latest(User u) {
        for (int i = applies.size() - 1; i >= 0; i--) {
            if (applies.get(i).user == u) {
                return applies.get(i);
            }
        }
        return null;
    }

    private Apply own(User u, String applyNo) {
        for (Apply a : applies) {
            if (a.user == u && a.applyNo.equals(applyNo)) {
                return a;
            }
        }
        throw new BackendServer.Refuse(BAD, "借款申请不存在");
    }

    /** The user's paid-out application with this loanNo, or the latest one when loanNo is empty. */
    private Apply loan(User u, String loanNo) {
        for (int i = applies.size() - 1; i >= 0; i--) {
            Apply a = applies.get(i);
            if (a.user == u && a.loan != null && (loanNo.isEmpty() || loanNo.equals(a.loan.loanNo))) {
                return a;
            }
        }
        return null;
    }

    /** The status the loan screen shows: a refusal lasts until betweenDay, then the user may apply again. */
    private static String status(Apply a) {
        return a == null || a.status.equals("40") && !LocalDate.now().isBefore(LocalDate.parse(a.betweenDay)) ? "10" : a.status;
    }

    private static Map<String, Object> info(Apply a) {
        String no = a.card == null ? "" : a.card.accountNo, bank = a.card == null ? "" : a.card.bankName;
        return m("applyNo", a.applyNo, "applyAmount", a.amount, "authAmount", a.authAmount, "applyTime", a.applyTime, "signTime", a.signTime,
                "periodType", a.periodType, "periodValue", a.periodValue, "interestRate", product(a.periodType, a.periodValue)[2],
                "loanAccountNo", no, "loanAccountName", a.user.personName, "loanBankName", bank, "repayAccountNo", no, "repayBankName", bank);
    }

    /** Repayment plan of a payout: one period for pay mode 1, equal instalments for 2; the review fee with period 1. */
    private static void plans(Apply a) {
        String[] p = product(a.periodType, a.periodValue);
        double left = Double.parseDouble(a.authAmount), rate = Double.parseDouble(p[2]) / 100;
        int n = Integer.parseInt(a.periodValue);
        LocalDate d = LocalDate.now();
        if (p[3].equals("1")) {
            a.loan.plans.add(new Plan(1, p[0].equals("D") ? d.plusDays(n) : d.plusMonths(n), left, round(left * rate * n)));
        } else {
            double pow = Math.pow(1 + rate, n), pay = left * rate * pow / (pow - 1);
            for (int k = 1; k <= n; k++) {
                double interest = round(left * rate), principal = k == n ? left : round(pay - interest);
                a.loan.plans.add(new Plan(k, d.plusMonths(k), principal, interest));
                left = round(left - principal);
            }
        }
        a.loan.plans.get(0).fee = round(Double.parseDouble(a.authAmount) * FEE_RATE);
    }

    private static Map<String, Object> plan(Apply a, Plan p) {
        return m("perdNo", "" + p.no, "dueDate", p.due.toString(), "dueAmount", amt(p.principal + p.interest + p.fee), "principal", amt(p.principal),
                "interest", amt(p.interest), "lateFee", "0", "damages", "0", "advanceHandlingFee", "0",
                "repaymentStatus", p.paid ? "30" : p.due.isBefore(LocalDate.now()) ? "20" : "10", "periodType", a.periodType, "periodValue", a.periodValue,
                "chargeDetailList", p.fee > 0 ? Collections.singletonList(m("chargeName", FEE_NAME, "chargeAmount", amt(p.fee), "chargeGetWay", "2"))
                        : new ArrayList<>());
    }

    /** The first unpaid period; once all are paid the last one with an empty status. */
    private static Map<String, Object> top(Apply a) {
        for (Plan p : a.loan.plans) {
            if (!p.paid) {
                return plan(a, p);
            }
        }
        Map<String, Object> last = plan(a, a.loan.plans.get(a.loan.plans.size() - 1));
        last.put("repaymentStatus", "");
        return last;
    }

    private static String loanStatus(Loan l) {
        for (Plan p : l.plans) {
            if (!p.paid) {
                return p.due.isBefore(LocalDate.now()) ? "20" : "10";
            }
        }
        return "30";
    }

    /** 钱包分: 500, +40 per auth item done, +20 per card, +10 per period repaid, -50 per overdue period; 300..950. */
    private int score(User u) {
        int score = 500 + 20 * u.cards.size();
        for (String[] it : ITEMS) {
            score += done(u, it[0]) ? 40 : 0;
        }
        for (Apply a : applies) {
            for (int i = 0; a.user == u && a.loan != null && i < a.loan.plans.size(); i++) {
                Plan p = a.loan.plans.get(i);
                score += p.paid ? 10 : p.due.isBefore(LocalDate.now()) ? -50 : 0;
            }
        }
        return Math.max(300, Math.min(950, score));
    }

    private String msg(User u, String title, String content, String contentType) {
        Msg x = new Msg();
        x.user = u;
        x.messageNo = next("M");
        x.type = u == null ? "02" : "01";
        x.title = title;
        x.content = content;
        x.contentType = contentType;
        x.time = now("yyyyMMddHHmm");
        msgs.add(x);
        return x.messageNo;
    }

    private void dict(String classCode, String code, String value) {
        if (!dict.containsKey(classCode)) {
            dict.put(classCode, new LinkedHashMap<String, String>());
        }
        dict.get(classCode).put(code, value);
    }

    private void ad(String positionId, String contentName, String content, String imageUrl) {
        if (!ads.containsKey(positionId)) {
            ads.put(positionId, new ArrayList<Map<String, Object>>());
        }
        ads.get(positionId).add(m("contentId", next("C"), "positionId", positionId, "contentName", contentName, "imageUrl", imageUrl,
                "linkType", "04", "content", content));
    }

    private String next(String prefix) {
        return prefix + ++seq;
    }

    private static void log(String s) {
        System.out.println("[backend] " + s);
    }

    private static String hash(User u, String pwd) {
        try {
            return new BigInteger(1, MessageDigest.getInstance("SHA-256").digest((u.userNo + ":" + pwd).getBytes("UTF-8"))).toString(16);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static String now(String pattern) {
        return LocalDateTime.now().format(DateTimeFormatter.ofPattern(pattern));
    }

    private static double round(double d) {
        return Math.round(d * 100) / 100.0;
    }

    private static String amt(double d) {
        return String.format(Locale.ROOT, "%.2f", d);
    }

    static Map<String, Object> m(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) {
            m.put((String) kv[i], kv[i + 1]);
        }
        return m;
    }
}
