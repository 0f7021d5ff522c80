/*
 * Serves requests, on the looper it is given, to start or stop a peer-to-peer download task and to
 * read or save a stored playback position, and replies through replyHandler. Message 17 calls init
 * on the JNIP2P instance, creates and starts a task for the request's URL, keeps its handle in
 * taskHandle and replies with 18, carrying that handle and the last saved position. Message 21
 * stops and deletes the task in taskHandle, so it only acts on a task after a 17. Message 19
 * replies with 20 holding just the position, and 16 saves a PlayRecord.
 */
package com.baidu.searchbox.video;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.baidu.searchbox.video.cache.CacheManager2;
import com.baidu.searchbox.video.cache.PlayRecord;
import com.baidu.searchbox.video.cache.SqliteCache;

// handler message to notify p2p background thread
public class P2pHandler extends Handler {
    private Handler replyHandler = null;
    private SqliteCache positionStore;
    /**
     * Only the newest task's handle is kept; a second start request overwrites it, so an earlier
     * task can no longer be stopped here.
     */
    private long taskHandle;

    public P2pHandler(Looper looper, Handler replyHandler, Context context) {
        super(looper);
        this.replyHandler = replyHandler;
        this.positionStore = (SqliteCache)new CacheManager2().getCache(context.getApplicationContext());
    }

    @Override
    public void handleMessage(Message msg) {
        JNIP2P p2p = JNIP2P.getInstance();
        switch (msg.what) {
        case 17: // p2p start request
            p2p.init();
            P2pStartRequest p2pStartRequest = (P2pStartRequest)msg.obj;
            JNITaskCreateParam taskParam = new JNITaskCreateParam();
            taskParam.setUrl(p2pStartRequest.url);
            taskParam.setFlag(4);
            taskParam.setFileName("p2p");

            p2p.create(taskParam);
            // The handle is read back from taskParam once create has run.
            taskHandle = taskParam.getHandle();
            p2p.start(taskHandle);
            int p2pLastPosition = positionStore.getPosition(p2pStartRequest.cacheKey);
            Logger.log("VideoPlayerBackgroundHandler", "P2P_START_REQ_MSG_ID p2pLastPosition = " + p2pLastPosition);
            P2pTaskInfo p2pTaskInfo = new P2pTaskInfo();
            p2pTaskInfo.handle = taskHandle;
            p2pTaskInfo.position = p2pLastPosition;
            Message p2pReplyMessage = replyHandler.obtainMessage(18, p2pTaskInfo);
            replyHandler.sendMessage(p2pReplyMessage);

            break;
        case 19: // non-p2p start request
            P2pPositionRequest positionRequest = (P2pPositionRequest)msg.obj;
            p2pLastPosition = positionStore.getPosition(positionRequest.cacheKey);
            Logger.log("VideoPlayerBackgroundHandler", "UNP2P_START_REQ_MSG_ID p2pLastPosition = " + p2pLastPosition);
            PlaybackPosition playbackPosition = new PlaybackPosition();
            playbackPosition.position = p2pLastPosition;

            Message positionReplyMessage = replyHandler.obtainMessage(20, playbackPosition);
            replyHandler.sendMessage(positionReplyMessage);

            break;
        case 21: // p2p stop request
            p2p.stop(taskHandle);
            p2p.delete(taskHandle);
            break;
        case 16: // save position request
            PlayRecord record = (PlayRecord)msg.obj;
            positionStore.savePosition(record.cacheKey, record.url, record.position, record.accessTime);
            break;
        default:
            break;
        }
    };
}
