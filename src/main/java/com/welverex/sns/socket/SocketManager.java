/*
 * Keeps one WebSocket connection to the IM server and turns each incoming JSON frame into a typed
 * object that it posts on the default EventBus. connect opens the socket; on open the listener
 * sends a login frame and starts a 10-second ping loop on a shared Handler. handleMessage reads
 * the frame's "type", parses the frame again into the matching bean and posts it. A separate
 * 5-second room heartbeat loop starts when a live room is created and sends both a socket frame
 * and an HTTP request. disconnect disposes the subscription and clears every pending task on the
 * Handler.
 */
package com.welverex.sns.socket;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.text.TextUtils;

import com.common.sns.bean.BaseBean;
import com.common.sns.callback.RequestCallback;
import com.common.sns.http.HttpClient;
import com.common.sns.utils.AppConfig;
import com.common.sns.utils.PreferenceUtils;
import com.dhh.rxlifecycle2.RxLifecycle;
import com.dhh.websocket.Config;
import com.dhh.websocket.RxWebSocket;
import com.dhh.websocket.WebSocketSubscriber;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.king.beautifulgame.data.GameConfig;
import com.welverex.majiabao.login.LoginActivity;
import com.welverex.sns.MyApplication;
import com.welverex.sns.bean.CallCancelBean;
import com.welverex.sns.bean.DanMuBean;
import com.welverex.sns.bean.GameGiftSocketBean;
import com.welverex.sns.bean.GameLivePopBean;
import com.welverex.sns.bean.GameMessageSocketBean;
import com.welverex.sns.bean.GiftSocketBean;
import com.welverex.sns.bean.GroupTimeOutBean;
import com.welverex.sns.bean.GroupchatCloseBean;
import com.welverex.sns.bean.GroupchatLeaveBean;
import com.welverex.sns.bean.JoinRoomSocketBean;
import com.welverex.sns.bean.LeaveRoomSocketBean;
import com.welverex.sns.bean.LiveCallBean;
import com.welverex.sns.bean.LiveCloseSocketBean;
import com.welverex.sns.bean.LiveGameCloseSocketBean;
import com.welverex.sns.bean.LiveHeartBean;
import com.welverex.sns.bean.LotteryBroadCast;
import com.welverex.sns.bean.MaskingDataBean;
import com.welverex.sns.bean.MatchCountBean;
import com.welverex.sns.bean.MatchSuccessInfo;
import com.welverex.sns.bean.MatchVideoBean;
import com.welverex.sns.bean.MessageSocketBean;
import com.welverex.sns.bean.PkCreateBean;
import com.welverex.sns.bean.PkEndBean;
import com.welverex.sns.bean.PkRefuseBean;
import com.welverex.sns.bean.PkResponseBean;
import com.welverex.sns.bean.PkSendGiftBean;
import com.welverex.sns.bean.PkTimeOutBean;
import com.welverex.sns.bean.SendGameSocketBean;
import com.welverex.sns.bean.SendRoomHeartFailEvent;
import com.welverex.sns.bean.SendSocketLoginBean;
import com.welverex.sns.bean.SocketBaseBean;
import com.welverex.sns.bean.SocketStatus;
import com.welverex.sns.bean.UnReadMsgUpdateEvent;
import com.welverex.sns.bean.VideoCallBroadCast;
import com.welverex.sns.bean.WxRecommendBean;
import com.welverex.sns.bean.socket_bean.ForbiddenBean;
import com.welverex.sns.bean.socket_bean.LotteryBean;
import com.welverex.sns.bean.socket_bean.PictureBurnSocketBean;
import com.welverex.sns.bean.socket_bean.RecommendBean;
import com.welverex.sns.bean.socket_bean.SocketBaseRoomBean;
import com.welverex.sns.bean.socket_bean.SocketListBaseBean;
import com.welverex.sns.bean.socket_bean.SystemMessageSocketBean;
import com.welverex.sns.game.data.bean.GameOpenCard;
import com.welverex.sns.game.data.bean.GameRespLogin;
import com.welverex.sns.game.data.bean.GameRespPeopleFill;
import com.welverex.sns.game.data.bean.GameRespResult;
import com.welverex.sns.game.data.bean.GameRespServerTime;
import com.welverex.sns.game.data.bean.GameRespUserFill;
import com.welverex.sns.game.data.bean.GameWinDanMuResult;
import com.welverex.sns.game.data.websocket.impl.GameResultImpl;
import com.welverex.sns.utils.LogUtils;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.concurrent.TimeUnit;

import io.reactivex.disposables.Disposable;
import okhttp3.WebSocket;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

public class SocketManager {

    /**
     * Lazily created by getInstance and then reused for the rest of the process.
     */
    private static SocketManager instance;
    private String url;

    /**
     * Runs both heartbeat loops; it is created in the private constructor, so it is bound to the
     * looper of whichever thread first calls getInstance.
     */
    private Handler handler;
    /**
     * Created once and reused, so removeCallbacks(heartbeat) in onClose can cancel the pending
     * ping run.
     */
    private HeartbeatTask heartbeat;
    /**
     * A single task instance serves every room, so only one room heartbeat can be pending at a
     * time; its current room is stored inside the task.
     */
    private RoomHeartbeatTask roomHeartbeat;

    private Gson gson;

    /**
     * Set to true at the start of connect, even when connect then returns early because the domain
     * or port is empty.
     */
    private boolean started;

    /**
     * One shared instance whose status is overwritten and reposted, so any subscriber that keeps
     * the reference sees later status changes.
     */
    private SocketStatus socketStatus;
    /**
     * Receives all socket callbacks; its Disposable is what disconnect disposes.
     */
    private WebSocketSubscriber socketListener = new WebSocketSubscriber() {
        @Override
        protected void onOpen(WebSocket response) {
            // Login goes out before the first ping, which is only scheduled 10 seconds later, so
            // the server sees the credentials first on every (re)connection.
            sendLogin();
            startHeartbeat();
            // "1" is posted when the socket opens and "2" when a reconnect begins.
            socketStatus.setStatus("1");
            EventBus.getDefault().post(socketStatus);
        }

        @Override
        protected void onMessage(String message) {
            // Any exception from parsing or dispatch is printed and dropped here, so one malformed
            // frame does not end the subscription or block later frames.
            try {
                handleMessage(message);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        protected void onReconnect() {
            socketStatus.setStatus("2");
            EventBus.getDefault().post(socketStatus);
        }

        @Override
        protected void onClose() {
            // Only the ping loop is cancelled on close; the room heartbeat keeps running until
            // stopRoomHeartbeat, a new startRoomHeartbeat or disconnect removes it.
            if (heartbeat != null) {
                handler.removeCallbacks(heartbeat);
            }
        }
    };

    private SocketManager() {
        // new Handler() with no Looper argument uses the current thread's looper and throws on a
        // thread without one, so the first getInstance call must come from a looper thread such as
        // the main thread.
        handler = new Handler();
        gson = new Gson();
        socketStatus = new SocketStatus();
    }

    /**
     * The null check is unsynchronized, so callers are expected to reach it from the same thread.
     */
    public static SocketManager getInstance() {
        if (instance == null) {
            instance = new SocketManager();
        }
        return instance;
    }

    /**
     * The activity controls the subscription's lifetime through RxLifecycle, so the socket
     * subscription ends with that activity's lifecycle rather than with the application.
     */
    public void connect(Activity activity) {
        started = true;
        // Host and port come from AppConfig, falling back to the given defaults when the keys are
        // not set.
        String domain = AppConfig.getInstance().getString("imBackUpDomain", "im.service.example");
        String port = AppConfig.getInstance().getString("backUpPort", String.valueOf(8283));

        // A config value stored as an empty string overrides the default and stops the connection
        // here, leaving url unchanged.
        if (TextUtils.isEmpty(domain) || TextUtils.isEmpty(port)) {
            return;
        }
        url = "ws://" + domain + ":" + port;
        // Config is global to RxWebSocket; a 2-second reconnect interval means onReconnect can
        // fire every 2 seconds while the server is unreachable.
        RxWebSocket.setConfig(new Config.Builder().setShowLog(false).setReconnectInterval(2L, TimeUnit.SECONDS).build());
        RxWebSocket.get(url).compose(RxLifecycle.with(activity).bindToLifecycle()).subscribe(socketListener);
    }

    /**
     * Each call adds one more delayed run of the same task; onClose removes all of its pending
     * runs at once.
     */
    private void startHeartbeat() {
        if (heartbeat == null) {
            heartbeat = new HeartbeatTask();
        }
        handler.postDelayed(heartbeat, 10000L);
    }

    /**
     * Sends a ping and reschedules itself every 10 seconds while both the user id and token are
     * stored.
     */
    class HeartbeatTask implements Runnable {
        @Override
        public void run() {
            String userid = PreferenceUtils.getInstance().getString("user_uid", "");
            String token = PreferenceUtils.getInstance().getString("user_token", "");

            // When either credential is empty (for example after logout) the task neither pings
            // nor reschedules, so the loop ends until the next onOpen starts it again.
            if (!TextUtils.isEmpty(userid) && !TextUtils.isEmpty(token)) {
                String data = "{\"type\":\"connect.ping\"}";
                send(data);
                handler.postDelayed(this, 10000L);
            }
        }
    }

    /**
     * Sends {"type":"connect.login"} with the stored user id and token; without both, no login
     * frame is sent and the server gets no identity for this connection.
     */
    private void sendLogin() {
        String userid = PreferenceUtils.getInstance().getString("user_uid", "");
        String token = PreferenceUtils.getInstance().getString("user_token", "");

        if (TextUtils.isEmpty(userid) || TextUtils.isEmpty(token)) {
            return;
        }
        SendSocketLoginBean bean = new SendSocketLoginBean("connect.login", new SendSocketLoginBean.DataBean(userid, token));
        String sendData = gson.toJson(bean);
        // This call bypasses send(), so an exception here propagates to onOpen instead of being
        // printed.
        RxWebSocket.send(url, sendData);
    }

    /**
     * Parses every frame twice: first into a raw SocketBaseBean just to read "type", then again
     * with a TypeToken so that Gson builds the concrete data class instead of a generic map.
     */
    private void handleMessage(String message) {
        LogUtils.log("parseSocketMessage()", message + "message");
        SocketBaseBean msg = gson.fromJson(message, SocketBaseBean.class);
        // A frame with no "type" makes this switch throw NullPointerException, which onMessage
        // catches; types not listed below fall through with no effect.
        switch (msg.getType()) {
            case "connect.login_error":
                Type loginErrorType = new TypeToken<SocketBaseBean<BaseBean>>() {
                }.getType();
                SocketBaseBean<BaseBean> loginErrorBean = gson.fromJson(message, loginErrorType);
                BaseBean loginErrorData = loginErrorBean.getData();
                if (loginErrorData != null) {
                    String code = loginErrorData.getCode();
                    // Only code "400" logs the user out; any other login error code, or a frame
                    // without data, is ignored.
                    if ("400".equals(code)) {
                        PreferenceUtils.getInstance().clearUserData(MyApplication.getContext());
                        Intent intent = new Intent(MyApplication.getContext(), LoginActivity.class);
                        // NEW_TASK is required to start an activity from the application context,
                        // and CLEAR_TASK empties the existing task so the user cannot go back to
                        // screens behind the login screen.
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        MyApplication.getContext().startActivity(intent);
                    }
                }
                break;
            case "live.create":
            case "live.create_by_call":
            case "live.create_by_home_call":
                Type createType = new TypeToken<SocketBaseBean<MatchSuccessInfo>>() {
                }.getType();
                SocketBaseBean<MatchSuccessInfo> matchBean = gson.fromJson(message, createType);
                MatchSuccessInfo matchSuccessInfo = matchBean.getData();
                // All three create variants produce the same bean, so the frame type is copied
                // into it to let subscribers tell them apart.
                matchSuccessInfo.setTypeCall(matchBean.getType());
                EventBus.getDefault().post(matchSuccessInfo);

                // The room heartbeat starts only when the nested room data is present; a create
                // frame without it still reaches subscribers but no heartbeat is sent.
                if (matchSuccessInfo.getData() != null) {
                    startRoomHeartbeat(matchSuccessInfo.getData().getRoomId());
                }
                break;
            case "live.heart":
                Type liveHeartType = new TypeToken<SocketBaseBean<LiveHeartBean>>() {
                }.getType();
                SocketBaseBean<LiveHeartBean> liveHeartBean = gson.fromJson(message, liveHeartType);
                LiveHeartBean heartBean = liveHeartBean.getData();
                if (heartBean != null) {
                    EventBus.getDefault().post(heartBean);
                }
                break;
            case "live.close":
                Type liveCloseType = new TypeToken<SocketBaseBean<LiveCloseSocketBean>>() {
                }.getType();
                SocketBaseBean<LiveCloseSocketBean> liveCloseBean = gson.fromJson(message, liveCloseType);
                LiveCloseSocketBean liveCloseSocketBean = liveCloseBean.getData();
                if (liveCloseSocketBean != null) {
                    EventBus.getDefault().post(liveCloseSocketBean);
                }
                break;
            case "gift.send":
                Type giftSendType = new TypeToken<SocketBaseBean<GiftSocketBean>>() {
                }.getType();
                SocketBaseBean<GiftSocketBean> giftSendBean = gson.fromJson(message, giftSendType);
                GiftSocketBean giftSocketBean = giftSendBean.getData();
                EventBus.getDefault().post(giftSocketBean);
                break;
            // Posts the whole envelope rather than its data, so subscribers must register for
            // SocketBaseBean; the extra event lets unread counters refresh.
            case "message.send"://即时消息
            case "message_send_custom_faq"://推荐回复
                Type messageType = new TypeToken<SocketBaseBean<MessageSocketBean>>() {
                }.getType();
                SocketBaseBean<MessageSocketBean> messageBean = gson.fromJson(message, messageType);
                // Logging dereferences getData(), so a message frame without data throws here and
                // is never posted.
                LogUtils.log("systemMessage()", "messageBean.getData().toString()=" + messageBean.getData().toString());
                EventBus.getDefault().post(messageBean);
                EventBus.getDefault().post(new UnReadMsgUpdateEvent());
                break;
            case "live.call":
                Type callType = new TypeToken<SocketBaseBean<LiveCallBean>>() {
                }.getType();
                SocketBaseBean<LiveCallBean> callBean = gson.fromJson(message, callType);
                LiveCallBean liveCallBean = callBean.getData();
                // live.call and home.call share one bean class; the tag set here is the only thing
                // that records which kind of call it was.
                liveCallBean.setLiveCall("live.call");
                EventBus.getDefault().post(liveCallBean);
                break;
            case "home.call":
                Type homeCallType = new TypeToken<SocketBaseBean<LiveCallBean>>() {
                }.getType();
                SocketBaseBean<LiveCallBean> homeCallBean = gson.fromJson(message, homeCallType);
                LiveCallBean liveCall = homeCallBean.getData();
                liveCall.setLiveCall("home.call");
                EventBus.getDefault().post(liveCall);
                break;
            case "live.cancel":
            case "live.refuse":
            case "home.cancel":
                Type refuseType = new TypeToken<SocketBaseBean<CallCancelBean>>() {
                }.getType();
                SocketBaseBean<CallCancelBean> refuseBean = gson.fromJson(message, refuseType);
                CallCancelBean callCancelBean = refuseBean.getData();
                // Both the data and the whole envelope are posted, so subscribers to either
                // CallCancelBean or SocketBaseBean receive cancels and refusals, and the
                // envelope's type shows which one it was.
                EventBus.getDefault().post(callCancelBean);
                EventBus.getDefault().post(refuseBean);
                break;
            case "message.burn"://阅后即焚
                Type burnType = new TypeToken<SocketBaseBean<PictureBurnSocketBean>>() {
                }.getType();
                SocketBaseBean<PictureBurnSocketBean> burnBean = gson.fromJson(message, burnType);
                PictureBurnSocketBean burnSocketBean = burnBean.getData();
                EventBus.getDefault().post(burnSocketBean);
                break;
            case "recommend.video"://视频推荐
                Type videoRecommendType = new TypeToken<SocketBaseBean<RecommendBean>>() {
                }.getType();
                SocketBaseBean<RecommendBean> videoRecommendBean = gson.fromJson(message, videoRecommendType);
                RecommendBean recommendBean = videoRecommendBean.getData();
                EventBus.getDefault().post(recommendBean);
                break;
            case "activity.lottery":
                Type lotteryType = new TypeToken<SocketBaseBean<LotteryBean>>() {
                }.getType();
                SocketBaseBean<LotteryBean> lotterySocketBean = gson.fromJson(message, lotteryType);
                // The payload is nested twice, so the posted object is the inner DataBean, not
                // LotteryBean itself.
                LotteryBean.DataBean lotteryBean = lotterySocketBean.getData().getData();
                // The URL is saved before posting, so a subscriber that reads "lottery_url" from
                // preferences already gets the new value.
                PreferenceUtils.getInstance().putString("lottery_url", lotteryBean.getUrl());
                EventBus.getDefault().post(lotteryBean);
                break;
            case "system.msg":
                Type systemMessageType = new TypeToken<SocketBaseBean<SystemMessageSocketBean>>() {
                }.getType();
                SocketBaseBean<SystemMessageSocketBean> systemMessageBean = gson.fromJson(message, systemMessageType);
                LogUtils.log("systemMessage()", "systemMessage=" + systemMessageBean.getData().toString());
                SystemMessageSocketBean systemMessageSocketBean = systemMessageBean.getData();
                EventBus.getDefault().post(systemMessageSocketBean);
                // System messages also trigger an unread-count refresh, like ordinary chat
                // messages.
                EventBus.getDefault().post(new UnReadMsgUpdateEvent());
                break;
            case "recommend.wx":
                Type wxRecommendType = new TypeToken<SocketBaseBean<WxRecommendBean>>() {
                }.getType();
                SocketBaseBean<WxRecommendBean> wxRecommendSocketBean = gson.fromJson(message, wxRecommendType);
                WxRecommendBean wxRecommendBean = wxRecommendSocketBean.getData();
                EventBus.getDefault().post(wxRecommendBean);
                break;
            case "match.count":
                Type matchCountType = new TypeToken<SocketBaseBean<MatchCountBean>>() {
                }.getType();
                SocketBaseBean<MatchCountBean> matchCountBean = gson.fromJson(message, matchCountType);
                MatchCountBean matchCount = matchCountBean.getData();
                EventBus.getDefault().post(matchCount);
                break;
            case "game.send"://游戏
                Type gameSendType = new TypeToken<SocketBaseBean<SendGameSocketBean>>() {
                }.getType();
                SocketBaseBean<SendGameSocketBean> sendGameSocketBeanSocketBean = gson.fromJson(message, gameSendType);
                SendGameSocketBean sendGameSocketBean = sendGameSocketBeanSocketBean.getData();
                EventBus.getDefault().post(sendGameSocketBean);
                break;
            case "livegame.join"://进入游戏房间
            // Game rooms and group chat rooms share the same join payload and post the same bean
            // type.
            case "groupchat.join"://进入群聊房间
                Type gameJoinType = new TypeToken<SocketBaseBean<JoinRoomSocketBean>>() {
                }.getType();
                SocketBaseBean<JoinRoomSocketBean> joinRoomSocketBeanSocketBean = gson.fromJson(message, gameJoinType);
                JoinRoomSocketBean joinRoomSocketBean = joinRoomSocketBeanSocketBean.getData();
                EventBus.getDefault().post(joinRoomSocketBean);
                break;
            case "livegame.leave"://离开游戏房间
                Type gameLeaveType = new TypeToken<SocketBaseBean<LeaveRoomSocketBean>>() {
                }.getType();
                SocketBaseBean<LeaveRoomSocketBean> leaveRoomSocketBeanSocketBean = gson.fromJson(message, gameLeaveType);
                LeaveRoomSocketBean leaveRoomSocketBean = leaveRoomSocketBeanSocketBean.getData();
                EventBus.getDefault().post(leaveRoomSocketBean);
                break;
            case "livegame.close"://直播结束
                Type liveGameCloseType = new TypeToken<SocketBaseBean<LiveGameCloseSocketBean>>() {
                }.getType();
                SocketBaseBean<LiveGameCloseSocketBean> liveGameCloseSocketBean = gson.fromJson(message, liveGameCloseType);
                LiveGameCloseSocketBean liveGameCloseBean = liveGameCloseSocketBean.getData();
                // A close frame without data is dropped instead of being posted.
                if (liveGameCloseBean != null) {
                    EventBus.getDefault().post(liveGameCloseBean);
                }
                break;
            case "livegame.start"://直播开始
                // Accepted but ignored: no event is posted for a game live start.
                break;
            case "livegame.message"://直播消息
            case "groupchat.message"://群聊消息
                // Logs the data from the raw first parse, which is a generic map at this point; a
                // frame without data throws here before the typed parse.
                LogUtils.log("parseSocketMessage()", msg.getData().toString());
                Type gameMessageType = new TypeToken<SocketBaseBean<GameMessageSocketBean>>() {
                }.getType();
                SocketBaseBean<GameMessageSocketBean> messageSocketBeanSocketBean = gson.fromJson(message, gameMessageType);
                GameMessageSocketBean gameMessageSocketBean = messageSocketBeanSocketBean.getData();
                EventBus.getDefault().post(gameMessageSocketBean);
                break;
            case "livegame.barrage"://直播弹幕
            case "groupchat.barrage"://群聊弹幕
                Type gameDanMuType = new TypeToken<SocketBaseBean<DanMuBean>>() {
                }.getType();
                SocketBaseBean<DanMuBean> danMuSocketBeanSocketBean = gson.fromJson(message, gameDanMuType);
                DanMuBean gameDanMuSocketBean = danMuSocketBeanSocketBean.getData();
                EventBus.getDefault().post(gameDanMuSocketBean);
                break;
            case "channel.broadcast":
                Type gameBroadCastType = new TypeToken<SocketBaseBean<VideoCallBroadCast>>() {
                }.getType();
                SocketBaseBean<VideoCallBroadCast> videoCallBroadCastSocketBean = gson.fromJson(message, gameBroadCastType);
                VideoCallBroadCast videoCallBroadCast = videoCallBroadCastSocketBean.getData();
                EventBus.getDefault().post(videoCallBroadCast);
                break;
            case "livegame.gift"://游戏直播间送礼
                Type gameGiftType = new TypeToken<SocketBaseBean<GameGiftSocketBean>>() {
                }.getType();
                SocketBaseBean<GameGiftSocketBean> gameGiftSocketBean = gson.fromJson(message, gameGiftType);
                GameGiftSocketBean gameGiftBean = gameGiftSocketBean.getData();
                EventBus.getDefault().post(gameGiftBean);
                break;
            case "groupchat.gift"://群聊送礼
                // Group chat gifts arrive in a SocketBaseRoomBean envelope, unlike game live
                // gifts, but both post the same GameGiftSocketBean, so subscribers cannot tell the
                // two sources apart by type.
                Type groupGiftType = new TypeToken<SocketBaseRoomBean<GameGiftSocketBean>>() {
                }.getType();
                SocketBaseRoomBean<GameGiftSocketBean> groupGiftSocketBean = gson.fromJson(message, groupGiftType);
                GameGiftSocketBean groupGiftBean = groupGiftSocketBean.getData();
                EventBus.getDefault().post(groupGiftBean);
                break;
            case "livegame.popularity"://游戏直播间人气值
                Type livePopularType = new TypeToken<SocketBaseBean<GameLivePopBean>>() {
                }.getType();
                SocketBaseBean<GameLivePopBean> gameLivePopSocketBean = gson.fromJson(message, livePopularType);
                GameLivePopBean gameLivePopBean = gameLivePopSocketBean.getData();
                EventBus.getDefault().post(gameLivePopBean);
                break;
            case "global.broadcast"://中奖信息
                Type lotteryBroadCastType = new TypeToken<SocketBaseBean<LotteryBroadCast>>() {
                }.getType();
                SocketBaseBean<LotteryBroadCast> lotteryBroadCastSocketBean = gson.fromJson(message, lotteryBroadCastType);
                LotteryBroadCast lotteryBroadCast = lotteryBroadCastSocketBean.getData();
                EventBus.getDefault().post(lotteryBroadCast);
                break;
            case "live.novice_video":
                Type liveNoviceType = new TypeToken<SocketBaseBean<MatchVideoBean>>() {
                }.getType();
                SocketBaseBean<MatchVideoBean> liveNoviceBean = gson.fromJson(message, liveNoviceType);
                MatchVideoBean videoBean = liveNoviceBean.getData();
                EventBus.getDefault().post(videoBean);
                break;
            case "livepk.send":
                Type sendPkType = new TypeToken<SocketBaseBean<PkResponseBean>>() {
                }.getType();
                SocketBaseBean<PkResponseBean> sendPkBean = gson.fromJson(message, sendPkType);
                PkResponseBean pkResponseBean = sendPkBean.getData();
                EventBus.getDefault().post(pkResponseBean);
                break;
            case "livepk.agree":
                Type agreePkType = new TypeToken<SocketBaseBean<PkCreateBean>>() {
                }.getType();
                SocketBaseBean<PkCreateBean> agreePkBean = gson.fromJson(message, agreePkType);
                PkCreateBean pkCreateBean = agreePkBean.getData();
                EventBus.getDefault().post(pkCreateBean);
                break;
            case "livepk.refuse":
                Type refusePkType = new TypeToken<SocketBaseBean<PkRefuseBean>>() {
                }.getType();
                SocketBaseBean<PkRefuseBean> refusePkBean = gson.fromJson(message, refusePkType);
                PkRefuseBean pkRefuseBean = refusePkBean.getData();
                EventBus.getDefault().post(pkRefuseBean);
                break;
            case "livepk.timeout":
                Type timeOutPkType = new TypeToken<SocketBaseBean<PkTimeOutBean>>() {
                }.getType();
                SocketBaseBean<PkTimeOutBean> timeOutPkBean = gson.fromJson(message, timeOutPkType);
                PkTimeOutBean pkTimeOutBean = timeOutPkBean.getData();
                EventBus.getDefault().post(pkTimeOutBean);
                break;
            case "livepk.gift":
                Type giftPkType = new TypeToken<SocketBaseBean<PkSendGiftBean>>() {
                }.getType();
                SocketBaseBean<PkSendGiftBean> giftPkBean = gson.fromJson(message, giftPkType);
                PkSendGiftBean pkSendGiftBean = giftPkBean.getData();
                EventBus.getDefault().post(pkSendGiftBean);
                break;
            case "livepk.end":
                Type endPkType = new TypeToken<SocketBaseBean<PkEndBean>>() {
                }.getType();
                SocketBaseBean<PkEndBean> endPkBean = gson.fromJson(message, endPkType);
                PkEndBean pkEndBean = endPkBean.getData();
                EventBus.getDefault().post(pkEndBean);
                break;
            case "groupchat.group":
                // Maps the whole frame to a list envelope and posts it as is, since the payload is
                // not read here.
                Type groupInviteType = new TypeToken<SocketListBaseBean>() {
                }.getType();
                SocketListBaseBean groupInviteBean = gson.fromJson(message, groupInviteType);
                EventBus.getDefault().post(groupInviteBean);
                break;
            case "groupchat.leave"://退出群聊
                Type leaveBaseType = new TypeToken<SocketBaseRoomBean<GroupchatLeaveBean>>() {
                }.getType();
                // Unlike close, timeout and forbidden below, the leave case posts the envelope, so
                // subscribers must listen for SocketBaseRoomBean.
                SocketBaseRoomBean<GroupchatLeaveBean> groupLeaveBean = gson.fromJson(message, leaveBaseType);
                EventBus.getDefault().post(groupLeaveBean);
                break;
            case "groupchat.close"://群聊房间关闭消息
                Type groupCloseType = new TypeToken<SocketBaseRoomBean<GroupchatCloseBean>>() {
                }.getType();
                SocketBaseRoomBean<GroupchatCloseBean> groupCloseBean = gson.fromJson(message, groupCloseType);
                EventBus.getDefault().post(groupCloseBean.getData());
                break;
            case "groupchat.timeout"://群聊超时通知
                Type groupTimeOutType = new TypeToken<SocketBaseRoomBean<GroupTimeOutBean>>() {
                }.getType();
                SocketBaseRoomBean<GroupTimeOutBean> groupTimeOutBean = gson.fromJson(message, groupTimeOutType);
                EventBus.getDefault().post(groupTimeOutBean.getData());
                break;
            case "groupchat.forbidden"://禁麦通知
                Type forbiddenType = new TypeToken<SocketBaseRoomBean<ForbiddenBean>>() {
                }.getType();
                SocketBaseRoomBean<ForbiddenBean> forbiddenBean = gson.fromJson(message, forbiddenType);
                EventBus.getDefault().post(forbiddenBean.getData());
                break;
            case "live.masking":
                Type maskingType = new TypeToken<SocketBaseBean<MaskingDataBean>>() {
                }.getType();
                SocketBaseBean<MaskingDataBean> maskingSocketBean = gson.fromJson(message, maskingType);
                MaskingDataBean maskingDataBean = maskingSocketBean.getData();
                // Masking frames without data are dropped rather than posted.
                if (maskingDataBean != null) {
                    EventBus.getDefault().post(maskingDataBean);
                }
                break;
            case "login":
                // Game frames from here on have no data envelope, so the whole frame is mapped
                // directly onto a game response class.
                Type entryGameType = new TypeToken<GameRespLogin>() {
                }.getType();
                GameRespLogin resp = gson.fromJson(message, entryGameType);
                EventBus.getDefault().post(resp);
                break;
            case "config":
                Type configBeanType = new TypeToken<GameConfig>() {
                }.getRawType();
                GameConfig configBean = gson.fromJson(message, configBeanType);
                EventBus.getDefault().post(configBean);
                break;
            case "serverTime":
                Type serverTimeType = new TypeToken<GameRespServerTime>() {
                }.getType();
                GameRespServerTime serverTime = gson.fromJson(message, serverTimeType);
                EventBus.getDefault().post(serverTime);
                break;
            case "openCard":
                Type gameCardType = new TypeToken<GameResultImpl<GameOpenCard>>() {
                }.getType();
                GameResultImpl<GameOpenCard> openCardGameResult = gson.fromJson(message, gameCardType);
                // Both log calls dereference getMessage(), so an openCard frame without a message
                // throws and is not posted.
                LogUtils.log("parseSocket()", openCardGameResult.getMessage().getCard() + "=openCardGameResult.getMessage()");
                LogUtils.log("parseSocket()", openCardGameResult.getMessage().getBiggest_cards() + "=openCardGameResult.getMessage()");
                EventBus.getDefault().post(openCardGameResult);
                break;
            case "userFill":
                Type fillType = new TypeToken<GameRespUserFill>() {
                }.getType();
                GameRespUserFill fill = gson.fromJson(message, fillType);
                EventBus.getDefault().post(fill);
                break;
            case "result":
                Type resultType = new TypeToken<GameRespResult>() {
                }.getType();
                GameRespResult gameResult = gson.fromJson(message, resultType);
                EventBus.getDefault().post(gameResult);
                break;
            case "peopleFill":
                Type peopleFillType = new TypeToken<GameRespPeopleFill>() {
                }.getType();
                GameRespPeopleFill peopleFill = gson.fromJson(message, peopleFillType);
                EventBus.getDefault().post(peopleFill);
                break;
            case "public_notice":
                Type noticeType = new TypeToken<GameWinDanMuResult>() {
                }.getType();
                GameWinDanMuResult result = gson.fromJson(message, noticeType);
                EventBus.getDefault().post(result);
                break;
        }
    }


    /**
     * Points the single room task at roomId and runs it at once; example: start("A") and then
     * start("B") removes A's pending run and sends B's first heartbeat right away, then every 5
     * seconds.
     */
    public void startRoomHeartbeat(String roomId) {
        if (roomHeartbeat == null) {
            roomHeartbeat = new RoomHeartbeatTask();
        }
        roomHeartbeat.setRoomId(roomId);
        // One loop at a time: a loop already running moves over to this room.
        handler.removeCallbacks(roomHeartbeat);
        // post rather than postDelayed, so the first heartbeat goes out on the next Handler turn
        // instead of 5 seconds later.
        handler.post(roomHeartbeat);
    }

    /**
     * Requires a non-null roomId; the call is a no-op when the task is tracking a different room,
     * so a late stop for an old room cannot cancel the current room's loop.
     */
    public void stopRoomHeartbeat(String roomId) {
        if (roomHeartbeat == null || !roomId.equals(roomHeartbeat.getRoomId())) return;
        handler.removeCallbacks(roomHeartbeat);
    }

    /**
     * Holds the current room id and reposts itself every 5 seconds; nothing stops it from inside,
     * so only removeCallbacks ends the loop.
     */
    class RoomHeartbeatTask implements Runnable {
        private String roomId;

        public void setRoomId(String roomId) {
            this.roomId = roomId;
        }

        public String getRoomId() {
            return roomId;
        }

        @Override
        public void run() {
            // Sends before rescheduling, so the first run emits a heartbeat immediately;
            // rescheduling happens even when the HTTP request later fails.
            sendRoomHeartbeat(roomId);
            handler.postDelayed(this, 5000L);
        }
    }

    /**
     * Each beat reports the room through two channels: a live.heart socket frame and an HTTP post
     * to the room heart endpoint, and only the HTTP result can raise a failure event.
     */
    private void sendRoomHeartbeat(String roomId) {
        JSONObject jsonObject = new JSONObject();
        JSONObject roomData = new JSONObject();
        try {
            jsonObject.put("type", "live.heart");
            // org.json's put with a null value removes the key, so a null roomId yields "data":{}
            // rather than a null field.
            roomData.put("room_id", roomId);
            jsonObject.put("data", roomData);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String data = jsonObject.toString();
        send(data);

        HashMap<String, String> map = new HashMap<>();
        map.put("room_id", roomId);
        HttpClient.getInstance().request(new RequestCallback() {
            @Override
            public void onSuccess(Object data) {
                // Assumes the HTTP layer delivers the body as a String; any code other than "0",
                // including a missing code, counts as a failed heartbeat.
                BaseBean bean = gson.fromJson((String) data, BaseBean.class);
                String code = bean.getCode();
                if (!"0".equals(code)) {
                    EventBus.getDefault().post(new SendRoomHeartFailEvent());
                }
            }

            @Override
            public void onFail(Object error) {
                // Network or HTTP errors post the same failure event as a non-zero code, so
                // subscribers see one kind of failure.
                EventBus.getDefault().post(new SendRoomHeartFailEvent());
            }
        }, "post", map, "api/Room.Live/heart");
    }

    /**
     * Every send goes through the URL set by connect; exceptions from RxWebSocket are printed and
     * the data is dropped without any retry.
     */
    public void send(String data) {
        try {
            RxWebSocket.send(url, data);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Ends the socket subscription, then clears every pending task and message on the shared
     * Handler, which stops both the ping loop and the room heartbeat.
     */
    public void disconnect() {
        Disposable disposable = socketListener.getDisposable();
        // The subscriber's disposable can be missing or already disposed, so disposing happens
        // only when an active one exists and calling disconnect twice is harmless.
        if (null != disposable && !disposable.isDisposed()) {
            disposable.dispose();
        }
        // Passing null removes all callbacks and messages on this Handler, not just the two
        // heartbeat tasks.
        handler.removeCallbacksAndMessages(null);
    }
}
