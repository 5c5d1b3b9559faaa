/*
 * Holds the reply field names, the success code and the endpoint URLs that the HTTP layer sends
 * requests to. Because these are interface fields, all are implicitly public static final
 * compile-time constants. Most URLs are built by joining a path onto API_HOST. API_HOST ends with
 * a slash and none of the paths start with one, so each pair joins with a single separator. A few
 * entries are absolute URLs or bare paths instead.
 */
package com.dordadex.http.constant;

public interface HttpConstants {
    /**
     * 返回数据
     */
    String CODE_KEY = "code";
    /**
     * Further top-level field names of a reply body, kept beside CODE_KEY; they are plain strings,
     * so they must match the server's field names exactly.
     */
    String STATUS_KEY = "status";
    String MSG_KEY = "message";
    String DATA_KEY = "data";
    /**
     * 请求成功
     */
    int SUCCESS_CODE = 0;

    /**
     * 正式环境
     */
    String API_HOST = "https://api.sdkhost.example/";
    /**
     * Absolute base and page URLs that are not joined to any path here; the two protocol pages sit
     * on their own host, apart from API_HOST.
     */
    String H5_HOST = "https://h5.sdkhost.example/";
    String PRIVACY_PROTOCOL_URL = "http://static.sdkhost.example/sdk/pvy/v1/index.html";
    String USER_PROTOCOL_URL = "http://static.sdkhost.example/sdk/ptl/v1/index.html";


    /**
     * 注册接口
     */
    String USER_REGIEST = API_HOST + "sdk/v1/user";
    /**
     * 手机号注册接口
     */
    String USER_REGISTER_PHONE = API_HOST + "sdk/v1/tel/register";
    /**
     * Registration path with a /code suffix; HttpManager.sendSms fetches it with GET for the tel
     * whose code then goes to USER_REGISTER_PHONE.
     */
    String USER_REGISTER_SMS = API_HOST + "sdk/v1/tel/register/code";
    /**
     * 登录接口
     */
    String USER_LOGIN = API_HOST + "sdk/v1/login";
    /**
     * Phone login takes two calls: PHONE_LOGIN_SMS is fetched with GET to send the code, and
     * PHONE_LOGIN then receives tel and code by POST.
     */
    String PHONE_LOGIN_SMS = API_HOST + "sdk/v1/login/tel/code";
    String PHONE_LOGIN = API_HOST + "sdk/v1/login/tel";
    /**
     * Password reset while logged out: the code endpoint sends the SMS, and the reset endpoint
     * takes tel, code and the new password.
     */
    String USER_MODIFY_PASSWORD_SMS_LOGOUT = API_HOST + "sdk/v1/password/reset/code";
    String USER_MODIFY_PASSWORD_LOGOUT = API_HOST + "sdk/v1/password/reset";
    /**
     * 登出接口
     */
    String USER_LOGOUT = API_HOST + "v1/logout";
    /**
     * 获取用户信息
     */
    String USER_INFO = API_HOST + "v1/info";

    /**
     * 修改密码
     */
    String USER_MODIFPWD = API_HOST + "v1/password";
    /**
     * 原手机验证码
     */
    String OLD_PHONE_SMS = API_HOST + "v1/sms/tel/old";
    /**
     * 修改手机
     */
    String MODIFY_PHONE = API_HOST + "v1/user/tel/new";
    /**
     * 绑定新手机验证码
     */
    String NEW_PHONE_SMS = API_HOST + "v1/sms/tel/new";
    /**
     * 绑定手机
     */
    String USER_BIND_PHONE = API_HOST + "v1/user/tel";
    /**
     * 绑定手机验证码
     */
    String USER_BIND_PHONE_SMS = API_HOST + "v1/sms/tel";
    /**
     * 用户是否绑定手机号
     */
    String USER_HASBIND_PHONE = API_HOST + "v1/user/accountPhone";
    /**
     * 发送短信
     */
    String USER_SENDSMS = API_HOST + "v1/user/sendSms";

    /**
     * 游客注册
     */
    String USER_YK_REGIEST = API_HOST + "sdk/v1/user/account";
    /**
     * 上传用户信息
     */
    String UPLOAD_USERINFO = API_HOST + "v1/role";

    /**
     * 用户升级上报
     */
    String UPLOAD_USER_LEVEL_UP = API_HOST + "v1/role/level";

    /**
     * 上传闪退
     */
    String UPLOAD_CRASH = API_HOST + "v1/log/crash";

    /**
     * 上传激活
     */
    String SDKACTIVATION = API_HOST + "v1/activation";


    /**
     * 上传订单状态
     */
    String ORDER_STATUS_URL = API_HOST + "v1/order/sdk/report";

    /**
     * 微信支付
     */
    String ORDER_WXPAY = API_HOST + "v1/pay/wechatpay";

    /**
     * 微信支付
     */
    String ORDER_WXPAY_NEW = API_HOST + "v1/pay/wp";

    /**
     * 支付宝支付
     */
    String ORDER_ALIPAY = API_HOST + "v1/pay/alipay";
    /**
     * 引擎初始化
     */
    String INIT = API_HOST + "sdk/v1/ball/helper/init";
    /**
     * 支付首页入口
     */
    String PAY_WAY = API_HOST + "sdk/v1/pay/type";
    /**
     * 微信扫码支付
     */
    String SCAN_WXPAY = API_HOST + "sdk/v1/wx/scan";
    /**
     * 支付宝扫码支付
     */
    String SCAN_ALIPAY = API_HOST + "sdk/v1/ali/scan";
    /**
     * 创建平台订单
     */
    String CREATE_ORDER = API_HOST + "sdk/v1/jzac";
    /**
     * 获取平台token
     */
    String PLATFORM_TOKEN = API_HOST + "sdk/v1/platform/login";
    /**
     * 获取平台id
     */
    String PLATFORM_ID = API_HOST + "sdk/v1/platform/game";
    /**
     * 礼包列表
     */
    String GIFT_PACKAGE_LIST = API_HOST + "v1/gift/list";

    /**
     * 领取礼包兑换码
     */
    String OBTAIN_GIFT_PACKAGE = API_HOST + "v1/gift/code";
    /**
     * 绑定手机号领取礼包
     */
    String OBTAIN_BIND_PHONE_GIFT_PACKAGE = API_HOST + "v1/gift/register/code";
    /**
     * 实名认证
     */
    String REAL_NAME_CERTIFY = API_HOST + "v1/real/name";

    /**
     * 实名认证检测
     */
    String REAL_NAME_CHECK = API_HOST + "sdk/v1/real/name/check";

    /**
     * 防沉迷
     */
    String INDULGE = API_HOST + "sdk/v1/indulge";

    /**
     * Absolute URL on a separate host, not built from API_HOST, so changing API_HOST leaves it as
     * it is.
     */
    String BUBBLE = "http://apistag.publisher.example//publisher/sdk/v1/bubble/strategy";

    /**
     * 是否完成实名审核
     */
    String IS_REAL_NAME_CERTIFY_FINISHED = "v1/real/name/finish";

    /**
     * 动态内容点击事件
     */
    String CLICK_DYNAMIC_CONTENT = API_HOST + "sdk/v1/ball/user/log/";

    /**
     * 事件上报
     */
    String EVENT_REPORT = API_HOST + "sdk/v1/event/reporting";
    String CHANNEL_ACTIVATE = API_HOST + "v1/sdk/report";

    /**
     * 获取动态内容是否展示或者红点
     */
    String DYNAMIC_CONTENT_SHOW_OR_NOT = API_HOST + "sdk/v1/red/dot";
    /**
     * 获取动态内容地址的值
     */
    String DYNAMIC_CONTENT = API_HOST + "sdk/v1/dynamic/message";
    /**
     * Sits under sdk/v1/real/name like REAL_NAME_CHECK, while REAL_NAME_CERTIFY uses the shorter
     * v1 path family.
     */
    String IDENTIFY_CONFIG = API_HOST + "sdk/v1/real/name/auth/strategy";

    /**
     * 子账号相关接口
     */
    String VERIFY_TEL = API_HOST + "sdk/v1/login/s/tel";
    /**
     * Sub-account endpoints; every request HttpManager builds for them carries access_token, and
     * most also carry slug.
     */
    String VERIFY_TEL_SEND_SMS_CODE = API_HOST + "sdk/v1/login/s/code";
    String VERIFY_ACCOUNT = API_HOST + "sdk/v1/login/s/check";
    String SUB_ACCOUNT_LOGIN = API_HOST + "sdk/v1/login/s";
    String REMOVE_SUB_ACCOUNT = API_HOST + "sdk/v1/login/not/me";
    /**
     * Resolves to the same string as VERIFY_ACCOUNT, so both calls reach one endpoint and differ
     * only in the form fields they send.
     */
    String EXIST_ACCOUNT_DO_LOGIN = API_HOST + "sdk/v1/login/s/check";
    /**
     * Used by both ignoreSubAccountDoLogin and accountDoLogin; the two requests differ only in
     * whether account and password are sent.
     */
    String ACCOUNT_DO_LOGIN = API_HOST + "sdk/v1/login/d";
}
