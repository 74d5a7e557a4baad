/*
 * Holds the SDK's shared names and server addresses: preference keys and file names for stored
 * login, registration and device-id data, plus the full URL of each backend endpoint. Every
 * endpoint URL is built by string concatenation when the class is first initialized, from one of
 * two hosts that CommonUtil resolves at that moment, so a later change to the host does not reach
 * these strings. Callers such as DouyinReward pass the constants straight to the HTTP task. Fields
 * declared without final can still be reassigned at runtime, which overrides the built value.
 */
package com.cs.csgamesdk.util;

public class Constant {

    public static final int THREAD_NUMBER = 3;// 图片下载时线程池数量

    public static final String MENU_POINT = "menu_point";// 悬浮球坐标
    public static final String SAVE_DIR = "CY93SDK1.0";
    /**
     * Success value of the response "code" field; DouyinReward's reply check compares against the
     * same "1" literal.
     */
    public static final String SUCCESS = "1";
    public static final String USER_ID_FILE = "csuserid";
    public static final String LOGIN_FILE = "cslogin";// Cookie文件名
    public static final String LOGIN_COOKIE = "LOGIN_COOKIE";
    public static final String MOBILE_LOGIN_FILE = "mobilelogin";
    public static final String LOGIN_HISTORY_FILE = "csloginhistory";

    public static final String REGISTER_FILE = "csregister";// 注册文件，存储用户账号密码
    /**
     * The leading dot means that, if this is used as a file name, ordinary directory listings hide
     * it.
     */
    public static final String JSUNIQUEIDFILE = ".jsunique";
    public static final String JSUNIQUEID = "JSUNIQUEID";
    /**
     * Bare relative path with no host in front; SDK_LAUNCH_NOTICE further down is this same path
     * with the base host prepended.
     */
    public final static String RECORD_SDK_LAUNCH_NOTICE = "sdk/notice";

    // 初始化获取基础地址
    public final static String BASE_URL_93_GAME = CommonUtil
            .initBaseHost("baseHost");
    /**
     * Second host, resolved on its own and used here only by the two pay page addresses CSPAY and
     * PAY_DIALOG. Static fields initialize in source order, so both hosts must stay declared above
     * every field that uses them, or those fields would be built from null and start with the text
     * "null". Paths are appended with no separator, so each host must end with a slash for the
     * results to form valid URLs.
     */
    public final static String BASE_URL_93_GAME_FRONT = CommonUtil.initBasePayHost();

    /** 用户账号登录 */
    public final static String LOGIN = BASE_URL_93_GAME + "user/login";
    /** 本机号码登录*/
    public final static String LOCAL_MOBILE_LOGIN = BASE_URL_93_GAME + "user/localMobileLogin";
    /** 检查绑定手机*/
    public final static String CHECK_BIND_MOBILE = BASE_URL_93_GAME + "user/checkBindMobile";
    /** 重新获取密码重置短信*/
    public final static String SEND_FIND_PASSWORD_SMS = BASE_URL_93_GAME + "user/sendFindPasswordSms";
    /** 用户信息*/
    public final static String USERINFO = BASE_URL_93_GAME + "user/userInfo";
    /** 手机号绑定接口*/
    public final static String BIND_MOBILE = BASE_URL_93_GAME + "user/bindMobile";
    /** 找回密码*/
    public final static String FindPassword = BASE_URL_93_GAME + "user/findPassword";
    /** 修改密码*/
    public final static String MODIFY_PASSWORD = BASE_URL_93_GAME + "user/modifyPassword";
    /** 实名认证*/
    public final static String REAL_NAME_AUTH = BASE_URL_93_GAME + "nppa/antiaddict/realNameAuth";
    /**
     * Paired with REAL_NAME_AUTH above; both sit under the anti-addiction path, and each string is
     * sent exactly as written, including the case of its segments.
     */
    public final static String REAL_NAME_VERIFY = BASE_URL_93_GAME + "Nppa/Antiaddict/antiaddictidcardcheck";
    /** 注册接口*/
    public final static String REGISTER = BASE_URL_93_GAME + "user/register";
    /** 支付接口*/
    public final static String CSPAY = BASE_URL_93_GAME_FRONT + "pay/pay.html?";
    /**
     * Both pay addresses end with "?", so the caller appends its query string directly, with no
     * extra separator.
     */
    public final static String PAY_DIALOG = BASE_URL_93_GAME_FRONT + "pay/pay_v3.html?";
    /** 用户激活*/
    public final static String DATA_ACTIVE = BASE_URL_93_GAME + "report/deviceActive";
    /** 进入游戏*/
    public final static String ENTER_DATA = BASE_URL_93_GAME + "report/enterGame";
    public final static String URL_DEVICEID = BASE_URL_93_GAME + "sdk/makeDeviceUniqueId";
    /** QQ群*/
    public final static String QQ_GROUP = BASE_URL_93_GAME + "user/gameGroupQQ";

    /**SDK API数据*/
    public final static String SDK_API_DATA = BASE_URL_93_GAME + "sdk/sdkApiData";

    /** 领取绑定手机号礼包*/
    public final static String BIND_MOBILE_GIFT = BASE_URL_93_GAME + "user/getBindMobileCard";
    /** 领取实名认证礼包*/
    public final static String REAL_NAME_GIFT = BASE_URL_93_GAME + "user/getRealnameAuthCard";
    /** 获取通知轮播公告*/
    public final static String USER_NOTIFY = BASE_URL_93_GAME + "user/notify";
    public final static String MENU = BASE_URL_93_GAME + "/sdk/sdkMenu";
    /** 设置通知已读*/
    public final static String SET__NOTIFY_READ = BASE_URL_93_GAME + "user/setNotifyRead";
    public final static String CUSTOMER_KEFU_QUESTION = BASE_URL_93_GAME + "sdk/questions";
    /**
     * FORCE_REAL_NAME_AUTH, QUIT_SDK_CONFIG and CUSTOMER_SERVICE_URL hold identical URLs, so
     * picking one of these constants does not by itself select a different endpoint.
     */
    public final static String FORCE_REAL_NAME_AUTH = BASE_URL_93_GAME + "CustomApi/getItem";
    /** 游戏退出页配置*/
    public final static String QUIT_SDK_CONFIG = BASE_URL_93_GAME + "CustomApi/getItem";
    /** 启动公告*/
    public final static String SDK_LAUNCH_NOTICE = BASE_URL_93_GAME + "sdk/notice";


    /**粉笔订单搜索*/
    public static String SDK_ORDER_SEARCH = BASE_URL_93_GAME +"ad/searchSdkOrder";
    /**粉笔订单上报*/
    public static String SDK_ORDER_REPORT = BASE_URL_93_GAME +"ad/sdkOrderReport";
    /** 获取游戏配置*/
    public static String GAME_CONF = BASE_URL_93_GAME +"sdk/gameConf";

    /**
     * Like the order and game-config addresses just above, these report URLs are not final, so
     * code elsewhere may replace them after the class has loaded.
     */
    public static String TOUTIAO_SDK_SPECIAL_REPORT = BASE_URL_93_GAME + "ad/jrttSpecialReport"; //今日头条登录上报
    public static String SDK_SPECIAL_REPORT_DEVICE_MODEL = BASE_URL_93_GAME + "ad/specialDeviceModel"; //特殊机型上报
    public static String REPORT_ROLE = BASE_URL_93_GAME +"ReportRole/push"; // 角色数据上报

    /**
     * This group and everything below it reuse the same base host; only the path after it differs,
     * for example base plus "RedBag/user/bindServer".
     */
    public final static String BIND_SERVER = BASE_URL_93_GAME + "RedBag/user/bindServer"; //玩家绑定区服接口
    public final static String RED_BAG_CONFIG = BASE_URL_93_GAME + "RedBag/config/game"; // 获取游戏红包配置信息
    public final static String RED_BAG_USER_CREATE = BASE_URL_93_GAME + "RedBag/user/create"; // 生成邀请码接口
    public final static String RED_BAG_USER_INFO = BASE_URL_93_GAME + "RedBag/user/detail"; // 获取玩家个人信息（含邀请人）接口
    public final static String RED_BAG_BIND_CODE = BASE_URL_93_GAME + "RedBag/user/bindCode"; // 绑定邀请码
    public final static String BIND_WECHAT = BASE_URL_93_GAME + "RedBag/wechat/androidAuthBind"; // 玩家授权绑定微信
    public final static String CHECK_AND_CREATE_CP_SERVER = BASE_URL_93_GAME + "Pgame/checkAndCreateCpServer"; // 同步cpServerId到平台数据库
    public final static String GAME_ONLINE = BASE_URL_93_GAME + "nppa/antiaddict/duration"; // 游戏内上传防沉迷在线时间
    public final static String PAY_REALNAME_AUTH = BASE_URL_93_GAME + "Sdk/payRealNameAuth"; // 提交玩家支付实名信息并返回防沉迷限制信息
    public final static String ANTI_ADDICTION_PAY_LIMIT = BASE_URL_93_GAME + "nppa/antiaddict/antiAddictionPayLimit"; // 获取防沉迷限制游戏支付额度（登录后使用）
    public final static String ANTI_ADDICTION_CONFIG = BASE_URL_93_GAME + "nppa/antiaddict/antiAddictionConfig"; // 防沉迷配置相关接口
    public final static String ANTI_ADDICTION_STATUS = BASE_URL_93_GAME + "nppa/antiaddict/checkStatus"; // 获取用户防沉迷状态
    public static final String GET_ITEM_BY_ID = BASE_URL_93_GAME + "CustomApi/getItemByGid";
    public final static String ANTI_ADDICTION_GAME_LIMIT = BASE_URL_93_GAME + "nppa/antiaddict/antiAddictionGameLimit"; // 防沉迷游戏限制
    public final static String APP_BEHAVIOR = BASE_URL_93_GAME + "report/appBehavior"; // 上传当前app是否处于前后台上报
    public final static String GET_GRAPHIC_CAPTCHA = BASE_URL_93_GAME + "sms/getGraphicCaptchaType"; //获取图形验证码
    public final static String FLOAT_MENU = BASE_URL_93_GAME + "sdk/sdkConfigData"; // 悬浮条上的menu信息
    public final static String GET_USER_INFO = BASE_URL_93_GAME + "user/mobileByUserName"; // 根据用户名获取手机号
    public final static String MIBAO_QUESTION = BASE_URL_93_GAME + "User/mibaoQuestion"; // 设置密保时的安全选项
    public final static String SET_MIBAO = BASE_URL_93_GAME + "user/setMiBao";
    public final static String RESET_MIBAO = BASE_URL_93_GAME + "user/resetMiBaoByPassword";
    public final static String SEND_CHANGE_MOBILE_SMS = BASE_URL_93_GAME + "user/sendChangeMobileSms";
    public final static String CHANGE_MOBILE = BASE_URL_93_GAME + "user/changeMobile"; // 更改玩家手机号
    public final static String MY_CARD = BASE_URL_93_GAME + "User/myCard"; // 礼包列表搜索
    public final static String ANTIADDICT_TIPS = BASE_URL_93_GAME + "Nppa/Antiaddict/tips"; // 封停用户提示接口
    public final static String SDK_CARD = BASE_URL_93_GAME + "Sdk/getSdkCard"; // sdk领取礼包
    public final static String COIN_INFO = BASE_URL_93_GAME + "Currency/getUserCurrency"; // 钱包余额查询



    // 支付页面地址
    public static String JQ_YIBAO_PAY = BASE_URL_93_GAME + "pay.php";// 支付页面
    /**
     * Ends with an empty parameter, so the caller's value goes directly after the equals sign.
     */
    public static String QQ_LOGIN = BASE_URL_93_GAME
            + "api/qq.php?_qq_action=login&app=1&_9377_param=";// qq登录
    /**
     * Already carries a query string (return_json=1), so any further parameters must be joined
     * with "&", not "?".
     */
    public static String USER_INFO = BASE_URL_93_GAME
            + "users/users_index.php?return_json=1";// 获取用户ID
    public static String GAME_SERVICE = BASE_URL_93_GAME
            + "api/app.php";// 游戏独立接口
    public static String LOGIN_CHECK = BASE_URL_93_GAME
            + "api/user_info_jsonp.php";// qq登录检查
    /**
     * Ends with "?", like the pay addresses, and is ready for a query string to be appended.
     */
    public static String PAY_DATA =  BASE_URL_93_GAME + "api/tj.php?";//上报充值
    public static String URL_GET_QQPAY = BASE_URL_93_GAME + "pay.php?";
    /**
     * The only absolute address here not built from a resolved host, so changing the base host
     * does not affect it.
     */
    public static String CUSTOMER_SERVICE = "http://www15.53kf.com/webCompany.php?arg=YOUR_53KF_ID&style=1";
    public static String CUSTOMER_SERVICE_URL = BASE_URL_93_GAME + "CustomApi/getItem";
    /**
     * Includes a fixed source=Android query; extra parameters need "&".
     */
    public static String CUSTOMER_SERVICE_URL_DEFAULT = BASE_URL_93_GAME + "kefu/qy?source=Android";

    /**
     * Same getItem endpoint as the bare constants above, but with the api_code item already fixed
     * in the query string.
     */
    public static String URL_UPDATE_GAME = BASE_URL_93_GAME + "CustomApi/getItem?api_code=forceUpdate";

    /**
     * 发送验证码
     */
    public final static String SEND_PHONE_MESSAGE = BASE_URL_93_GAME +"user/sendLoginRSms";
    /**
     * URL_PHONE_LOGIN below resolves to the same address as LOGIN, so phone-code login and account
     * login post to one path.
     */
    public final static String SEND_PHONE_MESSAGE2 = BASE_URL_93_GAME +"sms/sendCaptchaV2";
    // 通过手机号和验证码登录或者注册游戏
    public final static String URL_PHONE_LOGIN = BASE_URL_93_GAME +"user/login";
    /**
     * 获取登录二维码配置信息
     */
    public final static String QR_LOGIN_REGUEST =  BASE_URL_93_GAME +"wechatInlet/getSdkPackage";
    /**
     * 轮训请求扫码登录
     */
    public final static String WECHAT_LOGIN = BASE_URL_93_GAME +"user/combineLogin";

    /**
     * 奖励上报接口地址
     */
    public final static String REWARD_URL = BASE_URL_93_GAME +"Dyxyx/Api/microgameReport";
}
