/*
 * Runs one push-related POST through PushHttpRequest, trying up to three times until a non-null
 * body comes back, then dispatches on the numeric type. Type 0 treats the body as a token reply,
 * type 1 hands it to PushManager.handleRegisterResponse, and any other type drops it.
 */
package com.baidu.searchbox.push;

import android.text.TextUtils;

import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.json.JSONException;
import org.json.JSONObject;

class PushRequestTask implements Runnable{

    private String url;
    private UrlEncodedFormEntity entity;
    private int type;
    final PushManager manager;

    public PushRequestTask(PushManager manager, String url, UrlEncodedFormEntity entity, int type){
        this.manager = manager;
        this.url = url;
        this.entity = entity;
        this.type = type;
    }

    @Override
    public void run() {
        PushHttpRequest req = new PushHttpRequest(manager.mContext, url, entity);

        String result = null;
        //允许三次
        for (int i = 0; i < 3; i++){
            result = req.sendRequest();
            if (result != null){
                break;
            }
        }

        if (result != null){
            switch (type){
                case 0 :
                    try {
                        JSONObject jsonContent = new JSONObject(result);
                        String accessToken = jsonContent.getString("access_token");

                        // An empty access_token leaves the stored token unchanged and does not
                        // bind. A non-empty one is saved before bindPush so that bindPush finds it
                        // and broadcasts.
                        if (!TextUtils.isEmpty(accessToken)){
                            PushSettings.setPushAccessToken(manager.mContext, accessToken);
                            //获取到access_token后，执行bind操作
                            manager.bindPush();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;
                case 1 :
                    manager.handleRegisterResponse(result);
                    break;
                default :
                    break;
            }
        }
    }

}
