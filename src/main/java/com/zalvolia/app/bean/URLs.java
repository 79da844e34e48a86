/*
 * Collects the server endpoint addresses as public static string constants, each built by
 * appending a relative path to one of two HTTPS base addresses, along with private helpers that
 * pull pieces out of URL paths. Every constant is a compile-time constant expression, so Java
 * copies its value into each class that uses it, and changing a path means recompiling those
 * callers too. The helpers keep no state: parseObjId and parseObjKey take the text after a marker
 * inside a path, and formatURL makes sure a string carries a scheme.
 */
package com.zalvolia.app.bean;

import java.io.Serializable;
import java.net.URLDecoder;
import java.net.URLEncoder;

/**
 * 服务器接口
 * 
 */
public class URLs implements Serializable {

    /**
     * Separator that parseObjId uses to cut an object id off at the next path segment;
     * String.split treats it as a regex, which does no harm because a slash has no special meaning
     * there.
     */
    private final static String URL_SPLITTER = "/";
    private final static String URL_UNDERLINE = "_";

    public final static String HOST_SERVER = "";

    /**
     * Scheme prefixes: the base addresses below are built on HTTPS, and formatURL checks for both
     * prefixes before adding one.
     */
    public final static String HTTPS = "https://";
    public final static String HTTP = "http://";

    /**
     * Ends with a slash, so every endpoint below appends its path without a leading one; the
     * result is a full address such as this base followed by memberInfo/read.do.
     */
    public final static String BASEHOST = HTTPS + "api.server.example/csvcp/";
    /**
     * Second base address, used only by the three method-based endpoints near the end, which
     * choose the server operation through a method query parameter rather than a path.
     */
    public final static String UPLOADBASEHOST = HTTPS + "api.server.example/proj/";
    public final static String HOST = "";
    public final static String TEST = HTTP
            + "172.16.17.65:8080/csvcp/";

    public final static String GET_USERINFO_BY_ID_OLD = BASEHOST + "personal/selUserInfo";
    public final static String GET_USERINFO_BY_ID = BASEHOST + "memberInfo/read.do";
    public final static String UPDATE_USERINFO = BASEHOST + "memberInfo/updateByPhone.do";
    public final static String GET_PUSHMSG_SETINFO = BASEHOST + "personal/selPushSetPhone";
    public final static String SET_PUSHMSG_MODE = BASEHOST + "personal/updatePushSetPhone"; //设置接收新消息方式
    public final static String GET_MESSAGES_LIST = BASEHOST + "personal/selPushMsgForMobile"; //消息列表
    public final static String GET_MESSAGE_DETAIL = BASEHOST + "personal/selPushInfoForMobile"; //消息明细
    public final static String REMOVE_MESSAGE = BASEHOST + "personal/delPushInfo"; //删除一条消息
    public final static String UPDATE_USER_HEAD_PIC = BASEHOST + "personal/updatePic"; //修改头像
    public final static String GET_APP_VERSION = BASEHOST + "personal/getAppVersion";
    public final static String VISIT_ACTION = BASEHOST + "activity/joinactivityforphone"; //参加志愿活动
    public final static String OUT_OF_ACTIVITY = BASEHOST
            + "cmsserviceforphone/deleteActivityJoinerPhone.do"; //取消参加志愿活动
    public final static String FAVORITE_INFO = BASEHOST
            + "personal/addPhoneCollect"; //行动分享收藏
    public final static String USER_ATTENDANCE = BASEHOST + "personal/sign.do"; //用户签到
    public final static String USER_IF_ATTENDANCE = BASEHOST + "personal/isSign.do"; //是否签到
    public final static String GET_USER_BY_ACTIONID = BASEHOST
            + "activity/query_createby_inf_forphone"; //根据活动ID获取用户信息
    public final static String GET_ROLE_BY_USERID = BASEHOST + "personal/getRoleList"; //根据用户ID获取角色信息
    public final static String GET_TWEET_LIST = BASEHOST
            + "volunteer/wish/listforphone.do"; //获取推文列表
    public final static String SEND_TWEET = BASEHOST
            + "volunteer/wish/addActionforphone.do"; //发送推文
    /**
     * Ends in an open id query parameter, so callers append the tweet id directly; for id 42 the
     * address becomes the base, then the path, then ?id=42.
     */
    public final static String TWEET_DETAIL = BASEHOST
            + "volunteer/wish/wishDetailforphone.do?id="; //推文详情
    public final static String GET_FAVORITE_LIST = BASEHOST
            + "personal/phoneCollectList"; //收藏列表
    public final static String GET_MINE_SCORE = BASEHOST + "personal/selUserPoint"; //积分列表
    public final static String GET_MINE_ACTION = BASEHOST + "personal/myActivePhone"; //我的志愿活动列表
    public final static String GET_MINE_TEAM = BASEHOST + "personal/myTeamPhone"; //我的队伍列表
    public final static String GET_TOP_TEAM = BASEHOST + "phoneApi/topTeam"; //排名靠前的团队
    public final static String GET_TOP_PERSON = BASEHOST + "phoneApi/topPersonal.do"; //排名靠前的个人
    public final static String GET_UNAUDIT_TEAM_FOR_REGEDIT = BASEHOST
            + "teammanageinfo/getteamnoapplyforphone";// 待审核的组织注册
    public final static String GET_UNAUDIT_TEAM_FOR_JOIN_TEAM = BASEHOST
            + "membersaudit/getmembernoapplyforphone";// 待审核的组织加入
    public final static String GET_UNAUDIT__ACTIVITY_FOR_JOIN_ACTIVITY = BASEHOST
            + "actapply/applyforphone";// 待审核的组织活动加入
    public final static String GET_UNREVIEW_TEAM_DETAIL = BASEHOST
            + "teammanageinfo/getTeamforphone";//待审核组织注册详情
    public final static String GET_USERINFO_BY_RECODEID = BASEHOST
            + "membersaudit/getSauditforphone";//待审核组织注册用户详情
    public final static String GET_USERINFO_UNAUDIT_JOIN_ACTIVITY_BY_RECORDID = BASEHOST
            + "actapply/getActforphone";//待审核组织活动加入用户信息
    public final static String REVIEW_TEAM = BASEHOST + "teammanageinfo/updateTeaminfomanagerforphone.do";//审核组织注册
    public final static String REVIEW_USER_JOIN_TEAM = BASEHOST
            + "membersaudit/applysauditforphone";//审核用户加入组织
    public final static String REVIEW_USER_JOIN_ACTION = BASEHOST
            + "actapply/updateApplyactforphone";//审核用户加入组织活动
    public final static String GET_ACTIVITYMAP = BASEHOST
            + "map/showacts"; //活动地图
    public final static String GET_TEAM_BY_RECODEID = BASEHOST
            + "teammanageinfo/getInfomaforphone"; //根据记录ID获取组织信息
    public final static String REVIEW_ACTION = BASEHOST
            + "activity/applyforphone"; //审核活动申请
    /**
     * Points at the same path as GET_REVIEW_ACTION below, so both constants reach one endpoint and
     * differ only in name.
     */
    public final static String GET_UNAUDIT_ACTIVITY_FOR_REALEASE_ACTIVITY = BASEHOST
            + "activity/gridlistforphone"; //待发布志愿活动
    public final static String GET_REVIEW_ACTION = BASEHOST
            + "activity/gridlistforphone"; //待审核志愿活动
    public final static String GET_REVIEW_DETAIL_FOR_JOIN_ACT_REVIEWED = BASEHOST
            + "activity/examineforphone"; //电话参加志愿活动申请单
    public final static String GET_NEWS_DETAIL = BASEHOST
            + "cmsserviceforphone/newsdetailbyidforphone";//获取新闻信息
    public final static String GET_NEWS = BASEHOST
            + "cmsserviceforphone/newslistbyidforphone"; //获取新闻列表
    public final static String MY_ORDER = BASEHOST
            + "starlevelforphone/getOrdersList"; //我的订单列表
    public final static String GET_ADS_FOR_MOBILE_FLASH = BASEHOST
            + "advert/advertListforphone.do"; //获取手机轮播图
    public final static String COMMIT_ONLINE_PROJECT = BASEHOST
            + "activity/saveapply.do"; //提交在线申请服务项目
    public final static String UPLOAD_FILE = BASEHOST + "uploadPic";
    public final static String UPLOAD_PLAN_FILE = BASEHOST + "common/upload.do";
    public final static String GET_PLATFORM_LSIT = BASEHOST + "SystemWeb/getSystem.do";
    public final static String COMMIT_SCORE_ORDER = BASEHOST
            + "starlevelforphone/giftOrder";
    public final static String GET_ORDER_BY_ID = BASEHOST
            + "starlevelforphone/getOrderDetail";//获取订单号
    public final static String GET_SCORE_DETAIL = BASEHOST
            + "starlevelforphone/shoppingdetail";//获取礼物信息
    public final static String SCANN_TWODIMENCODE_UPLOADACTIVEDATA = BASEHOST
            + "activityAttend/actAttend.do"; //签到签退
    public final static String GET_CURRENT_ACTIVE = BASEHOST
            + "activityAttend/actList.do"; //当前正在举行的活动
    public final static String NEWS_PUSH = BASEHOST+ "basepush/pushnews";//推送接口
    public final static String TEAMRECRUIT = BASEHOST+ "teamrecruit/recruitlistforphone";//组织招募界面
    public final static String TEAMRECRUIT_DETAIL = BASEHOST+ "teamrecruit/showdetailforphone";//组织招募详情
    /**
     * Already carries its query string, so callers adding parameters must join them with an
     * ampersand, not a second question mark; the fixed id filter is sent exactly as written.
     */
    public final static String LOADING_ACTION_TYPE = BASEHOST+"activity/getRelevanceList.do?table=BASE_ACTIVITYTYPE&id=!=27";
    /**
     * Also carries a fixed query string with view, idfield and textfield parameters, so the same
     * ampersand rule applies.
     */
    public final static String LOADING_LOCATION_CITY = BASEHOST+"SystemWeb/getSelect.do?view=BASE_AREA_SZ&idfield=id&textfield=name";
    public final static String UPDATE_TEAM_INFO = BASEHOST+"teamMgr/update.do";
    public final static String ADD_TEAM = BASEHOST+"teamMgr/add.do";
    public final static String GET_TEAM_BY_TEAM_ID = BASEHOST+"orgspace/teamInfoForMobile";
    public final static String GET_TEAM_MEMBER= BASEHOST+"activity/innerlist";//志愿者服务队成员
    public final static String GET_ACT_MEMBER= BASEHOST+"act/getActMemberList.do";//活动成员
    public final static String GET_ACTION_BY_USERID= BASEHOST+"act/getActIdsByUserId";//根据志愿者id得到相应活动
    public final static String ADD_ACTION= BASEHOST+"act/addActByPhone.do";//发布活动
    public final static String SET_ACT_ADMIN= BASEHOST+"act/addActAdminPhone.do";//设置为管理员
    public final static String GET_PERSON_POINT_RANK= BASEHOST+"phoneApi/personalTimeRank.do";//获取个人时长排行榜
    public final static String GET_TEAM_POINT_RANK= BASEHOST+"phoneApi/teamTimeRank.do";//获取团队时长排行榜
    public final static String QUERY_USER_POINT= BASEHOST+"phoneApi/queryUser.do";//获取个人积分
    public final static String QUERY_TEAM_POINT= BASEHOST+"phoneApi/queryTeam.do";//获取团队积分
    public final static String GET_TEAMLIST_BY_USERID= BASEHOST+"activity/return_loginorglist_forphone";//获取团队列表
    public final static String GET_SITES= BASEHOST+"activity/getSitesAjax.do";//获取活动站点列表
    public final static String ADD_RECORD= BASEHOST+"activityAttend/actAttendRecord";//签到记录
    public final static String USER_REGISTER= BASEHOST+"register/registerActionPhone";//注册账号
    public final static String USER_LOGIN= BASEHOST+"SystemWeb/loginFromMobile.do";//登陆
    public final static String JOIN_TEAM= BASEHOST+"orgspace/joinTeam";//申请加入团队
    public final static String SAVE_ISSUE= BASEHOST+"activity/saveissue.do";//组织活动提交申请单
    public final static String ACTIONS_LIST= BASEHOST+"activity/listforphone";//活动申请列表
    public final static String ACTIONS_LIST_DETAIL= BASEHOST+"activity/showdetailforphone";//活动申请详情
    public final static String ACTION_TYPE= BASEHOST+"SystemWeb/getSystemDict.do";//活动类型
    /**
     * Shares the getSelect.do path with LOADING_LOCATION_CITY but carries no query, so any
     * parameters must be added by the caller.
     */
    public final static String INTEGER_TYPE= BASEHOST+"SystemWeb/getSelect.do";//活动级别
    public final static String RECRUIT_USER_LIST= BASEHOST+"personals/queryPersonListByPhone";//志愿者招募列表
    /**
     * The three UPLOADBASEHOST endpoints share the api path and differ only in the method value,
     * so further parameters must be appended with an ampersand.
     */
    public final static String UPLOAD_ACTION_NOTE = UPLOADBASEHOST+"api?method=addRecord";//上传记录
    public final static String QUERY_PROJECT_LIST = UPLOADBASEHOST+"api?method=getPlanList";//查询方案列表
    public final static String QUERY_ACTION_LIST = UPLOADBASEHOST+"api?method=getRecordList";//查询方案对应记录列表
    public final static String GET_TEAM_LIST =BASEHOST+"orgspace/teamForMobile";//志愿服务队列表
    public final static String GET_MATCH_TEAM =BASEHOST+"register/mobileRecommend";//推荐志愿服务队列表
    public final static String QUERY_USERLIST =BASEHOST+"common/queryUserList.do";//志愿者列表


    /**
     * Returns the text right after the first occurrence of url_type in path, cut at the next slash
     * if one follows; for path users/u_15/edit and url_type u_, start lands on 15 and the result
     * is 15.
     */
    private final static String parseObjId(String path, String url_type) {
        int start = path.indexOf(url_type) + url_type.length();
        String rest = path.substring(start);
        String objId;
        // With no later slash the whole remainder is the id, so a path ending in u_15 also yields
        // 15.
        if (rest.contains(URL_SPLITTER)) {
            objId = rest.split(URL_SPLITTER)[0];
        } else {
            objId = rest;
        }
        return objId;
    }

    /**
     * Works like parseObjId but first URL-decodes the path and cuts at a question mark, so the key
     * leaves out any query string; for tags%2Fk_red%3Fp%3D1 and k_, decoding gives tags/k_red?p=1
     * and the key is red.
     */
    private final static String parseObjKey(String path, String url_type) {
        // The single-argument decode uses the platform default charset, and it turns plus signs
        // into spaces as well as expanding percent escapes.
        String decoded = URLDecoder.decode(path);
        int start = decoded.indexOf(url_type) + url_type.length();
        String rest = decoded.substring(start);
        String objKey;
        if (rest.contains("?")) {
            // The question mark is escaped because split takes a regular expression, in which a
            // bare ? is a quantifier and would make the pattern invalid.
            objKey = rest.split("\\?")[0];
        } else {
            objKey = rest;
        }
        return objKey;
    }

    /**
     * 格式化URL
     */
    private final static String formatURL(String path) {
        // A string that already begins with either scheme is returned untouched, so formatURL can
        // be applied to full and partial addresses alike.
        if (path.startsWith(HTTP) || path.startsWith(HTTPS)) {
            return path;
        } else {
            return (HTTP + URLEncoder.encode(path));
        }
    }

}
